package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The en program's bookings and payments (/en/<name>): membership plans, meet & greet and
 * limousine bookings, flight look-up, order details (use, cancel), payment cards and the
 * simulated card, web and Yandex payments. Orders live in EnApi's table enOrders and are paid
 * through EnApi.complete; charges are declined unless ProfileApi.approvePayments is on.
 * Seed: seed/en.json (membershipPlans, vvipTypes, vvipServices, limousineCars, enFlights).
 */
class EnOrderApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Meet & greet and limousine bookings start this many hours after the airport's current time. */
    static final int BOOKING_HOURS = 24;
    /** Paid bookings can be cancelled up to this many hours before the service time. */
    static final int CANCEL_HOURS = 24;

    static void register(StubServer server) {
        Store store = server.store;

        // membership plans
        en(server, "membership_plan_list_url", call -> planList(store));
        en(server, "request_uuid_url", call -> requestUuid(store, call));
        en(server, "purchase_membership_url", call -> purchaseMembership(store, call));
        en(server, "fill_membership_info", call -> fillMembershipInfo(store, call));
        en(server, "membership_order_details", call -> membershipOrderDetails(store, call));

        // meet & greet
        en(server, "meet_greet_service_type", call -> serviceTypes(store, call));
        en(server, "vvip_service_type", call -> serviceTypes(store, call));
        en(server, "meet_greet_service_list", call -> serviceList(store, call));
        en(server, "vvip_service_list", call -> serviceList(store, call));
        en(server, "service_detail", call -> serviceDetail(store, call));
        en(server, "service_price", call -> servicePrice(store, call));
        en(server, "order_save", call -> orderSave(store, call));
        en(server, "meet_greet_valid_time", call -> validTime(store, call.param("airportCode"), false));
        en(server, "review_order_url", call -> meetGreetOrder(store, call));
        en(server, "apply_voucher_url", call -> meetGreetVoucher(store, call));
        en(server, "meet_greet_order_detail", call -> meetGreetOrderDetail(store, call));

        // limousine
        en(server, "limousine_car_list", call -> carList(store, call));
        en(server, "limousine_valid_time", call -> validTime(store, call.param("airportCode"), true));
        en(server, "limousine_order_save", call -> limousineOrderSave(store, call));
        en(server, "limousine_passenger_details", call -> limousinePassenger(store, call));
        en(server, "limousine_review_order", call -> limousineOrder(store, call));
        en(server, "limousine_use_voucher", call -> limousineVoucher(store, call));
        en(server, "limousine_order_detail", call -> limousineOrderDetail(store, call));
        en(server, "limousine_cancel_order", call -> cancelOrder(store, call));

        // flights
        en(server, "search_flight", call -> searchFlight(store, call));
        en(server, "check_flight_status", call -> {
            JSONObject result = new JSONObject(true);
            result.put("note", "Cancelled".equalsIgnoreCase(EnApi.trim(call.param("status")))
                    ? "This flight has been cancelled. Do you still want to book with it?" : "");
            return result;
        });

        // orders
        en(server, "order_detail", call -> orderDetail(store, call, "lounge"));
        en(server, "dining_order_detail", call -> orderDetail(store, call, "dining"));
        en(server, "use_order", call -> useOrder(store, call));
        en(server, "cancel_order", call -> cancelOrder(store, call));

        // products
        en(server, "lounge_filter", call -> loungeFilter(store, call));
        en(server, "product_list", call -> productList(store, call));
        en(server, "dining_discount_report", call -> diningReport(store, call));

        // payment cards and payments
        en(server, "payment_card_list_url", call -> paymentCards(store, call));
        en(server, "payment_cards", call -> paymentCards(store, call));
        en(server, "delete_payment_cards", call -> deletePaymentCards(store, call));
        en(server, "select_payment_card", call -> selectPaymentCard(store, call));
        en(server, "card_brand_list", call -> brandList(call));
        en(server, "web_pay_order", call -> webPayOrder(store, call));
        server.route("/en/web_pay", call -> webPayPage(store, call));
        server.route("/en/web_pay/submit", call -> webPaySubmit(store, call));
        en(server, "payment_pub_key", call -> {
            JSONObject result = new JSONObject(true);
            result.put("data", "pk_test_stub_server");
            return result;
        });
        en(server, "create_setup_intent", call -> createSetupIntent(store, call));
        en(server, "setup_intent_success", call -> setupIntentSuccess(store, call));
        en(server, "yandex_card_list", call -> yandexCards(store, call));
        en(server, "yandex_card_remove", call -> yandexRemove(store, call));
        en(server, "yandex_card_set_default", call -> yandexSetDefault(store, call));
        en(server, "yandex_card_payment", call -> yandexPay(store, call));
        en(server, "yandex_payment_verify", call -> yandexVerify(store, call));
        en(server, "yandex_payment_link", call -> yandexLink(store, call));
        en(server, "yandex_payment_status", call -> yandexStatus(store, call));
    }

    private static void en(StubServer server, String name, EnApi.EnRoute route) {
        EnApi.en(server, name, route);
    }

    // ---- membership plans

    private static JSONObject planList(Store store) {
        JSONArray list = new JSONArray();
        for (JSONObject plan : store.rows("membershipPlans")) {
            JSONObject out = new JSONObject(true);
            for (String field : new String[] {"id", "type", "typeDesc", "price", "originalPrice", "discountTag", "currencyType",
                    "currencySymbol", "guestVisitFee", "memberVisitFee", "memberFreeVisitTime"}) {
                out.put(field, plan.get(field));
            }
            list.add(out);
        }
        JSONObject result = new JSONObject(true);
        result.put("data", list);
        return result;
    }

    private static JSONObject plan(Store store, String id) throws EnApi.EnError {
        JSONObject plan = store.find("membershipPlans", "id", id);
        if (plan == null) {
            throw new EnApi.EnError("err_membership_plan", "This membership plan is not available.");
        }
        return plan;
    }

    private static int addVisits(StubServer.Call call) throws EnApi.EnError {
        int visits = EnApi.number(call.param("addVisits")).intValue();
        if (visits < 0 || visits > 50) {
            throw new EnApi.EnError("err_membership_plan", "Choose between 0 and 50 extra visits.");
        }
        return visits;
    }

    /** A sign-up record for a plan bought by someone who has no account yet. */
    private static JSONObject requestUuid(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject plan = plan(store, call.param("membershipId"));
            JSONObject signup = EnApi.signup(store, null, "reg_member_access");
            signup.put("planId", plan.getString("id"));
            signup.put("addVisits", addVisits(call));
            return EnApi.uuid(signup);
        }
    }

    /**
     * A membership order of the signed-in user; data is its order number for the payment screen,
     * or "" when there is nothing to pay (the order is then complete and the membership issued).
     */
    private static JSONObject purchaseMembership(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = EnApi.user(store, call);
            JSONObject order = membershipOrder(store, user, plan(store, call.param("membershipId")), addVisits(call));
            order.put("holderFirstName", user.getString("firstName"));
            order.put("holderLastName", user.getString("lastName"));
            boolean free = order.getBigDecimal("actualAmount").signum() == 0;
            if (free) {
                EnApi.complete(store, order);
            }
            JSONObject result = new JSONObject(true);
            result.put("data", free ? "" : order.getString("orderNo"));
            return result;
        }
    }

    /** A membership order with the cardholder's details; data is its order number. */
    private static JSONObject fillMembershipInfo(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = EnApi.user(store, call);
            JSONObject plan = plan(store, call.param("membershipId"));
            String first = EnApi.trim(call.param("firstname"));
            String last = EnApi.trim(call.param("lastname"));
            if (first.isEmpty() || last.isEmpty()) {
                throw new EnApi.EnError("err_input_names", "Please enter your first and last name.");
            }
            if (EnApi.trim(call.param("phone")).replaceAll("[^0-9]", "").length() < 5) {
                throw new EnApi.EnError("err_phone", "Please enter a valid phone number.");
            }
            try {
                if (!LocalDate.parse(EnApi.trim(call.param("birthday"))).isBefore(LocalDate.now())) {
                    throw new EnApi.EnError("err_birthday", "Please enter a valid date of birth.");
                }
            } catch (java.time.format.DateTimeParseException e) {
                throw new EnApi.EnError("err_birthday", "Please enter a valid date of birth.");
            }
            JSONObject order = membershipOrder(store, user, plan, addVisits(call));
            order.put("holderFirstName", first);
            order.put("holderLastName", last);
            order.put("holderCountry", EnApi.trim(call.param("countryCode")));
            order.put("holderGender", EnApi.trim(call.param("gender")));
            order.put("holderBirthday", EnApi.trim(call.param("birthday")));
            order.put("holderMobile", EnApi.trim(call.param("phone")).replaceAll("[^0-9]", ""));
            order.put("holderMobilePrefix", EnApi.trim(call.param("countryCallPrefix")));
            JSONObject result = new JSONObject(true);
            result.put("data", order.getString("orderNo"));
            return result;
        }
    }

    /** The order of a plan and extra visits; paying it issues the membership (EnApi.complete). */
    static JSONObject membershipOrder(Store store, JSONObject user, JSONObject plan, int addVisits) throws EnApi.EnError {
        BigDecimal amount = plan.getBigDecimal("price").add(plan.getBigDecimal("guestVisitFee").multiply(BigDecimal.valueOf(addVisits)));
        JSONObject order = EnApi.newOrder(store, user, "membership", plan.getString("typeDesc") + " membership", amount,
                plan.getString("currencyType"), null);
        order.put("planId", plan.getString("id"));
        order.put("addVisits", addVisits);
        return order;
    }

    /** Issues the membership of a paid plan order to its buyer. */
    static void issueMembership(Store store, JSONObject order) {
        JSONObject plan = store.find("membershipPlans", "id", order.getString("planId"));
        if (plan == null) {
            return;
        }
        String dpid;
        do {
            dpid = String.format("100020003%07d", EnApi.RANDOM.nextInt(10_000_000));
        } while (store.find("memberships", "dpid", dpid) != null);
        JSONObject user = store.find("users", "userId", order.getString("userId"));
        String first = order.getString("holderFirstName") != null ? order.getString("holderFirstName") : user.getString("firstName");
        String last = order.getString("holderLastName") != null ? order.getString("holderLastName") : user.getString("lastName");
        int added = order.getIntValue("addVisits");
        int visits = plan.getIntValue("memberFreeVisitTime") + added;
        JSONObject card = new JSONObject(true);
        card.put("dpid", dpid);
        card.put("cardStatus", 10);
        card.put("expireDate", LocalDate.now().plusYears(1).toString());
        card.put("agentName", plan.getString("agentName"));
        card.put("cardholder", (first + " " + last).toUpperCase());
        card.put("cardSamplePic", plan.getString("cardSamplePic"));
        card.put("fontColor", "#FFFFFF");
        card.put("remainingPoint", String.valueOf(visits));
        card.put("purchasedPoint", String.valueOf(added));
        card.put("guestPoints", "");
        card.put("equityDescription", plan.getString("equityDescription"));
        card.put("isPartnerFlag", false);
        card.put("isInUsed", false);
        JSONArray kinds = new JSONArray();
        JSONObject kind = new JSONObject(true);
        kind.put("pointDescription", "Member visits");
        kind.put("points", String.valueOf(visits));
        kinds.add(kind);
        card.put("cardPointVoList", kinds);
        card.put("userId", null);
        card.put("activationCode", "ACT" + dpid.substring(12));
        card.put("agentId", plan.getString("agentId"));
        card.put("visitPrice", plan.getBigDecimal("guestVisitFee"));
        card.put("currency", plan.getString("currencyType"));
        card.put("holderFirstName", first);
        card.put("holderLastName", last);
        card.put("holderEmail", user.getString("email"));
        card.put("holderMobile", order.getString("holderMobile") != null ? order.getString("holderMobile") : user.getString("mobile"));
        card.put("holderMobilePrefix", order.getString("holderMobilePrefix") != null ? order.getString("holderMobilePrefix")
                : user.getString("mobilePrefix"));
        store.table("memberships").add(card);
        AccountApi.bindCard(store, card, user.getString("userId"));
        order.put("dpid", dpid);
        StubServer.log("en: membership " + dpid + " (" + plan.getString("type") + ") issued to user " + user.getString("userId"));
    }

    private static JSONObject membershipOrderDetails(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, EnApi.user(store, call), call.param("orderNo"));
            JSONObject plan = store.find("membershipPlans", "id", order.getString("planId"));
            JSONArray details = baseDetails(order);
            if (plan != null) {
                details.add(EnApi.label("Plan", plan.getString("typeDesc")));
                details.add(EnApi.label("Extra visits", String.valueOf(order.getIntValue("addVisits"))));
            }
            if (order.getString("dpid") != null) {
                details.add(EnApi.label("Membership number", order.getString("dpid")));
            }
            JSONObject bean = new JSONObject(true);
            bean.put("orderDetails", details);
            bean.put("tip", "paid".equals(order.getString("status")) ? "Your membership is ready under My memberships." : "");
            JSONObject result = new JSONObject(true);
            result.put("order", bean);
            return result;
        }
    }

    /** Order number, date, status and amount rows shared by the order details. */
    static JSONArray baseDetails(JSONObject order) {
        JSONArray details = new JSONArray();
        details.add(EnApi.label("Order number", order.getString("orderNo")));
        details.add(EnApi.label("Order date", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(order.getLongValue("created")),
                ZoneId.systemDefault()).format(TIME)));
        details.add(EnApi.label("Status", statusText(order)));
        details.add(EnApi.label("Amount", EnApi.symbol(order.getString("currency")) + order.getString("actualAmount")));
        return details;
    }

    static String statusText(JSONObject order) {
        switch (String.valueOf(order.getString("status"))) {
            case "paid":
                return "Paid";
            case "used":
                return "Used";
            case "cancelled":
                return "Cancelled";
            case "declined":
                return "Payment declined";
            default:
                return "Unpaid";
        }
    }

    // ---- meet & greet

    /** The service types that have services at the airport. */
    private static JSONObject serviceTypes(Store store, StubServer.Call call) {
        String airport = call.param("airportCode");
        Set<String> offered = new LinkedHashSet<>();
        for (JSONObject service : store.rows("vvipServices")) {
            if (service.getString("airportCode").equals(airport)) {
                offered.add(service.getString("type"));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject type : store.rows("vvipTypes")) {
            if (offered.contains(type.getString("type"))) {
                JSONObject out = new JSONObject(true);
                out.put("type", type.getString("type"));
                out.put("title", type.getString("title"));
                out.put("url", "");
                list.add(out);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("serviceType", list);
        return result;
    }

    private static JSONObject serviceList(Store store, StubServer.Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject service : store.rows("vvipServices")) {
            if (service.getString("airportCode").equals(call.param("airportCode")) && service.getString("type").equals(call.param("type"))) {
                list.add(serviceView(store, service));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("currentTime", System.currentTimeMillis());
        result.put("detail", list);
        return result;
    }

    private static JSONObject serviceView(Store store, JSONObject service) {
        JSONObject airport = store.find("airports", "code", service.getString("airportCode"));
        String currency = currency(store, service.getString("airportCode"));
        BigDecimal price = service.getBigDecimal("price");
        int batch = service.getIntValue("batchNum");
        JSONObject out = new JSONObject(true);
        out.put("id", service.getIntValue("id"));
        out.put("code", "V" + service.getIntValue("id"));
        out.put("airportCode", service.getString("airportCode"));
        out.put("airportId", airport == null ? 0 : airport.getIntValue("id"));
        out.put("currencyType", currency);
        out.put("batchMoney", money(currency, price));
        out.put("batchNum", batch);
        out.put("apersonCost", batch > 1 ? money(currency, price.divide(BigDecimal.valueOf(batch), 2, RoundingMode.HALF_UP)) : "");
        out.put("imgUrl", "");
        out.put("level", service.getIntValue("level"));
        out.put("levelname", service.getString("levelname"));
        out.put("mode", service.getIntValue("mode"));
        out.put("name", service.getString("levelname"));
        out.put("type", Integer.parseInt(service.getString("type")));
        return out;
    }

    private static JSONObject service(Store store, String id) throws EnApi.EnError {
        JSONObject service = store.find("vvipServices", "id", id);
        if (service == null) {
            throw new EnApi.EnError("err_vvip_service", "This service is no longer available.");
        }
        return service;
    }

    private static JSONObject serviceDetail(Store store, StubServer.Call call) throws EnApi.EnError {
        JSONObject service = service(store, call.param("id"));
        JSONObject detail = serviceView(store, service);
        JSONArray items = new JSONArray();
        for (Object name : service.getJSONArray("applyItems")) {
            JSONObject item = new JSONObject(true);
            item.put("name", name);
            item.put("url", "");
            items.add(item);
        }
        detail.put("applyItems", items);
        JSONObject result = new JSONObject(true);
        result.put("currentTime", System.currentTimeMillis());
        result.put("detail", detail);
        result.put("maxNum", service.getIntValue("maxNum"));
        result.put("tip", service.getString("tip"));
        return result;
    }

    /** A service is sold in packages of batchNum guests. */
    private static BigDecimal servicePrice(JSONObject service, int persons) throws EnApi.EnError {
        if (persons < 1 || persons > service.getIntValue("maxNum")) {
            throw new EnApi.EnError("err_person_count", "Choose between 1 and " + service.getIntValue("maxNum") + " guests.");
        }
        int batch = Math.max(1, service.getIntValue("batchNum"));
        return service.getBigDecimal("price").multiply(BigDecimal.valueOf((persons + batch - 1) / batch));
    }

    private static JSONObject servicePrice(Store store, StubServer.Call call) throws EnApi.EnError {
        JSONObject service = service(store, call.param("id"));
        JSONObject result = new JSONObject(true);
        result.put("price", money(currency(store, service.getString("airportCode")),
                servicePrice(service, EnApi.number(call.param("personCount")).intValue())));
        return result;
    }

    /** Whether the service can be booked at the airport: state "11", else a note and why. */
    private static JSONObject orderSave(Store store, StubServer.Call call) throws EnApi.EnError {
        EnApi.user(store, call);
        JSONObject service = store.find("vvipServices", "id", call.param("vvipId"));
        JSONObject result = new JSONObject(true);
        if (service == null) {
            result.put("state", "0");
            result.put("note", "This service is no longer available.");
            result.put("reasonType", "unSupport");
        } else if (!service.getString("airportCode").equals(call.param("airportCode"))) {
            result.put("state", "0");
            result.put("note", "This service is not offered at the airport you chose.");
            result.put("reasonType", "trafficSite");
        } else {
            result.put("state", "11");
            result.put("note", "");
            result.put("reasonType", "");
            result.put("isSupport", true);
        }
        return result;
    }

    /** The airport's clock and the first time a booking may start. */
    private static JSONObject validTime(Store store, String airportCode, boolean limousine) throws EnApi.EnError {
        if (store.find("airports", "code", airportCode) == null) {
            throw new EnApi.EnError("err_airport", "This airport was not found.");
        }
        LocalDateTime now = LocalDateTime.now(zone(store, airportCode)).withNano(0);
        JSONObject result = new JSONObject(true);
        result.put("airportCurrentTime", now.format(TIME));
        result.put("validStartTime", now.plusHours(BOOKING_HOURS).format(TIME));
        if (limousine) {
            result.put("noteToUser", "Bookings can be made from " + BOOKING_HOURS + " hours ahead, airport local time.");
        }
        return result;
    }

    /** Checks a service time ("yyyy-MM-dd HH:mm[:ss]") against the booking window. */
    private static LocalDateTime serviceTime(Store store, String airportCode, String value) throws EnApi.EnError {
        LocalDateTime time;
        try {
            String text = EnApi.trim(value);
            time = LocalDateTime.parse(text.length() == 16 ? text + ":00" : text, TIME);
        } catch (Exception e) {
            throw new EnApi.EnError("err_service_time", "Please choose the service date and time.");
        }
        if (time.isBefore(LocalDateTime.now(zone(store, airportCode)).plusHours(BOOKING_HOURS).minusMinutes(1))) {
            throw new EnApi.EnError("err_service_time", "Bookings must be made at least " + BOOKING_HOURS + " hours ahead.");
        }
        return time;
    }

    private static JSONObject meetGreetOrder(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = EnApi.user(store, call);
            JSONObject service = service(store, call.param("id"));
            String airport = service.getString("airportCode");
            if (!airport.equals(call.param("airportCode"))) {
                throw new EnApi.EnError("err_vvip_service", "This service is not offered at the airport you chose.");
            }
            int persons = EnApi.number(call.param("personNum")).intValue();
            BigDecimal price = servicePrice(service, persons);
            LocalDateTime time = serviceTime(store, airport, call.param("serviceTime"));
            String name = EnApi.trim(call.param("fullName"));
            if (name.isEmpty()) {
                throw new EnApi.EnError("err_passenger", "Please enter the passenger's name.");
            }
            String email = EnApi.checkEmail(call.param("email"));
            JSONObject order = EnApi.newOrder(store, user, "meetngreet", service.getString("levelname"), price,
                    currency(store, airport), null);
            order.put("productCode", "V" + service.getIntValue("id"));
            order.put("serviceId", service.getIntValue("id"));
            order.put("airportCode", airport);
            order.put("persons", persons);
            order.put("serviceTime", time.format(TIME));
            order.put("flightNo", EnApi.trim(call.param("flightNo")));
            order.put("remarks", EnApi.trim(call.param("remarks")));
            order.put("passengerName", name);
            order.put("passengerEmail", email);
            order.put("passengerPhone", EnApi.trim(call.param("countryCode")) + " " + EnApi.trim(call.param("mobileNumber")));
            return meetGreetReview(store, order, call.host());
        }
    }

    private static JSONObject meetGreetVoucher(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = applyVoucher(store, call);
            return meetGreetReview(store, order, call.host());
        }
    }

    /** Prices an unpaid order again with the voucher chosen (none when voucherid is empty). */
    private static JSONObject applyVoucher(Store store, StubServer.Call call) throws EnApi.EnError {
        JSONObject user = EnApi.user(store, call);
        JSONObject order = EnApi.ownOrder(store, user, call.param("orderNo"));
        if (!unpaid(order)) {
            throw new EnApi.EnError("err_order_paid", "This order has already been paid.");
        }
        BigDecimal amount = order.getBigDecimal("amount");
        String voucherId = call.param("voucherid");
        BigDecimal off = EnApi.voucherValue(store, user, voucherId, order.getString("orderType"), amount, order.getString("currency"));
        order.put("voucherId", off.signum() > 0 ? voucherId : null);
        order.put("actualAmount", amount.subtract(off).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return order;
    }

    private static JSONObject meetGreetReview(Store store, JSONObject order, String host) {
        String currency = order.getString("currency");
        JSONObject result = new JSONObject(true);
        result.put("orderNo", order.getString("orderNo"));
        result.put("coinType", currency);
        result.put("vvipIcon", "");
        result.put("serviceUrl", host + "/pages/tc?type=Terms-and-Conditions");
        result.put("totalPrice", order.getBigDecimal("actualAmount").doubleValue());
        JSONArray totals = new JSONArray();
        totals.add(total(currency, order.getString("title") + " x " + order.getIntValue("persons"), order.getString("amount"), ""));
        BigDecimal off = order.getBigDecimal("amount").subtract(order.getBigDecimal("actualAmount"));
        if (off.signum() > 0) {
            totals.add(total(currency, "Voucher", "-" + off.setScale(2, RoundingMode.HALF_UP).toPlainString(), ""));
        }
        result.put("totalList", totals);
        result.put("orderList", meetGreetRows(store, order));
        result.put("passengerList", passengerRows(order));
        return result;
    }

    private static JSONObject total(String currency, String label, String price, String notes) {
        JSONObject row = new JSONObject(true);
        row.put("coinType", currency);
        row.put("label", label);
        row.put("price", price);
        row.put("notes", notes);
        return row;
    }

    private static JSONArray meetGreetRows(Store store, JSONObject order) {
        JSONObject airport = store.find("airports", "code", order.getString("airportCode"));
        JSONArray rows = new JSONArray();
        rows.add(EnApi.label("Service", order.getString("title")));
        rows.add(EnApi.label("Airport", airport == null ? order.getString("airportCode") : airport.getString("name")));
        rows.add(EnApi.label("Flight", order.getString("flightNo")));
        rows.add(EnApi.label("Service time", order.getString("serviceTime")));
        rows.add(EnApi.label("Guests", String.valueOf(order.getIntValue("persons"))));
        if (!EnApi.trim(order.getString("remarks")).isEmpty()) {
            rows.add(EnApi.label("Notes", order.getString("remarks")));
        }
        return rows;
    }

    private static JSONArray passengerRows(JSONObject order) {
        JSONArray rows = new JSONArray();
        rows.add(EnApi.label("Name", order.getString("passengerName")));
        rows.add(EnApi.label("Email", order.getString("passengerEmail")));
        rows.add(EnApi.label("Phone", order.getString("passengerPhone")));
        return rows;
    }

    private static JSONObject meetGreetOrderDetail(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, EnApi.user(store, call), call.param("orderNo"));
            JSONArray details = baseDetails(order);
            details.addAll(meetGreetRows(store, order));
            JSONObject result = new JSONObject(true);
            result.put("orderDetails", details);
            result.put("passengerDetails", passengerRows(order));
            result.put("notes", cancellable(store, order) ? "Free cancellation up to " + CANCEL_HOURS + " hours before the service time." : "");
            result.put("Status", statusText(order));
            result.put("allowCancel", cancellable(store, order));
            result.put("allowFeedback", feedbackAllowed(store, order));
            return result;
        }
    }

    // ---- limousine

    /** The cars of the airport's currency, priced by the distance from the airport to lat/lng. */
    private static JSONObject carList(Store store, StubServer.Call call) throws EnApi.EnError {
        String code = call.param("airportCode");
        JSONObject airport = store.find("airports", "code", code);
        if (airport == null) {
            throw new EnApi.EnError("err_airport", "This airport was not found.");
        }
        double km = distance(airport, call);
        String currency = currency(store, code);
        JSONArray list = new JSONArray();
        for (JSONObject car : store.rows("limousineCars")) {
            JSONObject out = new JSONObject(true);
            out.put("cityCode", airport.getString("city"));
            out.put("carType", car.getString("carType"));
            out.put("carCode", car.getString("carCode"));
            out.put("typeDesc", car.getString("typeDesc"));
            out.put("carName", car.getString("carName"));
            out.put("currency", currency);
            out.put("price", carPrice(car, km).toPlainString());
            out.put("selectedImgUrl", "");
            out.put("unSelectedImgUrl", "");
            out.put("capacity", car.getString("capacity"));
            out.put("personLimit", car.getIntValue("personLimit"));
            list.add(out);
        }
        JSONObject result = new JSONObject(true);
        result.put("isFromUK", "United Kingdom".equals(airport.getString("country")));
        result.put("carList", list);
        return result;
    }

    private static double distance(JSONObject airport, StubServer.Call call) {
        double lat = EnApi.number(call.param("lat")).doubleValue();
        double lng = EnApi.number(call.param("lng")).doubleValue();
        if (lat == 0 && lng == 0) {
            return 0;
        }
        return ProductApi.distanceKm(airport.getDoubleValue("latitude"), airport.getDoubleValue("longitude"), lat, lng);
    }

    private static BigDecimal carPrice(JSONObject car, double km) {
        return car.getBigDecimal("baseFare").add(car.getBigDecimal("perKm").multiply(BigDecimal.valueOf(km))).setScale(0, RoundingMode.UP);
    }

    /** A draft booking (table enDrafts); state "11" with its uuid, else a note and why. */
    private static JSONObject limousineOrderSave(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = EnApi.user(store, call);
            String code = call.param("airportCode");
            JSONObject airport = store.find("airports", "code", code);
            JSONObject car = store.find("limousineCars", "carCode", call.param("carCode"));
            JSONObject result = new JSONObject(true);
            result.put("state", "0");
            if (airport == null || car == null) {
                result.put("note", "This car is not available at the airport you chose.");
                result.put("reasonType", "unSupport");
                return result;
            }
            if (EnApi.trim(call.param("from")).isEmpty() || EnApi.trim(call.param("to")).isEmpty()) {
                result.put("note", "Please enter the pick-up and drop-off places.");
                result.put("reasonType", "address");
                return result;
            }
            LocalDateTime time;
            try {
                time = serviceTime(store, code, call.param("serviceTime"));
            } catch (EnApi.EnError e) {
                result.put("note", e.getMessage());
                result.put("reasonType", "time");
                return result;
            }
            JSONObject draft = new JSONObject(true);
            draft.put("uuid", UUID.randomUUID().toString());
            draft.put("userId", user.getString("userId"));
            draft.put("airportCode", code);
            draft.put("carCode", car.getString("carCode"));
            draft.put("from", EnApi.trim(call.param("from")));
            draft.put("to", EnApi.trim(call.param("to")));
            draft.put("pickUp", "0".equals(call.param("type")));
            draft.put("flightNo", EnApi.trim(call.param("flightNo")));
            draft.put("serviceTime", time.format(TIME));
            draft.put("price", carPrice(car, distance(airport, call)));
            store.table("enDrafts").add(draft);
            result.put("state", "11");
            result.put("note", "");
            result.put("reasonType", "");
            result.put("isSupport", true);
            result.put("uuid", draft.getString("uuid"));
            return result;
        }
    }

    private static JSONObject draft(Store store, JSONObject user, String uuid) throws EnApi.EnError {
        JSONObject draft = store.find("enDrafts", "uuid", uuid);
        if (draft == null || !user.getString("userId").equals(draft.getString("userId"))) {
            throw new EnApi.EnError("err_uuid", "Please start the booking again.");
        }
        return draft;
    }

    /** The passenger of a draft; a bad e-mail comes back as emailNote. */
    private static JSONObject limousinePassenger(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject draft = draft(store, EnApi.user(store, call), call.param("uuid"));
            JSONObject car = store.find("limousineCars", "carCode", draft.getString("carCode"));
            JSONObject result = new JSONObject(true);
            String email;
            try {
                email = EnApi.checkEmail(call.param("email"));
            } catch (EnApi.EnError e) {
                result.put("emailNote", e.getMessage());
                return result;
            }
            int persons = EnApi.number(call.param("personCount")).intValue();
            if (persons < 1 || persons > car.getIntValue("personLimit")) {
                throw new EnApi.EnError("err_person_count", "This car takes 1 to " + car.getIntValue("personLimit") + " passengers.");
            }
            if (EnApi.trim(call.param("fullName")).isEmpty() || EnApi.trim(call.param("phoneNumber")).isEmpty()) {
                throw new EnApi.EnError("err_passenger", "Please enter the passenger's name and phone number.");
            }
            draft.put("passengerName", EnApi.trim(call.param("fullName")));
            draft.put("passengerEmail", email);
            draft.put("passengerPhone", EnApi.trim(call.param("phoneCode")) + " " + EnApi.trim(call.param("phoneNumber")));
            draft.put("persons", persons);
            draft.put("remarks", EnApi.trim(call.param("remarks")));
            result.put("uuid", draft.getString("uuid"));
            return result;
        }
    }

    /** The draft becomes an order (once; asking again shows the same order). */
    private static JSONObject limousineOrder(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = EnApi.user(store, call);
            JSONObject draft = draft(store, user, call.param("uuid"));
            if (draft.getString("passengerName") == null) {
                throw new EnApi.EnError("err_passenger", "Please enter the passenger's details.");
            }
            JSONObject order = draft.getString("orderNo") == null ? null : store.find("enOrders", "orderNo", draft.getString("orderNo"));
            if (order == null) {
                JSONObject car = store.find("limousineCars", "carCode", draft.getString("carCode"));
                order = EnApi.newOrder(store, user, "limousine", car.getString("typeDesc") + " - " + car.getString("carName"),
                        draft.getBigDecimal("price"), currency(store, draft.getString("airportCode")), null);
                for (String field : new String[] {"airportCode", "carCode", "from", "to", "pickUp", "flightNo", "serviceTime", "passengerName",
                        "passengerEmail", "passengerPhone", "persons", "remarks"}) {
                    order.put(field, draft.get(field));
                }
                order.put("productCode", "L" + draft.getString("carCode"));
                draft.put("orderNo", order.getString("orderNo"));
            }
            return limousineReview(order, call.host());
        }
    }

    private static JSONObject limousineVoucher(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            return limousineReview(applyVoucher(store, call), call.host());
        }
    }

    private static JSONObject limousineReview(JSONObject order, String host) {
        String currency = order.getString("currency");
        JSONObject result = new JSONObject(true);
        result.put("currency", currency);
        result.put("orderNo", order.getString("orderNo"));
        result.put("termsUrl", host + "/pages/tc?type=Terms-and-Conditions");
        result.put("addressDetail", addressRows(order));
        JSONArray cost = new JSONArray();
        JSONObject fare = EnApi.label("Fare", currency + " " + order.getString("amount"));
        fare.put("notes", "Includes tolls, parking and waiting time up to 60 minutes after landing.");
        cost.add(fare);
        BigDecimal off = order.getBigDecimal("amount").subtract(order.getBigDecimal("actualAmount"));
        if (off.signum() > 0) {
            JSONObject voucher = EnApi.label("Voucher", "-" + currency + " " + off.setScale(2, RoundingMode.HALF_UP).toPlainString());
            voucher.put("notes", "");
            cost.add(voucher);
        }
        result.put("costDetail", cost);
        result.put("passengerDetail", passengerRows(order));
        result.put("serviceDetail", limousineRows(order));
        JSONArray total = new JSONArray();
        total.add(EnApi.label("Total", order.getString("actualAmount")));
        result.put("total", total);
        return result;
    }

    private static JSONArray addressRows(JSONObject order) {
        JSONArray rows = new JSONArray();
        rows.add(EnApi.label("From", order.getString("from")));
        rows.add(EnApi.label("To", order.getString("to")));
        return rows;
    }

    private static JSONArray limousineRows(JSONObject order) {
        JSONArray rows = new JSONArray();
        rows.add(EnApi.label("Service", order.getBooleanValue("pickUp") ? "Airport pick-up" : "Airport drop-off"));
        rows.add(EnApi.label("Car", order.getString("title")));
        rows.add(EnApi.label("Service time", order.getString("serviceTime")));
        if (!EnApi.trim(order.getString("flightNo")).isEmpty()) {
            rows.add(EnApi.label("Flight", order.getString("flightNo")));
        }
        rows.add(EnApi.label("Passengers", String.valueOf(order.getIntValue("persons"))));
        return rows;
    }

    private static JSONObject limousineOrderDetail(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, EnApi.user(store, call), call.param("orderNo"));
            JSONArray details = baseDetails(order);
            details.addAll(limousineRows(order));
            details.addAll(addressRows(order));
            JSONObject result = new JSONObject(true);
            result.put("allowCancel", cancellable(store, order));
            result.put("allowFeedback", feedbackAllowed(store, order));
            result.put("Status", statusText(order));
            result.put("notes", cancellable(store, order) ? "Free cancellation up to " + CANCEL_HOURS + " hours before the pick-up time." : "");
            result.put("orderDetails", details);
            result.put("passengerDetails", passengerRows(order));
            return result;
        }
    }

    // ---- flights

    /**
     * The seeded timetable (enFlights, daily) on depDate, by flight number or by route; only
     * flights that touch the airport iataCode when one is given.
     */
    private static JSONObject searchFlight(Store store, StubServer.Call call) {
        String number = EnApi.trim(call.param("flighNo")).replace(" ", "").toUpperCase();
        String dep = EnApi.trim(call.param("depCode")).toUpperCase();
        String arr = EnApi.trim(call.param("arrCode")).toUpperCase();
        String at = EnApi.trim(call.param("iataCode")).toUpperCase();
        LocalDate day;
        try {
            day = LocalDate.parse(EnApi.trim(call.param("depDate")));
        } catch (Exception e) {
            day = null;
        }
        JSONArray found = new JSONArray();
        for (JSONObject flight : store.rows("enFlights")) {
            boolean match = !number.isEmpty() ? flight.getString("flightNo").equals(number)
                    : flight.getString("dep").equals(dep) && flight.getString("arr").equals(arr);
            boolean touches = at.isEmpty() || flight.getString("dep").equals(at) || flight.getString("arr").equals(at);
            if (day != null && match && touches && (number.isEmpty() ? !dep.isEmpty() : true)) {
                found.add(flightView(store, flight, day));
            }
        }
        JSONObject list = new JSONObject(true);
        list.put("State", found.isEmpty() ? 0 : 1);
        list.put("Info", "");
        list.put("DPtime", "");
        list.put("Vtime", "");
        list.put("Data", found);
        JSONObject result = new JSONObject(true);
        result.put("note", day == null ? "Please choose the departure date." : found.isEmpty() ? "No flights were found. Please check the flight number and date." : "");
        result.put("list", list);
        return result;
    }

    private static JSONObject flightView(Store store, JSONObject flight, LocalDate day) {
        LocalDateTime dep = LocalDateTime.of(day, java.time.LocalTime.parse(flight.getString("depTime")));
        LocalDateTime arr = LocalDateTime.of(day.plusDays(flight.getIntValue("arrDayOffset")), java.time.LocalTime.parse(flight.getString("arrTime")));
        JSONObject depAirport = store.find("airports", "code", flight.getString("dep"));
        JSONObject arrAirport = store.find("airports", "code", flight.getString("arr"));
        JSONObject out = new JSONObject(true);
        out.put("FlightNo", flight.getString("flightNo"));
        out.put("FillFlightNo", flight.getString("flightNo"));
        out.put("FlightCompany", flight.getString("company"));
        out.put("FlightDate", day.toString());
        out.put("FlightDepcode", flight.getString("dep"));
        out.put("FlightArrcode", flight.getString("arr"));
        out.put("FlightDep", depAirport == null ? "" : depAirport.getString("city"));
        out.put("FlightArr", arrAirport == null ? "" : arrAirport.getString("city"));
        out.put("FlightDepAirport", depAirport == null ? "" : depAirport.getString("name"));
        out.put("FlightArrAirport", arrAirport == null ? "" : arrAirport.getString("name"));
        out.put("FlightDeptimePlanDate", dep.format(TIME));
        out.put("FlightArrtimePlanDate", arr.format(TIME));
        out.put("FlightDeptimeDate", dep.format(TIME));
        out.put("FlightArrtimeDate", arr.format(TIME));
        out.put("FlightDeptimeReadyDate", "");
        out.put("FlightArrtimeReadyDate", "");
        out.put("FlightHTerminal", flight.getString("depTerminal"));
        out.put("FlightTerminal", flight.getString("arrTerminal"));
        out.put("FlightState", flight.getString("state"));
        out.put("BoardGate", "");
        out.put("BoardGateTime", "");
        out.put("BoardState", "");
        out.put("Fcategory", "0");
        out.put("FD_ID", flight.getString("flightNo") + "-" + day);
        out.put("ShareFlag", "0");
        out.put("ShareFlightNo", "");
        out.put("StopFlag", "0");
        return out;
    }

    // ---- orders

    private static boolean unpaid(JSONObject order) {
        return "unpaid".equals(order.getString("status")) || "declined".equals(order.getString("status"));
    }

    /** Unpaid orders can always be cancelled; paid bookings until CANCEL_HOURS before their time, paid lounge entries until used. */
    static boolean cancellable(Store store, JSONObject order) {
        if (unpaid(order)) {
            return true;
        }
        if (!"paid".equals(order.getString("status"))) {
            return false;
        }
        String type = order.getString("orderType");
        if ("lounge".equals(type)) {
            return true;
        }
        if ("meetngreet".equals(type) || "limousine".equals(type)) {
            LocalDateTime time = LocalDateTime.parse(order.getString("serviceTime"), TIME);
            return LocalDateTime.now(zone(store, order.getString("airportCode"))).plusHours(CANCEL_HOURS).isBefore(time);
        }
        return false;
    }

    /** A paid booking whose service time has passed, not yet rated. */
    static boolean feedbackAllowed(Store store, JSONObject order) {
        if (!"paid".equals(order.getString("status")) || order.getString("serviceTime") == null
                || store.find("enFeedback", "orderNo", order.getString("orderNo")) != null) {
            return false;
        }
        return LocalDateTime.now(zone(store, order.getString("airportCode"))).isAfter(LocalDateTime.parse(order.getString("serviceTime"), TIME));
    }

    /** ORDER_DETAIL (lounge entries) and DINING_ORDER_DETAIL (fast-pay bills). */
    private static JSONObject orderDetail(Store store, StubServer.Call call, String type) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, EnApi.user(store, call), call.param("orderNo"));
            if (!type.equals(order.getString("orderType"))) {
                throw new EnApi.EnError("err_order", "This order was not found.");
            }
            JSONObject product = store.find("products", "code", order.getString("productCode"));
            JSONObject airport = product == null ? null : store.find("airports", "code", product.getString("trafficSiteCode"));
            JSONArray details = baseDetails(order);
            if (airport != null) {
                details.add(EnApi.label("Airport", airport.getString("name")));
            }
            if ("lounge".equals(type)) {
                details.add(EnApi.label("Visitors", String.valueOf(order.getIntValue("num"))));
                details.add(EnApi.label("Name", order.getString("name")));
            } else if (order.getString("billAmount") != null) {
                details.add(EnApi.label("Bill", EnApi.symbol(order.getString("currency")) + order.getString("billAmount")));
            }
            JSONObject bean = new JSONObject(true);
            bean.put("imgUrl", product == null ? "" : call.host() + product.getString("imgUrl"));
            bean.put("name", product == null ? order.getString("title") : product.getString("name"));
            bean.put("title", statusText(order));
            bean.put("tip", "lounge".equals(type) && "paid".equals(order.getString("status"))
                    ? "Show the entry pass at the lounge reception. It is valid on the day you use it." : "");
            bean.put("pay", unpaid(order));
            bean.put("use", "lounge".equals(type) && "paid".equals(order.getString("status")));
            bean.put("cancel", "lounge".equals(type) && cancellable(store, order));
            bean.put("orderDetails", details);
            JSONObject result = new JSONObject(true);
            result.put("order", bean);
            return result;
        }
    }

    /** A paid lounge entry is used: the entry pass (as a card) to show at the reception, and a usage record. */
    private static JSONObject useOrder(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, EnApi.user(store, call), call.param("orderNo"));
            JSONObject result = new JSONObject(true);
            if (!"lounge".equals(order.getString("orderType")) || !"paid".equals(order.getString("status"))) {
                result.put("note", "used".equals(order.getString("status")) ? "This entry has already been used." : "This order can't be used.");
                return result;
            }
            JSONObject lounge = store.find("products", "code", order.getString("productCode"));
            JSONObject airport = store.find("airports", "code", lounge.getString("trafficSiteCode"));
            order.put("status", "used");
            order.put("usedAt", System.currentTimeMillis());
            JSONObject record = new JSONObject(true);
            record.put("orderNo", order.getString("orderNo"));
            record.put("userId", order.getString("userId"));
            record.put("dpid", null);
            record.put("usageType", ProfileApi.USED);
            record.put("productCode", lounge.getString("code"));
            record.put("visits", order.getIntValue("num"));
            record.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("records").add(record);
            String today = LocalDate.now().toString();
            JSONObject pass = new JSONObject(true);
            pass.put("dragoncode", order.getString("orderNo"));
            pass.put("code", order.getString("orderNo"));
            pass.put("englishName", order.getString("name"));
            pass.put("cardPlan", "Single visit");
            pass.put("agentName", lounge.getString("name"));
            pass.put("validDate", today);
            pass.put("endValidDate", today);
            pass.put("pointnum", String.valueOf(order.getIntValue("num")));
            pass.put("point", order.getIntValue("num"));
            pass.put("cardStatus", "10");
            pass.put("status", "1");
            pass.put("qrcode", "LTV-ORDER:" + order.getString("orderNo") + ":" + System.currentTimeMillis());
            pass.put("isSelected", "1");
            result.put("note", "");
            result.put("cardInfo", pass);
            result.put("loungeName", lounge.getString("name"));
            result.put("airportName", airport == null ? "" : airport.getString("name"));
            StubServer.log("en: lounge entry " + order.getString("orderNo") + " used");
            return result;
        }
    }

    /** Cancels an order the rules allow; a paid one is refunded and its voucher given back. note = why not. */
    private static JSONObject cancelOrder(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, EnApi.user(store, call), call.param("orderNo"));
            JSONObject result = new JSONObject(true);
            if (!cancellable(store, order)) {
                result.put("note", "This order can no longer be cancelled.");
                return result;
            }
            boolean paid = "paid".equals(order.getString("status"));
            order.put("status", "cancelled");
            order.put("cancelledAt", System.currentTimeMillis());
            JSONObject voucher = order.getString("voucherId") == null ? null : store.find("vouchers", "id", order.getString("voucherId"));
            if (voucher != null && paid) {
                voucher.put("status", "valid");
            }
            StubServer.log("en: order " + order.getString("orderNo") + " cancelled" + (paid ? ", " + order.getString("actualAmount") + " "
                    + order.getString("currency") + " refunded" : ""));
            result.put("note", "");
            return result;
        }
    }

    // ---- products

    /** Filter groups in the order LOUNGE_FILTER lists them; the last one holds a lounge's facilities. */
    private static final String[] FILTER_TITLES = {"Terminal", "Location", "Facilities"};

    /** The airport of a sid (its id or code); null for none. */
    private static JSONObject airportBySid(Store store, String sid) {
        for (JSONObject row : store.rows("airports")) {
            if (row.getString("id").equals(sid) || row.getString("code").equals(sid)) {
                return row;
            }
        }
        return null;
    }

    /** A product's values in each filter group (FILTER_TITLES order): its terminal, security side and facilities. */
    private static List<List<String>> filterValues(JSONObject product) {
        List<String> facilities = new ArrayList<>();
        JSONArray items = product.getJSONArray("facilities");
        for (int i = 0; items != null && i < items.size(); i++) {
            facilities.add(items.getJSONObject(i).getString("name"));
        }
        List<String> terminal = new ArrayList<>();
        List<String> side = new ArrayList<>();
        if (product.getString("terminal") != null) {
            terminal.add(product.getString("terminal"));
        }
        if (product.getString("inspection") != null) {
            side.add(product.getString("inspection"));
        }
        return List.of(terminal, side, facilities);
    }

    /** The filters of an airport's lounges (sid = airport id): terminals, security side and facilities found there. */
    private static JSONObject loungeFilter(Store store, StubServer.Call call) {
        JSONObject airport = airportBySid(store, call.param("sid"));
        List<Set<String>> values = new ArrayList<>();
        for (int i = 0; i < FILTER_TITLES.length; i++) {
            values.add(new LinkedHashSet<>());
        }
        for (JSONObject product : store.rows("products")) {
            if ("1".equals(product.getString("productType")) && airport != null
                    && airport.getString("code").equals(product.getString("trafficSiteCode"))) {
                List<List<String>> own = filterValues(product);
                for (int i = 0; i < FILTER_TITLES.length; i++) {
                    values.get(i).addAll(own.get(i));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < FILTER_TITLES.length; i++) {
            if (!values.get(i).isEmpty()) {
                JSONObject filter = new JSONObject(true);
                filter.put("title", FILTER_TITLES[i]);
                filter.put("values", new JSONArray(new ArrayList<>(values.get(i))));
                list.add(filter);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("filterList", list);
        return result;
    }

    /**
     * The lounges (type "1") or restaurants ("2") of an airport (sid; all airports without one),
     * narrowed by filter: chosen values by group title; a product matches a group when it has one
     * of the chosen values (all chosen facilities for the facilities group).
     */
    private static JSONObject productList(Store store, StubServer.Call call) throws EnApi.EnError {
        String type = EnApi.trim(call.param("type"));
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new EnApi.EnError("err_product_type", "This kind of place is not listed.");
        }
        String sid = EnApi.trim(call.param("sid"));
        JSONObject airport = sid.isEmpty() ? null : airportBySid(store, sid);
        if (!sid.isEmpty() && airport == null) {
            throw new EnApi.EnError("err_airport", "This airport was not found.");
        }
        JSONObject filter;
        try {
            String json = EnApi.trim(call.param("filter"));
            filter = json.isEmpty() ? new JSONObject() : com.alibaba.fastjson.JSON.parseObject(json);
            for (Object chosen : filter.values()) {
                if (!(chosen instanceof JSONArray)) {
                    throw new IllegalArgumentException("not a list");
                }
            }
        } catch (RuntimeException e) {
            throw new EnApi.EnError("err_filter", "This filter can't be used.");
        }
        JSONArray list = new JSONArray();
        for (JSONObject product : store.rows("products")) {
            if (type.equals(product.getString("productType"))
                    && (airport == null || airport.getString("code").equals(product.getString("trafficSiteCode")))
                    && matches(product, filter)) {
                JSONObject item = EnApi.homeItem(store, product, call.host());
                item.put("boardinggate", EnApi.boardingGate(product));
                item.put("clazz", product.getString("1".equals(type) ? "type" : "cuisine"));
                if ("1".equals(type)) {
                    // lounges carry no dining offers
                    for (String flag : new String[] {"flashsupport", "couponsupport", "freesupport"}) {
                        item.put(flag, "0");
                    }
                }
                list.add(item);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("type", type);
        result.put("sid", sid);
        result.put("list", list);
        return result;
    }

    private static boolean matches(JSONObject product, JSONObject filter) {
        List<List<String>> own = filterValues(product);
        for (String title : filter.keySet()) {
            JSONArray chosen = filter.getJSONArray(title);
            if (chosen == null || chosen.isEmpty()) {
                continue;
            }
            int group = java.util.Arrays.asList(FILTER_TITLES).indexOf(title);
            List<String> values = group < 0 ? List.of() : own.get(group);
            boolean all = group == FILTER_TITLES.length - 1;
            boolean hit = all ? values.containsAll(chosen.toJavaList(String.class)) : chosen.stream().anyMatch(v -> values.contains(String.valueOf(v)));
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    /** The restaurant was shown the discount code: the code's record is marked as used there. */
    private static JSONObject diningReport(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = EnApi.user(store, call);
            JSONObject record = store.find("diningVouchers", "qrCode", call.param("code"));
            if (record == null || !user.getString("userId").equals(record.getString("userId"))) {
                throw new EnApi.EnError("err_coupon", "This code is not in your account.");
            }
            record.put("shownAt", LocalDateTime.now().withNano(0).toString());
            return new JSONObject(true);
        }
    }

    // ---- payment cards (table paymentCards, shared with the global program)

    private static JSONObject paymentCards(Store store, StubServer.Call call) throws EnApi.EnError {
        String userId = EnApi.user(store, call).getString("userId");
        JSONArray list = new JSONArray();
        for (JSONObject card : store.rows("paymentCards")) {
            if (userId.equals(card.getString("userId"))) {
                JSONObject out = new JSONObject(true);
                out.put("id", card.getString("id"));
                out.put("imgUrl", call.host() + ProfileApi.brandPicture(card.getString("cardBrand")));
                out.put("last4", card.getString("last4"));
                out.put("cardType", card.getString("cardBrand"));
                out.put("fingerprint", card.getString("fingerprint"));
                out.put("hasBillingDetail", card.getString("cardRemark") != null && !card.getString("cardRemark").isEmpty());
                list.add(out);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("data", list);
        return result;
    }

    private static JSONObject deletePaymentCards(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            String userId = EnApi.user(store, call).getString("userId");
            for (String id : EnApi.trim(call.param("cardIds")).split(",")) {
                JSONObject card = store.find("paymentCards", "id", id.trim());
                if (card != null && userId.equals(card.getString("userId"))) {
                    store.table("paymentCards").remove(card);
                    StubServer.log("en: payment card " + card.getString("id") + " removed");
                }
            }
            makeDefaultIfNone(store, "paymentCards", userId, "isDefaultCard");
            return new JSONObject(true);
        }
    }

    /** The card of a fingerprint becomes the default; note says so. */
    private static JSONObject selectPaymentCard(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            String userId = EnApi.user(store, call).getString("userId");
            JSONObject chosen = null;
            for (JSONObject card : store.rows("paymentCards")) {
                if (userId.equals(card.getString("userId")) && card.getString("fingerprint").equals(call.param("fingerprint"))) {
                    chosen = card;
                }
            }
            JSONObject result = new JSONObject(true);
            if (chosen == null) {
                result.put("note", "This card is no longer saved.");
                return result;
            }
            for (JSONObject card : store.rows("paymentCards")) {
                if (userId.equals(card.getString("userId"))) {
                    card.put("isDefaultCard", card == chosen);
                }
            }
            result.put("note", "Card ending " + chosen.getString("last4") + " will be used for your payments.");
            return result;
        }
    }

    private static void makeDefaultIfNone(Store store, String table, String userId, String flag) {
        JSONObject first = null;
        for (JSONObject row : store.rows(table)) {
            if (userId.equals(row.getString("userId"))) {
                if (row.getBooleanValue(flag)) {
                    return;
                }
                first = first == null ? row : first;
            }
        }
        if (first != null) {
            first.put(flag, true);
        }
    }

    /**
     * The card networks of the card form (cardBrand = the network's name, which the form checks the
     * typed number against; Visa first) and the web payment page; adding a card (source "add")
     * offers only the networks.
     */
    private static JSONObject brandList(StubServer.Call call) {
        JSONArray list = new JSONArray();
        for (String[] brand : new String[][] {{"Visa", "VISA"}, {"Mastercard", "MASTERCARD"}, {"American Express", "AMEX"}}) {
            JSONObject card = new JSONObject(true);
            card.put("cardBrand", brand[0]);
            card.put("title", brand[0]);
            card.put("defaultBrand", list.isEmpty());
            card.put("payUrl", "");
            card.put("logo", call.host() + ProfileApi.brandPicture(brand[1]));
            list.add(card);
        }
        if (!"add".equals(call.param("source"))) {
            JSONObject web = new JSONObject(true);
            web.put("cardBrand", "unionpay");
            web.put("title", "UnionPay");
            web.put("defaultBrand", false);
            web.put("payUrl", call.host() + "/en/web_pay?orderNo=");
            web.put("logo", call.host() + ProfileApi.brandPicture("UNIONPAY"));
            list.add(web);
        }
        JSONObject result = new JSONObject(true);
        result.put("data", list);
        return result;
    }

    /** The suffix of the web payment page of an unpaid order: its number. */
    private static JSONObject webPayOrder(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, EnApi.user(store, call), call.param("orderNo"));
            if (!unpaid(order)) {
                throw new EnApi.EnError("err_order_paid", "This order has already been paid.");
            }
            JSONObject result = new JSONObject(true);
            result.put("data", order.getString("orderNo"));
            return result;
        }
    }

    /** The web payment page of an order (or of a Yandex payment link): amount and a pay button. */
    private static Object webPayPage(Store store, StubServer.Call call) {
        synchronized (store) {
            JSONObject link = call.param("link") == null ? null : store.find("enPaymentLinks", "id", call.param("link"));
            JSONObject order = store.find("enOrders", "orderNo", link != null ? link.getString("orderNo") : call.param("orderNo"));
            if (order == null) {
                return html("Payment", "<p>This order was not found.</p>");
            }
            if (link != null && "created".equals(link.getString("status"))) {
                link.put("status", "accessed");
            }
            if (!unpaid(order)) {
                return html("Payment", "<p>Order " + order.getString("orderNo") + ": " + statusText(order) + ".</p>");
            }
            return html("Payment", "<p>" + escape(order.getString("title")) + "</p><p>Amount: " + order.getString("currency") + " "
                    + order.getString("actualAmount") + "</p><form method=\"post\" action=\"/en/web_pay/submit\">"
                    + "<input type=\"hidden\" name=\"orderNo\" value=\"" + order.getString("orderNo") + "\">"
                    + (link == null ? "" : "<input type=\"hidden\" name=\"link\" value=\"" + link.getString("id") + "\">")
                    + "<button type=\"submit\">Pay</button></form>");
        }
    }

    private static Object webPaySubmit(Store store, StubServer.Call call) {
        synchronized (store) {
            JSONObject order = store.find("enOrders", "orderNo", call.param("orderNo"));
            JSONObject link = call.param("link") == null ? null : store.find("enPaymentLinks", "id", call.param("link"));
            if (order == null || !unpaid(order)) {
                return html("Payment", "<p>This order can't be paid.</p>");
            }
            if (!ProfileApi.approvePayments) {
                order.put("status", "declined");
                if (link != null) {
                    link.put("status", "rejected");
                }
                StubServer.log("en: web payment for order " + order.getString("orderNo") + " declined");
                return html("Payment declined", "<p>The payment was declined. Please try another card.</p>");
            }
            EnApi.complete(store, order);
            if (link != null) {
                link.put("status", "paid");
            }
            return html("Payment complete", "<p>Order " + order.getString("orderNo") + " is paid.</p>");
        }
    }

    private static Object html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A card set-up for the user (Stripe stands in on the device); success saves the card. */
    private static JSONObject createSetupIntent(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = payer(store, call);
            String prefix = EnApi.trim(call.param("cardPrefix"));
            if (!prefix.matches("[0-9]{6}")) {
                throw new EnApi.EnError("err_card", "Please check the card number.");
            }
            JSONObject intent = new JSONObject(true);
            intent.put("id", "seti_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            intent.put("clientSecret", intent.getString("id") + "_secret_" + AccountApi.randomToken().substring(0, 16));
            intent.put("userId", user.getString("userId"));
            intent.put("cardBrand", ProfileApi.brand(prefix));
            intent.put("status", "created");
            store.table("enSetupIntents").add(intent);
            JSONObject data = new JSONObject(true);
            data.put("id", intent.getString("id"));
            data.put("clientSecret", intent.getString("clientSecret"));
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        }
    }

    private static JSONObject setupIntentSuccess(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = payer(store, call);
            JSONObject intent = store.find("enSetupIntents", "id", call.param("setupIntentId"));
            if (intent == null || !user.getString("userId").equals(intent.getString("userId")) || !"created".equals(intent.getString("status"))) {
                throw new EnApi.EnError("err_card", "The card could not be saved. Please try again.");
            }
            intent.put("status", "succeeded");
            JSONObject card = new JSONObject(true);
            card.put("id", store.newId());
            card.put("userId", user.getString("userId"));
            card.put("cardBrand", intent.getString("cardBrand"));
            // the card's digits stay with the card SDK on the device; the server learns only its brand
            card.put("last4", "");
            card.put("expiryMonth", "");
            card.put("expiryYear", "");
            card.put("fingerprint", intent.getString("id"));
            card.put("isDefaultCard", false);
            card.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("paymentCards").add(card);
            makeDefaultIfNone(store, "paymentCards", user.getString("userId"), "isDefaultCard");
            StubServer.log("en: payment card " + card.getString("id") + " saved for user " + user.getString("userId"));
            return new JSONObject(true);
        }
    }

    /**
     * The session user, or during member-access sign-up (PREPARE_USER made the account and its
     * order; no log-in yet) the account named by userId, which the payment screens send.
     */
    static JSONObject payer(Store store, StubServer.Call call) throws EnApi.EnError {
        try {
            return EnApi.user(store, call);
        } catch (EnApi.EnError guest) {
            String userId = call.param("userId");
            JSONObject user = userId == null ? null : store.find("users", "userId", userId);
            if (user == null || store.sessions.containsValue(userId) || !user.getBooleanValue("enSignUpPending")) {
                throw guest;
            }
            return user;
        }
    }

    // ---- Yandex (table enYandexCards; charges simulated like PAY)

    private static JSONObject yandexCards(Store store, StubServer.Call call) throws EnApi.EnError {
        String userId = EnApi.user(store, call).getString("userId");
        JSONArray list = new JSONArray();
        for (JSONObject card : store.rows("enYandexCards")) {
            if (userId.equals(card.getString("userId"))) {
                JSONObject out = new JSONObject(true);
                out.put("id", card.getString("id"));
                out.put("imgUrl", call.host() + ProfileApi.brandPicture(card.getString("cardBrand")));
                out.put("last4", card.getString("last4"));
                out.put("methodId", card.getString("methodId"));
                out.put("defaultCard", card.getBooleanValue("defaultCard"));
                list.add(out);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("data", list);
        return result;
    }

    private static JSONObject yandexRemove(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            String userId = EnApi.user(store, call).getString("userId");
            for (String id : EnApi.trim(call.param("cardIds")).replaceAll("[\\[\\]\"]", "").split(",")) {
                JSONObject card = store.find("enYandexCards", "id", id.trim());
                if (card != null && userId.equals(card.getString("userId"))) {
                    store.table("enYandexCards").remove(card);
                }
            }
            makeDefaultIfNone(store, "enYandexCards", userId, "defaultCard");
            return new JSONObject(true);
        }
    }

    private static JSONObject yandexSetDefault(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            String userId = EnApi.user(store, call).getString("userId");
            JSONObject chosen = store.find("enYandexCards", "id", call.param("cardId"));
            if (chosen == null || !userId.equals(chosen.getString("userId"))) {
                throw new EnApi.EnError("err_card", "This card is not in your account.");
            }
            for (JSONObject card : store.rows("enYandexCards")) {
                if (userId.equals(card.getString("userId"))) {
                    card.put("defaultCard", card == chosen);
                }
            }
            return new JSONObject(true);
        }
    }

    /** A card payment of an order (a new token or a saved method); declined unless payments are approved. */
    private static JSONObject yandexPay(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = payer(store, call);
            JSONObject order = EnApi.ownOrder(store, user, call.param("orderNo"));
            if (!unpaid(order)) {
                throw new EnApi.EnError("err_order_paid", "This order has already been paid.");
            }
            String token = EnApi.trim(call.param("token"));
            String method = EnApi.trim(call.param("paymentMethodId"));
            if (token.isEmpty() && method.isEmpty()) {
                throw new EnApi.EnError("err_card", "Please choose a card.");
            }
            JSONObject saved = method.isEmpty() ? null : store.find("enYandexCards", "methodId", method);
            if (!method.isEmpty() && (saved == null || !user.getString("userId").equals(saved.getString("userId")))) {
                throw new EnApi.EnError("err_card", "This card is not in your account.");
            }
            JSONObject payment = new JSONObject(true);
            payment.put("id", "yp_" + UUID.randomUUID().toString().replace("-", ""));
            payment.put("orderNo", order.getString("orderNo"));
            payment.put("userId", user.getString("userId"));
            payment.put("token", method.isEmpty() ? token : null);
            payment.put("status", ProfileApi.approvePayments ? "succeeded" : "canceled");
            store.table("enYandexPayments").add(payment);
            if (!ProfileApi.approvePayments) {
                order.put("status", "declined");
                StubServer.log("en: yandex payment for order " + order.getString("orderNo") + " declined");
                throw new EnApi.EnError("err_pay_declined", "The payment was declined. Please try another card.");
            }
            JSONObject data = new JSONObject(true);
            data.put("paymentId", payment.getString("id"));
            data.put("confirmationUrl", "");
            data.put("requireConfirm", false);
            data.put("type", "bank_card");
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        }
    }

    /** A succeeded payment completes its order (a new card is saved when asked). */
    private static JSONObject yandexVerify(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = payer(store, call);
            JSONObject order = EnApi.ownOrder(store, user, call.param("orderNo"));
            JSONObject payment = store.find("enYandexPayments", "id", call.param("paymentId"));
            if (payment == null || !order.getString("orderNo").equals(payment.getString("orderNo")) || !"succeeded".equals(payment.getString("status"))) {
                throw new EnApi.EnError("err_pay_declined", "The payment was not completed.");
            }
            if (unpaid(order)) {
                EnApi.complete(store, order);
            }
            if ("true".equals(call.param("saveCard")) && payment.getString("token") != null) {
                saveYandexCard(store, user, payment.getString("token"));
                payment.put("token", null);
            }
            JSONObject data = EnApi.orderData(store, order);
            data.put("requireConfirm", false);
            data.put("confirmationUrl", "");
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        }
    }

    /** The card a paid token stands for becomes a saved payment method of the user (last 4 = the token's last digits). */
    private static void saveYandexCard(Store store, JSONObject user, String token) {
        String digits = token.replaceAll("[^0-9]", "");
        JSONObject card = new JSONObject(true);
        card.put("id", String.valueOf(store.newId()));
        card.put("userId", user.getString("userId"));
        card.put("methodId", "pm_" + UUID.randomUUID().toString().replace("-", ""));
        card.put("last4", digits.length() >= 4 ? digits.substring(digits.length() - 4) : "****");
        card.put("cardBrand", "CARD");
        card.put("defaultCard", false);
        store.table("enYandexCards").add(card);
        makeDefaultIfNone(store, "enYandexCards", user.getString("userId"), "defaultCard");
        StubServer.log("en: yandex card " + card.getString("last4") + " saved for user " + user.getString("userId"));
    }

    /** A payment link to the web payment page; its status follows the page. */
    private static JSONObject yandexLink(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject order = EnApi.ownOrder(store, payer(store, call), call.param("orderNo"));
            if (!unpaid(order)) {
                throw new EnApi.EnError("err_order_paid", "This order has already been paid.");
            }
            JSONObject link = new JSONObject(true);
            link.put("id", "pl_" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            link.put("orderNo", order.getString("orderNo"));
            link.put("status", "created");
            store.table("enPaymentLinks").add(link);
            JSONObject data = new JSONObject(true);
            data.put("paymentLinkId", link.getString("id"));
            data.put("paymentLinkUrl", call.host() + "/en/web_pay?link=" + link.getString("id"));
            data.put("paymentStatusRetry", 60);
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        }
    }

    private static JSONObject yandexStatus(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject link = store.find("enPaymentLinks", "id", call.param("paymentLinkId"));
            if (link == null) {
                throw new EnApi.EnError("err_order", "This payment was not found.");
            }
            JSONObject order = store.find("enOrders", "orderNo", link.getString("orderNo"));
            JSONObject data = EnApi.orderData(store, order);
            data.put("paymentLinkStatus", link.getString("status"));
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        }
    }

    // ---- helpers

    private static String currency(Store store, String airportCode) {
        JSONObject row = store.find("enAirportCurrencies", "code", airportCode);
        return row == null ? "USD" : row.getString("currency");
    }

    /** The airport's time zone (enAirportCurrencies.zone), else UTC. */
    static ZoneId zone(Store store, String airportCode) {
        JSONObject row = airportCode == null ? null : store.find("enAirportCurrencies", "code", airportCode);
        return row == null || row.getString("zone") == null ? ZoneId.of("UTC") : ZoneId.of(row.getString("zone"));
    }

    private static String money(String currency, BigDecimal amount) {
        return EnApi.symbol(currency) + amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

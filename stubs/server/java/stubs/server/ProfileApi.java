package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * The profile area: saved payment cards (an Ingenico stand-in: client sessions, tokenising,
 * 3-D Secure page), buying extra visits, the usage ledger and visit history, contact, FAQ and the
 * terms pages. Seed: seed/profile.json (paymentCards, records, contacts, faqs, tcPages); requests
 * add rows to paymentCards, paymentSessions, threeDsChecks, paymentOrders, payments and records.
 * Redeemed dining vouchers (ProductApi's diningVouchers) count as visits too.
 */
public class ProfileApi {

    /** Token payments are declined unless a test turns this on. */
    public static volatile boolean approvePayments = false;
    /** Adding a card answers 30037 and goes through the 3-D Secure page while this is on (tests only). */
    public static volatile boolean requireThreeDs = false;

    static final int USED = 1;
    static final int PURCHASED = 2;
    static final int GUEST = 3;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);
    private static final DateTimeFormatter ORDER_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Card brand -> picture colour; the pictures are served under /static/payment/<brand>.png */
    private static final Map<String, Color> BRANDS = new LinkedHashMap<>();

    static {
        BRANDS.put("VISA", new Color(0x1A1F71));
        BRANDS.put("MASTERCARD", new Color(0xEB001B));
        BRANDS.put("AMEX", new Color(0x2E77BC));
        BRANDS.put("JCB", new Color(0x0B7A3E));
        BRANDS.put("DISCOVER", new Color(0xF48120));
        BRANDS.put("DINERS", new Color(0x5A6770));
        BRANDS.put("UNIONPAY", new Color(0xD10429));
        BRANDS.put("CARD", new Color(0x8A8F99));
    }

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/globalapp/payment/getCardList", call -> cardList(store, call));
        server.route("/globalapp/payment/deletePaymentCard", call -> deleteCard(store, call));
        server.route("/globalapp/payment/setDefaultPaymentCard", call -> setDefaultCard(store, call));
        server.route("/globalapp/payment/getCreateSession", call -> createSession(store, call));
        server.route("/globalapp/payment/addPaymentCard", call -> addCard(store, call));
        server.route("/globalapp/payment/threeDs", call -> threeDsPage(store, call));
        server.route("/globalapp/payment/threeDs/complete", call -> threeDsComplete(store, call));
        server.route("/globalapp/payment/threeDs/return", call -> html("Verification finished",
                "<p>You can close this page and return to the app.</p>"));
        server.route("/globalapp/payment/checkThreeDsAndAddCard", call -> checkThreeDsAndAddCard(store, call));

        server.route("/globalapp/payment/getBuyPointPrice", call -> buyPointPrice(store, call));
        server.route("/globalapp/payment/createPaymentOrder", call -> createOrder(store, call));
        server.route("/ingenico/token-pay/create-payment", call -> tokenPay(store, call));
        server.route("/globalapp/payment/confirmPaymentOrder", call -> confirmOrder(store, call));

        server.route("/globalapp/record/getQueryCriteria", call -> queryCriteria());
        server.route("/globalapp/record/getUsageSummary", call -> usageSummary(store, call));
        server.route("/globalapp/record/getVisitHistoryList", call -> visitHistory(store, call));
        server.route("/globalapp/record/getVisitHistoryDetail", call -> visitDetail(store, call));

        server.route("/globalapp/common/user/contactUs", call -> contactUs(store, call));
        server.route("/globalapp/common/user/getFaqList", call -> faqs(store));
        server.route("/globalapp/common/user/getTcList", call -> tcUrl(store, call));
        server.route("/pages/tc", call -> tcPage(store, call));

        for (String brand : BRANDS.keySet()) {
            String path = brandPicture(brand);
            server.route(path, call -> new StubServer.Raw("image/png", cardPicture(path, BRANDS.get(brand))));
        }
    }

    // ---- payment cards ----

    /** The user's cards in the order they were added, with isExpired worked out for today. */
    private static Object cardList(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        String host = call.host();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject card : userRows(store, "paymentCards", userId)) {
            out.add(cardView(card, host));
        }
        return out;
    }

    /** Removes a card; when it was the default, the first remaining card that has not expired becomes the default. */
    private static Object deleteCard(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        synchronized (store) {
            JSONObject card = ownCard(store, userId, call.param("paymentCardId"));
            store.table("paymentCards").remove(card);
            if (card.getBooleanValue("isDefaultCard")) {
                for (JSONObject other : userRows(store, "paymentCards", userId)) {
                    if (!isExpired(other)) {
                        other.put("isDefaultCard", true);
                        break;
                    }
                }
            }
        }
        StubServer.log("payment card " + call.param("paymentCardId") + " removed by user " + userId);
        return true;
    }

    private static Object setDefaultCard(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        synchronized (store) {
            JSONObject card = ownCard(store, userId, call.param("paymentCardId"));
            if (isExpired(card)) {
                throw new StubServer.ApiError("30000", "This card has expired.");
            }
            makeDefault(store, userId, card);
        }
        return true;
    }

    /**
     * A client session for the Ingenico SDK: the customer, where its client API and assets live,
     * and the payment context (currency of the in-use membership, country of the user's phone
     * number).
     */
    private static Object createSession(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        String host = call.host();
        JSONObject session = new JSONObject(true);
        session.put("clientSessionId", HexFormat.of().formatHex(randomBytes(16)));
        session.put("userId", userId);
        session.put("customerId", "C" + userId);
        session.put("time", LocalDateTime.now().withNano(0).toString());
        synchronized (store) {
            store.table("paymentSessions").add(session);
        }
        JSONObject membership = inUseMembership(store, userId);
        JSONObject out = new JSONObject(true);
        out.put("clientSessionId", session.getString("clientSessionId"));
        out.put("customerId", session.getString("customerId"));
        out.put("clientApiUrl", host + "/ingenico/client");
        out.put("assetUrl", host + "/ingenico/assets");
        out.put("currencyCode", membership == null ? null : membership.getString("currency"));
        out.put("countryIso2Code", countryOf(store, store.find("users", "userId", userId)));
        return out;
    }

    /**
     * Tokenises a card. The stand-in SDK encrypts nothing, so `encryptCustomerInput` is read as the
     * customer input the real SDK would encrypt, in clear: JSON (or Base64 / Base64url of it) with
     * `paymentValues` [{key, value}] for cardNumber, expiryDate (MMYY), cvv and cardholderName, and
     * optionally the clientSessionId of G41. Only brand, last 4 digits, expiry and a fingerprint
     * are kept. With {@link #requireThreeDs} on, answers 30037 and a 3-D Secure page instead.
     */
    private static Object addCard(Store store, StubServer.Call call) throws Exception {
        String userId = call.requireUser();
        JSONObject input = customerInput(call.param("encryptCustomerInput"));
        String sessionId = input.getString("clientSessionId");
        if (sessionId != null) {
            JSONObject session = store.find("paymentSessions", "clientSessionId", sessionId);
            if (session == null || !userId.equals(session.getString("userId"))) {
                throw new StubServer.ApiError("30000", "The payment session is not valid.");
            }
        }
        Map<String, String> values = new LinkedHashMap<>();
        JSONArray paymentValues = input.getJSONArray("paymentValues");
        for (int i = 0; paymentValues != null && i < paymentValues.size(); i++) {
            JSONObject value = paymentValues.getJSONObject(i);
            values.put(value.getString("key"), value.getString("value"));
        }
        String number = digits(values.get("cardNumber"));
        String expiry = digits(values.get("expiryDate"));
        String cvv = digits(values.get("cvv"));
        if (number.length() < 13 || number.length() > 19 || !luhn(number)) {
            throw new StubServer.ApiError("30000", "The card number is not valid.");
        }
        if (expiry.length() != 4 || Integer.parseInt(expiry.substring(0, 2)) < 1 || Integer.parseInt(expiry.substring(0, 2)) > 12) {
            throw new StubServer.ApiError("30000", "The expiry date is not valid.");
        }
        if (cvv.length() < 3 || cvv.length() > 4) {
            throw new StubServer.ApiError("30000", "The security code is not valid.");
        }
        JSONObject card = new JSONObject(true);
        card.put("userId", userId);
        card.put("cardBrand", brand(number));
        card.put("last4", number.substring(number.length() - 4));
        card.put("expiryMonth", expiry.substring(0, 2));
        card.put("expiryYear", expiry.substring(2));
        card.put("fingerprint", sha256(userId + ":" + number));
        card.put("paymentProductId", call.param("paymentProductId"));
        if (isExpired(card)) {
            throw new StubServer.ApiError("30000", "This card has expired.");
        }
        String remark = call.param("cardRemark") != null ? call.param("cardRemark") : values.get("cardholderName");
        boolean setDefault = call.params.getBooleanValue("setDefaultPayCard");

        if (requireThreeDs) {
            JSONObject check = new JSONObject(true);
            check.put("paymentId", "3DS" + store.newId() + HexFormat.of().formatHex(randomBytes(4)));
            check.put("userId", userId);
            check.put("status", "pending");
            check.put("card", card);
            check.put("time", LocalDateTime.now().withNano(0).toString());
            synchronized (store) {
                store.table("threeDsChecks").add(check);
            }
            JSONObject result = new JSONObject(true);
            result.put("threeDSRedirectUrl", call.host() + "/globalapp/payment/threeDs?ref=" + check.getString("paymentId"));
            JSONObject envelope = new JSONObject(true);
            envelope.put("state", "0");
            envelope.put("errorCode", "30037");
            envelope.put("msg", "Please verify this card with your bank.");
            envelope.put("result", result);
            envelope.put("data", result);
            StubServer.log("3-D Secure check " + check.getString("paymentId") + " started for user " + userId);
            return json(envelope);
        }
        return addCardResult(saveCard(store, userId, card, remark, setDefault), call.host());
    }

    /** The page of the card issuer's 3-D Secure check: confirm or cancel. */
    private static Object threeDsPage(Store store, StubServer.Call call) {
        JSONObject check = store.find("threeDsChecks", "paymentId", call.param("ref"));
        if (check == null || !"pending".equals(check.getString("status"))) {
            return html("Verification", "<p>This verification is no longer available.</p>");
        }
        JSONObject card = check.getJSONObject("card");
        String ref = escape(check.getString("paymentId"));
        return html("Verify your card",
                "<p>Your bank asks you to confirm that you are adding this card to your account.</p>"
                        + "<p><b>" + escape(card.getString("cardBrand")) + " **** " + escape(card.getString("last4")) + "</b>, expires "
                        + escape(card.getString("expiryMonth")) + "/" + escape(card.getString("expiryYear")) + "</p>"
                        + "<form action=\"/globalapp/payment/threeDs/complete\" method=\"get\">"
                        + "<input type=\"hidden\" name=\"ref\" value=\"" + ref + "\">"
                        + "<button type=\"submit\" name=\"outcome\" value=\"confirm\">Confirm</button> "
                        + "<button type=\"submit\" name=\"outcome\" value=\"cancel\">Cancel</button>"
                        + "</form>");
    }

    /**
     * Records the outcome, then sends the browser on to the return address carrying `paymentId`,
     * where the app's WebView takes over (and calls checkThreeDsAndAddCard).
     */
    private static Object threeDsComplete(Store store, StubServer.Call call) {
        JSONObject check = store.find("threeDsChecks", "paymentId", call.param("ref"));
        if (check == null) {
            return html("Verification", "<p>This verification is no longer available.</p>");
        }
        synchronized (store) {
            if ("pending".equals(check.getString("status"))) {
                check.put("status", "confirm".equals(call.param("outcome")) ? "authenticated" : "failed");
            }
        }
        StubServer.log("3-D Secure check " + check.getString("paymentId") + ": " + check.getString("status"));
        String target = "/globalapp/payment/threeDs/return?paymentId=" + URLEncoder.encode(check.getString("paymentId"), StandardCharsets.UTF_8);
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + escape(target) + "\"><title>Verification</title></head>"
                + "<body><p><a href=\"" + escape(target) + "\">Continue</a></p></body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Saves the card of an authenticated 3-D Secure check (once); a cancelled or unfinished check fails. */
    private static Object checkThreeDsAndAddCard(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        JSONObject card;
        synchronized (store) {
            JSONObject check = store.find("threeDsChecks", "paymentId", call.param("paymentId"));
            if (check == null || !userId.equals(check.getString("userId"))) {
                throw new StubServer.ApiError("30000", "Unknown card verification.");
            }
            if (!"authenticated".equals(check.getString("status"))) {
                throw new StubServer.ApiError("30000", "The card could not be verified.");
            }
            check.put("status", "used");
            card = saveCard(store, userId, check.getJSONObject("card"), call.param("cardRemark"),
                    call.params.getBooleanValue("setDefaultPayCard"));
        }
        return addCardResult(card, call.host());
    }

    /**
     * Stores a tokenised card; the same card added again replaces the earlier one. The user's first
     * card is always the default.
     */
    private static JSONObject saveCard(Store store, String userId, JSONObject card, String remark, boolean setDefault) {
        synchronized (store) {
            JSONObject row = null;
            for (JSONObject existing : userRows(store, "paymentCards", userId)) {
                if (card.getString("fingerprint").equals(existing.getString("fingerprint"))) {
                    row = existing;
                }
            }
            if (row == null) {
                row = new JSONObject(true);
                row.put("id", store.newId());
                row.put("isDefaultCard", false);
                store.table("paymentCards").add(row);
            }
            row.putAll(card);
            row.put("cardRemark", remark);
            row.put("time", LocalDateTime.now().withNano(0).toString());
            boolean hasDefault = false;
            for (JSONObject other : userRows(store, "paymentCards", userId)) {
                hasDefault |= other != row && other.getBooleanValue("isDefaultCard");
            }
            if (setDefault || !hasDefault) {
                makeDefault(store, userId, row);
            }
            StubServer.log("payment card " + row.getString("id") + " (" + row.getString("cardBrand") + " " + row.getString("last4")
                    + ") saved for user " + userId);
            return row;
        }
    }

    private static JSONObject addCardResult(JSONObject card, String host) {
        JSONObject out = new JSONObject(true);
        out.put("paymentCard", cardView(card, host));
        return out;
    }

    private static void makeDefault(Store store, String userId, JSONObject card) {
        for (JSONObject other : userRows(store, "paymentCards", userId)) {
            other.put("isDefaultCard", other == card);
        }
    }

    private static JSONObject ownCard(Store store, String userId, String cardId) throws StubServer.ApiError {
        JSONObject card = store.find("paymentCards", "id", cardId);
        if (card == null || !userId.equals(card.getString("userId"))) {
            throw new StubServer.ApiError("30000", "This card is not in your account.");
        }
        return card;
    }

    /** A card as PaymentCardEntity has it. */
    private static JSONObject cardView(JSONObject card, String host) {
        JSONObject out = new JSONObject(true);
        out.put("id", card.getString("id"));
        out.put("cardBrand", card.getString("cardBrand"));
        out.put("last4", card.getString("last4"));
        out.put("expiryMonth", card.getString("expiryMonth"));
        out.put("expiryYear", card.getString("expiryYear"));
        out.put("imgUrl", host + brandPicture(card.getString("cardBrand")));
        out.put("isExpired", isExpired(card));
        out.put("isDefaultCard", card.getBooleanValue("isDefaultCard"));
        return out;
    }

    /** A card is good through the last day of its expiry month (two-digit year). */
    private static boolean isExpired(JSONObject card) {
        try {
            YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(card.getString("expiryYear")), Integer.parseInt(card.getString("expiryMonth")));
            return expiry.isBefore(YearMonth.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static JSONObject customerInput(String encrypted) throws StubServer.ApiError {
        if (encrypted == null || encrypted.trim().isEmpty()) {
            throw new StubServer.ApiError("30000", "The card details are missing.");
        }
        String text = encrypted.trim();
        try {
            if (!text.startsWith("{")) {
                text = new String(Base64.getUrlDecoder().decode(text.replace('+', '-').replace('/', '_').replace("=", "")), StandardCharsets.UTF_8);
            }
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("30000", "The card details could not be read.");
        }
    }

    /** The brand from the card number's first digits. */
    static String brand(String number) {
        int two = Integer.parseInt(number.substring(0, 2));
        int four = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4")) {
            return "VISA";
        }
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "MASTERCARD";
        }
        if (two == 34 || two == 37) {
            return "AMEX";
        }
        if (two == 35) {
            return "JCB";
        }
        if (four == 6011 || two == 65 || (four >= 6440 && four <= 6499)) {
            return "DISCOVER";
        }
        if (two == 36 || two == 38 || two == 39 || (four >= 3000 && four <= 3059)) {
            return "DINERS";
        }
        if (two == 62) {
            return "UNIONPAY";
        }
        return "CARD";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String brandPicture(String brand) {
        String key = brand != null && BRANDS.containsKey(brand) ? brand : "CARD";
        return "/static/payment/" + key.toLowerCase(Locale.ROOT) + ".png";
    }

    // ---- buying visits ----

    /** Price of one visit on the in-use membership (or the `dpId` given, when it is the user's). */
    private static Object buyPointPrice(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        JSONObject membership = call.param("dpId") == null ? inUseMembership(store, userId) : ownMembership(store, userId, call.param("dpId"));
        if (membership == null) {
            throw new StubServer.ApiError("30010", "You have no membership.");
        }
        if (membership.get("visitPrice") == null) {
            return null;
        }
        JSONObject out = new JSONObject(true);
        out.put("price", membership.getBigDecimal("visitPrice").toPlainString());
        out.put("currency", membership.getString("currency"));
        return out;
    }

    /** A pending order for `point` visits on membership `dpId`, to be paid with card `cardId`. */
    private static Object createOrder(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        int point;
        try {
            point = Integer.parseInt(String.valueOf(call.param("point")).trim());
        } catch (NumberFormatException e) {
            point = 0;
        }
        if (point < 1) {
            throw new StubServer.ApiError("30000", "Choose how many visits to buy.");
        }
        JSONObject membership = call.param("dpId") == null ? inUseMembership(store, userId) : ownMembership(store, userId, call.param("dpId"));
        if (membership == null) {
            throw new StubServer.ApiError("30010", "You have no membership.");
        }
        if (membership.getIntValue("cardStatus") != 10) {
            throw new StubServer.ApiError("30021", "This membership can't be used.");
        }
        if (membership.get("visitPrice") == null) {
            throw new StubServer.ApiError("30000", "Visits can't be bought for this membership.");
        }
        JSONObject card = ownCard(store, userId, call.param("cardId"));
        if (isExpired(card)) {
            throw new StubServer.ApiError("30000", "This card has expired.");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderId", "P" + LocalDateTime.now().format(ORDER_DAY) + store.newId());
        order.put("uuid", UUID.randomUUID().toString());
        order.put("userId", userId);
        order.put("dpid", membership.getString("dpid"));
        order.put("point", point);
        order.put("cardId", card.getString("id"));
        order.put("amount", membership.getBigDecimal("visitPrice").multiply(BigDecimal.valueOf(point)).toPlainString());
        order.put("currency", membership.getString("currency"));
        order.put("status", "created");
        order.put("time", LocalDateTime.now().withNano(0).toString());
        synchronized (store) {
            store.table("paymentOrders").add(order);
        }
        StubServer.log("order " + order.getString("orderId") + ": " + point + " visits for " + order.getString("amount") + " "
                + order.getString("currency"));
        JSONObject out = new JSONObject(true);
        out.put("uuid", order.getString("uuid"));
        out.put("orderId", order.getString("orderId"));
        return out;
    }

    /**
     * Charges an order with a saved card. Answered bare ({state, paySuccess, paymentId}): the
     * charge is declined unless {@link #approvePayments} is on, or when the CVV is malformed.
     */
    private static Object tokenPay(Store store, StubServer.Call call) {
        String userId = call.userId();
        if (userId == null) {
            return bareError("30012", "Please log in again.");
        }
        JSONObject payment = new JSONObject(true);
        synchronized (store) {
            JSONObject order = store.find("paymentOrders", "uuid", call.param("uuid"));
            if (order == null || !userId.equals(order.getString("userId"))) {
                return bareError("30000", "Unknown order.");
            }
            if (!"created".equals(order.getString("status")) && !"declined".equals(order.getString("status"))) {
                return bareError("30000", "This order has already been paid.");
            }
            JSONObject card = store.find("paymentCards", "id", call.param("paymentCardId"));
            if (card == null || !userId.equals(card.getString("userId"))) {
                return bareError("30000", "This card is not in your account.");
            }
            String cvv = digits(call.param("cvv"));
            boolean approved = approvePayments && !isExpired(card) && cvv.length() >= 3 && cvv.length() <= 4;
            payment.put("paymentId", "PAY" + store.newId() + HexFormat.of().formatHex(randomBytes(4)));
            payment.put("orderId", order.getString("orderId"));
            payment.put("userId", userId);
            payment.put("cardId", card.getString("id"));
            payment.put("amount", order.getString("amount"));
            payment.put("currency", order.getString("currency"));
            payment.put("status", approved ? "approved" : "declined");
            payment.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("payments").add(payment);
            order.put("status", approved ? "authorised" : "declined");
            order.put("cardId", card.getString("id"));
        }
        StubServer.log("payment " + payment.getString("paymentId") + " for order " + payment.getString("orderId") + ": "
                + payment.getString("status"));
        JSONObject out = new JSONObject(true);
        out.put("state", "1");
        out.put("paySuccess", "approved".equals(payment.getString("status")));
        out.put("paymentId", payment.getString("paymentId"));
        return json(out);
    }

    /** Marks an order paid by an approved payment and adds its visits to the membership (once). */
    private static Object confirmOrder(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        synchronized (store) {
            JSONObject order = store.find("paymentOrders", "orderId", call.param("orderNo"));
            JSONObject payment = store.find("payments", "paymentId", call.param("paymentId"));
            if (order == null || !userId.equals(order.getString("userId")) || payment == null
                    || !order.getString("orderId").equals(payment.getString("orderId"))) {
                throw new StubServer.ApiError("30000", "Unknown payment.");
            }
            if ("paid".equals(order.getString("status")) && payment.getString("paymentId").equals(order.getString("paymentId"))) {
                return true;
            }
            if (!"approved".equals(payment.getString("status")) || !"authorised".equals(order.getString("status"))) {
                throw new StubServer.ApiError("30000", "The payment was not approved.");
            }
            JSONObject membership = store.find("memberships", "dpid", order.getString("dpid"));
            int point = order.getIntValue("point");
            int remaining = membership.getIntValue("remainingPoint") + point;
            membership.put("remainingPoint", String.valueOf(remaining));
            membership.put("purchasedPoint", String.valueOf(membership.getIntValue("purchasedPoint") + point));
            JSONArray kinds = membership.getJSONArray("cardPointVoList");
            for (int i = 0; kinds != null && i < kinds.size(); i++) {
                if ("Member visits".equals(kinds.getJSONObject(i).getString("pointDescription"))) {
                    kinds.getJSONObject(i).put("points", String.valueOf(remaining));
                }
            }
            order.put("status", "paid");
            order.put("paymentId", payment.getString("paymentId"));

            JSONObject record = new JSONObject(true);
            record.put("orderNo", order.getString("orderId"));
            record.put("userId", userId);
            record.put("dpid", order.getString("dpid"));
            record.put("usageType", PURCHASED);
            record.put("visits", point);
            record.put("amount", order.getString("amount"));
            record.put("currency", order.getString("currency"));
            record.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("records").add(record);
            StubServer.log("order " + order.getString("orderId") + " paid: " + point + " visits added to " + order.getString("dpid"));
        }
        return true;
    }

    // ---- usage and visits ----

    /** The filter options: who used the visit (usageType) and which service (serviceType); "0" = all. */
    private static Object queryCriteria() {
        JSONObject out = new JSONObject(true);
        out.put("type", options("All", "0", "Member visits", String.valueOf(USED), "Guest visits", String.valueOf(GUEST)));
        out.put("service", options("All", "0", "Lounge", "1", "Dining", "2", "Spa", "3"));
        return out;
    }

    /**
     * The user's ledger, newest first: visits used (filtered by `usageType` / `serviceType`, lists
     * of numbers, 0 or none = all) and purchases (never filtered), with the totals of both.
     */
    private static Object usageSummary(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        List<Integer> usageTypes = numbers(call.params.get("usageType"));
        List<Integer> serviceTypes = numbers(call.params.get("serviceType"));
        int used = 0;
        int purchased = 0;
        JSONArray list = new JSONArray();
        for (JSONObject record : records(store, userId)) {
            int usageType = record.getIntValue("usageType");
            JSONObject product = store.find("products", "code", record.getString("productCode"));
            JSONObject airport = product == null ? null : store.find("airports", "code", product.getString("trafficSiteCode"));
            if (usageType != PURCHASED) {
                String serviceType = product == null ? null : product.getString("productType");
                if (!usageTypes.isEmpty() && !usageTypes.contains(usageType)
                        || !serviceTypes.isEmpty() && (serviceType == null || !serviceTypes.contains(Integer.parseInt(serviceType)))) {
                    continue;
                }
            }
            JSONObject item = new JSONObject(true);
            if (usageType == PURCHASED) {
                JSONObject membership = store.find("memberships", "dpid", record.getString("dpid"));
                item.put("usageName", membership == null ? record.getString("dpid") : membership.getString("agentName"));
                purchased += record.getIntValue("visits");
            } else {
                item.put("usageName", product == null ? null : product.getString("name"));
                item.put("cityName", airport == null ? null : airport.getString("city"));
                item.put("airportName", airport == null ? null : airport.getString("name"));
                used += record.getIntValue("visits");
            }
            item.put("usageType", usageType);
            item.put("visitUsageNum", String.valueOf(record.getIntValue("visits")));
            LocalDateTime time = LocalDateTime.parse(record.getString("time"));
            item.put("usageTime", time.format(DAY) + " " + time.format(CLOCK));
            list.add(item);
        }
        JSONObject out = new JSONObject(true);
        out.put("usedNum", String.valueOf(used));
        out.put("purchasedNum", String.valueOf(purchased));
        out.put("list", list);
        return out;
    }

    /** The visits the user made (lounge, dining vouchers, spa), newest first. */
    private static Object visitHistory(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        String host = call.host();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject record : records(store, userId)) {
            if (record.getIntValue("usageType") != PURCHASED) {
                out.add(visitView(store, record, host));
            }
        }
        return out;
    }

    private static Object visitDetail(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        for (JSONObject record : records(store, userId)) {
            if (record.getIntValue("usageType") != PURCHASED && record.getString("orderNo").equals(call.param("orderNo"))) {
                return visitView(store, record, call.host());
            }
        }
        throw new StubServer.ApiError("30000", "This visit was not found.");
    }

    /** A visit as VisitHistoryEntity has it: place from the product and its airport; counts as strings. */
    private static JSONObject visitView(Store store, JSONObject record, String host) {
        JSONObject product = store.find("products", "code", record.getString("productCode"));
        JSONObject airport = product == null ? null : store.find("airports", "code", product.getString("trafficSiteCode"));
        LocalDateTime time = LocalDateTime.parse(record.getString("time"));
        int visits = record.getIntValue("visits");
        JSONObject out = new JSONObject(true);
        out.put("orderNo", record.getString("orderNo"));
        out.put("visitName", product == null ? null : product.getString("name"));
        out.put("airportName", airport == null ? null : airport.getString("name"));
        out.put("iataCode", airport == null ? null : airport.getString("iataCode"));
        out.put("cityName", airport == null ? null : airport.getString("city"));
        out.put("countryName", airport == null ? null : airport.getString("country"));
        out.put("visitTime", time.format(DAY));
        out.put("visitDateTime", time.format(CLOCK));
        out.put("location", product == null ? null
                : product.getString("location") != null ? product.getString("location") : product.getString("position"));
        out.put("dpId", record.getString("dpid"));
        out.put("allocatedVisits", String.valueOf(record.containsKey("allocatedVisits") ? record.getIntValue("allocatedVisits") : visits));
        out.put("purchasedVisits", String.valueOf(record.getIntValue("purchasedVisits")));
        out.put("totalVisits", String.valueOf(visits));
        String image = product == null ? null : product.getString("imgUrl");
        out.put("image", image == null || image.isEmpty() || image.startsWith("http") ? image : host + image);
        return out;
    }

    /**
     * The user's records, newest first: the records table (visits, purchases) plus the dining
     * vouchers the user redeemed (one visit each, numbered by the voucher code).
     */
    private static List<JSONObject> records(Store store, String userId) {
        List<JSONObject> out = new ArrayList<>(userRows(store, "records", userId));
        for (JSONObject voucher : userRows(store, "diningVouchers", userId)) {
            JSONObject record = new JSONObject(true);
            record.put("orderNo", voucher.getString("qrCode"));
            record.put("userId", userId);
            record.put("dpid", voucher.getString("dpid"));
            record.put("usageType", USED);
            record.put("productCode", voucher.getString("productCode"));
            record.put("visits", 1);
            record.put("time", voucher.getString("time"));
            out.add(record);
        }
        out.sort(Comparator.comparing((JSONObject r) -> LocalDateTime.parse(r.getString("time"))).reversed());
        return out;
    }

    private static JSONArray options(String... descAndType) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < descAndType.length; i += 2) {
            JSONObject option = new JSONObject(true);
            option.put("desc", descAndType[i]);
            option.put("type", descAndType[i + 1]);
            out.add(option);
        }
        return out;
    }

    /** A filter: JSON array (or comma-separated string) of numbers; 0 means all, so it empties the filter. */
    private static List<Integer> numbers(Object value) {
        List<Integer> out = new ArrayList<>();
        List<Object> items = new ArrayList<>();
        if (value instanceof JSONArray) {
            items.addAll((JSONArray) value);
        } else if (value != null) {
            items.addAll(List.of(String.valueOf(value).split(",")));
        }
        for (Object item : items) {
            try {
                out.add(Integer.parseInt(String.valueOf(item).trim()));
            } catch (NumberFormatException e) {
                // not a number: ignored
            }
        }
        return out.contains(0) ? new ArrayList<>() : out;
    }

    // ---- contact, FAQ, terms ----

    /** The contact details of the in-use membership's issuer, else the general ones (agentId null). */
    private static Object contactUs(Store store, StubServer.Call call) {
        String agentId = agentOf(store, call.userId(), null);
        JSONObject contact = null;
        for (JSONObject row : store.rows("contacts")) {
            if (agentId != null && agentId.equals(row.getString("agentId")) || contact == null && row.getString("agentId") == null) {
                contact = row;
            }
        }
        if (contact == null) {
            return null;
        }
        JSONObject out = new JSONObject(true);
        out.put("email", contact.getString("email"));
        out.put("mobile", contact.getString("mobile"));
        out.put("content", contact.getString("content"));
        return out;
    }

    private static Object faqs(Store store) {
        JSONArray out = new JSONArray();
        for (JSONObject category : store.rows("faqs")) {
            JSONArray list = new JSONArray();
            JSONArray entries = category.getJSONArray("list");
            for (int i = 0; entries != null && i < entries.size(); i++) {
                JSONObject entry = new JSONObject(true);
                entry.put("title", entries.getJSONObject(i).getString("title"));
                entry.put("content", entries.getJSONObject(i).getString("content"));
                list.add(entry);
            }
            JSONObject item = new JSONObject(true);
            item.put("type", category.getString("type"));
            item.put("list", list);
            out.add(item);
        }
        return out;
    }

    /** The address of the terms page of `type` for the agent given (else the user's in-use membership's, else the general one). */
    private static Object tcUrl(Store store, StubServer.Call call) throws StubServer.ApiError {
        String type = call.param("type");
        String agentId = agentOf(store, call.userId(), call.param("agentId"));
        JSONObject page = tcRow(store, type, agentId);
        if (page == null) {
            throw new StubServer.ApiError("30000", "This document is not available.");
        }
        String url = call.host() + "/pages/tc?type=" + URLEncoder.encode(type, StandardCharsets.UTF_8);
        if (page.getString("agentId") != null) {
            url += "&agentId=" + URLEncoder.encode(page.getString("agentId"), StandardCharsets.UTF_8);
        }
        return url;
    }

    private static Object tcPage(Store store, StubServer.Call call) {
        JSONObject page = tcRow(store, call.param("type"), call.param("agentId"));
        if (page == null) {
            return html("Not found", "<p>This document is not available.</p>");
        }
        StringBuilder body = new StringBuilder();
        JSONArray paragraphs = page.getJSONArray("paragraphs");
        for (int i = 0; paragraphs != null && i < paragraphs.size(); i++) {
            body.append("<p>").append(escape(paragraphs.getString(i))).append("</p>");
        }
        return html(page.getString("title"), body.toString());
    }

    /** The page of this type for the agent, or the general one (agentId null). */
    private static JSONObject tcRow(Store store, String type, String agentId) {
        JSONObject general = null;
        for (JSONObject row : store.rows("tcPages")) {
            if (row.getString("type").equals(type)) {
                if (agentId != null && agentId.equals(row.getString("agentId"))) {
                    return row;
                }
                if (row.getString("agentId") == null) {
                    general = row;
                }
            }
        }
        return general;
    }

    // ---- helpers ----

    private static String agentOf(Store store, String userId, String agentId) {
        if (agentId != null && !agentId.isEmpty()) {
            return agentId;
        }
        JSONObject membership = userId == null ? null : inUseMembership(store, userId);
        return membership == null ? null : membership.getString("agentId");
    }

    private static JSONObject inUseMembership(Store store, String userId) {
        for (JSONObject row : userRows(store, "memberships", userId)) {
            if (row.getBooleanValue("isInUsed")) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject ownMembership(Store store, String userId, String dpid) throws StubServer.ApiError {
        JSONObject membership = store.find("memberships", "dpid", dpid);
        if (membership == null || !userId.equals(membership.getString("userId"))) {
            throw new StubServer.ApiError("30015", "This membership number is not valid.");
        }
        return membership;
    }

    /** ISO country of the user's phone number (countries table, by dial code), or null. */
    private static String countryOf(Store store, JSONObject user) {
        if (user == null || user.getString("mobilePrefix") == null) {
            return null;
        }
        String prefix = user.getString("mobilePrefix").replace("+", "").trim();
        JSONObject country = prefix.isEmpty() ? null : store.find("countries", "telabbr", prefix);
        return country == null ? null : country.getString("ios2");
    }

    private static List<JSONObject> userRows(Store store, String table, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : store.rows(table)) {
            if (userId.equals(row.getString("userId"))) {
                out.add(row);
            }
        }
        return out;
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    private static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String sha256(String text) throws NoSuchAlgorithmException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static StubServer.Raw json(JSONObject body) {
        return new StubServer.Raw("application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Raw bareError(String code, String msg) {
        JSONObject out = new JSONObject(true);
        out.put("state", "0");
        out.put("errorCode", code);
        out.put("msg", msg);
        if ("30012".equals(code)) {
            out.put("action", JSON.parseObject("{\"type\":\"logout\"}"));
        }
        return json(out);
    }

    private static StubServer.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:24px;line-height:1.5}button{padding:10px 18px;margin:8px 8px 0 0}</style>"
                + "</head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small card picture in the brand's colour, made once. */
    private static byte[] cardPicture(String path, Color colour) throws IOException {
        byte[] cached = IMAGES.get(path);
        if (cached != null) {
            return cached;
        }
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(colour);
        g.fillRoundRect(0, 0, 96, 64, 12, 12);
        g.setColor(colour.brighter());
        g.fillRect(0, 14, 96, 10);
        g.setColor(new Color(0xE8C96A));
        g.fillRoundRect(12, 32, 18, 14, 4, 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        IMAGES.put(path, out.toByteArray());
        return out.toByteArray();
    }
}

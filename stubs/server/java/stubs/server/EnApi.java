package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The old "en" program's account endpoints (/en/<name>): log-in, passwords, sign-up (pay as you
 * go, member access, card activation), and what its start and main screen ask for (launch
 * message, expiring cards, visits popup, signature check, vouchers, countries, language packs).
 * Same users and cards as the global program (tables users, memberships; the en UserInfoEntity
 * and card views are built from them). En bodies are flat: payload fields at the top level,
 * success = empty errorCode, failures carry an en errorCode, a note and field hints.
 * Seed: seed/en.json (tables vouchers, launchMessages, enHomeProducts; a YooKassa agent with its member and card).
 */
class EnApi {

    /** Languages the server has a pack for: the app's own text files (src/main/assets/<lang>.json). */
    private static final String[][] LANGUAGES = {{"en-US", "English"}};
    private static final Pattern NAME = Pattern.compile("^[\\p{L}][\\p{L} .'-]{0,39}$");
    static final SecureRandom RANDOM = new SecureRandom();
    static final String[] VOUCHER_FIELDS = {"id", "vouchername", "vouchertype", "vouchertypeDesc", "voucherIcon", "facevalue",
            "currency", "minAmount", "isAmountLimited", "expirydate", "issuer", "status"};
    /** The checkout SDK is a stand-in (stubs/java); its key is a test key of this server. */
    private static final String YANDEX_TEST_KEY = "test_stub_server_key";

    /** An en failure: errorCode, the note shown to the user, and field hints (emailNote, pwdNote...). */
    static class EnError extends Exception {
        final String code;
        final JSONObject hints = new JSONObject(true);

        EnError(String code, String note) {
            super(note);
            this.code = code;
        }

        EnError hint(String field, String note) {
            hints.put(field, note);
            return this;
        }
    }

    interface EnRoute {
        JSONObject handle(StubServer.Call call) throws Exception;
    }

    static void register(StubServer server) {
        Store store = server.store;

        en(server, "login_check", call -> loginCheck(store, call));
        en(server, "login", call -> login(store, call));
        en(server, "change_password", call -> changePassword(store, call));
        en(server, "forgot_password_email", call -> sendResetCode(store, call));
        en(server, "send_verify_code", call -> sendResetCode(store, call));
        en(server, "check_verify_code", call -> checkResetCode(store, call));
        en(server, "reset_password", call -> resetPassword(store, call));
        en(server, "send_request_type", call -> {
            StubServer.log("en request type " + call.param("type"));
            return new JSONObject(true);
        });

        en(server, "check_email", call -> checkEmail(store, call));
        en(server, "register_name", call -> registerName(store, call));
        en(server, "send_email_code", call -> sendSignUpCode(store, call));
        en(server, "register", call -> register(store, call, false));
        en(server, "prepare_user", call -> register(store, call, true));
        en(server, "register_activation", call -> registerActivation(store, call));
        en(server, "activate_membership", call -> activateMembership(store, call));
        en(server, "confirm_activation", call -> confirmActivation(store, call));
        en(server, "agreement", call -> document(store, call));
        en(server, "document", call -> document(store, call));
        en(server, "documenturl", call -> document(store, call));
        en(server, "country_list", call -> countries(store, call));

        en(server, "user_identity", call -> userIdentity(store, call));
        en(server, "expiry_card", call -> expiryCards(store, call));
        en(server, "expiry_card_remind", call -> {
            synchronized (store) {
                user(store, call).put("expiryRemindedOn", LocalDate.now().toString());
                return new JSONObject(true);
            }
        });
        en(server, "launch_message", call -> launchMessage(store));
        // stands in for the licence/integrity server: it holds no release certificate, so it refuses every digest
        en(server, "check_signature", call -> {
            throw new EnError("err_signature", "");
        });
        en(server, "voucher_summary", call -> voucherSummary(store, call));
        en(server, "language_list", call -> languages(call));

        // cards
        en(server, "card_list", call -> cardList(store, call));
        en(server, "set_card_in_use", call -> setCardInUse(store, call));
        en(server, "delete_membership", call -> deleteMembership(store, call));
        en(server, "card_renew", call -> renewCard(store, call));
        en(server, "point_price", call -> pointPrice(store, call));
        en(server, "charge_point", call -> chargePoint(store, call));
        en(server, "service_content", call -> notes(store, call.param("type")));
        en(server, "usage_list", call -> usageList(store, call));
        en(server, "voucher_list", call -> voucherList(store, call));
        en(server, "boot_up", call -> bootUp(store, call));
        for (JSONObject product : store.rows("enHomeProducts")) {
            server.route(product.getString("cover"), call -> new StubServer.Raw("image/png", HomeApi.image(product.getString("cover"), 750, 320)));
        }

        // airports and products
        en(server, "airport_list", call -> airportList(store, call.param("type")));
        en(server, "url_nearby_airport", call -> nearbyAirport(store, call));
        en(server, "home_index", call -> homeIndex(store, call));
        en(server, "lounge_detail", call -> loungeDetail(store, call));
        en(server, "lounge_price", call -> loungePrice(store, call));
        en(server, "lounge_action", call -> loungeAction(store, call));
        en(server, "lounge_notes", call -> notes(store, call.param("type")));
        en(server, "lounge_purchase", call -> loungePurchase(store, call));
        en(server, "dining_detail", call -> diningDetail(store, call));
        en(server, "dining_discount", call -> diningDiscount(store, call));
        en(server, "dining_coupon_list", call -> couponList(store, call));
        en(server, "dining_coupon_detail", call -> couponDetail(store, call));
        en(server, "flash_pay_init", call -> flashPayInit(store, call));
        en(server, "flash_pay_calculate", call -> flashPay(store, call, false));
        en(server, "flash_pay_submit", call -> flashPay(store, call, true));

        // orders and payment
        en(server, "order_history_list", call -> orderList(store, call));
        en(server, "order_list_url", call -> orderList(store, call));
        en(server, "order_query", call -> orderQuery(store, call));
        en(server, "pay", call -> pay(store, call));
        EnOrderApi.register(server);
        EnSignupApi.register(server);
        en(server, "yandex_public_key", call -> {
            JSONObject data = new JSONObject(true);
            data.put("pubKey", YANDEX_TEST_KEY);
            data.put("returnUrl", call.host() + "/en/pay_return?orderNo=");
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        });

        // reviews
        en(server, "review_list", call -> reviewList(store, call));
        en(server, "submit_review", call -> submitReview(store, call));
        en(server, "share_detail", call -> shareDetail(store, call));
        en(server, "share_like_list", call -> likeList(store, call));
        en(server, "share_like_state", call -> likeState(store, call, false));
        en(server, "share_favour", call -> likeState(store, call, true));
        en(server, "share_comment_list", call -> commentList(store, call));
        en(server, "share_reply", call -> reply(store, call));
        en(server, "photo_list", call -> photoList(store, call));
        en(server, "like_state", call -> likeState(store, call, false));
        en(server, "toggle_like", call -> likeState(store, call, true));
        en(server, "report_photo", call -> reportPhoto(store, call));

        // profile
        en(server, "upload_avatar", call -> uploadAvatar(store, call));
        server.route("/en/static/avatar", call -> avatar(store, call));
        en(server, "hotline_url", call -> hotlines(store, call));
        en(server, "faq_list_url", call -> faqs(store));
        // the membership agreement of the user's issuer (the general one for guests)
        en(server, "register_info_url", call -> document(store, call, "Terms-and-Conditions"));
        en(server, "offline_list", call -> offlineList(store, call));
        server.route("/en/static/offline", call -> new StubServer.Raw("application/zip", offlinePack(store, call.param("lang"), call.host())));
        en(server, "feedback_url", call -> feedback(store, call, call.param("orderNo") == null ? "question" : "order"));
        en(server, "meet_greet_feedback_url", call -> feedback(store, call, "order"));
        en(server, "submit_feedback", call -> feedback(store, call, "product"));
        for (String[] language : LANGUAGES) {
            server.route("/en/static/lang/" + language[0] + ".json", call -> new StubServer.Raw("application/json; charset=utf-8",
                    Files.readAllBytes(new File("src/main/assets/" + language[0] + ".json").toPath())));
        }
    }

    /** Serves /en/<name> with a flat body. */
    static void en(StubServer server, String name, EnRoute route) {
        server.route("/en/" + name, call -> {
            JSONObject body = new JSONObject(true);
            body.put("state", "1");
            body.put("errorCode", "");
            body.put("msg", "");
            body.put("note", "");
            try {
                body.putAll(route.handle(call));
            } catch (EnError e) {
                body.put("state", "0");
                body.put("errorCode", e.code);
                body.put("msg", e.getMessage());
                body.put("note", e.getMessage());
                body.putAll(e.hints);
                if ("30012".equals(e.code)) {
                    body.put("action", JSON.parseObject("{\"type\":\"logout\"}"));
                }
                StubServer.log("en " + name + " -> errorCode " + e.code);
            }
            return new StubServer.Raw("application/json; charset=utf-8",
                    JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- log-in and passwords

    static JSONObject loginCheck(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String uuid = call.param("uuid");
            if (uuid != null && !uuid.isEmpty() && store.find("enSignups", "uuid", uuid) == null) {
                throw new EnError("err_uuid", "Please start the activation again.");
            }
            JSONObject user = findAccount(store, call.param("email"));
            if (user == null) {
                throw new EnError("err_user_login_info", "This account does not exist.")
                        .hint("emailNote", "This account does not exist.");
            }
            if (!AccountApi.passwordMatches(user, password(call, "pwd"))) {
                throw new EnError("err_user_login_info", "The password is incorrect.")
                        .hint("pwdNote", "The password is incorrect.");
            }
            return new JSONObject(true);
        }
    }

    /** Log-in by e-mail or membership number; the same lock-out rules as the global log-in. */
    static JSONObject login(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String account = trim(call.param("email"));
            JSONObject card = store.find("memberships", "dpid", account.replace(" ", ""));
            if (card != null && card.getString("userId") == null) {
                throw new EnError("err_dragoncard_not_active",
                        "This membership has not been activated yet. Would you like to activate it now?");
            }
            JSONObject user = findAccount(store, account);
            if (user == null) {
                throw new EnError("err_user_login_info", "The account or password is incorrect.");
            }
            long now = System.currentTimeMillis();
            if (user.getLongValue("lockedUntil") > now) {
                throw new EnError("err_user_login_info", "Too many attempts. Please try again in 30 minutes.");
            }
            if (user.getLongValue("lockedUntil") != 0) {
                user.put("lockedUntil", 0L);
                user.put("failedLogins", 0);
            }
            if (!AccountApi.passwordMatches(user, password(call, "pwd"))) {
                int failures = user.getIntValue("failedLogins") + 1;
                user.put("failedLogins", failures);
                if (failures >= AccountApi.LOCK_AFTER) {
                    user.put("lockedUntil", now + AccountApi.LOCK_MILLIS);
                    throw new EnError("err_user_login_info", "Too many attempts. Please try again in 30 minutes.");
                }
                throw new EnError("err_user_login_info", "The account or password is incorrect.");
            }
            user.put("failedLogins", 0);
            user.put("visitsPopupShown", false);
            user.remove("enSignUpPending");
            JSONObject result = new JSONObject(true);
            result.put("user", userInfo(store, user, AccountApi.newSession(store, user), call.host()));
            result.put("supportLangs", supportLangs());
            return result;
        }
    }

    static JSONObject changePassword(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            if (!AccountApi.passwordMatches(user, password(call, "oldPassword"))) {
                throw new EnError("err_old_pwd", "The current password is incorrect.");
            }
            setPassword(user, password(call, "newPassword"));
            return new JSONObject(true);
        }
    }

    /** FORGOT_PASSWORD_EMAIL and SEND_VERIFY_CODE: a reset code to a registered address. */
    static JSONObject sendResetCode(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String email = checkEmail(call.param("email"));
            if (AccountApi.findByEmail(store, email) == null) {
                throw new EnError("err_email", "This email address is not registered.");
            }
            sendCode(store, "reset", email);
            return new JSONObject(true);
        }
    }

    static JSONObject checkResetCode(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String email = lower(call.param("email"));
            takeCode(store, "reset", email, call.param("code"));
            JSONObject row = new JSONObject(true);
            row.put("key", UUID.randomUUID().toString());
            row.put("email", email);
            row.put("expires", System.currentTimeMillis() + AccountApi.CODE_MILLIS);
            store.table("enResetKeys").add(row);
            JSONObject result = new JSONObject(true);
            result.put("key", row.getString("key"));
            return result;
        }
    }

    static JSONObject resetPassword(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String email = lower(call.param("email"));
            JSONObject key = store.find("enResetKeys", "key", call.param("key"));
            if (key == null || !email.equals(key.getString("email")) || key.getLongValue("expires") < System.currentTimeMillis()) {
                throw new EnError("err_ver_code", "The verification has expired. Please ask for a new code.");
            }
            JSONObject user = AccountApi.findByEmail(store, email);
            if (user == null) {
                throw new EnError("err_email", "This email address is not registered.");
            }
            setPassword(user, password(call, "password"));
            store.table("enResetKeys").remove(key);
            user.put("failedLogins", 0);
            user.put("lockedUntil", 0L);
            user.put("isUpdatePwdFlag", false);
            return new JSONObject(true);
        }
    }

    // ---- sign-up

    /** An e-mail for a sign-up; the record (uuid) carries the steps' data until the account exists. */
    static JSONObject checkEmail(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String email = checkEmail(call.param("email"));
            JSONObject signup = signup(store, call.param("uuid"), call.param("regType"));
            if (AccountApi.findByEmail(store, email) != null) {
                throw new EnError("err_email_exist", "This email address is already registered.");
            }
            signup.put("email", email);
            return uuid(signup);
        }
    }

    static JSONObject registerName(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String first = trim(call.param("firstName"));
            String last = trim(call.param("lastName"));
            boolean firstOk = NAME.matcher(first).matches();
            boolean lastOk = NAME.matcher(last).matches();
            if (!firstOk && !lastOk) {
                throw new EnError("err_input_names", "Please enter your first and last name.");
            }
            if (!firstOk) {
                throw new EnError("err_first_name", "Please enter your first name.");
            }
            if (!lastOk) {
                throw new EnError("err_last_name", "Please enter your last name.");
            }
            JSONObject signup = signup(store, call.param("uuid"), call.param("regType"));
            signup.put("firstName", first);
            signup.put("lastName", last);
            JSONObject result = uuid(signup);
            // the step-by-step sign-up (no uuid sent) carries the record as "key"
            result.put("key", signup.getString("uuid"));
            return result;
        }
    }

    static JSONObject sendSignUpCode(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String email = checkEmail(call.param("email"));
            if (AccountApi.findByEmail(store, email) != null) {
                throw new EnError("err_email_exist", "This email address is already registered.");
            }
            JSONObject signup = signup(store, call.param("uuid"), call.param("regType"));
            signup.put("email", email);
            sendCode(store, "signup", email);
            return uuid(signup);
        }
    }

    /**
     * REGISTER (pay as you go) and PREPARE_USER (member access): the e-mailed code creates the
     * account; member access also opens its membership order, to be paid next.
     */
    static JSONObject register(Store store, StubServer.Call call, boolean memberAccess) throws EnError {
        synchronized (store) {
            String email = checkEmail(call.param("email"));
            JSONObject user = newUser(store, call, email);
            takeCode(store, "signup", email, call.param("verCode"));
            addUser(store, user);
            JSONObject signup = store.find("enSignups", "uuid", call.param("uuid"));
            if (signup != null) {
                store.table("enSignups").remove(signup);
            }
            if (!memberAccess) {
                return new JSONObject(true);
            }
            user.put("enSignUpPending", true);
            JSONObject order = new JSONObject(true);
            order.put("orderNo", "M" + System.currentTimeMillis() + RANDOM.nextInt(10));
            order.put("orderType", "membership");
            order.put("userId", user.getString("userId"));
            order.put("status", "unpaid");
            order.put("created", System.currentTimeMillis());
            store.table("enOrders").add(order);
            JSONObject data = new JSONObject(true);
            data.put("uuid", signup == null ? UUID.randomUUID().toString() : signup.getString("uuid"));
            data.put("orderNo", order.getString("orderNo"));
            data.put("userId", user.getString("userId"));
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        }
    }

    /** A new account for the activated card of the sign-up record; the card is bound to it. */
    static JSONObject registerActivation(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject signup = store.find("enSignups", "uuid", call.param("uuid"));
            if (signup == null || signup.getString("dpid") == null) {
                throw new EnError("err_dragon_code", "Please enter your membership number again.");
            }
            JSONObject card = freeCard(store, signup.getString("dpid"));
            String email = checkEmail(call.param("email"));
            JSONObject user = newUser(store, call, email);
            addUser(store, user);
            AccountApi.bindCard(store, card, user.getString("userId"));
            store.table("enSignups").remove(signup);
            StubServer.log("en: card " + card.getString("dpid") + " bound to user " + user.getString("userId"));
            return new JSONObject(true);
        }
    }

    static JSONObject activateMembership(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String dpid = trim(call.param("dragonCode")).replace(" ", "");
            try {
                AccountApi.checkCard(store, dpid, call.param("activePwd"));
            } catch (StubServer.ApiError e) {
                switch (e.code) {
                    case "30016":
                        throw new EnError("err_activation_code", e.getMessage());
                    case "30039":
                        throw new EnError("err_dragon_code_exist", e.getMessage());
                    default:
                        throw new EnError("err_dragon_code", e.getMessage());
                }
            }
            JSONObject signup = signup(store, null, "reg_activation");
            signup.put("dpid", dpid);
            return uuid(signup);
        }
    }

    /** The checked card of the sign-up record goes to the signed-in user. */
    static JSONObject confirmActivation(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject signup = store.find("enSignups", "uuid", call.param("uuid"));
            if (signup == null || signup.getString("dpid") == null) {
                throw new EnError("err_dragon_code", "Please enter your membership number again.");
            }
            JSONObject card = freeCard(store, signup.getString("dpid"));
            AccountApi.bindCard(store, card, user.getString("userId"));
            store.table("enSignups").remove(signup);
            StubServer.log("en: card " + card.getString("dpid") + " bound to user " + user.getString("userId"));
            return new JSONObject(true);
        }
    }

    static JSONObject countries(Store store, StubServer.Call call) {
        String lang = language(call);
        String base = lang.contains("-") ? lang.substring(0, lang.indexOf('-')) : lang;
        JSONArray list = new JSONArray();
        for (JSONObject row : store.rows("countries")) {
            JSONObject names = row.getJSONObject("names");
            String name = names == null ? null : names.getString(base);
            if (name == null && names != null) {
                name = names.getString("en");
            }
            JSONObject initials = row.getJSONObject("initials");
            String first = initials == null ? null : initials.getString(base);
            JSONObject item = new JSONObject(true);
            item.put("id", row.getIntValue("id"));
            item.put("name", name);
            item.put("language", lang);
            item.put("countryCode", row.getString("ios2"));
            item.put("firstWord", first != null ? first : name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
            item.put("telabbr", row.getString("telabbr"));
            item.put("countryISO2", row.getString("ios2"));
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    // ---- start and main screen

    /** Visits left on the card in use; the popup shows them once after each log-in. */
    static JSONObject userIdentity(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject card = null;
            for (JSONObject row : store.rows("memberships")) {
                if (user.getString("userId").equals(row.getString("userId")) && row.getBooleanValue("isInUsed")) {
                    card = row;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("availableVisits", card == null ? 0 : card.getIntValue("remainingPoint"));
            data.put("popups", card != null && !user.getBooleanValue("visitsPopupShown"));
            if (card != null) {
                user.put("visitsPopupShown", true);
            }
            JSONObject result = new JSONObject(true);
            result.put("data", data);
            return result;
        }
    }

    /** The user's cards that have expired or expire within HomeApi.EXPIRING_DAYS; none the day "remind me later" was pressed. */
    static JSONObject expiryCards(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONArray list = new JSONArray();
            LocalDate today = LocalDate.now();
            if (!today.toString().equals(user.getString("expiryRemindedOn"))) {
                for (JSONObject card : store.rows("memberships")) {
                    if (!user.getString("userId").equals(card.getString("userId"))) {
                        continue;
                    }
                    LocalDate expiry = LocalDate.parse(card.getString("expireDate"));
                    if (card.getIntValue("cardStatus") == 30 || !expiry.isAfter(today.plusDays(HomeApi.EXPIRING_DAYS))) {
                        JSONArray info = new JSONArray();
                        info.add(pair("Membership", card.getString("agentName")));
                        info.add(pair("Membership number", card.getString("dpid")));
                        info.add(pair(expiry.isBefore(today) ? "Expired on" : "Expires on", card.getString("expireDate")));
                        JSONObject item = new JSONObject(true);
                        item.put("id", card.getString("dpid"));
                        item.put("cardinfo", info);
                        list.add(item);
                    }
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("tip", list.isEmpty() ? "" : "Some of your memberships have expired or will expire soon. Please renew them to keep enjoying your benefits.");
            result.put("remingMeLaterTip", list.isEmpty() ? "" : "We will remind you again next time.");
            result.put("list", list);
            return result;
        }
    }

    /** The newest active launch message of seed table launchMessages, or nothing. */
    static JSONObject launchMessage(Store store) {
        JSONObject result = new JSONObject(true);
        for (JSONObject row : store.rows("launchMessages")) {
            if (row.getBooleanValue("active")) {
                result.clear();
                for (String field : new String[] {"id", "title", "content", "type", "url"}) {
                    result.put(field, row.get(field));
                }
            }
        }
        if (!result.isEmpty()) {
            result.put("data", result.clone());
        }
        return result;
    }

    /** The user's usable vouchers, one group per voucher type. */
    static JSONObject voucherSummary(Store store, StubServer.Call call) throws EnError {
        String userId = user(store, call).getString("userId");
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject row : store.rows("vouchers")) {
            if (!userId.equals(row.getString("userId")) || !"valid".equals(row.getString("status"))
                    || LocalDate.parse(row.getString("expirydate")).isBefore(LocalDate.now())) {
                continue;
            }
            JSONObject group = groups.computeIfAbsent(row.getString("vouchertype"), type -> {
                JSONObject g = new JSONObject(true);
                g.put("voucherType", type);
                g.put("voucherLogo", row.getString("voucherIcon"));
                g.put("voucherRemark", row.getString("vouchertypeDesc"));
                g.put("voucherNum", 0);
                g.put("list", new JSONArray());
                return g;
            });
            JSONObject voucher = new JSONObject(true);
            for (String field : VOUCHER_FIELDS) {
                voucher.put(field, row.get(field));
            }
            group.getJSONArray("list").add(voucher);
            group.put("voucherNum", group.getIntValue("voucherNum") + 1);
        }
        JSONObject result = new JSONObject(true);
        result.put("list", new JSONArray(new ArrayList<>(groups.values())));
        return result;
    }

    static JSONObject languages(StubServer.Call call) {
        JSONArray list = new JSONArray();
        for (String[] language : LANGUAGES) {
            JSONObject item = new JSONObject(true);
            item.put("param", language[0].replace('-', '_'));
            item.put("path", call.host() + "/en/static/lang/" + language[0] + ".json");
            item.put("name", language[1]);
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    // ---- cards

    /** The user's cards as the en card views read them (DragonCardEntity); the card in use has isSelected "1". */
    static JSONObject cardList(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONArray list = new JSONArray();
            for (JSONObject card : ownCards(store, user)) {
                list.add(cardView(store, card));
            }
            JSONObject result = new JSONObject(true);
            result.put("list", list);
            return result;
        }
    }

    static JSONObject cardView(Store store, JSONObject card) {
        LocalDate expiry = LocalDate.parse(card.getString("expireDate"));
        boolean active = card.getIntValue("cardStatus") == 10 && !expiry.isBefore(LocalDate.now());
        JSONObject out = new JSONObject(true);
        out.put("dragoncode", card.getString("dpid"));
        out.put("code", card.getString("dpid"));
        out.put("englishName", card.getString("cardholder"));
        out.put("cardPlan", card.getString("agentName"));
        out.put("agentName", card.getString("agentName"));
        out.put("agentId", card.getString("agentId"));
        out.put("validDate", card.getString("expireDate"));
        out.put("endValidDate", card.getString("expireDate"));
        out.put("pointnum", card.getString("remainingPoint"));
        out.put("point", card.getIntValue("remainingPoint"));
        out.put("guestVisitPoint", card.getString("guestPoints"));
        out.put("limitCard", "0");
        out.put("cardStatus", String.valueOf(card.getIntValue("cardStatus")));
        out.put("status", active ? "1" : "0");
        out.put("statusText", active ? "" : expiry.isBefore(LocalDate.now()) ? "Expired" : "Not active");
        out.put("qrcode", active ? "LTV:" + card.getString("dpid") + ":" + System.currentTimeMillis() + ":" + RANDOM.nextInt(1_000_000) : "");
        out.put("isSelected", card.getBooleanValue("isInUsed") ? "1" : "0");
        out.put("isTopUp", active && card.get("visitPrice") != null ? "1" : "0");
        out.put("isRenew", !expiry.isAfter(LocalDate.now().plusDays(HomeApi.EXPIRING_DAYS))
                && store.find("enRenewals", "dpid", card.getString("dpid")) == null);
        out.put("isCanRemoved", true);
        out.put("tips", card.getString("equityDescription"));
        out.put("supportLangs", supportLangs());
        return out;
    }

    static JSONObject setCardInUse(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject target = ownCard(store, user, call.param("dragonCode"));
            for (JSONObject card : ownCards(store, user)) {
                card.put("isInUsed", card == target);
            }
            return new JSONObject(true);
        }
    }

    /** Unbinds a card from the account; when it was the card in use, the next one takes over. */
    static JSONObject deleteMembership(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject card = ownCard(store, user, call.param("dragonCode"));
            boolean inUse = card.getBooleanValue("isInUsed");
            card.put("userId", null);
            card.put("isInUsed", false);
            List<JSONObject> left = ownCards(store, user);
            if (inUse && !left.isEmpty()) {
                left.get(0).put("isInUsed", true);
            }
            StubServer.log("en: card " + card.getString("dpid") + " removed from user " + user.getString("userId"));
            return new JSONObject(true);
        }
    }

    /** A renewal request to the card's issuer; one per card, and only for a card that expires soon. */
    static JSONObject renewCard(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject card = ownCard(store, user, call.param("dragonCode"));
            if (LocalDate.parse(card.getString("expireDate")).isAfter(LocalDate.now().plusDays(HomeApi.EXPIRING_DAYS))) {
                throw new EnError("err_card_renew", "This membership can't be renewed yet.");
            }
            if (store.find("enRenewals", "dpid", card.getString("dpid")) != null) {
                throw new EnError("err_card_renew", "A renewal has already been requested for this membership.");
            }
            JSONObject row = new JSONObject(true);
            row.put("dpid", card.getString("dpid"));
            row.put("userId", user.getString("userId"));
            row.put("agentId", card.getString("agentId"));
            row.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("enRenewals").add(row);
            StubServer.log("en: renewal requested for card " + card.getString("dpid"));
            return new JSONObject(true);
        }
    }

    static JSONObject pointPrice(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject card = ownCard(store, user(store, call), call.param("dragoncode"));
            if (card.get("visitPrice") == null) {
                throw new EnError("err_point_price", "Visits can't be bought for this membership.");
            }
            JSONObject result = new JSONObject(true);
            result.put("pointPrice", card.getBigDecimal("visitPrice").toPlainString());
            result.put("symbol", symbol(card.getString("currency")));
            return result;
        }
    }

    /** An order for extra visits on a card; paying it (PAY) adds them. */
    static JSONObject chargePoint(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject card = ownCard(store, user, call.param("dragoncode"));
            int point = number(call.param("point")).intValue();
            if (point < 1) {
                throw new EnError("err_point", "Choose how many visits to buy.");
            }
            if (card.getIntValue("cardStatus") != 10 || card.get("visitPrice") == null) {
                throw new EnError("err_point", "Visits can't be bought for this membership.");
            }
            BigDecimal price = card.getBigDecimal("visitPrice");
            JSONObject order = newOrder(store, user, "topup", card.getString("agentName") + " - " + point + " visits",
                    price.multiply(BigDecimal.valueOf(point)), card.getString("currency"), call.param("voucherid"));
            order.put("dpid", card.getString("dpid"));
            order.put("point", point);
            return orderResult(store, order);
        }
    }

    /** The user's usage records (ProfileApi's records table), newest first, 20 a page before id endId. */
    static JSONObject usageList(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject row : store.rows("records")) {
                if (user.getString("userId").equals(row.getString("userId"))) {
                    records.add(row);
                }
            }
            records.sort(Comparator.comparing(r -> r.getString("time")));
            long endId = number(call.param("endId")).longValue();
            JSONArray list = new JSONArray();
            for (int i = records.size() - 1; i >= 0 && list.size() < 20; i--) {
                long id = i + 1;
                if (endId > 0 && id >= endId) {
                    continue;
                }
                JSONObject record = records.get(i);
                JSONObject product = record.getString("productCode") == null ? null : store.find("products", "code", record.getString("productCode"));
                JSONObject airport = product == null ? null : store.find("airports", "code", product.getString("trafficSiteCode"));
                JSONObject item = new JSONObject(true);
                item.put("id", id);
                item.put("no", record.getString("orderNo"));
                item.put("dragoncode", record.getString("dpid"));
                item.put("restroomName", product != null ? product.getString("name")
                        : record.getIntValue("usageType") == ProfileApi.PURCHASED ? "Visits purchased" : "");
                item.put("airportName", airport == null ? "" : airport.getString("name"));
                item.put("image", product == null ? "" : call.host() + product.getString("imgUrl"));
                item.put("point", record.getIntValue("visits"));
                item.put("personCount", record.getIntValue("visits"));
                item.put("date", record.getString("time").replace('T', ' '));
                list.add(item);
            }
            JSONObject result = new JSONObject(true);
            result.put("recordList", list);
            return result;
        }
    }

    /** The user's valid vouchers that an order of this type can take. */
    static JSONObject voucherList(Store store, StubServer.Call call) throws EnError {
        String userId = user(store, call).getString("userId");
        String wanted = voucherType(call.param("orderType"));
        JSONArray list = new JSONArray();
        for (JSONObject row : store.rows("vouchers")) {
            if (userId.equals(row.getString("userId")) && usable(row) && row.getString("vouchertype").equals(wanted)) {
                JSONObject voucher = new JSONObject(true);
                for (String field : VOUCHER_FIELDS) {
                    voucher.put(field, row.get(field));
                }
                list.add(voucher);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    /**
     * Which entries the app shows: the products of the agent of the user's card in use (the default
     * agent for guests), the services it offers on the home tab, and whether it pays through YooKassa.
     */
    static JSONObject bootUp(Store store, StubServer.Call call) {
        JSONObject card = cardInUse(store, call);
        JSONObject agent = agentOf(store, card);
        List<String> types = new ArrayList<>();
        JSONArray products = agent == null ? null : agent.getJSONArray("supportProduct");
        for (int i = 0; products != null && i < products.size(); i++) {
            types.add(products.getJSONObject(i).getString("type"));
        }
        for (JSONObject service : homeProducts(store, agent)) {
            types.add(service.getString("type"));
        }
        JSONObject result = new JSONObject(true);
        result.put("loungeIcon", types.contains("1"));
        result.put("diningIcon", types.contains("2"));
        result.put("limousineIcon", types.contains("limousine"));
        result.put("vvipIcon", types.contains("vvip"));
        result.put("memberAccess", card != null && card.getIntValue("cardStatus") == 10);
        result.put("isSingleBuy", !store.rows("enLoungePrices").isEmpty());
        result.put("isMirAgent", agent != null && agent.getBooleanValue("isMirAgent"));
        return result;
    }

    /** The signed-in user's card in use; null for guests and users without one. */
    static JSONObject cardInUse(Store store, StubServer.Call call) {
        try {
            for (JSONObject row : ownCards(store, user(store, call))) {
                if (row.getBooleanValue("isInUsed")) {
                    return row;
                }
            }
        } catch (EnError guest) {
            // a guest has none
        }
        return null;
    }

    /** The agent that issued the card; the default agent without a card (or for an agent it doesn't know). */
    static JSONObject agentOf(Store store, JSONObject card) {
        JSONObject agent = card == null ? null : store.find("agents", "agentId", card.getString("agentId"));
        return agent != null ? agent : store.find("agents", "agentId", HomeApi.DEFAULT_AGENT);
    }

    /** The home tab's cards of the services (meet & greet "vvip", "limousine") the agent offers. */
    static List<JSONObject> homeProducts(Store store, JSONObject agent) {
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject row : store.rows("enHomeProducts")) {
            if (agent != null && agent.getString("agentId").equals(row.getString("agentId"))) {
                products.add(row);
            }
        }
        return products;
    }

    // ---- airports and products

    /** All airports, or with type "vvip" those that offer meet & greet services. */
    static JSONObject airportList(Store store, String type) {
        JSONArray list = new JSONArray();
        for (JSONObject airport : store.rows("airports")) {
            if (!"vvip".equals(type) || store.find("vvipServices", "airportCode", airport.getString("code")) != null) {
                list.add(airportView(store, airport));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    static JSONObject airportView(Store store, JSONObject airport) {
        JSONObject out = new JSONObject(true);
        out.put("id", airport.getLongValue("id"));
        out.put("code", airport.getString("code"));
        out.put("iataCode", airport.getString("iataCode"));
        out.put("name", airport.getString("name"));
        out.put("cityName", airport.getString("city"));
        out.put("countryName", airport.getString("country"));
        for (JSONObject country : store.rows("countries")) {
            JSONObject names = country.getJSONObject("names");
            if (names != null && airport.getString("country").equals(names.getString("en"))) {
                out.put("countryid", country.getLongValue("id"));
                out.put("iso2", country.getString("ios2"));
            }
        }
        out.put("initial", airport.getString("city").substring(0, 1).toUpperCase());
        out.put("keyWord", airport.getString("iataCode") + " " + airport.getString("name") + " " + airport.getString("city"));
        out.put("type", 1);
        return out;
    }

    /** The airport nearest to lat/lng. */
    static JSONObject nearbyAirport(Store store, StubServer.Call call) throws EnError {
        double lat = number(call.param("lat")).doubleValue();
        double lng = number(call.param("lng")).doubleValue();
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject airport : store.rows("airports")) {
            double km = ProductApi.distanceKm(lat, lng, airport.getDoubleValue("latitude"), airport.getDoubleValue("longitude"));
            if (km < best) {
                best = km;
                nearest = airport;
            }
        }
        if (nearest == null) {
            throw new EnError("err_no_airport", "No airport was found near you.");
        }
        JSONObject result = new JSONObject(true);
        result.put("airport", airportView(store, nearest));
        return result;
    }

    /**
     * The home sections: lounges (type "1") and restaurants (type "2") of the airport asked for, or
     * of all airports; then the cards of the services the user's agent offers.
     */
    static JSONObject homeIndex(Store store, StubServer.Call call) {
        String airport = call.param("airportCode");
        JSONArray list = new JSONArray();
        String[][] sections = {{"1", "Lounges"}, {"2", "Dining"}};
        for (String[] section : sections) {
            JSONArray inner = new JSONArray();
            for (JSONObject product : store.rows("products")) {
                if (section[0].equals(product.getString("productType"))
                        && (airport == null || airport.isEmpty() || airport.equals(product.getString("trafficSiteCode")))) {
                    inner.add(homeItem(store, product, call.host()));
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("type", section[0]);
            info.put("title", section[1]);
            info.put("innerArray", inner);
            list.add(info);
        }
        JSONArray products = new JSONArray();
        for (JSONObject row : homeProducts(store, agentOf(store, cardInUse(store, call)))) {
            JSONObject product = new JSONObject(true);
            for (String field : new String[] {"type", "title", "description", "color", "script", "slogan"}) {
                product.put(field, row.getString(field));
            }
            product.put("cover", call.host() + row.getString("cover"));
            products.add(product);
        }
        JSONObject result = new JSONObject(true);
        result.put("currentTime", System.currentTimeMillis());
        result.put("list", list);
        result.put("products", products);
        return result;
    }

    static JSONObject homeItem(Store store, JSONObject product, String host) {
        JSONObject item = new JSONObject(true);
        item.put("id", productId(product));
        item.put("name", product.getString("name"));
        item.put("imgUrl", host + product.getString("imgUrl"));
        item.put("businesshours", product.getString("businessHours"));
        item.put("terminal", product.getString("terminal"));
        item.put("type", product.getString("type"));
        item.put("inspection", product.getString("inspection"));
        List<JSONObject> reviews = reviews(store, product.getString("code"));
        item.put("reviews", String.valueOf(reviews.size()));
        item.put("star", stars(reviews));
        if ("2".equals(product.getString("productType"))) {
            int percent = percentOff(product);
            item.put("flashsupport", percent > 0 ? "1" : "0");
            item.put("flashdiscount", percent > 0 ? percent + "%" : "");
            item.put("couponsupport", store.find("diningCoupons", "resCode", product.getString("code")) != null ? "1" : "0");
            String free = freeOffer(product);
            item.put("freesupport", free.isEmpty() ? "0" : "1");
            item.put("freediscount", free);
        }
        return item;
    }

    /** The tag of a restaurant's free-item offer (discountTagType "3"), "" without one. */
    static String freeOffer(JSONObject restaurant) {
        JSONArray offers = restaurant.getJSONArray("restaurantDiscountList");
        for (int i = 0; offers != null && i < offers.size(); i++) {
            if ("3".equals(offers.getJSONObject(i).getString("discountTagType"))) {
                return offers.getJSONObject(i).getString("discountTag");
            }
        }
        return "";
    }

    /** The gate a place is near, as its location text names it ("Gate B36"); "" when it names none. */
    static String boardingGate(JSONObject product) {
        String where = product.getString("location") != null ? product.getString("location") : product.getString("position");
        java.util.regex.Matcher m = Pattern.compile("\\bgates? ([A-Z]?\\d+[A-Z]?)\\b", Pattern.CASE_INSENSITIVE).matcher(String.valueOf(where));
        return m.find() ? "Gate " + m.group(1).toUpperCase() : "";
    }

    static JSONObject loungeDetail(Store store, StubServer.Call call) throws EnError {
        JSONObject lounge = product(store, call.param("id"), "1");
        String host = call.host();
        JSONObject detail = new JSONObject(true);
        detail.put("id", productId(lounge));
        detail.put("code", lounge.getString("code"));
        detail.put("name", lounge.getString("name"));
        detail.put("cityName", airportOf(store, lounge).getString("city"));
        detail.put("imgUrl", host + lounge.getString("imgUrl"));
        detail.put("imagesList", images(lounge, host));
        detail.put("businesshours", lounge.getString("businessHours"));
        detail.put("terminal", lounge.getString("terminal"));
        detail.put("inspection", lounge.getString("inspection"));
        detail.put("region", lounge.getString("region"));
        detail.put("location", lounge.getString("location"));
        detail.put("type", lounge.getString("type"));
        detail.put("boardinggate", boardingGate(lounge));
        StringBuilder items = new StringBuilder();
        JSONArray facilities = lounge.getJSONArray("facilities");
        for (int i = 0; facilities != null && i < facilities.size(); i++) {
            JSONObject facility = facilities.getJSONObject(i);
            items.append(i == 0 ? "" : "||").append(facility.getString("name")).append("#_#").append(host).append(facility.getString("iconUrl"));
        }
        detail.put("applyItems", items.toString());
        JSONObject rule = lounge.getJSONObject("rule");
        detail.put("rule", rule == null ? "" : String.join("\n", rule.getString("standardServiceTime"), rule.getString("childrenFee"),
                rule.getString("specialRule")));
        detail.put("overview", "");
        detail.put("remark", "");
        JSONObject result = new JSONObject(true);
        result.put("detail", detail);
        result.put("currentTime", System.currentTimeMillis());
        result.put("lang", language(call));
        return result;
    }

    /**
     * Member access and the single-visit price of a lounge for the user: state "11" is a usable
     * answer; a guest gets state "11" with neither.
     */
    static JSONObject loungePrice(Store store, StubServer.Call call) throws EnError {
        JSONObject lounge = product(store, call.param("loungeCode"), "1");
        JSONObject card = null;
        try {
            JSONObject user = user(store, call);
            for (JSONObject row : ownCards(store, user)) {
                if (row.getBooleanValue("isInUsed")) {
                    card = row;
                }
            }
        } catch (EnError guest) {
            // no member access, price only
        }
        JSONObject price = store.find("enLoungePrices", "code", lounge.getString("code"));
        JSONObject result = new JSONObject(true);
        result.put("state", "11");
        result.put("memberAccess", card != null && card.getIntValue("cardStatus") == 10 && card.getIntValue("remainingPoint") > 0);
        result.put("isSingleBuy", price != null);
        result.put("coinSign", price == null ? "" : symbol(price.getString("currency")));
        result.put("showprice", price == null ? "" : price.getBigDecimal("price").toPlainString());
        result.put("priceZero", "");
        return result;
    }

    /** How a lounge is entered: result 0 = show the membership card (no partner page for the seeded lounges). */
    static JSONObject loungeAction(Store store, StubServer.Call call) throws EnError {
        product(store, call.param("code"), "1");
        JSONObject result = new JSONObject(true);
        result.put("result", 0);
        return result;
    }

    /** The notes of seed table enNotes for a type (add_visit, single_purchase). */
    static JSONObject notes(Store store, String type) {
        JSONObject row = store.find("enNotes", "type", type);
        JSONObject result = new JSONObject(true);
        result.put("title", row == null ? "" : row.getString("title"));
        result.put("content", row == null ? "" : row.getString("content"));
        return result;
    }

    /** An order for single lounge visits (num people) at the lounge's price; paying it makes the entry valid. */
    static JSONObject loungePurchase(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject lounge = product(store, call.param("loungeCode"), "1");
            JSONObject price = store.find("enLoungePrices", "code", lounge.getString("code"));
            if (price == null) {
                throw new EnError("err_lounge_purchase", "Visits to this lounge can't be bought.");
            }
            int num = number(call.param("num")).intValue();
            if (num < 1 || num > 10) {
                throw new EnError("err_lounge_purchase", "Choose between 1 and 10 visitors.");
            }
            if (trim(call.param("name")).isEmpty()) {
                throw new EnError("err_lounge_purchase", "Please enter the visitor's name.");
            }
            BigDecimal unit = price.getBigDecimal("price");
            JSONObject order = newOrder(store, user, "lounge", lounge.getString("name"), unit.multiply(BigDecimal.valueOf(num)),
                    price.getString("currency"), call.param("voucherid"));
            order.put("productCode", lounge.getString("code"));
            order.put("num", num);
            order.put("name", trim(call.param("name")));
            return orderResult(store, order);
        }
    }

    static JSONObject diningDetail(Store store, StubServer.Call call) throws EnError {
        JSONObject restaurant = product(store, call.param("id"), "2");
        String host = call.host();
        int percent = percentOff(restaurant);
        JSONObject detail = new JSONObject(true);
        detail.put("id", productId(restaurant));
        detail.put("code", restaurant.getString("code"));
        detail.put("name", restaurant.getString("name"));
        detail.put("city", airportOf(store, restaurant).getString("city"));
        detail.put("imgUrl", host + restaurant.getString("imgUrl"));
        detail.put("imagesList", images(restaurant, host));
        detail.put("businesshours", restaurant.getString("businessHours"));
        detail.put("terminal", restaurant.getString("terminal"));
        detail.put("inspection", restaurant.getString("inspection"));
        detail.put("region", restaurant.getString("region"));
        detail.put("location", restaurant.getString("position"));
        detail.put("type", restaurant.getString("cuisine"));
        detail.put("overview", restaurant.getString("description"));
        JSONArray terms = restaurant.getJSONArray("terms");
        detail.put("rule", terms == null ? "" : String.join("\n", terms.toJavaList(String.class)));
        detail.put("discount", percent > 0 ? percent + "%" : "");
        detail.put("discountNum", String.valueOf(percent));
        detail.put("flashsupport", percent > 0 ? "1" : "0");
        detail.put("flashSale", percent > 0 ? "1" : "0");
        detail.put("flashDiscount", percent > 0 ? percent + "%" : "");
        detail.put("flashId", percent > 0 ? "F" + restaurant.getString("code") : "");
        boolean coupons = store.find("diningCoupons", "resCode", restaurant.getString("code")) != null;
        detail.put("couponsupport", coupons ? "1" : "0");
        detail.put("mealCoupon", coupons ? "1" : "0");
        detail.put("freesupport", "0");
        detail.put("freeoffer", "0");
        detail.put("freediscount", "");
        detail.put("tel", "");
        detail.put("remark", "");
        JSONObject result = new JSONObject(true);
        result.put("detail", detail);
        result.put("currentTime", System.currentTimeMillis());
        return result;
    }

    /**
     * A dining discount code on the card given (else the card in use): one visit of the card, the
     * same record as the global program's redeemed dining voucher (table diningVouchers).
     */
    static JSONObject diningDiscount(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject restaurant = product(store, call.param("code"), "2");
            String dpid = call.param("dragoncode");
            JSONObject card = null;
            for (JSONObject row : ownCards(store, user)) {
                if (dpid == null || dpid.isEmpty() ? row.getBooleanValue("isInUsed") : dpid.equals(row.getString("dpid"))) {
                    card = row;
                }
            }
            JSONObject result = new JSONObject(true);
            if (card == null) {
                result.put("goToMemberShip", true);
                return result;
            }
            if (card.getIntValue("cardStatus") != 10 || LocalDate.parse(card.getString("expireDate")).isBefore(LocalDate.now())) {
                throw new EnError("err_dragoncard_not_active", "This membership can't be used.");
            }
            if (card.getIntValue("remainingPoint") <= 0) {
                throw new EnError("err_no_visits", "No visits left on this membership.");
            }
            addVisits(card, -1);
            String code;
            do {
                code = String.format("%06d%06d", RANDOM.nextInt(1_000_000), RANDOM.nextInt(1_000_000));
            } while (store.find("diningVouchers", "qrCode", code) != null);
            JSONObject record = new JSONObject(true);
            record.put("id", store.newId());
            record.put("userId", user.getString("userId"));
            record.put("dpid", card.getString("dpid"));
            record.put("productCode", restaurant.getString("code"));
            record.put("trafficSiteCode", restaurant.getString("trafficSiteCode"));
            record.put("discountTagType", "1");
            record.put("qrCode", code);
            record.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("diningVouchers").add(record);
            StubServer.log("en: dining code " + code + " on card " + card.getString("dpid"));
            result.put("goToMemberShip", false);
            result.put("dragonCard", cardView(store, card));
            result.put("number", code);
            result.put("qrCode", code);
            result.put("barCode", code);
            result.put("qrCodeImg", "");
            result.put("barCodeImg", "");
            JSONArray offers = restaurant.getJSONArray("restaurantDiscountList");
            result.put("tips", offers == null || offers.isEmpty() ? "" : offers.getJSONObject(0).getString("fixedContent"));
            return result;
        }
    }

    /** The user's dining coupons (seed table diningCoupons) usable at a restaurant. */
    static JSONObject couponList(Store store, StubServer.Call call) throws EnError {
        String userId = user(store, call).getString("userId");
        JSONArray list = new JSONArray();
        for (JSONObject row : store.rows("diningCoupons")) {
            if (userId.equals(row.getString("userId")) && row.getString("resCode").equals(call.param("resCode"))) {
                JSONObject item = new JSONObject(true);
                item.put("couponCode", row.getString("couponCode"));
                item.put("title", row.getString("title"));
                item.put("titleDesc", row.getString("titleDesc"));
                item.put("agentName", row.getString("agentName"));
                item.put("coinType", row.getString("currency"));
                item.put("expiryDate", row.getString("expiryDate"));
                item.put("expiryDateDesc", "Valid until " + row.getString("expiryDate"));
                item.put("status", row.getIntValue("status"));
                list.add(item);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    static JSONObject couponDetail(Store store, StubServer.Call call) throws EnError {
        String userId = user(store, call).getString("userId");
        JSONObject row = store.find("diningCoupons", "couponCode", call.param("couponCode"));
        if (row == null || !userId.equals(row.getString("userId"))) {
            throw new EnError("err_coupon", "This coupon is not in your account.");
        }
        JSONObject restaurant = store.find("products", "code", row.getString("resCode"));
        JSONObject airport = restaurant == null ? null : airportOf(store, restaurant);
        JSONObject result = new JSONObject(true);
        result.put("couponCode", row.getString("couponCode"));
        result.put("couponCodeDesc", row.getString("couponCode"));
        result.put("title", row.getString("title"));
        result.put("agentName", row.getString("agentName"));
        result.put("airportId", airport == null ? 0 : airport.getIntValue("id"));
        result.put("airportName", airport == null ? "" : airport.getString("name"));
        result.put("cointype", row.getString("currency"));
        result.put("priceSign", symbol(row.getString("currency")));
        result.put("faceValue", row.getIntValue("faceValue"));
        result.put("faceValueDesc", symbol(row.getString("currency")) + row.getIntValue("faceValue"));
        result.put("foreignFaceValueDesc", "");
        result.put("exchangeRate", "");
        result.put("expiryDate", row.getString("expiryDate"));
        result.put("statusDesc", row.getIntValue("status") == 0 ? "Valid" : "Used");
        result.put("notice", row.getString("notice"));
        result.put("enNotice", row.getString("notice"));
        result.put("enNoticeTitle", "Notice");
        result.put("iconUrl", "");
        result.put("resCount", 1);
        result.put("useDate", row.getString("useDate"));
        result.put("useResCode", row.getString("resCode"));
        result.put("useResName", restaurant == null ? "" : restaurant.getString("name"));
        return result;
    }

    static JSONObject flashPayInit(Store store, StubServer.Call call) throws EnError {
        JSONObject restaurant = product(store, call.param("resCode"), "2");
        int percent = percentOff(restaurant);
        if (percent <= 0) {
            throw new EnError("err_flash_pay", "Fast pay is not available at this restaurant.");
        }
        String currency = airportCurrency(store, restaurant);
        JSONObject result = new JSONObject(true);
        result.put("flashId", "F" + restaurant.getString("code"));
        result.put("currency", currency);
        result.put("toCurrency", currency);
        JSONArray favor = new JSONArray();
        favor.add(label(percent + "% off the bill", percent + "%"));
        result.put("favorList", favor);
        return result;
    }

    /** The fast-pay bill: the restaurant's percentage off, then a dining voucher; submit makes it an order. */
    static JSONObject flashPay(Store store, StubServer.Call call, boolean submit) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject restaurant = product(store, call.param("resCode"), "2");
            int percent = percentOff(restaurant);
            BigDecimal total = BigDecimal.valueOf(number(call.param("amount")).doubleValue()).setScale(2, RoundingMode.HALF_UP);
            if (percent <= 0 || total.signum() <= 0) {
                JSONObject result = new JSONObject(true);
                result.put("state", "0");
                result.put("note", percent <= 0 ? "Fast pay is not available at this restaurant." : "Please enter the bill amount.");
                if (submit) {
                    throw new EnError("err_flash_pay", result.getString("note"));
                }
                return result;
            }
            String currency = airportCurrency(store, restaurant);
            BigDecimal discounted = total.multiply(BigDecimal.valueOf(100 - percent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            if (submit) {
                JSONObject order = newOrder(store, user, "dining", restaurant.getString("name"), discounted, currency,
                        call.param("voucherid"));
                order.put("productCode", restaurant.getString("code"));
                order.put("billAmount", total);
                return orderResult(store, order);
            }
            BigDecimal actual = discounted.subtract(voucherValue(store, user, call.param("voucherid"), "dining", discounted, currency));
            JSONObject result = new JSONObject(true);
            result.put("state", "11");
            result.put("note", "");
            result.put("symbol", symbol(currency));
            result.put("actualMoney", actual.toPlainString());
            result.put("saveMoney", total.subtract(actual).toPlainString());
            result.put("totalMoney", total.toPlainString());
            result.put("totalMoneyDesc", symbol(currency) + total.toPlainString());
            result.put("toCurrency", currency);
            result.put("exchangeRate", "1");
            result.put("exchangeRateDesc", "");
            JSONArray favor = new JSONArray();
            favor.add(label(percent + "% off the bill", "-" + symbol(currency) + total.subtract(discounted).toPlainString()));
            result.put("favorList", favor);
            return result;
        }
    }

    // ---- orders and payment

    /**
     * A new order of the user (table enOrders); the voucher chosen is checked now and used up when
     * the order is paid. An order a voucher covers in full is paid at once.
     */
    static JSONObject newOrder(Store store, JSONObject user, String type, String title, BigDecimal amount, String currency,
            String voucherId) throws EnError {
        BigDecimal off = voucherValue(store, user, voucherId, type, amount, currency);
        JSONObject order = new JSONObject(true);
        order.put("orderNo", type.substring(0, 1).toUpperCase() + System.currentTimeMillis() + store.newId());
        order.put("orderType", type);
        order.put("userId", user.getString("userId"));
        order.put("title", title);
        order.put("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("actualAmount", amount.subtract(off).setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("currency", currency);
        order.put("voucherId", off.signum() > 0 ? voucherId : null);
        order.put("status", "unpaid");
        order.put("created", System.currentTimeMillis());
        store.table("enOrders").add(order);
        StubServer.log("en: order " + order.getString("orderNo") + " " + type + " " + order.getString("actualAmount") + " " + currency);
        return order;
    }

    static JSONObject orderResult(Store store, JSONObject order) {
        if (order.getBigDecimal("actualAmount").signum() == 0) {
            complete(store, order);
        }
        JSONObject result = new JSONObject(true);
        result.put("orderNo", order.getString("orderNo"));
        result.put("actualAmount", order.getBigDecimal("actualAmount").doubleValue());
        return result;
    }

    /**
     * What a voucher takes off: its face value, as the order screens count it (a lounge voucher names
     * no currency and counts in the order's).
     */
    static BigDecimal voucherValue(Store store, JSONObject user, String voucherId, String orderType, BigDecimal amount,
            String currency) throws EnError {
        if (voucherId == null || voucherId.isEmpty() || "-1".equals(voucherId)) {
            return BigDecimal.ZERO;
        }
        JSONObject voucher = store.find("vouchers", "id", voucherId);
        if (voucher == null || !user.getString("userId").equals(voucher.getString("userId")) || !usable(voucher)
                || !voucher.getString("vouchertype").equals(voucherType(orderType))) {
            throw new EnError("err_voucher", "This voucher can't be used for this order.");
        }
        if (!voucher.getString("currency").isEmpty() && !voucher.getString("currency").equals(currency)) {
            throw new EnError("err_voucher", "This voucher is in another currency.");
        }
        if (voucher.getBooleanValue("isAmountLimited") && amount.compareTo(voucher.getBigDecimal("minAmount")) < 0) {
            throw new EnError("err_voucher", "The bill is below this voucher's minimum amount.");
        }
        return voucher.getBigDecimal("facevalue").min(amount);
    }

    /** A paid order takes effect: its voucher is used, a top-up adds its visits (and a purchase record). */
    static void complete(Store store, JSONObject order) {
        order.put("status", "paid");
        order.put("paidAt", System.currentTimeMillis());
        JSONObject voucher = order.getString("voucherId") == null ? null : store.find("vouchers", "id", order.getString("voucherId"));
        if (voucher != null) {
            voucher.put("status", "used");
        }
        if ("membership".equals(order.getString("orderType"))) {
            EnOrderApi.issueMembership(store, order);
        }
        if ("topup".equals(order.getString("orderType"))) {
            JSONObject card = store.find("memberships", "dpid", order.getString("dpid"));
            int point = order.getIntValue("point");
            addVisits(card, point);
            card.put("purchasedPoint", String.valueOf(card.getIntValue("purchasedPoint") + point));
            JSONObject record = new JSONObject(true);
            record.put("orderNo", order.getString("orderNo"));
            record.put("userId", order.getString("userId"));
            record.put("dpid", order.getString("dpid"));
            record.put("usageType", ProfileApi.PURCHASED);
            record.put("visits", point);
            record.put("amount", order.getString("actualAmount"));
            record.put("currency", order.getString("currency"));
            record.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("records").add(record);
        }
        StubServer.log("en: order " + order.getString("orderNo") + " paid");
    }

    /** A simulated charge: declined unless ProfileApi.approvePayments is on (tests turn it on). */
    static JSONObject pay(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject order = ownOrder(store, EnOrderApi.payer(store, call), call.param("orderNo"));
            if (!"unpaid".equals(order.getString("status")) && !"declined".equals(order.getString("status"))) {
                throw new EnError("err_order_paid", "This order has already been paid.");
            }
            if (order.getBigDecimal("actualAmount") != null && order.getBigDecimal("actualAmount").signum() > 0 && !ProfileApi.approvePayments) {
                order.put("status", "declined");
                StubServer.log("en: payment for order " + order.getString("orderNo") + " declined");
                throw new EnError("err_pay_declined", "The payment was declined. Please try another card.");
            }
            complete(store, order);
            return data(orderData(store, order));
        }
    }

    static JSONObject orderQuery(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            return data(orderData(store, ownOrder(store, EnOrderApi.payer(store, call), call.param("orderNo"))));
        }
    }

    /** An order as the payment screens read it: orderType is the app's code; a dining bill adds restaurant, airport and order. */
    static JSONObject orderData(Store store, JSONObject order) {
        JSONObject data = new JSONObject(true);
        data.put("orderNo", order.getString("orderNo"));
        data.put("orderType", typeCode(order.getString("orderType")));
        data.put("status", order.getString("status"));
        data.put("actualAmount", order.getString("actualAmount"));
        data.put("currency", order.getString("currency"));
        if ("dining".equals(order.getString("orderType"))) {
            JSONObject restaurant = store.find("products", "code", order.getString("productCode"));
            data.put("restaurant", restaurant == null ? "" : restaurant.getString("name"));
            data.put("airport", restaurant == null ? "" : airportOf(store, restaurant).getString("name"));
            JSONObject bill = new JSONObject(true);
            bill.put("orderNo", order.getString("orderNo"));
            bill.put("orderType", typeCode(order.getString("orderType")));
            bill.put("title", order.getString("title"));
            bill.put("orderAmount", order.getBigDecimal("billAmount"));
            bill.put("actualAmount", order.getBigDecimal("actualAmount"));
            bill.put("currencyType", order.getString("currency"));
            bill.put("userId", Long.parseLong(order.getString("userId")));
            data.put("order", bill);
        }
        return data;
    }

    /** The app's order type codes (DialogUtils.ORDER_DETAIL_SCREENS, PaymentMethodActivityV2.handlePayResult). */
    static String typeCode(String type) {
        switch (String.valueOf(type)) {
            case "membership":
                return "1";
            case "topup":
                return "2";
            case "limousine":
                return "3";
            case "meetngreet":
                return "4";
            case "lounge":
                return "8";
            case "dining":
                return "9";
            default:
                return "";
        }
    }

    /** The user's orders, newest first, 10 a page (page from 1; ORDER_HISTORY_LIST sends none). */
    static JSONObject orderList(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            String userId = user(store, call).getString("userId");
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject row : store.rows("enOrders")) {
                if (userId.equals(row.getString("userId"))) {
                    orders.add(0, row);
                }
            }
            int page = Math.max(1, number(call.param("page")).intValue());
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * 10; i < orders.size() && i < page * 10; i++) {
                JSONObject order = orders.get(i);
                String status = order.getString("status");
                JSONObject item = new JSONObject(true);
                item.put("orderNo", order.getString("orderNo"));
                item.put("orderType", typeCode(order.getString("orderType")));
                item.put("title", order.getString("title") == null ? "Membership" : order.getString("title"));
                item.put("status", EnOrderApi.statusText(order));
                item.put("barColor", "paid".equals(status) || "used".equals(status) ? "4CAF50"
                        : "declined".equals(status) ? "D0021B" : "cancelled".equals(status) ? "9B9B9B" : "F5A623");
                JSONArray details = new JSONArray();
                details.add(label("Order number", order.getString("orderNo")));
                details.add(label("Date", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(order.getLongValue("created")),
                        java.time.ZoneId.systemDefault()).withNano(0).toString().replace('T', ' ')));
                if (order.getString("actualAmount") != null) {
                    details.add(label("Amount", symbol(order.getString("currency")) + order.getString("actualAmount")));
                }
                item.put("orderDetails", details);
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("totalPage", (orders.size() + 9) / 10);
            data.put("list", list);
            return data(data);
        }
    }

    static JSONObject ownOrder(Store store, JSONObject user, String orderNo) throws EnError {
        JSONObject order = store.find("enOrders", "orderNo", orderNo);
        if (order == null || !user.getString("userId").equals(order.getString("userId"))) {
            throw new EnError("err_order", "This order was not found.");
        }
        return order;
    }

    // ---- reviews

    /** A product's reviews, newest first, 10 a page; num = how many, starNum = the average score. */
    static JSONObject reviewList(Store store, StubServer.Call call) {
        List<JSONObject> reviews = reviews(store, call.param("code"));
        int page = Math.max(1, number(call.param("page")).intValue());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < reviews.size() && i < page * 10; i++) {
            list.add(shareView(store, reviews.get(i), call.host()));
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        result.put("num", String.valueOf(reviews.size()));
        result.put("starNum", stars(reviews));
        return result;
    }

    /** A review with a score of 1 to 5, a text and the pictures sent as "image" parts; state "11" = saved. */
    static JSONObject submitReview(Store store, StubServer.Call call) throws EnError {
        Map<String, List<byte[]>> files = multipart(call);
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject product = store.find("products", "code", call.param("code"));
            int score = number(call.param("score")).intValue();
            String text = trim(call.param("contextStr"));
            JSONObject result = new JSONObject(true);
            if (product == null || score < 1 || score > 5 || text.isEmpty()) {
                result.put("state", "0");
                result.put("note", product == null ? "This place was not found." : text.isEmpty() ? "Please write your review." : "Please rate from 1 to 5 stars.");
                return result;
            }
            JSONObject review = new JSONObject(true);
            review.put("id", Long.parseLong(store.newId()));
            review.put("code", product.getString("code"));
            review.put("codeType", call.param("codeType"));
            review.put("userId", user.getString("userId"));
            review.put("score", score);
            review.put("content", text);
            review.put("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            JSONArray pics = new JSONArray();
            for (byte[] image : files.getOrDefault("image", new ArrayList<>())) {
                pics.add(saveImage(store, image));
            }
            review.put("pics", pics);
            review.put("likes", new JSONArray());
            store.table("enReviews").add(review);
            result.put("state", "11");
            result.put("note", "");
            return result;
        }
    }

    static JSONObject shareDetail(Store store, StubServer.Call call) throws EnError {
        JSONObject result = new JSONObject(true);
        result.put("share", shareView(store, review(store, call.param("shareId")), call.host()));
        return result;
    }

    static JSONObject likeList(Store store, StubServer.Call call) throws EnError {
        JSONArray list = new JSONArray();
        for (Object userId : review(store, call.param("shareId")).getJSONArray("likes")) {
            JSONObject user = store.find("users", "userId", userId);
            if (user != null) {
                list.add(author(user, call.host()));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    /** Whether the user likes a review; SHARE_FAVOUR switches it first. */
    static JSONObject likeState(Store store, StubServer.Call call, boolean toggle) throws EnError {
        synchronized (store) {
            JSONObject review = review(store, call.param("id"));
            JSONArray likes = review.getJSONArray("likes");
            String userId = user(store, call).getString("userId");
            if (toggle && !likes.remove(userId)) {
                likes.add(userId);
            }
            JSONObject result = new JSONObject(true);
            result.put("isLike", likes.contains(userId));
            result.put("number", likes.size());
            return result;
        }
    }

    static JSONObject commentList(Store store, StubServer.Call call) throws EnError {
        String shareId = String.valueOf(review(store, call.param("shareId")).getLongValue("id"));
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject row : store.rows("enReviewComments")) {
            if (shareId.equals(row.getString("shareId"))) {
                comments.add(row);
            }
        }
        int page = Math.max(1, number(call.param("page")).intValue());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < comments.size() && i < page * 20; i++) {
            JSONObject comment = comments.get(i);
            JSONObject item = author(store.find("users", "userId", comment.getString("userId")), call.host());
            item.put("content", comment.getString("content"));
            item.put("time", comment.getString("time"));
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    static JSONObject reply(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            JSONObject review = review(store, call.param("id"));
            String content = trim(call.param("content"));
            if (content.isEmpty()) {
                throw new EnError("err_reply", "Please write your reply.");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("shareId", String.valueOf(review.getLongValue("id")));
            comment.put("userId", user.getString("userId"));
            comment.put("replyUserId", call.param("replyUserId"));
            comment.put("content", content);
            comment.put("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            store.table("enReviewComments").add(comment);
            return new JSONObject(true);
        }
    }

    static List<JSONObject> reviews(Store store, String code) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : store.rows("enReviews")) {
            if (row.getString("code").equals(code)) {
                out.add(0, row);
            }
        }
        return out;
    }

    static JSONObject review(Store store, String id) throws EnError {
        JSONObject review = store.find("enReviews", "id", id);
        if (review == null) {
            throw new EnError("err_share", "This review was not found.");
        }
        return review;
    }

    static JSONObject shareView(Store store, JSONObject review, String host) {
        JSONObject out = author(store.find("users", "userId", review.getString("userId")), host);
        out.put("id", review.getLongValue("id"));
        out.put("score", review.getIntValue("score"));
        out.put("content", review.getString("content"));
        out.put("time", review.getString("time"));
        out.put("favour", review.getJSONArray("likes").size());
        int replies = 0;
        for (JSONObject comment : store.rows("enReviewComments")) {
            if (comment.getString("shareId").equals(String.valueOf(review.getLongValue("id")))) {
                replies++;
            }
        }
        out.put("reply", replies);
        JSONArray pics = new JSONArray();
        for (Object path : review.getJSONArray("pics")) {
            JSONObject pic = new JSONObject(true);
            pic.put("pic", host + path);
            pic.put("bigPic", host + path);
            pics.add(pic);
        }
        out.put("picList", pics);
        JSONObject product = store.find("products", "code", review.getString("code"));
        JSONObject shareProduct = new JSONObject(true);
        shareProduct.put("code", review.getString("code"));
        shareProduct.put("codeType", review.getString("codeType"));
        shareProduct.put("name", product == null ? "" : product.getString("name"));
        out.put("shareProduct", shareProduct);
        return out;
    }

    static JSONObject author(JSONObject user, String host) {
        JSONObject out = new JSONObject(true);
        out.put("userId", user == null ? 0 : Long.parseLong(user.getString("userId")));
        out.put("username", user == null ? "" : (trim(user.getString("firstName")) + " " + trim(user.getString("lastName"))).trim());
        out.put("head", user == null || user.getString("head") == null ? "" : host + user.getString("head"));
        return out;
    }

    /** The average score in whole stars (the en screens read it with Integer.parseInt). */
    static String stars(List<JSONObject> reviews) {
        if (reviews.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (JSONObject review : reviews) {
            sum += review.getIntValue("score");
        }
        return BigDecimal.valueOf(sum / reviews.size()).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * PHOTO_LIST: the pictures of a product's reviews, 20 a page (listImg: thumb, bigPic, shareId,
     * picId), and the reviews they belong to by id (list).
     */
    static JSONObject photoList(Store store, StubServer.Call call) {
        List<JSONObject> pictures = new ArrayList<>();
        JSONObject shares = new JSONObject(true);
        for (JSONObject review : reviews(store, call.param("code"))) {
            JSONArray pics = review.getJSONArray("pics");
            for (int i = 0; i < pics.size(); i++) {
                JSONObject pic = new JSONObject(true);
                pic.put("thumb", call.host() + pics.getString(i));
                pic.put("bigPic", call.host() + pics.getString(i));
                pic.put("shareId", review.getLongValue("id"));
                pic.put("picId", picId(review, i));
                pictures.add(pic);
            }
            if (!pics.isEmpty()) {
                shares.put(String.valueOf(review.getLongValue("id")), shareView(store, review, call.host()));
            }
        }
        int page = Math.max(1, number(call.param("page")).intValue());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < pictures.size() && i < page * 20; i++) {
            list.add(pictures.get(i));
        }
        JSONObject result = new JSONObject(true);
        result.put("listImg", list);
        result.put("list", shares);
        result.put("totalPage", (pictures.size() + 19) / 20);
        return result;
    }

    /** A review picture's id: the review id and the picture's place in it. */
    static long picId(JSONObject review, int index) {
        return review.getLongValue("id") * 100 + index;
    }

    /** A report on a review picture (table enPhotoReports); note thanks the user. */
    static JSONObject reportPhoto(Store store, StubServer.Call call) throws EnError {
        synchronized (store) {
            JSONObject user = user(store, call);
            long picId = number(call.param("picId")).longValue();
            JSONObject review = store.find("enReviews", "id", picId / 100);
            if (review == null || picId % 100 >= review.getJSONArray("pics").size()) {
                throw new EnError("err_share", "This picture was not found.");
            }
            String reason = trim(call.param("contextStr"));
            if (reason.isEmpty()) {
                throw new EnError("err_report", "Please tell us what is wrong with this picture.");
            }
            JSONObject row = new JSONObject(true);
            row.put("picId", picId);
            row.put("userId", user.getString("userId"));
            row.put("reason", reason);
            row.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("enPhotoReports").add(row);
            StubServer.log("en: picture " + picId + " reported: " + reason);
            JSONObject result = new JSONObject(true);
            result.put("note", "Thank you. We will review this picture.");
            return result;
        }
    }

    // ---- documents

    /** DOCUMENT, documentUrl and AGREEMENT: {url} of the terms page of type (Privacy, Terms, ...). */
    static JSONObject document(Store store, StubServer.Call call) throws EnError {
        String type = trim(call.param("type")).toLowerCase();
        String page = type.startsWith("privacy") ? "Privacy-Policy" : type.contains("use") ? "Term-Of-Use"
                : type.startsWith("term") || type.contains("agreement") || type.contains("member") ? "Terms-and-Conditions" : null;
        if (page == null) {
            throw new EnError("err_document", "This document is not available.");
        }
        return document(store, call, page);
    }

    /** The page of ProfileApi's tcPages for the issuer of the user's card in use (else the general one). */
    static JSONObject document(Store store, StubServer.Call call, String page) {
        String agentId = null;
        try {
            for (JSONObject card : ownCards(store, user(store, call))) {
                if (card.getBooleanValue("isInUsed")) {
                    agentId = card.getString("agentId");
                }
            }
        } catch (EnError guest) {
            // the general page
        }
        boolean own = false;
        for (JSONObject row : store.rows("tcPages")) {
            own |= page.equals(row.getString("type")) && agentId != null && agentId.equals(row.getString("agentId"));
        }
        JSONObject result = new JSONObject(true);
        result.put("url", call.host() + "/pages/tc?type=" + page + (own ? "&agentId=" + agentId : ""));
        return result;
    }

    // ---- profile

    /** The picture of the "imgFile" part becomes the user's head. */
    static JSONObject uploadAvatar(Store store, StubServer.Call call) throws EnError {
        List<byte[]> files = multipart(call).get("imgFile");
        synchronized (store) {
            JSONObject user = user(store, call);
            if (files == null || files.isEmpty() || files.get(0).length == 0) {
                throw new EnError("err_upload", "Please choose a picture.");
            }
            user.put("head", saveImage(store, files.get(0)));
            JSONObject result = new JSONObject(true);
            result.put("imgUrl", call.host() + user.getString("head"));
            result.put("note", "");
            return result;
        }
    }

    /** Stores an uploaded picture (table enImages) and gives its path. */
    static String saveImage(Store store, byte[] bytes) {
        JSONObject row = new JSONObject(true);
        row.put("id", store.newId());
        row.put("bytes", java.util.Base64.getEncoder().encodeToString(bytes));
        store.table("enImages").add(row);
        return "/en/static/avatar?id=" + row.getString("id");
    }

    static Object avatar(Store store, StubServer.Call call) {
        JSONObject row = store.find("enImages", "id", call.param("id"));
        byte[] bytes = row == null ? new byte[0] : java.util.Base64.getDecoder().decode(row.getString("bytes"));
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return new StubServer.Raw(png ? "image/png" : "image/jpeg", bytes);
    }

    /** The service contacts of the user's card issuer and the general ones: type 0 e-mail, 1 phone. */
    static JSONObject hotlines(Store store, StubServer.Call call) {
        String agentId = null;
        try {
            for (JSONObject card : ownCards(store, user(store, call))) {
                if (card.getBooleanValue("isInUsed")) {
                    agentId = card.getString("agentId");
                }
            }
        } catch (EnError guest) {
            // the general contacts only
        }
        JSONArray list = new JSONArray();
        for (JSONObject contact : store.rows("contacts")) {
            String owner = contact.getString("agentId");
            if (owner == null || owner.equals(agentId)) {
                String title = owner == null ? "Lantavo service" : "Your membership's service";
                list.add(hotline(1, title, contact.getString("mobile")));
                list.add(hotline(0, title, contact.getString("email")));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    static JSONObject hotline(int type, String title, String contact) {
        JSONObject item = new JSONObject(true);
        item.put("type", type);
        item.put("title", title);
        item.put("desc", contact);
        item.put("content", type == 1 ? contact.replace(" ", "") : contact);
        return item;
    }

    /** The questions of all FAQ groups (FaqEntity: title, context). */
    static JSONObject faqs(Store store) {
        JSONArray list = new JSONArray();
        for (JSONObject category : store.rows("faqs")) {
            JSONArray questions = category.getJSONArray("list");
            for (int i = 0; questions != null && i < questions.size(); i++) {
                JSONObject item = new JSONObject(true);
                item.put("title", questions.getJSONObject(i).getString("title"));
                item.put("context", questions.getJSONObject(i).getString("content"));
                list.add(item);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    /** One offline pack per language (param = the language code), built from the airports and products. */
    static JSONObject offlineList(Store store, StubServer.Call call) throws Exception {
        JSONArray list = new JSONArray();
        long id = 1;
        for (String[] language : LANGUAGES) {
            byte[] zip = offlinePack(store, language[0], call.host());
            JSONObject item = new JSONObject(true);
            item.put("id", id++);
            item.put("param", language[0].replace('-', '_'));
            item.put("path", call.host() + "/en/static/offline?lang=" + language[0]);
            item.put("md5Str", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(zip)));
            item.put("fileLength", BigDecimal.valueOf(zip.length / 1048576.0).setScale(2, RoundingMode.UP).doubleValue());
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("list", list);
        return result;
    }

    /** airport.json (AIRPORT_LIST's list) and home.json (HOME_INDEX of all airports); fixed entry times so the MD5 is stable. */
    static byte[] offlinePack(Store store, String lang, String host) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            JSONArray homeList = new JSONArray();
            for (String type : new String[] {"1", "2"}) {
                JSONArray inner = new JSONArray();
                for (JSONObject product : store.rows("products")) {
                    if (type.equals(product.getString("productType"))) {
                        inner.add(homeItem(store, product, host));
                    }
                }
                JSONObject info = new JSONObject(true);
                info.put("type", type);
                info.put("innerArray", inner);
                homeList.add(info);
            }
            JSONObject home = new JSONObject(true);
            home.put("list", homeList);
            String[][] entries = {{"airport.json", JSON.toJSONString(airportList(store, null).getJSONArray("list"))},
                    {"home.json", JSON.toJSONString(home)}};
            for (String[] entry : entries) {
                java.util.zip.ZipEntry e = new java.util.zip.ZipEntry(entry[0]);
                e.setTime(0L);
                zip.putNextEntry(e);
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** Feedback on an order (content, score 1-5, orderNo) or from the send-a-message form (FeedbackInfoData JSON: comment, email, feedBackType...), kept in enFeedback. */
    static JSONObject feedback(Store store, StubServer.Call call, String kind) throws EnError {
        synchronized (store) {
            JSONObject row = new JSONObject(true);
            row.put("kind", kind);
            if ("order".equals(kind)) {
                JSONObject user = user(store, call);
                if (trim(call.param("content")).isEmpty()) {
                    throw new EnError("err_feedback", "Please write your feedback.");
                }
                int score = number(call.param("score")).intValue();
                if (score < 1 || score > 5) {
                    throw new EnError("err_feedback", "Please rate from 1 to 5 stars.");
                }
                ownOrder(store, user, call.param("orderNo"));
                row.put("userId", user.getString("userId"));
            } else if ("question".equals(kind)) {
                if (trim(call.param("content")).isEmpty()) {
                    throw new EnError("err_feedback", "Please write your question.");
                }
                checkEmail(call.param("email"));
            } else if (trim(call.param("comment")).isEmpty()) {
                throw new EnError("err_feedback", "Please write your feedback.");
            }
            row.putAll(call.params);
            row.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("enFeedback").add(row);
            StubServer.log("en: feedback (" + kind + ") " + call.params);
            return new JSONObject(true);
        }
    }

    // ---- shared bits of the en endpoints

    static List<JSONObject> ownCards(Store store, JSONObject user) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject card : store.rows("memberships")) {
            if (user.getString("userId").equals(card.getString("userId"))) {
                cards.add(card);
            }
        }
        return cards;
    }

    static JSONObject ownCard(Store store, JSONObject user, String dpid) throws EnError {
        JSONObject card = store.find("memberships", "dpid", trim(dpid).replace(" ", ""));
        if (card == null || !user.getString("userId").equals(card.getString("userId"))) {
            throw new EnError("err_dragon_code", "This membership is not in your account.");
        }
        return card;
    }

    /** Changes the visits left, keeping the "Member visits" entry equal to remainingPoint. */
    static void addVisits(JSONObject card, int visits) {
        int remaining = card.getIntValue("remainingPoint") + visits;
        card.put("remainingPoint", String.valueOf(remaining));
        JSONArray kinds = card.getJSONArray("cardPointVoList");
        for (int i = 0; kinds != null && i < kinds.size(); i++) {
            if ("Member visits".equals(kinds.getJSONObject(i).getString("pointDescription"))) {
                kinds.getJSONObject(i).put("points", String.valueOf(remaining));
            }
        }
    }

    /** A product of a type by its en id (the digits of its code) or by its code. */
    static JSONObject product(Store store, String id, String productType) throws EnError {
        for (JSONObject product : store.rows("products")) {
            if (productType.equals(product.getString("productType"))
                    && (product.getString("code").equals(id) || String.valueOf(productId(product)).equals(id))) {
                return product;
            }
        }
        throw new EnError("err_product", "This place was not found.");
    }

    static long productId(JSONObject product) {
        return Long.parseLong(product.getString("code").replaceAll("[^0-9]", ""));
    }

    static JSONObject airportOf(Store store, JSONObject product) {
        JSONObject airport = store.find("airports", "code", product.getString("trafficSiteCode"));
        return airport == null ? new JSONObject() : airport;
    }

    /** The currency a restaurant bills in: seed table enAirportCurrencies by airport, else USD. */
    static String airportCurrency(Store store, JSONObject product) {
        JSONObject row = store.find("enAirportCurrencies", "code", product.getString("trafficSiteCode"));
        return row == null ? "USD" : row.getString("currency");
    }

    static JSONArray images(JSONObject product, String host) {
        JSONArray out = new JSONArray();
        JSONArray paths = product.getJSONArray("imagesList");
        for (int i = 0; paths != null && i < paths.size(); i++) {
            JSONObject image = new JSONObject(true);
            image.put("url", host + paths.getString(i));
            out.add(image);
        }
        return out;
    }

    /** The percentage off of a restaurant's first "NN% OFF" offer, 0 without one. */
    static int percentOff(JSONObject restaurant) {
        JSONArray offers = restaurant.getJSONArray("restaurantDiscountList");
        for (int i = 0; offers != null && i < offers.size(); i++) {
            java.util.regex.Matcher m = Pattern.compile("(\\d+)%").matcher(String.valueOf(offers.getJSONObject(i).getString("discountTag")));
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        return 0;
    }

    static boolean usable(JSONObject voucher) {
        return "valid".equals(voucher.getString("status")) && !LocalDate.parse(voucher.getString("expirydate")).isBefore(LocalDate.now());
    }

    /** Lounge visit vouchers pay for lounge visits and bought visits; dining vouchers for dining bills. */
    static String voucherType(String orderType) {
        if ("meetngreet".equals(orderType) || "limousine".equals(orderType)) {
            return orderType;
        }
        return "dining".equals(orderType) ? "dining" : "lounge".equals(orderType) || "topup".equals(orderType) ? "lounge" : "";
    }

    static String symbol(String currency) {
        if (currency == null) {
            return "";
        }
        switch (currency) {
            case "USD":
                return "$";
            case "EUR":
                return "€";
            case "GBP":
                return "£";
            default:
                return currency + " ";
        }
    }

    static Number number(String value) {
        try {
            return new BigDecimal(trim(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject label(String label, String value) {
        JSONObject item = new JSONObject(true);
        item.put("label", label);
        item.put("value", value);
        return item;
    }

    static JSONObject data(JSONObject data) {
        JSONObject result = new JSONObject(true);
        result.put("data", data);
        return result;
    }

    /**
     * The parts of a multipart/form-data body: text parts go into the call's params, files are
     * returned by part name. Read from the call's raw body.
     */
    static Map<String, List<byte[]>> multipart(StubServer.Call call) {
        Map<String, List<byte[]>> files = new LinkedHashMap<>();
        String type = String.valueOf(call.exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = call.body;
        if (at < 0 || body == null) {
            return files;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(bytes);
            } else {
                call.params.putIfAbsent(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    // ---- helpers

    /** The session user: header or parameter sessionId (and userId, when sent, must match), else a Bearer token. */
    static JSONObject user(Store store, StubServer.Call call) throws EnError {
        String session = call.exchange.getRequestHeaders().getFirst("sessionId");
        if (session == null) {
            session = call.param("sessionId");
        }
        String userId = session == null ? call.userId() : store.sessions.get(session);
        String claimed = call.exchange.getRequestHeaders().getFirst("userId");
        if (claimed == null) {
            claimed = call.param("userId");
        }
        JSONObject user = userId == null ? null : store.find("users", "userId", userId);
        if (user == null || (session != null && claimed != null && !claimed.isEmpty() && !claimed.equals(userId))) {
            throw new EnError("30012", "Please log in again.");
        }
        return user;
    }

    /** The en view of a user (UserInfoEntity). */
    static JSONObject userInfo(Store store, JSONObject user, String sessionId, String host) {
        JSONObject info = new JSONObject(true);
        info.put("userId", Long.parseLong(user.getString("userId")));
        info.put("sessionId", sessionId);
        info.put("username", user.getString("email"));
        info.put("email", user.getString("email"));
        info.put("firstName", user.getString("firstName"));
        info.put("lastName", user.getString("lastName"));
        info.put("realname", (trim(user.getString("firstName")) + " " + trim(user.getString("lastName"))).trim());
        info.put("phone", user.getString("mobile"));
        info.put("realPhone", trim(user.getString("mobile")));
        info.put("areaCode", trim(user.getString("mobilePrefix")));
        info.put("head", user.getString("head") == null ? "" : host + user.getString("head"));
        JSONObject country = user.getString("countryCode") == null ? null
                : store.find("countries", "ios2", user.getString("countryCode"));
        if (country != null) {
            JSONObject c = new JSONObject(true);
            c.put("id", country.getIntValue("id"));
            c.put("name", country.getJSONObject("names").getString("en"));
            c.put("countryCode", country.getString("ios2"));
            c.put("telabbr", country.getString("telabbr"));
            c.put("countryISO2", country.getString("ios2"));
            info.put("country", c);
        }
        return info;
    }

    static String supportLangs() {
        StringBuilder langs = new StringBuilder();
        for (String[] language : LANGUAGES) {
            langs.append(langs.length() == 0 ? "" : ",").append(language[0].replace('-', '_'));
        }
        return langs.toString();
    }

    /** The user of an e-mail address or of a bound card's membership number. */
    static JSONObject findAccount(Store store, String account) {
        String name = trim(account).replace(" ", "");
        if (name.matches("[0-9]{16}")) {
            JSONObject card = store.find("memberships", "dpid", name);
            return card == null ? null : store.find("users", "userId", card.getString("userId"));
        }
        return AccountApi.findByEmail(store, name);
    }

    /** A new account from a sign-up body (RegisterInfoEntity fields), checked; addUser stores it. */
    static JSONObject newUser(Store store, StubServer.Call call, String email) throws EnError {
        if (AccountApi.findByEmail(store, email) != null) {
            throw new EnError("err_email_exist", "This email address is already registered.");
        }
        String first = trim(call.param("firstName"));
        String last = trim(call.param("lastName"));
        if (!NAME.matcher(first).matches() || !NAME.matcher(last).matches()) {
            throw new EnError("err_input_names", "Please enter your first and last name.");
        }
        JSONObject user = new JSONObject(true);
        user.put("userId", store.newId());
        user.put("email", email);
        user.put("mobile", trim(call.param("phoneNumber")).replaceAll("[^0-9]", ""));
        user.put("mobilePrefix", trim(call.param("phoneCode")));
        user.put("firstName", first);
        user.put("lastName", last);
        user.put("countryCode", call.param("countryCode"));
        user.put("birthDate", call.param("birthDate"));
        setPassword(user, password(call, "password"));
        user.put("isUpdatePwdFlag", false);
        user.put("failedLogins", 0);
        user.put("lockedUntil", 0L);
        user.put("biometricToken", AccountApi.randomToken());
        return user;
    }

    static void addUser(Store store, JSONObject user) {
        store.table("users").add(user);
        StubServer.log("en: registered user " + user.getString("userId") + " " + user.getString("email"));
    }

    /** The sign-up record of a uuid, or a new one. */
    static JSONObject signup(Store store, String uuid, String regType) {
        JSONObject signup = uuid == null || uuid.isEmpty() ? null : store.find("enSignups", "uuid", uuid);
        if (signup == null) {
            signup = new JSONObject(true);
            signup.put("uuid", UUID.randomUUID().toString());
            store.table("enSignups").add(signup);
        }
        if (regType != null) {
            signup.put("regType", regType);
        }
        return signup;
    }

    static JSONObject uuid(JSONObject signup) {
        JSONObject data = new JSONObject(true);
        data.put("uuid", signup.getString("uuid"));
        JSONObject result = new JSONObject(true);
        result.put("data", data);
        return result;
    }

    /** The card of a dpid if nobody holds it yet and it is active. */
    static JSONObject freeCard(Store store, String dpid) throws EnError {
        JSONObject card = store.find("memberships", "dpid", dpid);
        if (card == null || card.getIntValue("cardStatus") != 10) {
            throw new EnError("err_dragon_code", "This membership can't be activated.");
        }
        if (card.getString("userId") != null) {
            throw new EnError("err_dragon_code_exist", "This membership is already activated.");
        }
        return card;
    }

    /** A 6-digit code to the log (it stands in for the e-mail); one a minute at most. */
    static void sendCode(Store store, String purpose, String email) throws EnError {
        long now = System.currentTimeMillis();
        JSONArray codes = store.table("enCodes");
        for (Object o : codes) {
            JSONObject r = (JSONObject) o;
            if (purpose.equals(r.getString("purpose")) && email.equals(r.getString("email"))
                    && now - r.getLongValue("sentAt") < AccountApi.RESEND_SECONDS * 1000L) {
                throw new EnError("err_send_email_frequent", "A code was sent a moment ago. Please check your email.");
            }
        }
        codes.removeIf(o -> purpose.equals(((JSONObject) o).getString("purpose")) && email.equals(((JSONObject) o).getString("email")));
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        JSONObject row = new JSONObject(true);
        row.put("purpose", purpose);
        row.put("email", email);
        row.put("code", code);
        row.put("sentAt", now);
        row.put("expires", now + AccountApi.CODE_MILLIS);
        codes.add(row);
        StubServer.log("verification code for " + email + ": " + code);
    }

    /** Uses up a right code; a wrong one counts, and enough wrong ones void it. */
    static void takeCode(Store store, String purpose, String email, String code) throws EnError {
        JSONObject row = null;
        for (Object o : store.table("enCodes")) {
            JSONObject r = (JSONObject) o;
            if (purpose.equals(r.getString("purpose")) && email.equals(r.getString("email"))) {
                row = r;
            }
        }
        if (row == null || row.getLongValue("expires") < System.currentTimeMillis() || !row.getString("code").equals(trim(code))) {
            if (row != null && row.getIntValue("wrongTries") + 1 >= AccountApi.MAX_WRONG_CODES) {
                store.table("enCodes").remove(row);
            } else if (row != null) {
                row.put("wrongTries", row.getIntValue("wrongTries") + 1);
            }
            throw new EnError("err_ver_code", "The verification code is incorrect or has expired.");
        }
        store.table("enCodes").remove(row);
    }

    static String password(StubServer.Call call, String field) {
        return AccountApi.password(AccountApi.serverKeys, call, field);
    }

    static void setPassword(JSONObject user, String password) throws EnError {
        try {
            AccountApi.setPassword(user, password);
        } catch (StubServer.ApiError e) {
            throw new EnError("err_pwd", e.getMessage()).hint("pwdNote", e.getMessage());
        }
    }

    static String checkEmail(String email) throws EnError {
        String value = lower(email);
        try {
            AccountApi.checkEmailFormat(value);
        } catch (StubServer.ApiError e) {
            throw new EnError("err_email", e.getMessage()).hint("emailNote", e.getMessage());
        }
        return value;
    }

    static String language(StubServer.Call call) {
        String lang = call.exchange.getRequestHeaders().getFirst("lang");
        if (lang == null) {
            lang = call.param("lang");
        }
        if (lang == null) {
            lang = call.exchange.getRequestHeaders().getFirst("Accept-Language");
        }
        // the en line writes tags as "en_US", the server's data as "en-US"
        return lang == null || lang.isEmpty() ? "en-US" : lang.replace('_', '-');
    }

    static JSONObject pair(String title, String value) {
        JSONObject item = new JSONObject(true);
        item.put("title", title);
        item.put("value", value);
        return item;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static String lower(String s) {
        return trim(s).toLowerCase();
    }
}

package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Accounts: public key, log-in and log-out, passwords, sign-up with a membership card,
 * verification codes and contact changes (tables users, memberships; see the schema doc).
 */
class AccountApi {

    /** Wrong passwords in a row: the third warns, the fifth locks the account. */
    static final int WARN_AFTER = 3;
    static final int LOCK_AFTER = 5;
    static final long LOCK_MILLIS = 30 * 60 * 1000L;
    /** Seconds before another verification code may be asked for (RandomCodeEntity.time). */
    static final int RESEND_SECONDS = 60;
    static final long CODE_MILLIS = 10 * 60 * 1000L;
    /** Wrong guesses after which a verification code is void. */
    static final int MAX_WRONG_CODES = 5;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern MOBILE = Pattern.compile("^[0-9]{5,15}$");
    private static final Pattern PREFIX = Pattern.compile("^\\+?[0-9]{1,4}$");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key pair of the running server, for the other areas' password fields (EnApi). */
    static volatile KeyPair serverKeys;

    static void register(StubServer server) {
        Store store = server.store;
        KeyPair keys = serverKeys = newKeyPair();

        // Gx: the RSA key the app encrypts password fields with
        server.route("/globalapp/common/publicKey",
                call -> Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));

        // G1
        server.route("/app/login/loginAndGenToken", call -> {
            synchronized (store) {
                JSONObject user;
                if ("2".equals(call.param("type"))) {
                    user = store.find("users", "userId", call.param("userId"));
                    String token = call.param("biometricToken");
                    if (user == null || token == null || !token.equals(user.getString("biometricToken"))) {
                        throw new StubServer.ApiError("30022", "Please refresh your biometric details.");
                    }
                } else {
                    user = findByAccount(store, call.param("userName"));
                    if (user == null) {
                        throw new StubServer.ApiError("30004", "The account does not exist.");
                    }
                    long now = System.currentTimeMillis();
                    if (user.getLongValue("lockedUntil") > now) {
                        throw new StubServer.ApiError("30003", "Too many attempts. Please try again in 30 minutes.");
                    }
                    if (user.getLongValue("lockedUntil") != 0) {
                        user.put("lockedUntil", 0L);
                        user.put("failedLogins", 0);
                    }
                    if (!passwordMatches(user, password(keys, call, "password"))) {
                        int failures = user.getIntValue("failedLogins") + 1;
                        user.put("failedLogins", failures);
                        if (failures >= LOCK_AFTER) {
                            user.put("lockedUntil", now + LOCK_MILLIS);
                            throw new StubServer.ApiError("30003", "Too many attempts. Please try again in 30 minutes.");
                        }
                        if (failures == WARN_AFTER) {
                            throw new StubServer.ApiError("30002", "The email or password is incorrect.");
                        }
                        throw new StubServer.ApiError("30001", "The email or password is incorrect.");
                    }
                    user.put("failedLogins", 0);
                }
                return userInfo(store, user, newSession(store, user));
            }
        });

        // G2
        server.route("/app/login/logoutByToken", call -> {
            String auth = call.exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                store.sessions.remove(auth.substring("Bearer ".length()).trim());
            }
            return null;
        });

        // G3: an opaque token; the app's cipher can't open it, so biometric log-in stops at 30022
        server.route("/globalapp/login/getBiometricToken", call -> {
            synchronized (store) {
                JSONObject user = currentUser(store, call);
                String token = randomToken();
                user.put("biometricToken", token);
                return token;
            }
        });

        // G4
        server.route("/globalapp/login/updatePwd", call -> {
            synchronized (store) {
                JSONObject user = currentUser(store, call);
                if (!passwordMatches(user, password(keys, call, "oldPassword"))) {
                    throw new StubServer.ApiError("30001", "The current password is incorrect.");
                }
                setPassword(user, password(keys, call, "password"));
                return null;
            }
        });

        // G5: the new password of an account that must change it after log-in
        server.route("/globalapp/login/resetPwdByOldUser", call -> {
            synchronized (store) {
                JSONObject user = currentUser(store, call);
                setPassword(user, password(keys, call, "password"));
                user.put("isUpdatePwdFlag", false);
                return null;
            }
        });

        // G6: a verified code sets a new password and signs the user in
        server.route("/globalapp/common/user/forgetPwd", call -> {
            synchronized (store) {
                String type = call.param("type");
                if (!"12".equals(type) && !"22".equals(type)) {
                    throw new StubServer.ApiError("30007", "The verification code is incorrect.");
                }
                String account = account(call, type);
                takeCheckedCode(store, call.param("code"), type, account);
                JSONObject user = "22".equals(type) ? findByEmail(store, call.param("email"))
                        : findByMobile(store, call.param("mobilePrefix"), call.param("mobile"));
                if (user == null) {
                    throw "22".equals(type) ? new StubServer.ApiError("30035", "This email address is not registered.")
                            : new StubServer.ApiError("30034", "This mobile number is not registered.");
                }
                setPassword(user, password(keys, call, "password"));
                user.put("failedLogins", 0);
                user.put("lockedUntil", 0L);
                return userInfo(store, user, newSession(store, user));
            }
        });

        // G7: the account of a checked card holder; the card is bound to it
        server.route("/globalapp/common/user/register", call -> {
            synchronized (store) {
                JSONObject signup = store.find("signups", "uuid", call.param("uuid"));
                if (signup == null || !String.valueOf(signup.getString("userId")).equals(call.param("userId"))) {
                    throw new StubServer.ApiError("30015", "Please enter your membership number again.");
                }
                JSONObject card = store.find("memberships", "dpid", signup.getString("dpid"));
                if (card == null) {
                    throw new StubServer.ApiError("30015", "The membership number is not valid.");
                }
                if (card.getString("userId") != null) {
                    throw new StubServer.ApiError("30039", "This membership is already activated.");
                }
                String type = call.param("type");
                if (!"11".equals(type) && !"21".equals(type)) {
                    throw new StubServer.ApiError("30007", "The verification code is incorrect.");
                }
                takeCheckedCode(store, call.param("code"), type, account(call, type));
                String email = lower(call.param("email"));
                String mobile = trim(call.param("mobile"));
                String prefix = trim(call.param("mobilePrefix"));
                checkContact(store, null, email, prefix, mobile);
                String password = password(keys, call, "password");
                checkRules(password);

                JSONObject user = new JSONObject(true);
                user.put("userId", signup.getString("userId"));
                user.put("email", email);
                user.put("mobile", mobile);
                user.put("mobilePrefix", prefix);
                user.put("firstName", signup.getString("firstName"));
                user.put("lastName", signup.getString("lastName"));
                setPassword(user, password);
                user.put("isUpdatePwdFlag", false);
                user.put("failedLogins", 0);
                user.put("lockedUntil", 0L);
                user.put("biometricToken", randomToken());
                store.table("users").add(user);
                bindCard(store, card, user.getString("userId"));
                store.table("signups").remove(signup);
                StubServer.log("registered user " + user.getString("userId") + " with card " + card.getString("dpid"));

                JSONObject result = new JSONObject(true);
                result.put("userId", user.getString("userId"));
                result.put("biometricToken", user.getString("biometricToken"));
                return result;
            }
        });

        // G8: the code stands in for the SMS or e-mail and goes to the log
        server.route("/globalapp/common/user/sendVerificationCode", call -> {
            synchronized (store) {
                String type = call.param("type");
                String email = lower(call.param("email"));
                String mobile = trim(call.param("mobile"));
                String prefix = trim(call.param("mobilePrefix"));
                boolean byEmail = type != null && type.startsWith("2");
                if (byEmail) {
                    checkEmailFormat(email);
                } else {
                    checkMobileFormat(prefix, mobile);
                }
                switch (String.valueOf(type)) {
                    case "11":
                    case "21":
                        if (call.param("uuid") != null && store.find("signups", "uuid", call.param("uuid")) == null) {
                            throw new StubServer.ApiError("30015", "Please enter your membership number again.");
                        }
                        checkContact(store, null, byEmail ? email : null, prefix, byEmail ? null : mobile);
                        break;
                    case "12":
                        if (findByMobile(store, prefix, mobile) == null) {
                            throw new StubServer.ApiError("30034", "This mobile number is not registered.");
                        }
                        break;
                    case "22":
                        if (findByEmail(store, email) == null) {
                            throw new StubServer.ApiError("30035", "This email address is not registered.");
                        }
                        break;
                    case "13":
                    case "23": {
                        JSONObject user = currentUser(store, call);
                        boolean same = byEmail ? email.equals(user.getString("email"))
                                : mobile.equals(user.getString("mobile")) && samePrefix(prefix, user.getString("mobilePrefix"));
                        if (same) {
                            throw new StubServer.ApiError("30038", byEmail ? "This is your current email address."
                                    : "This is your current mobile number.");
                        }
                        checkContact(store, user, byEmail ? email : null, prefix, byEmail ? null : mobile);
                        break;
                    }
                    default:
                        throw new StubServer.ApiError("30007", "Unknown verification type.");
                }
                String account = byEmail ? email : digits(prefix) + " " + mobile;
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                JSONArray codes = store.table("verificationCodes");
                codes.removeIf(o -> type.equals(((JSONObject) o).getString("type"))
                        && account.equals(((JSONObject) o).getString("account")));
                JSONObject row = new JSONObject(true);
                row.put("type", type);
                row.put("account", account);
                row.put("verifyCode", code);
                row.put("expires", System.currentTimeMillis() + CODE_MILLIS);
                codes.add(row);
                StubServer.log("verification code for " + account + ": " + code);
                JSONObject result = new JSONObject(true);
                result.put("time", RESEND_SECONDS);
                return result;
            }
        });

        // G9: a right code is swapped for a one-time code that G6/G7/G10 take
        server.route("/globalapp/common/user/checkVerifyCode", call -> {
            synchronized (store) {
                String type = call.param("type");
                String account = account(call, type);
                JSONObject row = null;
                for (Object o : store.table("verificationCodes")) {
                    JSONObject r = (JSONObject) o;
                    if (r.getString("type").equals(type) && r.getString("account").equals(account)) {
                        row = r;
                    }
                }
                if (row == null || row.getLongValue("expires") < System.currentTimeMillis()
                        || !row.getString("verifyCode").equals(trim(call.param("verifyCode")))) {
                    if (row != null && row.getIntValue("wrongTries") + 1 >= MAX_WRONG_CODES) {
                        store.table("verificationCodes").remove(row);
                    } else if (row != null) {
                        row.put("wrongTries", row.getIntValue("wrongTries") + 1);
                    }
                    throw new StubServer.ApiError("30007", "The verification code is incorrect.");
                }
                store.table("verificationCodes").remove(row);
                JSONObject checked = new JSONObject(true);
                checked.put("code", UUID.randomUUID().toString());
                checked.put("type", type);
                checked.put("account", account);
                checked.put("expires", System.currentTimeMillis() + CODE_MILLIS);
                store.table("checkedCodes").add(checked);
                JSONObject result = new JSONObject(true);
                result.put("code", checked.getString("code"));
                return result;
            }
        });

        // G10: the new e-mail or mobile number, checked by a code sent to it
        server.route("/globalapp/login/updateUserInfo", call -> {
            synchronized (store) {
                JSONObject user = currentUser(store, call);
                String type = call.param("type");
                if (!"13".equals(type) && !"23".equals(type)) {
                    throw new StubServer.ApiError("30007", "The verification code is incorrect.");
                }
                takeCheckedCode(store, call.param("code"), type, account(call, type));
                if ("23".equals(type)) {
                    String email = lower(call.param("email"));
                    checkContact(store, user, email, null, null);
                    user.put("email", email);
                } else {
                    String prefix = trim(call.param("mobilePrefix"));
                    String mobile = trim(call.param("mobile"));
                    checkContact(store, user, null, prefix, mobile);
                    user.put("mobile", mobile);
                    user.put("mobilePrefix", prefix);
                }
                return null;
            }
        });

        // G11: the account goes; its cards can be activated again
        server.route("/globalapp/login/deleteUser", call -> {
            synchronized (store) {
                JSONObject user = currentUser(store, call);
                if (!passwordMatches(user, password(keys, call, "password"))) {
                    throw new StubServer.ApiError("30001", "The password is incorrect.");
                }
                String userId = user.getString("userId");
                store.table("users").remove(user);
                store.sessions.values().removeIf(userId::equals);
                for (Object o : store.table("memberships")) {
                    JSONObject card = (JSONObject) o;
                    if (userId.equals(card.getString("userId"))) {
                        card.put("userId", null);
                        card.put("isInUsed", false);
                    }
                }
                StubServer.log("deleted user " + userId);
                return null;
            }
        });

        // G12: a card not yet bound, with the holder's data the issuer gave
        server.route("/globalapp/common/user/checkDpidAndActiveCode", call -> {
            synchronized (store) {
                JSONObject card = checkCard(store, call.param("dpid"), call.param("activationCode"));
                JSONObject signup = new JSONObject(true);
                signup.put("uuid", UUID.randomUUID().toString());
                signup.put("dpid", card.getString("dpid"));
                signup.put("userId", store.newId());
                signup.put("firstName", card.getString("holderFirstName"));
                signup.put("lastName", card.getString("holderLastName"));
                store.table("signups").add(signup);

                JSONObject result = new JSONObject(true);
                result.put("id", signup.getString("userId"));
                result.put("firstName", card.getString("holderFirstName"));
                result.put("lastName", card.getString("holderLastName"));
                result.put("mobileNoPrefix", card.getString("holderMobilePrefix"));
                result.put("mobileNo", card.getString("holderMobile"));
                result.put("email", card.getString("holderEmail"));
                result.put("agentId", card.getString("agentId"));
                result.put("uuid", signup.getString("uuid"));
                return result;
            }
        });

        // G13: the sign-up details as the user corrected them
        server.route("/globalapp/common/user/checkUserInfo", call -> {
            synchronized (store) {
                String email = lower(call.param("email"));
                String prefix = trim(call.param("mobilePrefix"));
                String mobile = trim(call.param("mobileNo"));
                checkMobileFormat(prefix, mobile);
                checkEmailFormat(email);
                checkContact(store, null, email, prefix, mobile);
                JSONObject signup = store.find("signups", "uuid", call.param("uuid"));
                if (signup != null) {
                    signup.put("firstName", trim(call.param("firstName")));
                    signup.put("lastName", trim(call.param("lastName")));
                }
                return true;
            }
        });

        // push: the device's FCM token, tied to the signed-in user (null for a guest)
        server.route("/globalapp/push/uploadToken", call -> {
            String token = trim(call.param("token"));
            synchronized (store) {
                JSONObject row = store.find("pushTokens", "token", token);
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("token", token);
                    store.table("pushTokens").add(row);
                }
                row.put("device", call.param("device"));
                row.put("userId", call.userId());
                return null;
            }
        });

        // push: each position the device reports, tied to the signed-in user (null for a guest)
        server.route("/globalapp/push/uploadLocation", call -> {
            double latitude = call.params.getDoubleValue("latitude");
            double longitude = call.params.getDoubleValue("longitude");
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                throw new StubServer.ApiError("30001", "The position is out of range.");
            }
            synchronized (store) {
                JSONObject row = new JSONObject(true);
                row.put("userId", call.userId());
                row.put("latitude", latitude);
                row.put("longitude", longitude);
                row.put("time", System.currentTimeMillis());
                store.table("pushLocations").add(row);
                return null;
            }
        });

        // card pictures (memberships.cardSamplePic)
        server.route("/static/card/classic.png", call -> cardPicture(new Color(0x1F3A5F), new Color(0x3E7CB1)));
        server.route("/static/card/gold.png", call -> cardPicture(new Color(0xB08D2C), new Color(0xF2D48A)));
    }

    /**
     * The card of a dpid and activation code, if it can still be activated; used by sign-up and by
     * adding a membership.
     */
    static JSONObject checkCard(Store store, String dpid, String activationCode) throws StubServer.ApiError {
        JSONObject card = store.find("memberships", "dpid", trim(dpid).replace(" ", ""));
        if (card == null) {
            throw new StubServer.ApiError("30015", "The membership number is not valid.");
        }
        if (!card.getString("activationCode").equalsIgnoreCase(trim(activationCode))) {
            throw new StubServer.ApiError("30016", "The activation code is not valid.");
        }
        if (card.getString("userId") != null) {
            throw new StubServer.ApiError("30039", "This membership is already activated.");
        }
        if (card.getIntValue("cardStatus") != 10) {
            throw new StubServer.ApiError("30021", "This membership can't be activated.");
        }
        return card;
    }

    /** Binds a card to a user; it becomes the one in use when the user has none in use. */
    static void bindCard(Store store, JSONObject card, String userId) {
        boolean hasInUse = false;
        for (Object o : store.table("memberships")) {
            JSONObject r = (JSONObject) o;
            if (userId.equals(r.getString("userId")) && r.getBooleanValue("isInUsed")) {
                hasInUse = true;
            }
        }
        card.put("userId", userId);
        card.put("isInUsed", !hasInUse);
    }

    private static JSONObject currentUser(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        JSONObject user = store.find("users", "userId", userId);
        if (user == null) {
            throw new StubServer.ApiError("30012", "Please log in again.");
        }
        return user;
    }

    static String newSession(Store store, JSONObject user) {
        String token = randomToken();
        store.sessions.put(token, user.getString("userId"));
        return token;
    }

    private static JSONObject userInfo(Store store, JSONObject user, String token) {
        boolean bound = false;
        for (Object o : store.table("memberships")) {
            if (user.getString("userId").equals(((JSONObject) o).getString("userId"))) {
                bound = true;
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("id", user.getString("userId"));
        info.put("token", token);
        info.put("biometricToken", user.getString("biometricToken"));
        info.put("email", user.getString("email"));
        info.put("mobileNo", user.getString("mobile"));
        info.put("mobileNoPrefix", user.getString("mobilePrefix"));
        info.put("firstName", user.getString("firstName"));
        info.put("lastName", user.getString("lastName"));
        info.put("isUpdatePwdFlag", user.getBooleanValue("isUpdatePwdFlag"));
        info.put("isBindCardFlag", bound);
        return info;
    }

    /** The user of an e-mail address, or of a mobile number with or without its prefix. */
    private static JSONObject findByAccount(Store store, String account) {
        String name = lower(account);
        if (name.contains("@")) {
            return findByEmail(store, name);
        }
        String number = digits(name);
        if (number.isEmpty()) {
            return null;
        }
        for (Object o : store.table("users")) {
            JSONObject user = (JSONObject) o;
            String mobile = user.getString("mobile");
            if (mobile != null && !mobile.isEmpty()
                    && (number.equals(mobile) || number.equals(digits(user.getString("mobilePrefix")) + mobile))) {
                return user;
            }
        }
        return null;
    }

    static JSONObject findByEmail(Store store, String email) {
        String wanted = lower(email);
        return wanted.isEmpty() ? null : store.find("users", "email", wanted);
    }

    private static JSONObject findByMobile(Store store, String prefix, String mobile) {
        String number = trim(mobile);
        if (number.isEmpty()) {
            return null;
        }
        for (Object o : store.table("users")) {
            JSONObject user = (JSONObject) o;
            if (number.equals(user.getString("mobile")) && samePrefix(prefix, user.getString("mobilePrefix"))) {
                return user;
            }
        }
        return null;
    }

    /** E-mail and mobile number in use by another account: 30018 and 30017. */
    private static void checkContact(Store store, JSONObject self, String email, String prefix, String mobile)
            throws StubServer.ApiError {
        if (email != null) {
            checkEmailFormat(email);
            JSONObject other = findByEmail(store, email);
            if (other != null && other != self) {
                throw new StubServer.ApiError("30018", "This email address is already in use.");
            }
        }
        if (mobile != null) {
            checkMobileFormat(prefix, mobile);
            JSONObject other = findByMobile(store, prefix, mobile);
            if (other != null && other != self) {
                throw new StubServer.ApiError("30017", "This mobile number is already in use.");
            }
        }
    }

    static void checkEmailFormat(String email) throws StubServer.ApiError {
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new StubServer.ApiError("30020", "Please enter a valid email address.");
        }
    }

    private static void checkMobileFormat(String prefix, String mobile) throws StubServer.ApiError {
        if (prefix == null || !PREFIX.matcher(prefix).matches() || mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new StubServer.ApiError("30019", "Please enter a valid mobile number.");
        }
    }

    /** The address a code was sent to, as G8 keys it: the e-mail, or "prefix number". */
    private static String account(StubServer.Call call, String type) {
        if (type != null && type.startsWith("2")) {
            return lower(call.param("email"));
        }
        return digits(call.param("mobilePrefix")) + " " + trim(call.param("mobile"));
    }

    /** Uses up a one-time code from G9 for this type and address; 30007 when there is none. */
    private static void takeCheckedCode(Store store, String code, String type, String account) throws StubServer.ApiError {
        Iterator<Object> it = store.table("checkedCodes").iterator();
        while (it.hasNext()) {
            JSONObject r = (JSONObject) it.next();
            if (r.getString("code").equals(code)) {
                it.remove();
                if (r.getString("type").equals(type) && r.getString("account").equals(account)
                        && r.getLongValue("expires") >= System.currentTimeMillis()) {
                    return;
                }
                break;
            }
        }
        throw new StubServer.ApiError("30007", "The verification code is incorrect or has expired.");
    }

    /** A password field: RSA/ECB/PKCS1Padding over Base64 with the server's key, else plain text. */
    static String password(KeyPair keys, StubServer.Call call, String field) {
        String value = call.param(field);
        if (value == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    /** At least 8 characters with a lower and an upper case letter, a digit and a symbol (30009). */
    static void checkRules(String password) throws StubServer.ApiError {
        boolean ok = password != null && password.length() >= 8
                && password.chars().anyMatch(c -> c >= 'a' && c <= 'z')
                && password.chars().anyMatch(c -> c >= 'A' && c <= 'Z')
                && password.chars().anyMatch(c -> c >= '0' && c <= '9')
                && password.chars().anyMatch(c -> c >= '!' && c <= '~' && !Character.isLetterOrDigit(c));
        if (!ok) {
            throw new StubServer.ApiError("30009",
                    "Use at least 8 characters with an upper and a lower case letter, a number and a symbol.");
        }
    }

    static void setPassword(JSONObject user, String password) throws StubServer.ApiError {
        checkRules(password);
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String saltHex = HexFormat.of().formatHex(salt);
        user.put("passwordSalt", saltHex);
        user.put("passwordHash", hash(saltHex, password));
    }

    static boolean passwordMatches(JSONObject user, String password) {
        return password != null && MessageDigest.isEqual(
                hash(user.getString("passwordSalt"), password).getBytes(StandardCharsets.UTF_8),
                String.valueOf(user.getString("passwordHash")).getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(sha.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static StubServer.Raw cardPicture(Color start, Color end) throws Exception {
        BufferedImage image = new BufferedImage(686, 432, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, start, 686, 432, end));
        g.fillRect(0, 0, 686, 432);
        g.setColor(new Color(255, 255, 255, 60));
        g.fillOval(380, -120, 420, 420);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString("LANTAVO", 40, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Raw("image/png", out.toByteArray());
    }

    private static boolean samePrefix(String a, String b) {
        return digits(a).equals(digits(b));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String lower(String s) {
        return trim(s).toLowerCase();
    }
}

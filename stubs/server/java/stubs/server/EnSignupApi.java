package stubs.server;

import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;

/**
 * The en program's older sign-up flows (/en/<name>): the step-by-step account sign-up
 * (REGISTER_NAME, REGISTER_EMAIL, REGISTER_MORE, then the e-mailed code, REGISTER_ACCOUNT logs in)
 * and card activation (ACTIVATE_ACCOUNT, then either a new account with REGISTER_ACCOUNT and
 * REGISTER_DETAILS, or ACTIVATE_DETAILS, the e-mailed code and ACTIVATE_PASSWORD). The steps share
 * EnApi's sign-up records (enSignups; the old flow's "key" is the record's uuid) and codes.
 * These screens read field notes (emailNote, activationNote, phoneNote, verCodeNote) or a state
 * from successful bodies, so a refused step answers that way rather than with an errorCode.
 */
class EnSignupApi {

    static void register(StubServer server) {
        Store store = server.store;
        EnApi.en(server, "register_email", call -> registerEmail(store, call));
        EnApi.en(server, "register_more", call -> registerMore(store, call));
        EnApi.en(server, "resend_verification_code", call -> resendCode(store, call));
        EnApi.en(server, "submit_verification_code", call -> submitCode(store, call));
        EnApi.en(server, "register_account", call -> registerAccount(store, call));
        EnApi.en(server, "register_details", call -> registerDetails(store, call));
        EnApi.en(server, "register_tip_url", call -> registerTip(store, call));
        EnApi.en(server, "activate_account", call -> activateAccount(store, call, false));
        EnApi.en(server, "activate_account_logged_in", call -> activateAccount(store, call, true));
        EnApi.en(server, "activate_details", call -> activateDetails(store, call));
        EnApi.en(server, "verify_activation_code", call -> verifyActivation(store, call));
        EnApi.en(server, "resend_activation_code", call -> resendActivation(store, call));
        EnApi.en(server, "activate_password", call -> activatePassword(store, call));
    }

    private static JSONObject record(Store store, String uuid) throws EnApi.EnError {
        JSONObject signup = uuid == null || uuid.isEmpty() ? null : store.find("enSignups", "uuid", uuid);
        if (signup == null) {
            throw new EnApi.EnError("err_uuid", "Please start the sign-up again.");
        }
        return signup;
    }

    private static JSONObject key(JSONObject signup) {
        JSONObject result = new JSONObject(true);
        result.put("key", signup.getString("uuid"));
        return result;
    }

    // ---- step-by-step sign-up

    /** The e-mail of the record made by REGISTER_NAME. */
    private static JSONObject registerEmail(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("key"));
            String email = EnApi.checkEmail(call.param("email"));
            if (AccountApi.findByEmail(store, email) != null) {
                throw new EnApi.EnError("err_email_exist", "This email address is already registered. Please log in.");
            }
            signup.put("email", email);
            return key(signup);
        }
    }

    /** Names and e-mail known: a code goes to the e-mail; state "11" with the note saying so. */
    private static JSONObject registerMore(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("key"));
            JSONObject result = key(signup);
            String email = EnApi.lower(call.param("email"));
            if (signup.getString("firstName") == null || !email.equals(signup.getString("email"))) {
                result.put("state", "0");
                result.put("note", "Please start the sign-up again.");
                return result;
            }
            try {
                EnApi.sendCode(store, "signup", email);
            } catch (EnApi.EnError e) {
                result.put("state", "0");
                result.put("note", e.getMessage());
                return result;
            }
            result.put("state", "11");
            result.put("note", "We have sent a verification code to " + email + ".");
            return result;
        }
    }

    private static JSONObject resendCode(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("key"));
            JSONObject result = new JSONObject(true);
            try {
                EnApi.sendCode(store, "signup", signup.getString("email"));
                result.put("note", "A new code has been sent to " + signup.getString("email") + ".");
            } catch (EnApi.EnError e) {
                result.put("note", e.getMessage());
            }
            return result;
        }
    }

    /** The right code creates the account from the record, with the password and details sent now. */
    private static JSONObject submitCode(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("key"));
            String email = signup.getString("email");
            if (email == null || signup.getString("firstName") == null) {
                throw new EnApi.EnError("err_uuid", "Please start the sign-up again.");
            }
            if (AccountApi.findByEmail(store, email) != null) {
                throw new EnApi.EnError("err_email_exist", "This email address is already registered.");
            }
            JSONObject user = newUser(store, signup);
            EnApi.setPassword(user, EnApi.password(call, "password"));
            EnApi.takeCode(store, "signup", email, call.param("verificationCode"));
            user.put("birthDate", EnApi.trim(call.param("birthDate")));
            user.put("countryCode", country(store, call.param("countryCode")));
            EnApi.addUser(store, user);
            store.table("enSignups").remove(signup);
            return new JSONObject(true);
        }
    }

    /**
     * username + password: logs the new account in (LoginUserInfoEntity). uuid + email + pwd: the
     * account of an activated card's record (emailNote when the address can't be used).
     */
    private static JSONObject registerAccount(Store store, StubServer.Call call) throws EnApi.EnError {
        if (call.param("uuid") == null) {
            call.params.put("email", call.param("username"));
            call.params.put("pwd", call.param("password"));
            return EnApi.login(store, call);
        }
        synchronized (store) {
            JSONObject signup = record(store, call.param("uuid"));
            JSONObject result = new JSONObject(true);
            String email;
            try {
                email = EnApi.checkEmail(call.param("email"));
            } catch (EnApi.EnError e) {
                result.put("emailNote", e.getMessage());
                return result;
            }
            if (AccountApi.findByEmail(store, email) != null) {
                result.put("emailNote", "This email address is already registered.");
                return result;
            }
            JSONObject holder = new JSONObject();
            EnApi.setPassword(holder, EnApi.password(call, "pwd"));
            signup.put("email", email);
            signup.put("passwordSalt", holder.getString("passwordSalt"));
            signup.put("passwordHash", holder.getString("passwordHash"));
            return result;
        }
    }

    /** The details of an activation record with e-mail and password: the account is made and the card bound; state "11". */
    private static JSONObject registerDetails(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("uuid"));
            JSONObject result = new JSONObject(true);
            result.put("state", "0");
            if (signup.getString("dpid") == null || signup.getString("passwordHash") == null) {
                result.put("note", "Please start the activation again.");
                return result;
            }
            JSONObject card;
            try {
                card = EnApi.freeCard(store, signup.getString("dpid"));
                details(store, signup, call);
            } catch (EnApi.EnError e) {
                result.put("note", e.getMessage());
                return result;
            }
            if (AccountApi.findByEmail(store, signup.getString("email")) != null) {
                result.put("note", "This email address is already registered.");
                return result;
            }
            JSONObject user = newUser(store, signup);
            user.put("passwordSalt", signup.getString("passwordSalt"));
            user.put("passwordHash", signup.getString("passwordHash"));
            EnApi.addUser(store, user);
            AccountApi.bindCard(store, card, user.getString("userId"));
            store.table("enSignups").remove(signup);
            StubServer.log("en: card " + card.getString("dpid") + " bound to user " + user.getString("userId"));
            result.put("state", "11");
            result.put("note", "");
            return result;
        }
    }

    /** Welcome text after sign-up; validDate = expiry of the user's card in use, if any. */
    private static JSONObject registerTip(Store store, StubServer.Call call) throws EnApi.EnError {
        JSONObject user = EnApi.user(store, call);
        JSONObject card = null;
        for (JSONObject row : EnApi.ownCards(store, user)) {
            if (row.getBooleanValue("isInUsed")) {
                card = row;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("title", "Welcome, " + user.getString("firstName"));
        data.put("content", card == null ? "Your account is ready. Add a membership to start using airport lounges."
                : "Your " + card.getString("agentName") + " membership is ready to use.");
        data.put("validDate", card == null ? "" : card.getString("expireDate"));
        JSONObject result = new JSONObject(true);
        result.put("data", data);
        return result;
    }

    // ---- card activation

    /** Checks a membership number and activation code: a record (uuid), or notes on the fields; logged in, the card is bound at once. */
    private static JSONObject activateAccount(Store store, StubServer.Call call, boolean loggedIn) throws EnApi.EnError {
        synchronized (store) {
            JSONObject user = loggedIn ? EnApi.user(store, call) : null;
            String dpid = EnApi.trim(call.param("membershipNo")).replace(" ", "");
            JSONObject result = new JSONObject(true);
            JSONObject card;
            try {
                card = AccountApi.checkCard(store, dpid, EnApi.trim(call.param("pwd")));
            } catch (StubServer.ApiError e) {
                result.put("uuid", "");
                result.put("30016".equals(e.code) ? "activationNote" : "dragoncardNote", e.getMessage());
                return result;
            }
            JSONObject signup = EnApi.signup(store, null, "reg_activation");
            signup.put("dpid", dpid);
            if (loggedIn) {
                AccountApi.bindCard(store, card, user.getString("userId"));
                store.table("enSignups").remove(signup);
                StubServer.log("en: card " + dpid + " bound to user " + user.getString("userId"));
            }
            result.put("uuid", signup.getString("uuid"));
            return result;
        }
    }

    /** The cardholder's details; a code goes to the card's e-mail (phoneNote when the number is wrong). */
    private static JSONObject activateDetails(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("uuid"));
            JSONObject card = EnApi.freeCard(store, signup.getString("dpid"));
            JSONObject result = new JSONObject(true);
            String phone = EnApi.trim(call.param("phoneNumber")).replaceAll("[ -]", "");
            if (!phone.matches("[0-9]{5,15}")) {
                result.put("phoneNote", "Please enter a valid phone number.");
                return result;
            }
            details(store, signup, call);
            String email = EnApi.lower(card.getString("holderEmail"));
            if (email.isEmpty() || AccountApi.findByEmail(store, email) != null) {
                throw new EnApi.EnError("err_email_exist", "An account already uses this membership's email address. Please log in.");
            }
            signup.put("email", email);
            EnApi.sendCode(store, "activation", email);
            return result;
        }
    }

    private static JSONObject verifyActivation(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("uuid"));
            JSONObject result = new JSONObject(true);
            try {
                EnApi.takeCode(store, "activation", String.valueOf(signup.getString("email")), call.param("inputCode"));
            } catch (EnApi.EnError e) {
                result.put("verCodeNote", e.getMessage());
                return result;
            }
            signup.put("verified", true);
            return result;
        }
    }

    private static JSONObject resendActivation(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("uuid"));
            if (signup.getString("email") == null) {
                throw new EnApi.EnError("err_uuid", "Please start the activation again.");
            }
            JSONObject result = new JSONObject(true);
            try {
                EnApi.sendCode(store, "activation", signup.getString("email"));
                result.put("note", "A new code has been sent to " + signup.getString("email") + ".");
            } catch (EnApi.EnError e) {
                result.put("note", e.getMessage());
            }
            return result;
        }
    }

    /** The verified record becomes an account with this password, holding the card. */
    private static JSONObject activatePassword(Store store, StubServer.Call call) throws EnApi.EnError {
        synchronized (store) {
            JSONObject signup = record(store, call.param("uuid"));
            if (!signup.getBooleanValue("verified")) {
                throw new EnApi.EnError("err_ver_code", "Please enter the verification code first.");
            }
            JSONObject card = EnApi.freeCard(store, signup.getString("dpid"));
            JSONObject user = newUser(store, signup);
            EnApi.setPassword(user, EnApi.password(call, "password"));
            EnApi.addUser(store, user);
            AccountApi.bindCard(store, card, user.getString("userId"));
            store.table("enSignups").remove(signup);
            StubServer.log("en: card " + card.getString("dpid") + " bound to user " + user.getString("userId"));
            return new JSONObject(true);
        }
    }

    // ---- helpers

    /** Names, birth date, country and phone of a details step, checked, into the record. */
    private static void details(Store store, JSONObject signup, StubServer.Call call) throws EnApi.EnError {
        String first = EnApi.trim(call.param("firstName"));
        String last = EnApi.trim(call.param("lastName"));
        if (first.isEmpty() || last.isEmpty()) {
            throw new EnApi.EnError("err_input_names", "Please enter your first and last name.");
        }
        String birth = EnApi.trim(call.param("birthDate"));
        if (!birth.isEmpty()) {
            try {
                if (LocalDate.parse(birth).isAfter(LocalDate.now().minusYears(16))) {
                    throw new EnApi.EnError("err_birth_date", "You must be 16 or older to sign up.");
                }
            } catch (java.time.format.DateTimeParseException e) {
                throw new EnApi.EnError("err_birth_date", "Please choose your date of birth.");
            }
        }
        signup.put("firstName", first);
        signup.put("lastName", last);
        signup.put("birthDate", birth);
        signup.put("gender", EnApi.trim(call.param("gender")));
        signup.put("countryCode", country(store, call.param("countryCode")));
        signup.put("mobilePrefix", EnApi.trim(call.param("phoneCode")));
        signup.put("mobile", EnApi.trim(call.param("phoneNumber")).replaceAll("[^0-9]", ""));
    }

    /** A country as ISO2, from an ISO2 code or a country list id. */
    private static String country(Store store, String value) {
        String code = EnApi.trim(value);
        JSONObject row = code.matches("[0-9]+") ? store.find("countries", "id", code) : store.find("countries", "ios2", code.toUpperCase());
        return row == null ? null : row.getString("ios2");
    }

    /** A user row from a sign-up record (no password yet). */
    private static JSONObject newUser(Store store, JSONObject signup) {
        JSONObject user = new JSONObject(true);
        user.put("userId", store.newId());
        user.put("email", signup.getString("email"));
        user.put("mobile", signup.getString("mobile") == null ? "" : signup.getString("mobile"));
        user.put("mobilePrefix", signup.getString("mobilePrefix") == null ? "" : signup.getString("mobilePrefix"));
        user.put("firstName", signup.getString("firstName"));
        user.put("lastName", signup.getString("lastName"));
        user.put("countryCode", signup.getString("countryCode"));
        user.put("birthDate", signup.getString("birthDate"));
        user.put("isUpdatePwdFlag", false);
        user.put("failedLogins", 0);
        user.put("lockedUntil", 0L);
        user.put("biometricToken", AccountApi.randomToken());
        return user;
    }
}

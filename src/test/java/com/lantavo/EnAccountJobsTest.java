package com.lantavo;

import static com.lantavo.ProductJobsTest.dialog;
import static com.lantavo.ProductJobsTest.idle;
import static com.lantavo.ProductJobsTest.next;
import static com.lantavo.ProductJobsTest.until;
import static com.lantavo.ProgramStartTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.LoadingActivity;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.activity.signup.ActivateConfirmationActivity;
import com.lantavo.en.activity.activity.signup.ActivateSuccessActivity;
import com.lantavo.en.activity.activity.signup.MembershipActivateActivity;
import com.lantavo.en.activity.activity.signup.SignUpEmailAddressActivity;
import com.lantavo.en.activity.activity.signup.SignUpEmailVerifyActivity;
import com.lantavo.en.activity.activity.signup.SignUpNameActivity;
import com.lantavo.en.activity.activity.signup.SignUpPassActivity;
import com.lantavo.en.activity.activity.signup.SignUpSuccessActivity;
import com.lantavo.en.activity.activity.user.FindPwdEmailActivity;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.activity.user.PassChangeActivity;
import com.lantavo.en.activity.activity.user.PassResetActivity;
import com.lantavo.en.activity.activity.user.PassUpdatedSuccessfullyActivity;
import com.lantavo.en.activity.activity.user.PassVerifyCodeActivity;
import com.lantavo.en.activity.ui.SensitiveInputView;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.tabhost.DpFragmentTabHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import storage.KeyValueStore;
import stubs.server.Store;

/** The old line's account screens: sign-in, passwords, sign-up, card activation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnAccountJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** KeyValueStore and the signed-in user outlive a test here: leave the device as a first run. */
    @After
    public void leaveFirstStart() {
        LoginUtils.logout();
        KeyValueStore.put("IS_NEED_GUIDE", null);
    }

    /** Sign in from the welcome screen: a wrong password is refused on the form, the right one opens the card. */
    @Test
    public void signInFromWelcome() throws Exception {
        Activity welcome = route(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        welcome.findViewById(R.id.text_login).performClick();
        Activity login = next(LoginActivity.class);
        VerificationTextView account = login.findViewById(R.id.edemail);
        VerificationTextView password = login.findViewById(R.id.vg_verify_password);
        account.getEtVerification().setText("alice@example.com");
        password.getEtVerification().setText("Lounge#2023");
        login.findViewById(R.id.helpus_button).performClick();
        until(() -> password.findViewById(2131363826).getVisibility() == View.VISIBLE);
        assertFalse(LoginUtils.isLoggedIn());
        password.getEtVerification().setText("Lounge#2024");
        login.findViewById(R.id.helpus_button).performClick();
        Activity card = next(MembershipActivity.class);
        ProgramStartTest.show(card, "en-membership");
        View visits = card.findViewById(R.id.tv_available_visit);
        assertTrue(visits.getBottom() <= card.findViewById(R.id.membership_card).getHeight());
        assertEquals("alice@example.com", LoginUtils.getLoggedInEmail());
    }

    /** Forgot password from the login screen: a wrong e-mailed code is refused, the right one sets the new password. */
    @Test
    public void forgotPasswordByEmailCode() throws Exception {
        Store store = TestServer.start().store;
        String oldHash = store.find("users", "email", "carol@example.com").getString("passwordHash");
        Activity welcome = route(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        welcome.findViewById(R.id.text_login).performClick();
        next(LoginActivity.class).findViewById(R.id.forget_button).performClick();
        Activity find = next(FindPwdEmailActivity.class);
        ((EditText) find.findViewById(R.id.edemail)).setText("carol@example.com");
        tap(find, R.id.forget_activeaccount_button);
        Activity verify = next(PassVerifyCodeActivity.class);
        JSONObject sent = code(store, "reset", "carol@example.com");
        typeCode(verify, R.id.cv_verify_code, wrong(sent.getString("code")));
        tap(verify, R.id.btn_verify_next);
        until(() -> dialog(verify, DialogCommon.class) != null);
        assertEquals(1, sent.getIntValue("wrongTries"));
        assertTrue(store.rows("enResetKeys").isEmpty());
        typeCode(verify, R.id.cv_verify_code, sent.getString("code"));
        tap(verify, R.id.btn_verify_next);
        Activity reset = next(PassResetActivity.class);
        ((SensitiveInputView) reset.findViewById(R.id.sensitive_input_password)).getEtSensitive().setText("Boarding#2025");
        tap(reset, R.id.btn_pass_reset_submit);
        next(PassUpdatedSuccessfullyActivity.class);
        JSONObject carol = store.find("users", "email", "carol@example.com");
        assertNotEquals(oldHash, carol.getString("passwordHash"));
        assertFalse(carol.getBooleanValue("isUpdatePwdFlag"));
    }

    /**
     * Change password from the Me tab: a wrong current password is shown under its field and changes nothing;
     * "Go to home" then goes back to the running main screen (single task), and no second one starts.
     */
    @Test
    public void changePasswordFromMeTab() throws Exception {
        Store store = TestServer.start().store;
        JSONObject bob = store.find("users", "email", "bob@example.com");
        String oldHash = bob.getString("passwordHash");
        // granted before, so the main screen asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = EnProfileJobsTest.mainScreen("bob@example.com", "Travel@2024");
        // a tap on the Me tab (Robolectric's TabHost keeps no tab views to tap)
        ((DpFragmentTabHost) main.findViewById(R.id.tabhost)).setNextTab("606");
        until(() -> main.findViewById(R.id.row_pass_change) != null);
        main.findViewById(R.id.row_pass_change).performClick();
        Activity change = next(PassChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_old_password)).setText("Travel@2023");
        ((SensitiveInputView) change.findViewById(R.id.sensitive_input_password)).getEtSensitive().setText("Journey#2025");
        tap(change, R.id.btn_pass_change_submit);
        until(() -> change.findViewById(R.id.tv_pass_change_error).getVisibility() == View.VISIBLE);
        assertEquals(oldHash, bob.getString("passwordHash"));
        ((EditText) change.findViewById(R.id.et_old_password)).setText("Travel@2024");
        tap(change, R.id.btn_pass_change_submit);
        Activity done = next(PassUpdatedSuccessfullyActivity.class);
        assertNotEquals(oldHash, bob.getString("passwordHash"));
        // the main screen lies stopped, its state saved, behind these screens
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        done.findViewById(R.id.btn_pass_updated_done).performClick();
        shadowOf(change).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
        new Instrumentation().callActivityOnNewIntent(main, home);
        idle();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the change sent it back to the home tab
        assertEquals("603", ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.real_tab_content).getTag());
    }

    /** Sign-up (pay as you go) from the welcome screen: a taken e-mail is refused, a new one becomes an account. */
    @Test
    public void signUpFromWelcome() throws Exception {
        Store store = TestServer.start().store;
        Activity welcome = route(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        welcome.findViewById(R.id.text_create_account).performClick();
        next(AccountCreateActivity.class).findViewById(R.id.btnPaygoSignUp).performClick();
        Activity email = next(SignUpEmailAddressActivity.class);
        ((EditText) email.findViewById(R.id.et_sign_up_email)).setText("alice@example.com");
        tap(email, R.id.btn_sign_up_next);
        until(() -> dialog(email, DialogCommon.class) != null);
        ((EditText) email.findViewById(R.id.et_sign_up_email)).setText("dana@example.com");
        tap(email, R.id.btn_sign_up_next);
        Activity name = next(SignUpNameActivity.class);
        ((EditText) name.findViewById(R.id.et_sign_up_first_name)).setText("Dana");
        ((EditText) name.findViewById(R.id.et_sign_up_last_name)).setText("Reed");
        EditText country = name.findViewById(R.id.et_sign_up_country);
        country.setTag(44);
        country.setText("United Kingdom");
        ((EditText) name.findViewById(R.id.et_sign_up_phone_code)).setText("44");
        ((EditText) name.findViewById(R.id.et_sign_up_phone_number)).setText("7700900123");
        name.findViewById(R.id.iv_terms_check).performClick();
        tap(name, R.id.btn_sign_up_next);
        Activity pass = next(SignUpPassActivity.class);
        ((SensitiveInputView) pass.findViewById(R.id.sensitive_input_password)).getEtSensitive().setText("Runway#2025");
        tap(pass, R.id.btn_sign_up_next);
        Activity verify = next(SignUpEmailVerifyActivity.class);
        typeCode(verify, R.id.cv_verify_code, code(store, "signup", "dana@example.com").getString("code"));
        tap(verify, R.id.btn_verify_next);
        next(SignUpSuccessActivity.class);
        JSONObject dana = store.find("users", "email", "dana@example.com");
        assertEquals("Reed", dana.getString("lastName"));
        until(() -> "dana@example.com".equals(LoginUtils.getLoggedInEmail()));
    }

    /** Card activation from the welcome screen: a wrong activation code is refused, then the card goes to the signed-in owner. */
    @Test
    public void activateCardFromWelcome() throws Exception {
        Store store = TestServer.start().store;
        JSONObject card = store.find("memberships", "dpid", "1000200030005001");
        Activity welcome = route(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        welcome.findViewById(R.id.lntv_quaternary).performClick();
        Activity activate = next(MembershipActivateActivity.class);
        ((EditText) activate.findViewById(R.id.et_membership)).setText("1000 2000 3000 5001");
        typeCode(activate, R.id.view_membership_code, "ACT5009");
        tap(activate, R.id.btn_submit);
        until(() -> dialog(activate, DialogCommon.class) != null);
        assertNull(card.getString("userId"));
        typeCode(activate, R.id.view_membership_code, "ACT5001");
        tap(activate, R.id.btn_submit);
        Activity email = next(SignUpEmailAddressActivity.class);
        ((EditText) email.findViewById(R.id.et_sign_up_email)).setText("alice@example.com");
        tap(email, R.id.btn_sign_up_next);
        Activity login = next(LoginActivity.class);
        ((VerificationTextView) login.findViewById(R.id.vg_verify_password)).getEtVerification().setText("Lounge#2024");
        tap(login, R.id.helpus_button);
        tap(next(ActivateConfirmationActivity.class), R.id.btnSkip);
        next(ActivateSuccessActivity.class);
        assertEquals(store.find("users", "email", "alice@example.com").getString("userId"), card.getString("userId"));
    }

    private static void tap(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertTrue(activity.getClass().getSimpleName() + ": button not enabled", view.isEnabled());
        view.performClick();
    }

    /** Types into a code view's input, as the keyboard does. */
    private static void typeCode(Activity activity, int id, String code) {
        ViewGroup boxes = activity.findViewById(id);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
    }

    /** The code the server "e-mailed" (its enCodes table stands in for the mail). */
    private static JSONObject code(Store store, String purpose, String email) {
        for (JSONObject row : store.rows("enCodes")) {
            if (purpose.equals(row.getString("purpose")) && email.equals(row.getString("email"))) {
                return row;
            }
        }
        throw new AssertionError("no " + purpose + " code for " + email);
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }
}

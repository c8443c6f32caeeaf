package com.lantavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import airport.nearby.AirportSearchUtils;
import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.lantavo.global.activity.biometric.BiometricLoginActivity;
import com.lantavo.global.manager.AppBiometricManager;
import com.lantavo.global.activity.profile.SettingsActivity;
import com.lantavo.intlapp.dpviews.switchbutton.SwitchButton;
import org.robolectric.android.controller.ActivityController;
import com.lantavo.global.net.entity.ErrorEntity;
import com.lantavo.global.net.entity.PrivateInfo;
import com.lantavo.global.net.entity.UserInfo;
import storage.KeyValueStore;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import airport.nearby.OfflineAccessStore;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.R;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dialogs.CommonDialogFragment;
import app.dialogs.CountryCodeDialog;
import com.lantavo.global.activity.common.LantavoUpdateActivity;
import app.dialogs.ConfirmSignupInfoDialogFragment;
import com.lantavo.global.activity.common.LoginActivity;
import com.lantavo.global.activity.common.PrivacyActivity;
import com.lantavo.global.activity.signup.SignupDetailsActivity;
import com.lantavo.global.activity.pass.ChangePasswordActivity;
import com.lantavo.global.activity.common.VerificationCodeActivity;
import com.lantavo.global.activity.pass.CreatePasswordActivity;
import com.lantavo.global.activity.pass.ForgotPasswordActivity;
import com.lantavo.global.activity.pass.VerificationMobileEmailActivity;
import com.lantavo.global.adapter.CountryCodeAdapter;
import com.lantavo.global.ui.CodeView;
import com.lantavo.global.ui.SensitiveInputView;
import com.lantavo.global.activity.common.MainActivity;
import com.lantavo.global.activity.common.WelcomeActivity;
import com.lantavo.global.activity.signup.ActivateMembershipActivity;
import com.lantavo.global.ui.EditTextLayout;
import com.lantavo.global.ui.dialog.MessageDialog;
import com.lantavo.global.utils.LoginUtils;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubs.server.Store;

/** First-run choices, sign-in, passwords and membership activation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
        store = TestServer.start().store;
    }

    /** Signed-in state outlives a test here (a late answer of an earlier request): leave the device as a first run. */
    @After
    public void backToFirstRun() {
        LoginUtils.INSTANCE.logout();
        AirportSearchUtils.INSTANCE.setShowWelcome(true);
    }

    /** The welcome screen's three choices open the main screen, the login and the activation. */
    @Test
    public void welcomeOffersGuestLoginAndActivation() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), clickAndGetStarted(welcome, R.id.tv_explore));
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(welcome, R.id.btn_login));
        assertEquals(ActivateMembershipActivity.class.getName(), clickAndGetStarted(welcome, R.id.btn_activate));
    }

    /** The third wrong password offers a reset; the right one signs in and opens the main screen. */
    @Test
    public void loginWarnsAfterThreeFailuresThenSignsIn() throws Exception {
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email, "bob@example.com");
        login.findViewById(R.id.tv_remember).performClick();
        for (int i = 0; i < 3; i++) {
            type(login, R.id.et_pass, "Wrong#Pass1");
            tap(login, R.id.btn_login);
            int tries = i + 1;
            waitFor(() -> user("bob@example.com").getIntValue("failedLogins") == tries);
        }
        waitFor(() -> find(login, MessageDialog.class) != null);

        type(login, R.id.et_pass, "Travel@2024");
        tap(login, R.id.btn_login);
        Intent next = waitForStart();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUtils.isLogin());
        assertEquals("bob@example.com", LoginUtils.INSTANCE.getSavedAccount());
        assertEquals(0, user("bob@example.com").getIntValue("failedLogins"));
    }

    /** A password sign-in lands on Home, which asks for offline access and then shows the membership notice. */
    @Test
    public void signInHomeAsksOfflineAccessThenShowsNotice() throws Exception {
        JSONObject card = store.find("memberships", "dpid", "1000200030004001");
        int visits = card.getIntValue("remainingPoint");
        card.put("remainingPoint", 0);
        try {
            FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.et_email, "alice@example.com");
            type(login, R.id.et_pass, "Lounge#2024");
            tap(login, R.id.btn_login);
            Intent next = waitForStart();
            OfflineAccessStore.INSTANCE.setAskRequired(true);
            OfflineAccessStore.INSTANCE.setOfflineAccessAllowed(false);
            FragmentActivity main = (FragmentActivity) Robolectric.buildActivity(MainActivity.class, next).setup().get();
            FragmentManager home = main.getSupportFragmentManager().findFragmentByTag("601").getChildFragmentManager();
            waitFor(() -> home.findFragmentByTag("OfflineAskDialog") != null);
            assertNull(home.findFragmentByTag("MessageDialog"));
            ((DialogFragment) home.findFragmentByTag("OfflineAskDialog")).requireDialog().findViewById(R.id.btn_positive).performClick();
            waitFor(() -> home.findFragmentByTag("MessageDialog") != null);
            TextView notice = ((DialogFragment) home.findFragmentByTag("MessageDialog")).requireDialog().findViewById(R.id.tv_content);
            assertTrue(notice.getText().toString(), notice.getText().toString().contains("1000200030004001 has no visits left"));
            assertTrue(OfflineAccessStore.INSTANCE.isOfflineAccessAllowed());
        } finally {
            card.put("remainingPoint", visits);
        }
    }

    /**
     * A forgotten password is reset by SMS: an unregistered number is refused, the country code
     * is picked from the list, a wrong code is refused, the right one leads to the new password.
     */
    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        FragmentActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.btn_sms).performClick();
        FragmentActivity mobile = Robolectric.buildActivity(VerificationMobileEmailActivity.class, waitForStart()).setup().get();

        ((EditTextLayout) mobile.findViewById(R.id.et_area_code)).getEditText().performClick();
        waitFor(() -> find(mobile, CountryCodeDialog.class) != null);
        RecyclerView list = find(mobile, CountryCodeDialog.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        int china = 0;
        while (!"86".equals(((CountryCodeAdapter) list.getAdapter()).getData().get(china).getTelabbr())) {
            china++;
        }
        list.scrollToPosition(china);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(china).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+86", ((EditTextLayout) mobile.findViewById(R.id.et_area_code)).getTrimText());

        type(mobile, R.id.et_mobile, "13800000009");
        tap(mobile, R.id.btn_positive);
        TextView error = mobile.findViewById(R.id.tv_mobile_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        type(mobile, R.id.et_mobile, "13800000002");
        tap(mobile, R.id.btn_positive);
        FragmentActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, waitForStart()).setup().get();
        String sent = store.find("verificationCodes", "account", "86 13800000002").getString("verifyCode");
        CodeView codeView = code.findViewById(R.id.code_view);
        codeView.setText(sent.equals("000000") ? "111111" : "000000");
        tap(code, R.id.btn_continue);
        waitFor(() -> code.findViewById(R.id.tv_code_err).getVisibility() == View.VISIBLE);
        codeView.setText(sent);
        tap(code, R.id.btn_continue);

        FragmentActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, waitForStart()).setup().get();
        String oldHash = user("bob@example.com").getString("passwordHash");
        SensitiveInputView input = create.findViewById(R.id.view_sensitive);
        input.etPass.setText("Travel@2024");
        input.etConfirmPass.setText("Travel@2024");
        tap(create, R.id.btn_next);
        waitFor(() -> find(create, CommonDialogFragment.class) != null);
        assertFalse(oldHash.equals(user("bob@example.com").getString("passwordHash")));
        assertTrue(LoginUtils.isLogin());
    }

    /** An old-app account must set a new password after sign-in; a mismatch is caught first. */
    @Test
    public void oldAppAccountSetsNewPasswordAfterLogin() throws Exception {
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email, "carol@example.com");
        type(login, R.id.et_pass, "Gate!7Board");
        tap(login, R.id.btn_login);
        FragmentActivity update = Robolectric.buildActivity(LantavoUpdateActivity.class, waitForStart()).setup().get();
        tap(update, R.id.btn_confirm);
        FragmentActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, waitForStart()).setup().get();

        SensitiveInputView input = create.findViewById(R.id.view_sensitive);
        input.etPass.setText("Gate!7Board");
        input.etConfirmPass.setText("Gate!7Bored");
        tap(create, R.id.btn_next);
        assertEquals(View.VISIBLE, input.etConfirmPass.getErrorView().getVisibility());

        input.etConfirmPass.setText("Gate!7Board");
        tap(create, R.id.btn_next);
        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertFalse(user("carol@example.com").getBooleanValue("isUpdatePwdFlag"));
    }

    /** The password is changed with the current one; a wrong current password is refused. */
    @Test
    public void passwordIsChangedWithTheCurrentOne() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        String oldHash = user("alice@example.com").getString("passwordHash");
        FragmentActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditTextLayout current = change.findViewById(R.id.et_current_pass);
        SensitiveInputView input = change.findViewById(R.id.view_sensitive);
        current.setText("Lounge#2023");
        input.etPass.setText("Lounge#2024");
        input.etConfirmPass.setText("Lounge#2024");
        tap(change, R.id.btn_positive);
        waitFor(() -> current.getErrorView().getVisibility() == View.VISIBLE);
        assertEquals(oldHash, user("alice@example.com").getString("passwordHash"));

        current.setText("Lounge#2024");
        tap(change, R.id.btn_positive);
        waitFor(() -> find(change, CommonDialogFragment.class) != null);
        assertFalse(oldHash.equals(user("alice@example.com").getString("passwordHash")));
    }

    /**
     * Sign-up with a membership number and activation code: a wrong code is refused, then the
     * holder's details are confirmed, the SMS code checked, the terms accepted and a password set.
     */
    @Test
    public void signupWithMembershipNumberCreatesAccount() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivateMembershipActivity.class)
                .putExtra("process_type", 1);
        FragmentActivity activate = Robolectric.buildActivity(ActivateMembershipActivity.class, start).setup().get();
        EditTextLayout code = activate.findViewById(R.id.et_activation_code);
        type(activate, R.id.et_membership_number, "1000200030005001");
        code.setText("ACT5009");
        tap(activate, R.id.btn_continue);
        waitFor(() -> code.getErrorView().getVisibility() == View.VISIBLE);
        code.setText("ACT5001");
        tap(activate, R.id.btn_continue);

        FragmentActivity details = Robolectric.buildActivity(SignupDetailsActivity.class, waitForStart()).setup().get();
        assertEquals("dan@example.com", ((EditTextLayout) details.findViewById(R.id.et_email)).getTrimText());
        tap(details, R.id.btn_continue);
        waitFor(() -> find(details, ConfirmSignupInfoDialogFragment.class) != null);
        find(details, ConfirmSignupInfoDialogFragment.class).getView().findViewById(R.id.btn_positive).performClick();

        FragmentActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, waitForStart()).setup().get();
        ((CodeView) verify.findViewById(R.id.code_view)).setText(
                store.find("verificationCodes", "account", "44 7700900004").getString("verifyCode"));
        tap(verify, R.id.btn_continue);
        FragmentActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, waitForStart()).setup().get();
        tap(privacy, R.id.btn_agree);
        FragmentActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, waitForStart()).setup().get();
        SensitiveInputView input = create.findViewById(R.id.view_sensitive);
        input.etPass.setText("Arrive#2025");
        input.etConfirmPass.setText("Arrive#2025");
        tap(create, R.id.btn_next);

        waitFor(() -> find(create, CommonDialogFragment.class) != null);
        JSONObject dan = user("dan@example.com");
        assertNotNull(dan);
        assertEquals(dan.getString("userId"), store.find("memberships", "dpid", "1000200030005001").getString("userId"));
    }

    /** A signed-in user adds a membership; an expired card is refused on the number field. */
    @Test
    public void signedInUserAddsMembership() throws Exception {
        Activity main = GlobalMainTest.loggedInMain("bob@example.com", "Travel@2024");
        JSONObject card = store.find("memberships", "dpid", "1000200030005002");
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivateMembershipActivity.class)
                    .putExtra("process_type", 4);
            FragmentActivity activate = Robolectric.buildActivity(ActivateMembershipActivity.class, start).setup().get();
            EditTextLayout number = activate.findViewById(R.id.et_membership_number);
            number.setText("1000200030005003");
            type(activate, R.id.et_activation_code, "ACT5003");
            tap(activate, R.id.btn_continue);
            waitFor(() -> number.getErrorView().getVisibility() == View.VISIBLE);

            number.setText("1000200030005002");
            type(activate, R.id.et_activation_code, "ACT5002");
            tap(activate, R.id.btn_continue);
            FragmentActivity privacy = (FragmentActivity) GlobalMainTest.next(PrivacyActivity.class);
            tap(privacy, R.id.btn_agree);
            waitFor(() -> find(privacy, CommonDialogFragment.class) != null);
            assertEquals(user("bob@example.com").getString("userId"), card.getString("userId"));
            assertFalse(card.getBooleanValue("isInUsed"));
            find(privacy, CommonDialogFragment.class).requireDialog().findViewById(R.id.btn_positive).performClick();
            waitFor(() -> ((LinearLayout) main.findViewById(R.id.ll_tabs)).getChildAt(1).isSelected());
            assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("602").isVisible());
        } finally {
            card.put("userId", null);
            card.put("isInUsed", false);
        }
    }

    /**
     * A device with a strong biometric and a saved biometric sign-in opens the biometric screen.
     * The prompt needs the device's key store (absent here), so the user stays and can use e-mail;
     * the server refuses the saved token, which the app can't decrypt, with 30022.
     */
    @Test
    public void biometricLoginScreenFallsBackToEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setHasEnrolledFingerprints(true);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // as turning it on in the settings leaves it: a key made, the server's token saved
        KeyValueStore.INSTANCE.put("key_gen_flag", true);
        TestServer.login("alice@example.com", "Lounge#2024");
        AppBiometricManager.retrieveBiometricToken(app, new AppBiometricManager.TokenCallback() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        waitFor(AppBiometricManager::hasPrivateInfo);
        PrivateInfo saved = AppBiometricManager.getPrivateInfo();
        LoginUtils.INSTANCE.logout();

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(BiometricLoginActivity.class.getName(), clickAndGetStarted(welcome, R.id.btn_login));
        FragmentActivity biometric = Robolectric.buildActivity(BiometricLoginActivity.class).setup().get();
        tap(biometric, R.id.btn_biometric_login);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(biometric.isFinishing());
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(biometric, R.id.btn_use_email));

        String[] answer = new String[1];
        LoginUtils.INSTANCE.loginWithBiometric(saved.getUserId(), saved.getToken(), HttpCallBack.Builder.of(biometric),
                new LoginUtils.LoginCallback() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        answer[0] = "ok";
                    }

                    @Override
                    public void onFailure(ErrorEntity error, BaseResponseEntity<UserInfo> response) {
                        answer[0] = error.getErrCode();
                    }
                });
        waitFor(() -> answer[0] != null);
        assertEquals("30022", answer[0]);
    }

    /**
     * Biometric sign-in is turned on and off in the settings. The prompt needs the device's key
     * store (absent here), so the switch's first tap ends unchecked; the token step it then takes
     * is run as the switch's callback does, and the next tap turns it off again.
     */
    @Test
    public void settingsTurnBiometricLoginOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setHasEnrolledFingerprints(true);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        AppBiometricManager.removePrivateInfo();
        TestServer.login("alice@example.com", "Lounge#2024");
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        SettingsActivity settings = controller.get();
        SwitchButton toggle = settings.findViewById(R.id.btn_biometric);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.group_biometric).getVisibility());
        assertFalse(toggle.isChecked());

        tap(settings, R.id.btn_biometric);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toggle.isChecked());
        KeyValueStore.INSTANCE.put("key_gen_flag", true);
        AppBiometricManager.retrieveBiometricToken(settings, new AppBiometricManager.TokenCallback() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        waitFor(AppBiometricManager::hasPrivateInfo);
        assertEquals(user("alice@example.com").getString("biometricToken"), AppBiometricManager.getPrivateInfo().getToken());
        controller.pause().resume();
        assertTrue(toggle.isChecked());

        tap(settings, R.id.btn_biometric);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toggle.isChecked());
        assertFalse(AppBiometricManager.hasPrivateInfo());
        assertFalse(AppBiometricManager.isBiometricSecretKeyGenerated());
    }

    // --- helpers

    /** Clicks a view as a finger would: only when it is enabled. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
    }

    private JSONObject user(String email) {
        return store.find("users", "email", email);
    }

    static void type(Activity activity, int id, String text) {
        ((EditTextLayout) activity.findViewById(id)).setText(text);
    }

    static String clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds (at most ~5 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 200 && !reached; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    static Intent waitForStart() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}

package com.lantavo;

import static com.lantavo.ProductJobsTest.next;
import static com.lantavo.ProductJobsTest.until;
import static com.lantavo.ProgramStartTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.LoadingActivity;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.utils.LoginUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The old line's account screens (issue 10): sign-in, passwords, sign-up, card activation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnAccountJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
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
        next(MembershipActivity.class);
        assertEquals("alice@example.com", LoginUtils.getLoggedInEmail());
    }
}

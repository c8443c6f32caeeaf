package com.lantavo;

import static com.lantavo.ProductJobsTest.dialog;
import static com.lantavo.ProductJobsTest.text;
import static com.lantavo.ProductJobsTest.until;
import static com.lantavo.ProgramStartTest.route;
import static com.lantavo.ProgramStartTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.LoadingActivity;
import com.lantavo.en.activity.activity.WelcomeActivity;
import com.lantavo.en.activity.ui.dialog.AvailableVisitsDialog;
import com.lantavo.en.activity.ui.dialog.ExpiryReminderDialog;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The old line ("en") started as a device would: MyApplication, its launcher, and where it routes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnProgramStartTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** The first start goes from the launcher to the welcome screen. */
    @Test
    public void enFirstStartLandsOnWelcome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity landed = route(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(WelcomeActivity.class, landed.getClass());
        List<String> texts = show(landed, "en");
        assertTrue(texts.toString(), texts.size() >= 2);
        // Only the en screen's views, its last row on the screen.
        assertNull(landed.findViewById(R.id.tv_explore));
        View last = landed.findViewById(R.id.lntv_quaternary);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        assertTrue(at[1] + last.getHeight() <= landed.getWindow().getDecorView().getHeight());
    }

    /**
     * The first signed-in start ends at the signature dialog; a signed-in start behind it shows the launch
     * message, the card-expiry reminder and the visits left.
     */
    @Test
    public void signedInStartShowsLaunchPopups() throws Exception {
        Activity main = EnProfileJobsTest.mainScreen("alice@example.com", "Lounge#2024");
        until(() -> EnProfileJobsTest.shownMessage(main, R.id.tv_title, "Holiday opening hours") != null
                && dialog(main, ExpiryReminderDialog.class) != null && dialog(main, AvailableVisitsDialog.class) != null);
        View message = EnProfileJobsTest.shownMessage(main, R.id.tv_title, "Holiday opening hours").requireDialog().getWindow().getDecorView();
        assertEquals("Some lounges keep shorter hours over the holidays. Check a lounge's details before you travel.", text(message, R.id.tv_content));
        assertTrue(message.findViewById(R.id.btn_positive).isShown() && message.findViewById(R.id.btn_negative).isShown());
        assertNull(EnProfileJobsTest.signatureDialog(main));
    }
}

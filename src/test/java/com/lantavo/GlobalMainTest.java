package com.lantavo;

import static com.lantavo.ProductJobsTest.idle;
import static com.lantavo.ProductJobsTest.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import airport.nearby.MembershipRepository;
import airport.nearby.OfflineAccessStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.dialogs.CommonDialogFragment;
import app.dialogs.CvvDialogFragment;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.global.activity.membership.MembershipOfflineActivity;
import com.lantavo.global.activity.membership.MembershipPurchaseActivity;
import com.lantavo.global.activity.membership.SwitchMembershipActivity;
import com.lantavo.global.activity.profile.OfflineAccessActivity;
import com.lantavo.global.adapter.MembershipAdapter;
import com.lantavo.global.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.switchbutton.SwitchButton;
import androidx.recyclerview.widget.RecyclerView;
import com.lantavo.en.activity.R;
import com.lantavo.global.activity.common.MainActivity;
import com.lantavo.global.activity.common.SplashActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubs.server.ProfileApi;
import stubs.server.Store;

/** The global main screen, its tabs and the membership card, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GlobalMainTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** A logged-in start lands on the home tab, which shows banners, benefit tiles and explores. */
    @Test
    public void homeShowsBannersBenefitsAndExplores() throws Exception {
        Activity main = loggedInMain("alice@example.com", "Lounge#2024");
        View home = page(main, "601");
        until(() -> count(home, R.id.rv_banner) > 0 && count(home, R.id.rv_benefits) > 0 && count(home, R.id.rv_explore) > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_explore).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.offline_view).getVisibility());
        ProgramStartTest.show(main, "home");
    }

    /** The membership tab shows the card in use with its QR code; refresh draws a new code. */
    @Test
    public void membershipTabShowsCardAndRefreshesQr() throws Exception {
        Activity main = loggedInMain("alice@example.com", "Lounge#2024");
        View card = tab(main, 2, "602");
        ImageView qr = card.findViewById(R.id.iv_qr);
        until(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap first = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        card.findViewById(R.id.btn_refresh).performClick();
        until(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap() != first);
        assertNotEquals(View.GONE, qr.getVisibility());
        ProgramStartTest.show(main, "membership");
    }

    /** The switch screen lists the user's cards; turning on another card makes it the card in use. */
    @Test
    public void switchMakesAnotherCardTheCardInUse() throws Exception {
        Activity main = loggedInMain("alice@example.com", "Lounge#2024");
        View card = tab(main, 2, "602");
        until(() -> text(card, R.id.tv_remaining_visits).length() > 0);
        card.findViewById(R.id.btn_switch).performClick();
        Activity list = next(SwitchMembershipActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_membership);
        until(() -> rows.getAdapter().getItemCount() > 2 && rows.getChildCount() > 2);
        MembershipAdapter adapter = (MembershipAdapter) rows.getAdapter();
        int other = adapter.getData().get(0).isInUsed() ? 1 : 0;
        String dpid = adapter.getData().get(other).getDpid();
        Store store = TestServer.start().store;
        String before = inUse(store, "10001");
        try {
            rows.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.btn_check).performClick();
            until(() -> dpid.equals(inUse(store, "10001")));
            until(() -> text(card, R.id.tv_remaining_visits).equals(store.find("memberships", "dpid", dpid).getString("remainingPoint")));
        } finally {
            store.find("memberships", "dpid", dpid).put("isInUsed", false);
            store.find("memberships", "dpid", before).put("isInUsed", true);
        }
    }

    /** Buying two visits with the default saved card and its CVV adds them to the card in use. */
    @Test
    public void purchaseWithSavedCardAddsVisits() throws Exception {
        Store store = TestServer.start().store;
        ProfileApi.approvePayments = true;
        try {
            Activity purchase = openPurchase();
            String dpid = inUse(store, "10001");
            int before = store.find("memberships", "dpid", dpid).getIntValue("remainingPoint");
            purchase.findViewById(R.id.btn_plus).performClick();
            payWithCvv(purchase, "123");
            until(purchase::isFinishing);
            assertEquals(before + 2, store.find("memberships", "dpid", dpid).getIntValue("remainingPoint"));
        } finally {
            ProfileApi.approvePayments = false;
        }
    }

    /** A declined charge shows the failure dialog and adds nothing. */
    @Test
    public void declinedPaymentShowsFailureAndAddsNothing() throws Exception {
        Activity purchase = openPurchase();
        Store store = TestServer.start().store;
        String dpid = inUse(store, "10001");
        int before = store.find("memberships", "dpid", dpid).getIntValue("remainingPoint");
        payWithCvv(purchase, "123");
        until(() -> dialog(purchase, CommonDialogFragment.class) != null);
        assertEquals(before, store.find("memberships", "dpid", dpid).getIntValue("remainingPoint"));
        assertTrue(!purchase.isFinishing());
    }

    /** Offline access is turned on from its screen after the device check. */
    @Test
    public void offlineAccessScreenEnablesOfflineAccess() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        OfflineAccessStore.INSTANCE.setOfflineAccessAllowed(false);
        OfflineAccessActivity.Companion.start(RuntimeEnvironment.getApplication());
        Activity screen = next(OfflineAccessActivity.class);
        SwitchButton toggle = screen.findViewById(R.id.btn_enable);
        assertTrue(!toggle.isChecked());
        toggle.performClick();
        confirmBiometric();
        until(OfflineAccessStore.INSTANCE::isOfflineAccessAllowed);
        assertTrue(toggle.isChecked());
    }

    /** After a restart without network, the home banner opens the card stored at the last login. */
    @Test
    public void offlineBannerOpensStoredCard() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        until(() -> MembershipRepository.INSTANCE.getMembership() != null);
        String dpid = MembershipRepository.INSTANCE.getMembership().getDpid();
        View banner = offlineRestart(true);
        banner.findViewById(R.id.tv_prompt).performClick();
        confirmBiometric();
        Activity offline = next(MembershipOfflineActivity.class);
        assertTrue(ProgramStartTest.show(offline, "membership-offline").toString().contains(dpid.substring(12)));
    }

    /** Without offline access the offline banner only says so and opens nothing. */
    @Test
    public void offlineBannerWithoutAccessOpensNothing() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        until(() -> MembershipRepository.INSTANCE.getMembership() != null);
        View banner = offlineRestart(false);
        assertEquals("You are offline.", text(banner, R.id.tv_prompt));
        banner.findViewById(R.id.tv_prompt).performClick();
        idle();
        assertEquals(null, ShadowBiometricPrompt.getCurrentPrompt());
    }

    /** With offline access set as given: the app restarts (which logs out) without network; returns the home tab's offline banner. */
    static View offlineRestart(boolean offlineAccess) throws Exception {
        OfflineAccessStore.INSTANCE.setOfflineAccessAllowed(offlineAccess);
        LoginUtils.INSTANCE.logout();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        Activity main = ProgramStartTest.route(Robolectric.buildActivity(SplashActivity.class).setup().get());
        View banner = page(main, "601").findViewById(R.id.offline_view);
        until(() -> banner.getVisibility() == View.VISIBLE);
        return banner;
    }

    /** Log out on the account tab ends the session on the server and opens the login screen. */
    @Test
    public void accountTabLogsOut() throws Exception {
        Activity main = loggedInMain("alice@example.com", "Lounge#2024");
        String token = LoginUtils.INSTANCE.getToken();
        View account = tab(main, 3, "603");
        assertEquals("Alice Walker", text(account, R.id.tv_name));
        ProgramStartTest.show(main, "account");
        account.findViewById(R.id.tv_logout).performClick();
        idle();
        assertTrue(!LoginUtils.isLogin());
        Store store = TestServer.start().store;
        until(() -> !store.sessions.containsKey(token));
        String opened = nextStarted().getComponent().getClassName();
        assertTrue(opened, opened.endsWith("LoginActivity"));
    }

    /** From the membership tab's purchase button to the purchase screen with its price and default card. */
    static Activity openPurchase() throws Exception {
        Activity main = loggedInMain("alice@example.com", "Lounge#2024");
        View card = tab(main, 2, "602");
        until(() -> card.findViewById(R.id.btn_purchase).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.btn_purchase).performClick();
        Activity purchase = next(MembershipPurchaseActivity.class);
        until(() -> ((TextView) purchase.findViewById(R.id.tv_card_info)).length() > 0);
        return purchase;
    }

    static void payWithCvv(Activity purchase, String cvv) throws Exception {
        purchase.findViewById(R.id.btn_positive).performClick();
        idle();
        CvvDialogFragment dialog = dialog(purchase, CvvDialogFragment.class);
        View root = dialog.requireDialog().getWindow().getDecorView();
        editText(root.findViewById(R.id.et_cvv)).setText(cvv);
        root.findViewById(R.id.btn_positive).performClick();
    }

    /** The user passes the device's biometric or screen-lock check. */
    static void confirmBiometric() throws Exception {
        until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
    }

    static <T> T dialog(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            EditText found = group.getChildAt(i) instanceof ViewGroup || group.getChildAt(i) instanceof EditText
                    ? editText(group.getChildAt(i)) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String inUse(Store store, String userId) {
        for (Object row : store.table("memberships")) {
            JSONObject card = (JSONObject) row;
            if (userId.equals(card.getString("userId")) && card.getBooleanValue("isInUsed")) {
                return card.getString("dpid");
            }
        }
        return null;
    }

    /** The next screen of this app the program started (system screens such as permission prompts skipped). */
    static Intent nextStarted() throws Exception {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("no screen started", intent != null);
        return intent;
    }

    /** Starts the next screen the program started, with the program's own intent. */
    static Activity next(Class<? extends Activity> expected) throws Exception {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** Logs in through the server, then starts the program at its launcher, which routes to the main screen. */
    static Activity loggedInMain(String email, String password) throws Exception {
        TestServer.login(email, password);
        Activity main = ProgramStartTest.route(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** Taps the main screen's tab number n and returns that tab's page. */
    static View tab(Activity main, int n, String tag) throws Exception {
        ((LinearLayout) main.findViewById(R.id.ll_tabs)).getChildAt(n - 1).performClick();
        return page(main, tag);
    }

    static View page(Activity main, String tag) throws Exception {
        idle();
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    static int count(View page, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}

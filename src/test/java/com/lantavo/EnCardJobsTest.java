package com.lantavo;

import static com.lantavo.ProductJobsTest.adapter;
import static com.lantavo.ProductJobsTest.idle;
import static com.lantavo.ProductJobsTest.next;
import static com.lantavo.ProductJobsTest.nextController;
import static com.lantavo.ProductJobsTest.text;
import static com.lantavo.ProductJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.activity.card.CardAddVisitActivity;
import com.lantavo.en.activity.activity.membership.MemberAccessSuccessActivity;
import com.lantavo.en.activity.activity.membership.MembershipInfoActivity;
import com.lantavo.en.activity.activity.membership.MembershipPlanActivity;
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2;
import com.lantavo.en.activity.fragment.CardsFragment;
import com.lantavo.en.activity.fragment.payment.YandexPaymentFragmentKt;
import com.lantavo.en.activity.ui.dialog.CardSelectorDialog;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.tabhost.DpFragmentTabHost;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.ProfileApi;
import stubs.server.Store;

/** The old line's card screens and membership plans: see and switch cards, add visits, renew/delete, buy a plan (through the payment-link page). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnCardJobsTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
        store = TestServer.start().store;
    }

    /** The card screen shows the card in use with its QR code; picking another card makes that one the card in use. */
    @Test
    public void cardScreenShowsCardAndSwitchesCardInUse() throws Exception {
        CardsFragment cards = openCards("alice@example.com", "Lounge#2024");
        View screen = cards.requireView();
        assertEquals("1000 2000 3000 4001", text(screen, R.id.tv_card_account));
        slowly(() -> ((android.widget.ImageView) screen.findViewById(R.id.cardQC)).getDrawable() != null);
        screen.findViewById(R.id.cardChangeMembership____).performClick();
        until(() -> child(cards, CardSelectorDialog.class) != null && child(cards, CardSelectorDialog.class).getView() != null);
        RecyclerView rows = (RecyclerView) child(cards, CardSelectorDialog.class).requireView();
        rows.scrollToPosition(1);
        until(() -> rows.findViewHolderForAdapterPosition(1) != null);
        try {
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            until(() -> "1000 2000 3000 4002".equals(text(screen, R.id.tv_card_account)));
            assertTrue(store.find("memberships", "dpid", "1000200030004002").getBooleanValue("isInUsed"));
            assertNull(child(cards, CardSelectorDialog.class));
        } finally {
            store.find("memberships", "dpid", "1000200030004001").put("isInUsed", true);
            store.find("memberships", "dpid", "1000200030004002").put("isInUsed", false);
        }
    }

    /** The expired card in use offers renewal, which the issuer records; deleting a card asks first, and "cancel" keeps it. */
    @Test
    public void renewExpiredCardAndDeleteAfterConfirming() throws Exception {
        JSONObject expired = store.find("memberships", "dpid", "1000200030004002");
        JSONObject current = store.find("memberships", "dpid", "1000200030004001");
        expired.put("isInUsed", true);
        current.put("isInUsed", false);
        try {
            CardsFragment cards = openCards("alice@example.com", "Lounge#2024");
            View screen = cards.requireView();
            assertEquals("1000 2000 3000 4002", text(screen, R.id.tv_card_account));
            TextView renew = (TextView) ((ViewGroup) screen.findViewById(R.id.cardRenewLayout)).getChildAt(0);
            assertTrue(renew.isShown());
            assertEquals("Renew", renew.getText().toString());
            tap(renew);
            until(() -> store.find("enRenewals", "dpid", "1000200030004002") != null);

            screen.findViewById(R.id.removeCardLayout).performClick();
            View ask = shownDialog(cards, DialogCommon.class);
            ask.findViewById(R.id.btn_negative).performClick();
            idle();
            assertEquals("10001", expired.getString("userId"));
            screen.findViewById(R.id.removeCardLayout).performClick();
            shownDialog(cards, DialogCommon.class).findViewById(R.id.btn_positive).performClick();
            until(() -> expired.getString("userId") == null);
            assertTrue(current.getBooleanValue("isInUsed"));
        } finally {
            store.table("enRenewals").remove(store.find("enRenewals", "dpid", "1000200030004002"));
            expired.put("userId", "10001");
            expired.put("isInUsed", false);
            current.put("isInUsed", true);
        }
    }

    /** Adding visits: the count stays within 1..10, and the order for the chosen visits goes to the payment step. */
    @Test
    public void addVisitsOrdersChosenVisitsForPayment() throws Exception {
        CardsFragment cards = openCards("alice@example.com", "Lounge#2024");
        cards.requireView().findViewById(R.id.topUpButton).performClick();
        Activity add = next(CardAddVisitActivity.class);
        until(() -> text(add, R.id.tv_pay_amount).equals("$ 32.00"));
        add.findViewById(R.id.btn_decrease_count).performClick();
        assertEquals("1", text(add, R.id.tv_visit_count));
        add.findViewById(R.id.btn_increase_count).performClick();
        assertEquals("$ 64.00", text(add, R.id.tv_pay_amount));
        int orders = store.table("enOrders").size();
        add.findViewById(R.id.btn_submit_payment).performClick();
        Activity pay = next(PaymentMethodActivityV2.class);
        assertEquals(orders + 1, store.table("enOrders").size());
        JSONObject order = store.find("enOrders", "orderNo", pay.getIntent().getStringExtra("orderNo"));
        assertEquals(2, order.getIntValue("point"));
        assertEquals("unpaid", order.getString("status"));
    }

    /**
     * A plan's holder details need a gender; the Mir agent's member then pays the plan's order with a
     * new card on the payment-link page: declined, the pay-failed message shows and the order stays unpaid; paid
     * (the charge approved), the poll reaches "paid" and the plan's membership is issued.
     */
    @Test
    public void buyPlanThroughPaymentLink() throws Exception {
        // the profile's country is sent with the holder's details without being picked again
        store.find("users", "userId", "10004").put("countryCode", "RU");
        EnProfileJobsTest.agentMainScreen("nina@example.com", "Aurora#2024");
        store.find("users", "userId", "10004").remove("countryCode");
        Activity info = openPlanDetails();
        int orders = store.table("enOrders").size();
        info.findViewById(R.id.bt_done).performClick();
        idle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.gender_error).getVisibility());
        assertEquals(orders, store.table("enOrders").size());
        ((TextView) info.findViewById(R.id.text_gender)).setText("Female");
        info.findViewById(R.id.bt_done).performClick();
        ActivityController<PaymentMethodActivityV2> payment = nextController(PaymentMethodActivityV2.class);
        Activity pay = payment.get();
        JSONObject order = store.find("enOrders", "orderNo", pay.getIntent().getStringExtra("orderNo"));
        assertEquals("1 RU", order.getString("planId") + " " + order.getString("holderCountry"));
        assertEquals("$ 99", text(pay, R.id.txt_price_payable));
        YandexPaymentFragmentKt yandex = (YandexPaymentFragmentKt) ((FragmentActivity) pay).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        try {
            payOnLinkPage(payment, order);
            until(() -> EnPaymentJobsTest.message(yandex.getChildFragmentManager()) != null);
            assertEquals("The payment failed. Please try again.", EnPaymentJobsTest.message(yandex.getChildFragmentManager()));
            assertEquals("declined", order.getString("status"));
            ((DialogFragment) yandex.getChildFragmentManager().getFragments().get(0)).dismiss();
            ProfileApi.approvePayments = true;
            payOnLinkPage(payment, order);
            next(MemberAccessSuccessActivity.class);
            assertEquals("paid", order.getString("status"));
            assertEquals("10004", store.find("memberships", "dpid", order.getString("dpid")).getString("userId"));
        } finally {
            ProfileApi.approvePayments = false;
            store.table("memberships").remove(store.find("memberships", "dpid", order.getString("dpid")));
            store.table("enOrders").remove(order);
            store.table("enPaymentLinks").removeIf(link -> order.getString("orderNo").equals(((JSONObject) link).getString("orderNo")));
        }
    }

    /**
     * Pay with the new card: the payment-link page opens over the payment screen; the page's part is the test's
     * (Robolectric's WebView renders nothing): it fetches the page and posts its form, as a person on it would.
     * Then the payment screen comes back.
     */
    private void payOnLinkPage(ActivityController<? extends Activity> payment, JSONObject order) throws Exception {
        EnPaymentJobsTest.tapPay(payment.get());
        Activity page = next(WebViewActivity.class);
        payment.pause().stop();
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/en/web_pay?link="));
        JSONObject link = store.find("enPaymentLinks", "id", Uri.parse(url).getQueryParameter("link"));
        assertEquals(order.getString("orderNo"), link.getString("orderNo"));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">(.*?)</form>").matcher(html);
        assertTrue(html, form.find());
        StringBuilder fields = new StringBuilder();
        Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(form.group(2));
        while (input.find()) {
            fields.append(fields.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                    .append(URLEncoder.encode(input.group(2), StandardCharsets.UTF_8));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(url), form.group(1)).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(fields.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        page.finish();
        payment.restart().resume();
        idle();
    }

    /** The main screen's cards tab after a sign-in (behind the first signed-in start), once its cards are shown. */
    private static CardsFragment openCards(String email, String password) throws Exception {
        Activity main = EnProfileJobsTest.mainScreen(email, password);
        CardDataUtils.clearLocalCards();
        ((DpFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("605");
        until(() -> ProductJobsTest.dialog(main, CardsFragment.class) != null);
        CardsFragment cards = ProductJobsTest.dialog(main, CardsFragment.class);
        until(() -> cards.getView() != null && cards.requireView().findViewById(R.id.tv_card_account) != null
                && !text(cards.requireView(), R.id.tv_card_account).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return cards;
    }

    /** The first plan with its holder's details filled in, up to the gender; the country is the profile's. */
    private static Activity openPlanDetails() throws Exception {
        Activity plans = Robolectric.buildActivity(MembershipPlanActivity.class).setup().get();
        RecyclerView rows = plans.findViewById(R.id.recyclerView);
        slowly(() -> adapter(rows).getData().size() == 3 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();
        Activity info = next(MembershipInfoActivity.class);
        TextView birthday = info.findViewById(R.id.text_birthday);
        birthday.setText("1 Feb 1990");
        birthday.setTag("1990-02-01");
        ((TextView) info.findViewById(R.id.edittext_phone_code)).setText("44");
        ((TextView) info.findViewById(R.id.edittext_phone)).setText("7700900001");
        return info;
    }

    private static <T> T child(androidx.fragment.app.Fragment host, Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The window of the dialog the fragment shows. */
    private static View shownDialog(androidx.fragment.app.Fragment host, Class<? extends DialogFragment> type) throws Exception {
        until(() -> child(host, type) != null && child(host, type).getDialog() != null);
        return child(host, type).requireDialog().getWindow().getDecorView();
    }

    /** A finger's tap at the middle of the view, through the window's views as a touch screen sends it. */
    private static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** For work off the main thread (QR codes) and first loads: at most ~15 s. */
    private static void slowly(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
        }
        until(condition);
    }

}

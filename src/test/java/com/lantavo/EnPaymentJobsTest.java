package com.lantavo;

import static com.lantavo.EnProfileJobsTest.find;
import static com.lantavo.EnProfileJobsTest.meTab;
import static com.lantavo.EnProfileJobsTest.signIn;
import static com.lantavo.ProductJobsTest.adapter;
import static com.lantavo.ProductJobsTest.idle;
import static com.lantavo.ProductJobsTest.next;
import static com.lantavo.ProductJobsTest.text;
import static com.lantavo.ProductJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.card.Card2Activity;
import com.lantavo.en.activity.activity.common.PhoneCodeActivity;
import com.lantavo.en.activity.activity.lounge.LoungeDetailActivity;
import com.lantavo.en.activity.activity.lounge.PurchaseSelectActivity;
import com.lantavo.en.activity.activity.order.LoungeOrderDetailActivity;
import com.lantavo.en.activity.activity.order.MembershipOrderDetailsActivity;
import com.lantavo.en.activity.activity.order.OrderHistoryActivity;
import com.lantavo.en.activity.activity.order.OrderHistoryActivityV2;
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2;
import com.lantavo.en.activity.activity.voucher.VoucherDetailActivity;
import com.lantavo.en.activity.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.activity.activity.voucher.VouchersActivity;
import com.lantavo.en.activity.fragment.payment.PaymentFragment;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import stubs.server.ProfileApi;
import stubs.server.Store;
import stubs.server.StubServer;

/** The old line's orders, payments and vouchers: pay, order history, lounge orders, vouchers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnPaymentJobsTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
        store = TestServer.start().store;
    }

    /** A lounge visit goes to the card form; an empty card is refused there; the card is declined and the order stays unpaid. */
    @Test
    public void declinedCardLeavesOrderUnpaid() throws Exception {
        signIn("carol@example.com", "Gate!7Board");
        purchase().findViewById(R.id.continueButton).performClick();
        Activity pay = next(PaymentMethodActivityV2.class);
        JSONObject order = store.find("enOrders", "orderNo", pay.getIntent().getStringExtra("orderNo"));
        try {
            PaymentFragment form = (PaymentFragment) ((FragmentActivity) pay).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            pay.findViewById(R.id.payment_btnPay).performClick();
            idle();
            assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_card_number_error).getVisibility());
            typeCard(pay);
            tapPay(pay);
            until(() -> message(form.getChildFragmentManager()) != null);
            assertEquals(MyApplication.translate("pay_failed_note"), message(form.getChildFragmentManager()));
            assertEquals("unpaid", order.getString("status"));
            assertFalse(pay.isFinishing());
        } finally {
            store.table("enOrders").remove(order);
        }
    }

    /** A member with a card re-pays an unpaid lounge order from its details: declined, then paid once approved (after 3-D Secure); the details then offer Use. */
    @Test
    public void repayUnpaidOrderFromDetails() throws Exception {
        EnProfileJobsTest.mainScreen("alice@example.com", "Lounge#2024");
        JSONObject order = order("L1400", "10001", "lounge", "unpaid", "Club Aspire Lounge");
        Activity detail = detail(LoungeOrderDetailActivity.class, order);
        until(() -> detail.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_pay).performClick();
        Activity pay = next(PaymentMethodActivityV2.class);
        typeCard(pay);
        Stripe.testStatus = StripeIntent.Status.Succeeded;
        try {
            tapPay(pay);
            until(() -> "declined".equals(order.getString("status")));
            assertFalse(pay.isFinishing());
            ProfileApi.approvePayments = true;
            // the card asks for 3-D Secure: the first answer names the intent, confirmed by its id once authenticated
            try (AutoCloseable secure = TestServer.answer("/en/pay", payRoute -> call -> call.param("paymentIntentId") != null ? payRoute.handle(call)
                    : new StubServer.Raw("application/json", "{\"errorCode\":\"\",\"data\":{\"id\":\"pi_1\",\"clientSecret\":\"pi_1_secret_2\"}}".getBytes(StandardCharsets.UTF_8)))) {
                tapPay(pay);
                until(pay::isFinishing);
            }
            assertEquals("paid", order.getString("status"));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            until(() -> detail.findViewById(R.id.btn_use).getVisibility() == View.VISIBLE
                    && detail.findViewById(R.id.btn_pay).getVisibility() == View.GONE);
        } finally {
            Stripe.testStatus = null;
            ProfileApi.approvePayments = false;
            store.table("enOrders").remove(order);
        }
    }

    /** Me tab, order history lists the member's orders newest first; each opens the details screen of its kind. */
    @Test
    public void orderHistoryOpensDetails() throws Exception {
        JSONObject lounge = order("L1401", "10002", "lounge", "paid", "Club Aspire Lounge");
        JSONObject plan = order("M1402", "10002", "membership", "paid", "Classic membership");
        try {
            Activity main = meTab("bob@example.com", "Travel@2024");
            main.findViewById(R.id.order_history).performClick();
            Activity history = next(OrderHistoryActivity.class);
            RecyclerView rows = history.findViewById(R.id.rv);
            until(() -> adapter(rows).getData().size() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
            // the paged order screen lists them too, though its first page matches the saved copy
            RecyclerView paged = Robolectric.buildActivity(OrderHistoryActivityV2.class).setup().get().findViewById(R.id.lv_order);
            until(() -> adapter(paged).getData().size() == 2);
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity membership = next(MembershipOrderDetailsActivity.class);
            LinearLayout details = membership.findViewById(R.id.detailsContainer);
            until(() -> details.getChildCount() == 6);
            assertEquals("M1402", text(details.getChildAt(0), R.id.tv_item_order_detial_detailValue));
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            Activity detail = next(LoungeOrderDetailActivity.class);
            until(() -> "Paid".equals(text(detail, R.id.tv_title)));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_use).getVisibility());
            // opened again once the orders are gone, the empty answer replaces the saved list
            history.finish();
            store.table("enOrders").remove(lounge);
            store.table("enOrders").remove(plan);
            main.findViewById(R.id.order_history).performClick();
            RecyclerView again = next(OrderHistoryActivity.class).findViewById(R.id.rv);
            until(() -> adapter(again).getData().isEmpty());
        } finally {
            store.table("enOrders").remove(lounge);
            store.table("enOrders").remove(plan);
        }
    }

    /** A paid lounge entry is used: its pass opens and the server marks it used, a second use is only told so; an unpaid order is cancelled once confirmed. */
    @Test
    public void useAndCancelLoungeOrders() throws Exception {
        signIn("alice@example.com", "Lounge#2024");
        JSONObject paid = order("L1403", "10001", "lounge", "paid", "Club Aspire Lounge");
        JSONObject unpaid = order("L1404", "10001", "lounge", "unpaid", "Club Aspire Lounge");
        try {
            Activity detail = detail(LoungeOrderDetailActivity.class, paid);
            View use = detail.findViewById(R.id.btn_use);
            until(() -> use.getVisibility() == View.VISIBLE);
            use.performClick();
            Activity pass = next(Card2Activity.class);
            assertEquals("Club Aspire Lounge", pass.getIntent().getStringExtra("loungeName"));
            assertEquals("used", paid.getString("status"));
            use.performClick();
            until(() -> "This entry has already been used.".equals(ShadowToast.getTextOfLatestToast()));

            Activity other = detail(LoungeOrderDetailActivity.class, unpaid);
            View cancel = other.findViewById(R.id.btn_cancel);
            until(() -> cancel.getVisibility() == View.VISIBLE);
            cancel.performClick();
            confirm(other, R.id.btn_negative);
            assertEquals("unpaid", unpaid.getString("status"));
            cancel.performClick();
            confirm(other, R.id.btn_positive);
            until(() -> "cancelled".equals(unpaid.getString("status")) && cancel.getVisibility() == View.GONE);
        } finally {
            store.table("enOrders").remove(paid);
            store.table("enOrders").remove(unpaid);
        }
    }

    /** Me tab, vouchers are grouped by type; a type lists its vouchers. */
    @Test
    public void vouchersFromMeTab() throws Exception {
        Activity main = meTab("alice@example.com", "Lounge#2024");
        main.findViewById(R.id.voucher_view).performClick();
        Activity vouchers = next(VouchersActivity.class);
        RecyclerView types = vouchers.findViewById(R.id.rv_voucher);
        until(() -> types.getAdapter() != null && adapter(types).getData().size() == 4 && types.findViewHolderForAdapterPosition(1) != null);
        assertEquals("lounge", text(types.findViewHolderForAdapterPosition(1).itemView, R.id.tv_voucher_type));
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = next(VoucherDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.rv_voucher);
        until(() -> list.getChildCount() == 1);
    }

    /** A lounge voucher's face value comes off the total (Use is off until one is picked); the order is charged the total shown. */
    @Test
    public void voucherOrderChargedTotalShown() throws Exception {
        EnProfileJobsTest.mainScreen("alice@example.com", "Lounge#2024");
        Activity select = purchase();
        select.findViewById(R.id.voucherSelectLayout).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity choose = next(VoucherSelectActivity.class);
        RecyclerView rows = choose.findViewById(R.id.rv_voucher);
        until(() -> rows.getChildCount() == 1);
        assertFalse(choose.findViewById(R.id.btn_action).isEnabled());
        rows.getChildAt(0).performClick();
        choose.findViewById(R.id.btn_action).performClick();
        shadowOf(select).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, select.findViewById(R.id.voucherLayout).getVisibility());
        assertEquals("£ 39.00", text(select, R.id.totalText));
        int before = store.table("enOrders").size();
        try {
            select.findViewById(R.id.continueButton).performClick();
            Activity pay = next(PaymentMethodActivityV2.class);
            JSONObject order = store.find("enOrders", "orderNo", pay.getIntent().getStringExtra("orderNo"));
            assertEquals("39.00 7001 unpaid", order.getString("actualAmount") + " " + order.getString("voucherId") + " " + order.getString("status"));
        } finally {
            while (store.table("enOrders").size() > before) {
                store.table("enOrders").remove(before);
            }
        }
    }

    /** The purchase screen of Heathrow's lounge 1002 as its details open it. */
    private static Activity purchase() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoungeDetailActivity.class).putExtra("id", "1002");
        Activity details = Robolectric.buildActivity(LoungeDetailActivity.class, intent).setup().get();
        View price = details.findViewById(R.id.price_title_text);
        until(() -> price.getVisibility() == View.VISIBLE);
        price.performClick();
        return next(PurchaseSelectActivity.class);
    }

    /** A Visa card and its billing address (the country picked from the country list) as a payer types them. */
    static void typeCard(Activity pay) throws Exception {
        ((TextView) pay.findViewById(R.id.et_card_number)).setText("4242424242424242");
        ((TextView) pay.findViewById(R.id.et_expiry)).setText("12/2030");
        ((TextView) pay.findViewById(R.id.et_cvv)).setText("123");
        until(() -> pay.<RecyclerView>findViewById(R.id.recycle_billing_address) != null
                && pay.<RecyclerView>findViewById(R.id.recycle_billing_address).findViewHolderForAdapterPosition(7) != null);
        RecyclerView billing = pay.findViewById(R.id.recycle_billing_address);
        String[] address = {"1 High Street", null, "SW1A 1AA", "London", "Greater London"};
        for (int i = 0; i < address.length; i++) {
            if (address[i] != null) {
                ((EditText) find(billing.findViewHolderForAdapterPosition(i + 2).itemView, v -> v instanceof EditText)).setText(address[i]);
            }
        }
        View area = billing.findViewHolderForAdapterPosition(7).itemView;
        area.findViewById(R.id.tv_country).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity countries = next(PhoneCodeActivity.class);
        RecyclerView rows = countries.findViewById(R.id.phone_recycler);
        until(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        shadowOf(pay).receiveResult(asked, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        ((EditText) area.findViewById(R.id.et_phoneNumber)).setText("7700900123");
    }

    /** The pay button takes no second tap within a second (of the wall clock). */
    static void tapPay(Activity pay) throws Exception {
        Thread.sleep(1000);
        idle();
        pay.findViewById(R.id.payment_btnPay).performClick();
    }

    /** An order row of the stand-in server (as its order endpoints keep them) for lounge N1002. */
    private JSONObject order(String orderNo, String userId, String type, String status, String title) {
        JSONObject order = new JSONObject(true);
        order.put("orderNo", orderNo);
        order.put("orderType", type);
        order.put("userId", userId);
        order.put("title", title);
        order.put("amount", "40.00");
        order.put("actualAmount", "40.00");
        order.put("currency", "GBP");
        order.put("status", status);
        order.put("created", System.currentTimeMillis() + store.table("enOrders").size());
        order.put("productCode", "N1002");
        order.put("num", 1);
        order.put("name", "Guest");
        order.put("planId", "1");
        store.table("enOrders").add(order);
        return order;
    }

    /** The detail screen as the order history opens it (DialogUtils.openOrderDetail: "orderNo"). */
    static Activity detail(Class<? extends Activity> screen, JSONObject order) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderNo", order.getString("orderNo"));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The text of the message dialog shown through the fragment manager, or null. */
    static String message(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof DialogCommon && ((DialogCommon) fragment).getDialog() != null) {
                return text(((DialogCommon) fragment).requireDialog().getWindow().getDecorView(), R.id.tv_content);
            }
        }
        return null;
    }

    /** Presses a button of the confirmation dialog the screen shows. */
    private static void confirm(Activity activity, int button) throws Exception {
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        until(() -> message(fragments) != null);
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof DialogCommon) {
                ((DialogCommon) fragment).requireDialog().findViewById(button).performClick();
            }
        }
        idle();
    }
}

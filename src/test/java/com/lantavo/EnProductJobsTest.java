package com.lantavo;

import static com.lantavo.ProductJobsTest.adapter;
import static com.lantavo.ProductJobsTest.dialog;
import static com.lantavo.ProductJobsTest.idle;
import static com.lantavo.ProductJobsTest.next;
import static com.lantavo.ProductJobsTest.text;
import static com.lantavo.ProductJobsTest.until;
import static com.lantavo.ProgramStartTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.LoadingActivity;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.common.AirportSearchActivity;
import com.lantavo.en.activity.activity.common.LoungeFilterActivity;
import com.lantavo.en.activity.activity.dining.DiningCouponActivity;
import com.lantavo.en.activity.activity.dining.DiningCouponDetailActivity;
import com.lantavo.en.activity.activity.dining.DiningDetailActivity;
import com.lantavo.en.activity.activity.dining.DiningDiscountDetailsActivity;
import com.lantavo.en.activity.activity.dining.DiningFastPayActivity;
import com.lantavo.en.activity.activity.dining.DiningFastPaySuccessActivity;
import com.lantavo.en.activity.activity.lounge.LoungeDetailActivity;
import com.lantavo.en.activity.activity.lounge.LoungePaySuccessActivity;
import com.lantavo.en.activity.activity.lounge.PurchaseSelectActivity;
import com.lantavo.en.activity.activity.other.ProductActivity;
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2;
import com.lantavo.en.activity.fragment.DiningListFragment;
import com.lantavo.en.activity.fragment.HomeFragment;
import com.lantavo.en.activity.manager.AirportManager;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.HomeIndexEntity;
import com.lantavo.en.activity.net.entity.ProductListEntity;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import storage.KeyValueStore;
import stubs.server.ProfileApi;
import stubs.server.Store;

/** The old line's lounges and dining: lists, filter, details, buying a visit, fast pay, coupons, discounts, airports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnProductJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** "more" on the home tab's lounges lists the airport's lounges; a terminal filter narrows them. */
    @Test
    public void homeMoreListsLoungesAndFilterNarrowsThem() throws Exception {
        Activity products = more("1");
        RecyclerView rows = products.findViewById(R.id.rv_product_list);
        until(() -> adapter(rows).getData().size() == 3);
        products.findViewById(R.id.tv_product_filter).performClick();
        Activity filter = next(LoungeFilterActivity.class);
        RecyclerView groups = filter.findViewById(R.id.rv_lounge_filter);
        until(() -> groups.findViewHolderForAdapterPosition(0) != null);
        ViewGroup terminals = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flowlayout_filter);
        for (int i = 0; i < terminals.getChildCount(); i++) {
            if ("Terminal 5".equals(((TextView) ((ViewGroup) terminals.getChildAt(i)).getChildAt(0)).getText().toString())) {
                terminals.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.tv_filter_confirm).performClick();
        until(() -> adapter(rows).getData().size() == 1);
        assertEquals("Club Aspire Lounge", ((ProductListEntity.ProductEntity) adapter(rows).getData().get(0)).getName());
    }

    /** "more" on the restaurants lists them; a row opens the restaurant's details. */
    @Test
    public void homeMoreListsRestaurantsAndOpensOne() throws Exception {
        Activity products = more("2");
        assertEquals(DiningListFragment.class, dialog(products, DiningListFragment.class).getClass());
        RecyclerView rows = products.findViewById(R.id.rv_product_list);
        until(() -> adapter(rows).getData().size() == 2 && rows.findViewHolderForAdapterPosition(0) != null);
        String name = ((ProductListEntity.ProductEntity) adapter(rows).getData().get(0)).getName();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = next(DiningDetailActivity.class);
        until(() -> name.equals(text(details, R.id.dining_name)));
    }

    /** A member with a card buys two visits of a lounge at its price; no name is refused, the card charge is declined until approved, then paid. */
    @Test
    public void buyLoungeVisits() throws Exception {
        EnProfileJobsTest.mainScreen("bob@example.com", "Travel@2024");
        Activity details = open(LoungeDetailActivity.class, "1002");
        View price = details.findViewById(R.id.price_title_text);
        until(() -> price.getVisibility() == View.VISIBLE);
        assertEquals(true, ((TextView) price).getText().toString().endsWith("£40"));
        price.performClick();
        Activity select = next(PurchaseSelectActivity.class);
        select.findViewById(R.id.quantityAddText).performClick();
        assertEquals("£ 80.00", text(select, R.id.totalText));
        EditText name = select.findViewById(R.id.nameEditText);
        name.setText(" ");
        JSONArray orders = TestServer.start().store.table("enOrders");
        int before = orders.size();
        select.findViewById(R.id.continueButton).performClick();
        idle();
        assertEquals(MyApplication.translate("NONAME_tips"), ShadowToast.getTextOfLatestToast());
        assertEquals(before, orders.size());
        name.setText("Bob Chen");
        select.findViewById(R.id.continueButton).performClick();
        Activity pay = next(PaymentMethodActivityV2.class);
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("80.00 2 Bob Chen", order.getString("actualAmount") + " " + order.get("num") + " " + order.get("name"));
        payAndApprove(pay, order, LoungePaySuccessActivity.class);
    }

    /** A member with a card pays a bill of 100 at 15% off, 85; a zero bill can't be paid; the paid bill shows its summary. */
    @Test
    public void payRestaurantBill() throws Exception {
        EnProfileJobsTest.mainScreen("alice@example.com", "Lounge#2024");
        Activity details = restaurant();
        details.findViewById(R.id.fastpay_layout).performClick();
        Activity bill = next(DiningFastPayActivity.class);
        EditText amount = bill.findViewById(R.id.et_total_bill);
        View payButton = bill.findViewById(R.id.btn_pay);
        amount.setText("0");
        idle();
        assertFalse(payButton.isEnabled());
        amount.setText("100");
        until(() -> text(bill, R.id.tv_price).endsWith("85.0"));
        payButton.performClick();
        Activity pay = next(PaymentMethodActivityV2.class);
        JSONArray orders = TestServer.start().store.table("enOrders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("85.00", order.getString("actualAmount"));
        Activity done = payAndApprove(pay, order, DiningFastPaySuccessActivity.class);
        ViewGroup rows = done.findViewById(R.id.dining_pay_success_details_container);
        assertEquals(5, rows.getChildCount());
        assertEquals(order.getString("orderNo"), text(rows.getChildAt(0), R.id.value_data));
    }

    /** The restaurant's coupons list the member's coupon; its details show the code and its QR. */
    @Test
    public void diningCouponShowsCodeAndQr() throws Exception {
        EnProfileJobsTest.signIn("alice@example.com", "Lounge#2024");
        Activity details = restaurant();
        details.findViewById(R.id.coupon_layout).performClick();
        Activity coupons = next(DiningCouponActivity.class);
        RecyclerView rows = coupons.findViewById(R.id.recycler_view);
        until(() -> adapter(rows).getData().size() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity coupon = next(DiningCouponDetailActivity.class);
        ImageView qr = coupon.findViewById(R.id.qr_image);
        until(() -> "DC10001".equals(text(coupon, R.id.coupon_code_view)) && qr.getDrawable() != null);
    }

    /** A discount takes one visit of the card and shows its code; with no visits left none is issued. */
    @Test
    public void diningDiscountUsesOneVisit() throws Exception {
        Store store = TestServer.start().store;
        JSONObject card = store.find("memberships", "dpid", "1000200030004001");
        String visits = card.getString("remainingPoint");
        try {
            EnProfileJobsTest.signIn("alice@example.com", "Lounge#2024");
            restaurant().findViewById(R.id.discount_container).performClick();
            Activity discount = next(DiningDiscountDetailsActivity.class);
            assertEquals(Integer.parseInt(visits) - 1, card.getIntValue("remainingPoint"));
            JSONArray codes = store.table("diningVouchers");
            until(() -> codes.getJSONObject(codes.size() - 1).getString("qrCode").equals(text(discount, R.id.nav)));
        } finally {
            card.put("remainingPoint", visits);
        }
        EnProfileJobsTest.signIn("bob@example.com", "Travel@2024");
        Activity details = restaurant();
        int issued = store.table("diningVouchers").size();
        details.findViewById(R.id.discount_container).performClick();
        idle();
        idle();
        assertEquals(issued, store.table("diningVouchers").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The airport picker fills its airports from the server and finds one by part of its city; a wrong name finds none. */
    @Test
    public void airportSearchFindsServerAirport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirportSearchActivity.class)
                .putExtra("airport_type", "1").putExtra("source", "common");
        Activity search = Robolectric.buildActivity(AirportSearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        until(input::isEnabled);
        input.setText("Xyzzy");
        until(() -> search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        input.setText("Lond");
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        until(() -> adapter(rows).getData().stream().anyMatch(row -> row instanceof AirportEntity
                && "LHR".equals(((AirportEntity) row).getCode())));
    }

    /** Pays by card: declined by the server until a test approves payments, then the success screen opens. */
    static Activity payAndApprove(Activity pay, JSONObject order, Class<? extends Activity> success) throws Exception {
        EnPaymentJobsTest.typeCard(pay);
        Stripe.testStatus = StripeIntent.Status.Succeeded;
        try {
            idle();
            pay.findViewById(R.id.payment_btnPay).performClick();
            until(() -> "declined".equals(order.getString("status")));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ProfileApi.approvePayments = true;
            EnPaymentJobsTest.tapPay(pay);
            Activity done = next(success);
            assertEquals("paid", order.getString("status"));
            return done;
        } finally {
            Stripe.testStatus = null;
            ProfileApi.approvePayments = false;
        }
    }

    /** The home tab at Heathrow (the airport the user chose) and "more" on its section of the type. */
    private static Activity more(String type) throws Exception {
        AirportEntity heathrow = new AirportEntity();
        heathrow.setId(101);
        heathrow.setCode("LHR");
        heathrow.setName("London Heathrow Airport");
        AirportManager.setCurrentAirport(heathrow);
        KeyValueStore.put("IS_NEED_GUIDE", false);
        Activity main = route(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(MainActivity.class, main.getClass());
        homeRow(main, row -> row instanceof HomeIndexEntity.IndexInfo && type.equals(((HomeIndexEntity.IndexInfo) row).getType()))
                .findViewById(R.id.btn_home_section_more).performClick();
        return next(ProductActivity.class);
    }

    /** The main screen's home tab: the view of its first row that matches, once the rows are in. */
    static View homeRow(Activity main, Predicate<Object> match) throws Exception {
        RecyclerView rows = dialog(main, HomeFragment.class).requireView().findViewById(R.id.rv_home_index);
        int[] at = {-1};
        until(() -> {
            List<?> data = adapter(rows).getData();
            for (int i = data.size() - 1; i >= 0; i--) {
                if (match.test(data.get(i))) {
                    at[0] = i;
                    rows.scrollToPosition(i);
                }
            }
            return at[0] >= 0 && rows.findViewHolderForAdapterPosition(at[0]) != null;
        });
        return rows.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    /** Gordon Ramsay Plane Food (R2001: 15% fast pay, a coupon, a discount) as the home cards open it. */
    private static Activity restaurant() throws Exception {
        Activity details = open(DiningDetailActivity.class, "2001");
        until(() -> "Gordon Ramsay Plane Food".equals(text(details, R.id.dining_name)));
        return details;
    }

    /** A detail screen with the intent HomeFragment and the lists build ("id"). */
    private static Activity open(Class<? extends Activity> screen, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

}

package com.lantavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import airport.nearby.AirportSearchUtils;
import app.dialogs.CommonDialogFragment;
import app.dialogs.FilterDialog;
import app.dialogs.NearAirportDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.R;
import com.lantavo.global.activity.common.SearchAirportActivity;
import com.lantavo.global.activity.common.SplashActivity;
import com.lantavo.global.activity.membership.MembershipActivity;
import com.lantavo.global.activity.product.ProductListActivity;
import com.lantavo.global.activity.product.dining.DiningDetailsActivity;
import com.lantavo.global.activity.product.dining.RedeemVoucherActivity;
import com.lantavo.global.activity.product.lounge.LoungeDetailsActivity;
import com.lantavo.global.activity.profile.MyFavouritesActivity;
import com.lantavo.global.net.entity.AirportEntity;
import com.lantavo.global.net.entity.ProductEntity;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import language.LanguageManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubs.server.Store;

/** Global program: picking an airport, product lists and filters, details, vouchers, favourites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** KeyValueStore keeps the first test application's file open, so the next test would inherit a login's marks. */
    @After
    public void leaveFirstStart() {
        AirportSearchUtils.INSTANCE.setShowWelcome(true);
        AirportSearchUtils.INSTANCE.setDefaultAirport(null);
    }

    /** Typing part of a city name lists its airport; picking it opens that airport's lounges. */
    @Test
    public void searchPicksAirportAndOpensProducts() throws Exception {
        Activity search = openSearch("1");
        EditText keyword = search.findViewById(R.id.et_search);
        RecyclerView rows = search.findViewById(R.id.rv_airports);
        keyword.setText("Xyzzy");
        until(() -> adapter(rows).getEmptyView() != null && adapter(rows).getEmptyView().getVisibility() == View.VISIBLE);
        keyword.setText("Lond");
        until(() -> position(rows, "LHR") >= 0 && rows.getChildCount() > 0);
        rows.findViewHolderForAdapterPosition(position(rows, "LHR")).itemView.performClick();
        Activity products = next(ProductListActivity.class);
        assertEquals("LHR", ((AirportEntity) products.getIntent().getParcelableExtra("airport")).getCode());
        // The next search lists it first among the recent airports, once however often it is picked.
        for (int round = 0; round < 2; round++) {
            SearchAirportActivity.start((FragmentActivity) products, "1");
            Activity again = next(SearchAirportActivity.class);
            RecyclerView recent = again.findViewById(R.id.rv_airports);
            until(() -> again.findViewById(R.id.et_search).isEnabled() && recent.getChildCount() > 0);
            assertEquals(0, position(recent, "LHR"));
            assertEquals(1, adapter(recent).getData().stream().filter(row -> "LHR".equals(((AirportEntity) row).getCode())).count());
            recent.findViewHolderForAdapterPosition(0).itemView.performClick();
            next(ProductListActivity.class);
        }
    }

    /** "my location" offers the airport nearest to the device's fix; accepting it opens its lounges. */
    @Test
    public void myLocationOffersNearestAirport() throws Exception {
        System.setProperty("stub.location", "49.01,2.55");
        try {
            acceptNearestAirport();
        } finally {
            System.clearProperty("stub.location");
        }
    }

    private void acceptNearestAirport() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity search = openSearch("1");
        search.findViewById(R.id.tv_my_location).performClick();
        until(() -> dialog(search, NearAirportDialog.class) != null);
        NearAirportDialog dialog = dialog(search, NearAirportDialog.class);
        TextView prompt = dialog.requireDialog().findViewById(R.id.tv_prompt);
        assertTrue(prompt.getText().toString(), prompt.getText().toString().contains("Charles de Gaulle"));
        dialog.requireDialog().findViewById(R.id.btn_positive).performClick();
        Activity products = next(ProductListActivity.class);
        assertEquals("CDG", ((AirportEntity) products.getIntent().getParcelableExtra("airport")).getCode());
    }

    /** An airport's lounges are listed; filtering by a terminal, or opening the list for one, leaves that terminal's lounges only. */
    @Test
    public void loungeListFiltersByTerminal() throws Exception {
        AirportEntity heathrow = new AirportEntity();
        heathrow.setCode("LHR");
        heathrow.setIataCode("LHR");
        heathrow.setName("London Heathrow Airport");
        ProductListActivity.Companion.start(RuntimeEnvironment.getApplication(), "1", heathrow);
        Activity list = next(ProductListActivity.class);
        List<?> products = adapter(list.findViewById(R.id.rv_product)).getData();
        until(() -> products.size() == 3);
        list.findViewById(R.id.iv_sort).performClick();
        until(() -> dialog(list, FilterDialog.class) != null && dialog(list, FilterDialog.class).getView() != null);
        View sheet = dialog(list, FilterDialog.class).requireView();
        RecyclerView groups = sheet.findViewById(R.id.rv_filters);
        ViewGroup terminals = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flow_layout);
        for (int i = 0; i < terminals.getChildCount(); i++) {
            if ("Terminal 5".equals(((TextView) terminals.getChildAt(i)).getText().toString())) {
                terminals.getChildAt(i).performClick();
            }
        }
        sheet.findViewById(R.id.btn_positive).performClick();
        until(() -> products.size() == 1);
        assertEquals("N1002", ((ProductEntity) products.get(0)).getCode());

        // opened for a terminal, the list holds that terminal's lounges only
        ProductListActivity.Companion.startWithTerminal(RuntimeEnvironment.getApplication(), "1", "Terminal 5", heathrow);
        List<?> terminal5 = adapter(next(ProductListActivity.class).findViewById(R.id.rv_product)).getData();
        until(() -> terminal5.size() == 1);
        assertEquals("N1002", ((ProductEntity) terminal5.get(0)).getCode());
    }

    /** A lounge's details show; "membership access" shows the signed-in member's card in use. */
    @Test
    public void loungeDetailsShowMembershipCard() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        LoungeDetailsActivity.Launcher.start(RuntimeEnvironment.getApplication(), "N1001");
        Activity details = next(LoungeDetailsActivity.class);
        until(() -> "Plaza Premium Lounge".equals(text(details, R.id.tv_product_name)));
        assertEquals("London Heathrow Airport", text(details, R.id.tv_airport));
        details.findViewById(R.id.btn_membership_access).performClick();
        Activity card = next(MembershipActivity.class);
        Store store = TestServer.start().store;
        String visits = store.find("memberships", "dpid", "1000200030004001").getString("remainingPoint");
        until(() -> visits.equals(text(card, R.id.tv_remaining_visits)));
        assertEquals(null, card.findViewById(R.id.membership_card));
        ProgramStartTest.show(card, "membership-card");
    }

    /** Redeeming a restaurant's offer takes one visit and shows the voucher with its code and QR. */
    @Test
    public void redeemingOfferShowsVoucherAndTakesVisit() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        Store store = TestServer.start().store;
        JSONObject card = store.find("memberships", "dpid", "1000200030004001");
        int before = card.getIntValue("remainingPoint");
        Activity details = openDining("R2002");
        details.findViewById(R.id.btn_redeem_offer).performClick();
        Activity voucher = next(RedeemVoucherActivity.class);
        assertEquals(before - 1, card.getIntValue("remainingPoint"));
        assertEquals("Caviar House & Prunier Seafood Bar", text(voucher, R.id.tv_title));
        JSONArray issued = store.table("diningVouchers");
        assertEquals(((JSONObject) issued.get(issued.size() - 1)).getString("qrCode"), text(voucher, R.id.tv_code));
        ImageView qr = voucher.findViewById(R.id.iv_qr);
        until(() -> qr.getDrawable() instanceof BitmapDrawable);
    }

    /** With no visits left the redeem answers with the no-visits dialog and opens no voucher. */
    @Test
    public void redeemWithoutVisitsShowsNoVisitsDialog() throws Exception {
        TestServer.login("bob@example.com", "Travel@2024");
        Activity details = openDining("R2002");
        details.findViewById(R.id.btn_redeem_offer).performClick();
        until(() -> dialog(details, CommonDialogFragment.class) != null);
        View shown = dialog(details, CommonDialogFragment.class).requireDialog().getWindow().getDecorView();
        assertEquals(LanguageManager.getString("no_visits_available_title"), text(shown, R.id.tv_title));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The heart on a lounge adds it to the favourites list; tapping it again removes it there too. */
    @Test
    public void favouriteAddedIsListedAndRemoved() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        LoungeDetailsActivity.Launcher.start(RuntimeEnvironment.getApplication(), "N1003");
        Activity details = next(LoungeDetailsActivity.class);
        until(() -> details.findViewById(R.id.cl_content).getVisibility() == View.VISIBLE);
        View heart = details.findViewById(R.id.btn_favour);
        heart.performClick();
        until(heart::isSelected);
        MyFavouritesActivity.start(RuntimeEnvironment.getApplication());
        Activity favourites = next(MyFavouritesActivity.class);
        List<?> rows = adapter(favourites.findViewById(R.id.recyclerView)).getData();
        until(() -> rows.size() == 1);
        assertEquals("N1003", ((ProductEntity) rows.get(0)).getCode());
        heart.performClick();
        until(() -> adapter(favourites.findViewById(R.id.recyclerView)).getData().isEmpty());
        assertTrue(!heart.isSelected());
    }

    /** The airport picker as a product tile opens it before any airport is chosen, after the start's prefetch. */
    static Activity openSearch(String productType) throws Exception {
        Activity landed = ProgramStartTest.route(Robolectric.buildActivity(SplashActivity.class).setup().get());
        SearchAirportActivity.start((FragmentActivity) landed, productType);
        Activity search = next(SearchAirportActivity.class);
        until(() -> search.findViewById(R.id.et_search).isEnabled());
        return search;
    }

    static int position(RecyclerView rows, String code) {
        List<?> data = adapter(rows).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof AirportEntity && code.equals(((AirportEntity) data.get(i)).getCode())) {
                return i;
            }
        }
        return -1;
    }

    /** A restaurant's details as the lists open them, once its offers are shown. */
    static Activity openDining(String code) throws Exception {
        DiningDetailsActivity.Companion.start(RuntimeEnvironment.getApplication(), code);
        Activity details = next(DiningDetailsActivity.class);
        until(() -> ((ViewGroup) details.findViewById(R.id.layout_exclusive_offers)).getChildCount() > 0);
        return details;
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the activity the program started last, with the program's own intent. */
    static Activity next(Class<? extends Activity> expected) throws Exception {
        return nextController(expected).get();
    }

    /** The next started activity, which must be of the expected class, created and shown; its controller pauses and resumes it. */
    static <T extends Activity> ActivityController<T> nextController(Class<T> expected) throws Exception {
        Intent[] started = new Intent[1];
        until(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    static <T> T dialog(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Lets server answers and background work reach the main thread until the condition holds (at most ~5 s). */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

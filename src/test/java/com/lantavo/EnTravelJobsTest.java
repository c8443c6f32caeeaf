package com.lantavo;

import static com.lantavo.ProductJobsTest.adapter;
import static com.lantavo.ProductJobsTest.dialog;
import static com.lantavo.ProductJobsTest.idle;
import static com.lantavo.ProductJobsTest.next;
import static com.lantavo.ProductJobsTest.text;
import static com.lantavo.ProductJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.GoogleAddressActivity;
import com.lantavo.en.activity.activity.common.SearchFlightNoActivity;
import com.lantavo.en.activity.activity.common.SearchFlightNoResultActivity;
import com.lantavo.en.activity.activity.common.WriteFeedbackActivity;
import com.lantavo.en.activity.activity.limousine.LimousineAirportsActivity;
import com.lantavo.en.activity.activity.limousine.LimousineBookingActivity;
import com.lantavo.en.activity.activity.limousine.LimousineChooseCarActivity;
import com.lantavo.en.activity.activity.limousine.LimousineFillDetailsActivity;
import com.lantavo.en.activity.activity.limousine.LimousinePassengerDetailActivity;
import com.lantavo.en.activity.activity.limousine.LimousinePaySuccessActivity;
import com.lantavo.en.activity.activity.limousine.LimousineReviewOrderActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetBookingActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetFillDetailActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetPassengerDetailActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetPaySuccessActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetReviewOrderActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetServiceDetailActivity;
import com.lantavo.en.activity.activity.order.LimousineOrderDetailActivity;
import com.lantavo.en.activity.activity.order.MeetGreetOrderDetailActivity;
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.HomeIndexEntity;
import com.lantavo.en.activity.net.entity.ServiceDetailEntity;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.intlapp.dpviews.NoDataFoundView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Store;
import stubs.server.StubServer;

/** The old line's meet & greet, limousine and flight search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EnTravelJobsTest {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Two days ahead: inside the 24-hour booking window whatever the hour. */
    private static final LocalDate DAY = LocalDate.now().plusDays(2);

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** Flights: from the meet & greet form, an unknown number finds nothing; EK1 (Dubai to Heathrow) fills the arrival in. */
    @Test
    public void searchFlightFillsMeetGreetForm() throws Exception {
        login();
        meetGreetAt(1);
        Activity form = Robolectric.buildActivity(MeetGreetFillDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetGreetFillDetailActivity.class)).setup().get();
        form.findViewById(R.id.flight_layout).performClick();
        Activity search = next(SearchFlightNoActivity.class);
        searchFlight(search, "XX999");
        until(() -> dialog(search, DialogCommon.class) != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog(search, DialogCommon.class).dismiss();
        searchFlight(search, "EK1");
        pickFlight(search);
        assertEquals("EK1", text(form, R.id.flightNo_text));
        until(() -> (DAY + " 11:55:00").equals(Analytics.getMeetGreetInfo().getFlightDate()));
        assertFalse(form.findViewById(R.id.flightNo_container).isSelected());
    }

    /**
     * From the home tab's meet & greet card: an airport's service for two guests, the flight found by its
     * number, a wrong e-mail refused on the passenger form; the booking is reviewed at its price, declined until
     * approved, then paid.
     */
    @Test
    public void bookMeetGreet() throws Exception {
        Activity booking = fromHome("vvip", MeetGreetBookingActivity.class);
        RecyclerView services = booking.findViewById(R.id.rv_services);
        until(() -> services.findViewHolderForAdapterPosition(0) != null);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity service = next(MeetGreetServiceDetailActivity.class);
        service.findViewById(R.id.add).performClick();
        until(() -> "2".equals(text(service, R.id.count)));
        service.findViewById(R.id.btn_pay).performClick();
        Activity form = next(MeetGreetFillDetailActivity.class);
        Analytics.setPassenger(null);
        form.findViewById(R.id.flight_layout).performClick();
        Activity search = next(SearchFlightNoActivity.class);
        searchFlight(search, "EK1");
        pickFlight(search);
        form.findViewById(R.id.passenger_layout).performClick();
        Activity passenger = next(MeetGreetPassengerDetailActivity.class);
        ((EditText) passenger.findViewById(R.id.name_field)).setText("Alice Walker");
        EditText email = passenger.findViewById(R.id.email_field);
        email.setText("alice@example");
        EditText countryCode = passenger.findViewById(R.id.country_code_field);
        // a code given with its plus keeps the one plus
        countryCode.setText("+44");
        assertEquals("+44", countryCode.getText().toString());
        countryCode.setText("44");
        ((EditText) passenger.findViewById(R.id.phone_field)).setText("7700900123");
        passenger.findViewById(R.id.btn_done).performClick();
        assertFalse(passenger.isFinishing());
        assertNull(Analytics.getPassenger());
        email.setText("alice@example.com");
        passenger.findViewById(R.id.btn_done).performClick();
        assertTrue(passenger.isFinishing());
        assertEquals("44", Analytics.getPassenger().getCountyCode());

        JSONArray orders = TestServer.start().store.table("enOrders");
        int before = orders.size();
        idle();
        form.findViewById(R.id.next).performClick();
        Activity review = next(MeetGreetReviewOrderActivity.class);
        until(() -> orders.size() == before + 1 && "GBP 190.00".equals(text(review, R.id.item_value)));
        JSONObject order = orders.getJSONObject(before);
        assertEquals("EK1 2 +44 7700900123", order.get("flightNo") + " " + order.get("persons") + " " + order.get("passengerPhone"));
        review.findViewById(R.id.pay_now).performClick();
        EnProductJobsTest.payAndApprove(next(PaymentMethodActivityV2.class), order, MeetGreetPaySuccessActivity.class);
    }

    /** With no vvip airport to be had (the list can't be updated and none is stored), the page shows its empty view. */
    @Test
    public void meetGreetWithoutAnyAirport() throws Exception {
        try (AutoCloseable busy = TestServer.answer("/en/airport_list", airports -> call -> {
            if ("vvip".equals(call.param("type"))) {
                throw new StubServer.ApiError("err_busy", "The server is busy.");
            }
            return airports.handle(call);
        })) {
            DaoManager.getVvipAirportDao().deleteByLang(ApiUrls.getLanguage());
            Activity booking = fromHome("vvip", MeetGreetBookingActivity.class);
            until(() -> EnProfileJobsTest.find(booking.getWindow().getDecorView(), view -> view instanceof NoDataFoundView && view.isShown()) != null);
        }
    }

    /** A coming meet & greet is cancelled after the confirmation; a past one takes feedback of ten letters or more. */
    @Test
    public void manageMeetGreetOrder() throws Exception {
        login();
        Store store = TestServer.start().store;
        JSONObject coming = order("meetngreet", 3);
        JSONObject past = order("meetngreet", -2);
        try {
            Activity detail = EnPaymentJobsTest.detail(MeetGreetOrderDetailActivity.class, coming);
            View cancel = detail.findViewById(R.id.cancel_btn);
            until(() -> cancel.getVisibility() == View.VISIBLE);
            cancel.performClick();
            shown(detail, DialogCommon.class).findViewById(R.id.btn_positive).performClick();
            until(() -> "Cancelled".equals(text(detail, R.id.meet_greet_order_detail_status_value_tv)));
            assertEquals("cancelled", coming.getString("status"));
            assertEquals(View.GONE, cancel.getVisibility());

            Activity rated = EnPaymentJobsTest.detail(MeetGreetOrderDetailActivity.class, past);
            View feedback = rated.findViewById(R.id.feedback_btn);
            until(() -> feedback.getVisibility() == View.VISIBLE);
            feedback.performClick();
            feedback(next(WriteFeedbackActivity.class), past);
        } finally {
            clear(store, coming, past);
        }
    }

    /**
     * From the home tab's limousine card: the airport, an address found with the place search, the flight
     * found by its number, a car, a wrong e-mail refused; the ride is reviewed and paid.
     */
    @Test
    public void bookLimousine() throws Exception {
        Activity booking = fromHome("limousine", LimousineBookingActivity.class);
        booking.findViewById(R.id.station_view).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity airports = next(LimousineAirportsActivity.class);
        ((EditText) airports.findViewById(R.id.search_edit)).setText("Heathrow");
        RecyclerView list = airports.findViewById(R.id.airports_list);
        until(() -> !adapter(list).getData().isEmpty() && adapter(list).getData().get(0) instanceof AirportEntity
                && "LHR".equals(((AirportEntity) adapter(list).getData().get(0)).getCode()) && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(booking).receiveResult(asked, shadowOf(airports).getResultCode(), shadowOf(airports).getResultIntent());
        booking.findViewById(R.id.address_view).performClick();
        asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity places = next(GoogleAddressActivity.class);
        ((EditText) places.findViewById(R.id.edt_search)).setText("Savoy");
        RecyclerView rows = places.findViewById(R.id.rv);
        until(() -> adapter(rows).getData().size() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(places::isFinishing);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the place search's location permission request
        }
        shadowOf(booking).receiveResult(asked, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("The Savoy, Strand, London WC2R 0EZ, United Kingdom", text(booking, R.id.address_view));
        booking.findViewById(R.id.book_button).performClick();
        Activity form = next(LimousineFillDetailsActivity.class);
        form.findViewById(R.id.value_flightNo).performClick();
        Activity search = next(SearchFlightNoActivity.class);
        searchFlight(search, "EK1");
        pickFlight(search);
        form.findViewById(R.id.btn_next).performClick();
        Activity choose = next(LimousineChooseCarActivity.class);
        choose.findViewById(R.id.next_button).performClick();
        Activity passenger = next(LimousinePassengerDetailActivity.class);
        ((EditText) passenger.findViewById(R.id.name_edit_text)).setText("Alice Walker");
        ((EditText) passenger.findViewById(R.id.phone_code_input)).setText("44");
        ((EditText) passenger.findViewById(R.id.phone_edit_text)).setText("7700900123");
        VerificationTextView email = passenger.findViewById(R.id.email_edit_text);
        email.getEtVerification().setText("alice@example");
        passenger.findViewById(R.id.next_button).performClick();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        email.getEtVerification().setText("alice@example.com");
        passenger.findViewById(R.id.next_button).performClick();
        Activity review = next(LimousineReviewOrderActivity.class);
        until(() -> "GBP 112.00".equals(text(review, R.id.tv_amount)));
        JSONArray orders = TestServer.start().store.table("enOrders");
        until(() -> !orders.isEmpty() && "limousine".equals(orders.getJSONObject(orders.size() - 1).getString("orderType")));
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("EK1 " + DAY + " 11:55:00", order.get("flightNo") + " " + order.get("serviceTime"));
        assertTrue(order.getString("to").startsWith("The Savoy, Strand"));
        review.findViewById(R.id.btn_pay).performClick();
        EnProductJobsTest.payAndApprove(next(PaymentMethodActivityV2.class), order, LimousinePaySuccessActivity.class);
    }

    /** Keeping a coming ride leaves it booked, confirming cancels it; a past ride takes feedback. */
    @Test
    public void manageLimousineOrder() throws Exception {
        login();
        Store store = TestServer.start().store;
        JSONObject coming = order("limousine", 3);
        JSONObject past = order("limousine", -2);
        try {
            Activity detail = EnPaymentJobsTest.detail(LimousineOrderDetailActivity.class, coming);
            View cancel = detail.findViewById(R.id.btn_cancel_order);
            until(() -> cancel.getVisibility() == View.VISIBLE);
            cancel.performClick();
            shown(detail, DialogCommon.class).findViewById(R.id.btn_negative).performClick();
            idle();
            assertEquals("paid", coming.getString("status"));
            cancel.performClick();
            shown(detail, DialogCommon.class).findViewById(R.id.btn_positive).performClick();
            until(() -> "Cancelled".equals(text(detail, R.id.tv_status)));
            assertEquals("cancelled", coming.getString("status"));

            Activity rated = EnPaymentJobsTest.detail(LimousineOrderDetailActivity.class, past);
            View feedback = rated.findViewById(R.id.btn_order_write_feedback);
            until(() -> feedback.getVisibility() == View.VISIBLE);
            feedback.performClick();
            feedback(next(WriteFeedbackActivity.class), past);
        } finally {
            clear(store, coming, past);
        }
    }

    /** Searches the flight number on DAY (the date picker's answer comes through the main looper). */
    private static void searchFlight(Activity search, String number) throws Exception {
        search.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) search.findViewById(R.id.et_flightno)).setText(number);
        search.findViewById(R.id.btn_search).performClick();
    }

    /** The first flight the search found is picked; the results close with the search. */
    private static void pickFlight(Activity search) throws Exception {
        Activity results = next(SearchFlightNoResultActivity.class);
        RecyclerView rows = results.findViewById(R.id.RvFlightList);
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(results::isFinishing);
        assertTrue(search.isFinishing());
    }

    /** Fewer than ten letters keep submitting off; a real text is stored with the five stars and thanked for. */
    private static void feedback(Activity write, JSONObject order) throws Exception {
        EditText content = write.findViewById(R.id.edt_content);
        content.setText("Too late");
        assertFalse(write.findViewById(R.id.btn_submit).isEnabled());
        content.setText("The driver was waiting at the gate.");
        write.findViewById(R.id.btn_submit).performClick();
        Store store = TestServer.start().store;
        until(() -> store.find("enFeedback", "orderNo", order.getString("orderNo")) != null);
        assertEquals("5", store.find("enFeedback", "orderNo", order.getString("orderNo")).getString("score"));
        shown(write, CloseDialogFragment.class).findViewById(R.id.btn_positive).performClick();
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
    }

    /** What the booking and service screens put in Analytics: Heathrow, the arrival service (301), the guests. */
    private static void meetGreetAt(int guests) {
        ServiceDetailEntity.DetailBean service = new ServiceDetailEntity.DetailBean();
        service.setId(301);
        service.setMode(1);
        Analytics.setAirport(heathrow());
        Analytics.setServiceType("1");
        Analytics.setServiceDetail(service);
        Analytics.setPassengerCount(guests);
    }

    private static AirportEntity heathrow() {
        AirportEntity airport = new AirportEntity();
        airport.setId(101);
        airport.setCode("LHR");
        airport.setIataCode("LHR");
        airport.setName("London Heathrow Airport");
        airport.setType(1);
        return airport;
    }

    /** A paid order of Alice at Heathrow whose service is the given number of days away (negative: past). */
    private static JSONObject order(String type, int days) throws Exception {
        JSONObject order = new JSONObject(true);
        order.put("orderNo", type.substring(0, 1).toUpperCase() + "T13" + type.length() + (days + 10));
        order.put("orderType", type);
        order.put("userId", "10001");
        order.put("title", "Arrival Meet & Assist");
        order.put("amount", "95.00");
        order.put("actualAmount", "95.00");
        order.put("currency", "GBP");
        order.put("status", "paid");
        order.put("created", System.currentTimeMillis());
        order.put("airportCode", "LHR");
        order.put("serviceTime", LocalDateTime.now().plusDays(days).withNano(0).format(TIME));
        order.put("persons", 1);
        order.put("flightNo", "EK1");
        order.put("pickUp", true);
        order.put("from", "London Heathrow Airport");
        order.put("to", "The Savoy");
        order.put("passengerName", "Alice Walker");
        order.put("passengerEmail", "alice@example.com");
        order.put("passengerPhone", "+44 7700900123");
        TestServer.start().store.table("enOrders").add(order);
        return order;
    }


    private static View shown(Activity activity, Class<? extends DialogFragment> type) throws Exception {
        until(() -> dialog(activity, type) != null && dialog(activity, type).getDialog() != null);
        return dialog(activity, type).requireDialog().getWindow().getDecorView();
    }

    private static void clear(Store store, JSONObject... orders) {
        for (JSONObject order : orders) {
            store.table("enOrders").remove(order);
            JSONObject rated = store.find("enFeedback", "orderNo", order.getString("orderNo"));
            if (rated != null) {
                store.table("enFeedback").remove(rated);
            }
        }
    }

    /** From the program's start (Alice's card offers the services), the home tab's card of the service opens its booking. */
    private static Activity fromHome(String type, Class<? extends Activity> booking) throws Exception {
        Activity main = EnProfileJobsTest.mainScreen("alice@example.com", "Lounge#2024");
        EnProductJobsTest.homeRow(main, row -> row instanceof HomeIndexEntity.Product && type.equals(((HomeIndexEntity.Product) row).getType()))
                .performClick();
        return next(booking);
    }

    private static void login() throws Exception {
        EnProfileJobsTest.signIn("alice@example.com", "Lounge#2024");
    }
}

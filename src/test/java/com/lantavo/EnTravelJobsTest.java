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
import com.lantavo.en.activity.activity.limousine.LimousineChooseCarActivity;
import com.lantavo.en.activity.activity.limousine.LimousinePassengerDetailActivity;
import com.lantavo.en.activity.activity.limousine.LimousinePaySuccessActivity;
import com.lantavo.en.activity.activity.limousine.LimousineReviewOrderActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetFillDetailActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetPassengerDetailActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetPaySuccessActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetReviewOrderActivity;
import com.lantavo.en.activity.activity.order.LimousineOrderDetailActivity;
import com.lantavo.en.activity.activity.order.MeetGreetOrderDetailActivity;
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.manager.FlightRecordManager;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CarListEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.net.entity.MapEntity;
import com.lantavo.en.activity.net.entity.ServiceDetailEntity;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.utils.CarListLoader;
import com.lantavo.en.activity.utils.MapSearchHelper;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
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

/** The old line's meet & greet, limousine and flight search (issue 13, J39-J42). */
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
        EditText number = search.findViewById(R.id.et_flightno);
        search.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        number.setText("XX999");
        search.findViewById(R.id.btn_search).performClick();
        until(() -> dialog(search, DialogCommon.class) != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog(search, DialogCommon.class).dismiss();
        number.setText("EK1");
        search.findViewById(R.id.btn_search).performClick();
        Activity results = next(SearchFlightNoResultActivity.class);
        RecyclerView rows = results.findViewById(R.id.RvFlightList);
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(results::isFinishing);
        assertTrue(search.isFinishing());
        assertEquals("EK1", text(form, R.id.flightNo_text));
        until(() -> (DAY + " 11:55:00").equals(Analytics.getMeetGreetInfo().getFlightDate()));
        assertFalse(form.findViewById(R.id.flightNo_container).isSelected());
    }

    /** J39: a wrong e-mail is refused on the passenger form; the booking is reviewed at its price, declined until approved, then paid. */
    @Test
    public void bookMeetGreet() throws Exception {
        login();
        meetGreetAt(2);
        Analytics.setFlightInfo(flight());
        Analytics.setFlightDate(DAY + " 11:55:00");
        Analytics.setFlightTime("11:55");
        Analytics.setNotes("Two large bags");
        Analytics.setPassenger(null);
        Activity passenger = Robolectric.buildActivity(MeetGreetPassengerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetGreetPassengerDetailActivity.class)).setup().get();
        ((EditText) passenger.findViewById(R.id.name_field)).setText("Alice Walker");
        EditText email = passenger.findViewById(R.id.email_field);
        email.setText("alice@example");
        ((EditText) passenger.findViewById(R.id.country_code_field)).setText("44");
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
        Activity review = Robolectric.buildActivity(MeetGreetReviewOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeetGreetReviewOrderActivity.class)).setup().get();
        until(() -> orders.size() == before + 1 && "GBP 190.00".equals(text(review, R.id.item_value)));
        JSONObject order = orders.getJSONObject(before);
        assertEquals("EK1 2 +44 7700900123", order.get("flightNo") + " " + order.get("persons") + " " + order.get("passengerPhone"));
        review.findViewById(R.id.pay_now).performClick();
        EnProductJobsTest.payAndApprove(next(PaymentMethodActivityV2.class), order, MeetGreetPaySuccessActivity.class);
    }

    /** J40: a coming meet & greet is cancelled after the confirmation; a past one takes feedback of ten letters or more. */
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

    /** J41: an address found with the place search, a car for it, a wrong e-mail refused, then the ride reviewed and paid. */
    @Test
    public void bookLimousine() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleAddressActivity.class)
                .putExtra("iso2", (String) null).putExtra("extra_address_title", "Drop-off").putExtra("extra_search_hint", "");
        Activity places = Robolectric.buildActivity(GoogleAddressActivity.class, intent).setup().get();
        ((EditText) places.findViewById(R.id.edt_search)).setText("Savoy");
        RecyclerView rows = places.findViewById(R.id.rv);
        until(() -> adapter(rows).getData().size() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(places::isFinishing);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the place search's location permission request
        }
        MapEntity address = MapSearchHelper.parseResult(MapSearchHelper.REQUEST_SEARCH, shadowOf(places).getResultCode(),
                shadowOf(places).getResultIntent());
        assertEquals("The Savoy, Strand, London WC2R 0EZ, United Kingdom", address.getAddress());

        FlightRecordManager.reset();
        FlightRecordManager.save(heathrow(), address.getAddress(), 1, address);
        FlightRecordManager.setFlight(flight());
        FlightRecordManager.setDate(DAY.toString());
        FlightRecordManager.setTime("12:30");
        List<CarListEntity.CarEntity> cars = new ArrayList<>();
        CarListLoader.load(places, heathrow(), address, false, new CarListLoader.OnCarListListener() {
            @Override
            public void onSuccess(List<CarListEntity.CarEntity> list) {
                cars.addAll(list);
            }

            @Override
            public void onError(String msg) {
            }
        });
        until(() -> !cars.isEmpty());
        LimousineChooseCarActivity.start(RuntimeEnvironment.getApplication(), new ArrayList<>(cars));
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
        assertEquals("EK1 " + DAY + " 12:30:00", order.get("flightNo") + " " + order.get("serviceTime"));
        assertTrue(order.getString("to").startsWith("The Savoy, Strand"));
        review.findViewById(R.id.btn_pay).performClick();
        EnProductJobsTest.payAndApprove(next(PaymentMethodActivityV2.class), order, LimousinePaySuccessActivity.class);
    }

    /** J42: keeping a coming ride leaves it booked, confirming cancels it; a past ride takes feedback. */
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
        Analytics.trackAirport(heathrow());
        Analytics.trackServiceType("1");
        Analytics.setServiceDetail(service);
        Analytics.setPersonCount(guests);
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

    /** EK1 Dubai to Heathrow on DAY, as the flight search answers it. */
    private static FlightInfoEntity.FlightResultBean.FlightInfo flight() {
        FlightInfoEntity.FlightResultBean.FlightInfo flight = new FlightInfoEntity.FlightResultBean.FlightInfo();
        flight.setFlightNo("EK1");
        flight.setFlightDepcode("DXB");
        flight.setFlightArrcode("LHR");
        flight.setFlightDeptimePlanDate(DAY + " 07:45:00");
        flight.setFlightArrtimePlanDate(DAY + " 11:55:00");
        return flight;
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

    private static void login() throws Exception {
        EnProfileJobsTest.signIn("alice@example.com", "Lounge#2024");
    }
}

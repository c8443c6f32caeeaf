/*
 * Shows a limousine trip summary and lets the user pick a car, then saves the order. The trip
 * fields come from the LimousineDataInfo kept by FlightRecordManager, and the cars come from the
 * intent's "car_list" extra. Tapping a grid cell moves the adapter's selection, and
 * updateSelectedCar copies that car into chooseCar and the price, passenger and capacity texts.
 * The next button checks the login state, through LoginActivity if needed, before submitOrder
 * posts the order. A state of "11" opens passenger details; any other state shows a dialog whose
 * reason type can reopen booking, reload cars through CarListLoader or close the flow. initData
 * writes into views that setupViews finds from initView; if those fields were still null, the try
 * block would throw and the exception would be swallowed.
 */
package com.lantavo.en.activity.activity.limousine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.CarAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.entity.LimousineDataInfo;
import com.lantavo.en.activity.manager.FlightRecordManager;
import com.lantavo.en.activity.net.entity.CarListEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.net.entity.LatLng;
import com.lantavo.en.activity.net.entity.OrderSaveEntity;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.CarListLoader;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyGridView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import app.util.ActivityNavigator;
import com.lantavo.en.activity.activity.user.LoginActivity;
import app.util.ResultRequester;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class LimousineChooseCarActivity extends BaseActivity {
    /**
     * Car at the adapter's selected position, set only by updateSelectedCar; submitOrder does
     * nothing while it is null.
     */
    private CarListEntity.CarEntity chooseCar;
    private MyTextView dateTitle;
    private MyTextView fromTitle;
    private MyTextView airportTitle;
    private LinearLayout carsLayout;
    private ScrollView scrollView;
    private MyTextView luggageTitle;
    private MyTextView toText;
    private MyTextView tvTrainNo;
    private MyTextView railTitle;
    private MyTextView tvPersonLimit;
    /**
     * The same list object is handed to CarAdapter and is never reassigned, only cleared and
     * refilled, so the grid sees changes after notifyDataSetChanged.
     */
    private List<CarListEntity.CarEntity> carList = new ArrayList();
    private RelativeLayout carListLayout;
    private MyGridView gridView;
    private CarAdapter carAdapter;
    private MyTextView fromText;
    private MyTextView dateText;
    private MyTextView tvPrice;
    private MyTextView tvCapacity;
    private MyButton nextButton;
    private MyTextView tvTime;
    private MyTextView flightNoText;
    private MyTextView pickupTimeTitle;
    private LinearLayout layoutAirport;
    private LinearLayout flightNoLayout;
    private LinearLayout backLayout;
    private LinearLayout layoutPassenger;
    private LinearLayout trainLayout;
    /**
     * Trip data read once in initData; falls back to an empty instance when the manager holds
     * none, so submitOrder's later getters are not called on null.
     */
    private LimousineDataInfo dataInfo;

    /**
     * Puts the list under "car_list", the key showCarsFromIntent reads back; ArrayList is used
     * because the Bundle needs a Serializable value.
     */
    public static void start(Context context, ArrayList<CarListEntity.CarEntity> carList) {
        Bundle b = new Bundle();
        b.putSerializable("car_list", carList);
        ActivityNavigator.startClassWithExtras(context, LimousineChooseCarActivity.class, b);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limousine_choose_car;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        try {
            this.dataInfo = FlightRecordManager.getLimousineData();
            if (dataInfo == null) {
                this.dataInfo = new LimousineDataInfo();
            } else {
                // With type 2 the airport name fills To and the built address fills From; any
                // other type swaps the two.
                if (dataInfo.getType() == 2) {
                    this.toText.setText(dataInfo.getAirportEntity().getName());
                    this.fromText.setText(buildAddress());
                } else {
                    this.fromText.setText(dataInfo.getAirportEntity().getName());
                    this.toText.setText(buildAddress());
                }
                // Airport type 1 shows the flight row, if a flight number exists, and hides the
                // train row; any other type hides the flight row and shows the train row only for
                // a non-empty train number.
                if (dataInfo.getAirportEntity().getType() == 1) {
                    trainLayout.setVisibility(View.GONE);
                    FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = dataInfo.getFlight();
                    if (flightInfo == null || flightInfo.getFlightNo() == null) {
                        flightNoLayout.setVisibility(View.GONE);
                    } else {
                        this.flightNoText.setText(flightInfo.getFlightNo());
                        flightNoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    flightNoLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(this.dataInfo.getTrainNo())) {
                        trainLayout.setVisibility(View.VISIBLE);
                        this.tvTrainNo.setText(this.dataInfo.getTrainNo());
                    } else {
                        trainLayout.setVisibility(View.GONE);
                    }
                }
                this.tvTime.setText(dataInfo.getTime());
                // The date is formatted for display, but submitOrder sends the raw getDate value.
                this.dateText.setText(DateUtils.formatDate(dataInfo.getDate(), this));
            }
            // Runs in both branches, so the cars from the intent appear even when no stored trip
            // data exists; it is skipped only if an earlier line throws.
            showCarsFromIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the address with the district and city names, each added only when non-empty, e.g. "A
     * Road" + "North" + "Metro" gives "A Road, North, Metro". A null address makes the
     * StringBuffer constructor throw, and the method then returns "".
     */
    private String buildAddress() {
        try {
            StringBuffer sb = new StringBuffer(dataInfo.getAddress());
            if (dataInfo.getDistrict() != null) {
                if (!TextUtils.isEmpty(dataInfo.getDistrict().getAreaName())) {
                    sb.append(", ");
                    sb.append(dataInfo.getDistrict().getAreaName());
                }
            }
            if (dataInfo.getCity() != null) {
                if (!TextUtils.isEmpty(dataInfo.getCity().getCityName())) {
                    sb.append(", ");
                    sb.append(dataInfo.getCity().getCityName());
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void showCarsFromIntent() {
        try {
            this.scrollView.setVisibility(View.VISIBLE);
            this.carsLayout.setVisibility(View.VISIBLE);
            // A missing extra yields null, and addAll then throws; the catch leaves the list empty
            // while the scroll and car layouts are already visible.
            List<CarListEntity.CarEntity> list = (List<CarListEntity.CarEntity>) getIntent().getSerializableExtra("car_list");
            this.carList.addAll(list);
            refreshCarList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads cars for the current trip from CarListLoader, using fresh data from
     * FlightRecordManager rather than the dataInfo field.
     */
    private void loadCars() {
        loadingView.showLoading();
        // The list is emptied and the selection reset to the first cell before the request, so the
        // grid shows no stale cars while loading.
        this.carList.clear();
        this.carAdapter.setSelectedPosition(0);
        this.carAdapter.notifyDataSetChanged();
        LimousineDataInfo info = FlightRecordManager.getLimousineData();
        CarListLoader.load(this, info.getAirportEntity(), info.getMapEntity(), false, new CarListLoader.OnCarListListener() {
            @Override
            public void onSuccess(List<CarListEntity.CarEntity> list) {
                // An empty result shows the empty state and leaves carList empty; only a non-empty
                // result refreshes the grid and selection.
                if (!ListUtils.isEmpty(list)) {
                    loadingView.showContent();
                    carList.addAll(list);
                    refreshCarList();
                } else {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onError(String msg) {
                loadingView.showError();
            }
        });
    }

    private void setupViews() {
        this.tvCapacity = (MyTextView) findViewById(R.id.tv_capacity);
        this.luggageTitle = (MyTextView) findViewById(R.id.tv_luggage_title);
        this.airportTitle = (MyTextView) findViewById(R.id.tv_airport_title);
        this.dateTitle = (MyTextView) findViewById(R.id.tv_date_title);
        this.pickupTimeTitle = (MyTextView) findViewById(R.id.tv_pickup_time_title);
        this.fromTitle = (MyTextView) findViewById(R.id.tv_from_title);
        this.gridView = (MyGridView) findViewById(R.id.gridview);
        this.layoutAirport = (LinearLayout) findViewById(R.id.layout_airport);
        this.flightNoLayout = (LinearLayout) findViewById(R.id.layout_fightno);
        // left_button and next_button are the two ids that onClick below handles.
        this.backLayout = (LinearLayout) findClickableView(R.id.left_button, true);
        this.fromText = (MyTextView) findViewById(R.id.text_from_value);
        this.toText = (MyTextView) findViewById(R.id.text_to_value);
        this.flightNoText = (MyTextView) findViewById(R.id.text_flightno_value);
        this.dateText = (MyTextView) findViewById(R.id.text_date_value);
        this.tvTime = (MyTextView) findViewById(R.id.tv_time);
        this.tvPersonLimit = (MyTextView) findViewById(R.id.person_limit_text);
        this.tvPrice = (MyTextView) findViewById(R.id.tv_price);
        this.tvTrainNo = (MyTextView) findViewById(R.id.text_train_no_value);
        this.railTitle = (MyTextView) findViewById(R.id.tv_rail_title);
        this.nextButton = (MyButton) findClickableView(R.id.next_button, true);
        this.carsLayout = (LinearLayout) findViewById(R.id.layout_cars);
        this.layoutPassenger = (LinearLayout) findViewById(R.id.layout_total_passenger);
        this.trainLayout = (LinearLayout) findViewById(R.id.layout_train_no);
        this.carListLayout = (RelativeLayout) findViewById(R.id.layout_car_list);
        // The static labels come from translation keys, so the texts follow the app language
        // rather than the layout strings.
        setTitleByKey("Limousine_Detail_CarsTitle");
        this.airportTitle.setText(MyApplication.translate("Limousine_FlightNO_title_airport"));
        this.dateTitle.setText(MyApplication.translate("Limousine_Date_title"));
        this.pickupTimeTitle.setText(MyApplication.translate("Limousine_pickupTime_title"));
        this.fromTitle.setText(MyApplication.translate("Limousine_SelectView_from"));
        this.luggageTitle.setText(MyApplication.translate("Limousine_SelectView_luggageTitle"));
        this.railTitle.setText(MyApplication.translate("Limousine_FlightNO_title_rail"));
        this.nextButton.setText(MyApplication.translate("Limousine_Detail_next"));
        scrollView = (ScrollView) findViewById(R.id.scrollView);

    }

    /**
     * The person limit of the chosen car and the uuid of the saved order are the only extras the
     * passenger screen receives here.
     */
    private void goToPassengerDetail(String uuid) {
        Bundle b = new Bundle();
        b.putInt("person_limit", this.chooseCar.getPersonLimit());
        b.putString("uuid", uuid);
        ActivityNavigator.startClassWithExtras(this, LimousinePassengerDetailActivity.class, b);
    }

    /**
     * Copies the adapter's selected car into chooseCar and the summary texts. If the selection
     * index is not inside the list, for example after a reload returns fewer cars, chooseCar keeps
     * its earlier value.
     */
    private void updateSelectedCar() {
        try {
            if (this.carList != null && this.carList.size() > 0) {
                if (this.carAdapter.getSelectedPosition() < this.carList.size()) {
                    this.chooseCar = carList.get(carAdapter.getSelectedPosition());
                    // Price shows as currency, space, amount, e.g. "USD" and 120 give "USD 120"; a
                    // person limit of 4 shows as "1-4".
                    this.tvPrice.setText(chooseCar.getCurrency() + " " + chooseCar.getPrice());
                    this.tvPersonLimit.setText("1-" + chooseCar.getPersonLimit());
                    this.tvCapacity.setText(chooseCar.getCapacity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays all cars out in one row: the grid gets the screen width minus 42dp, and each column
     * gets an equal share. For example, 1080px minus 126px (42dp at density 3) leaves 954px; 3
     * cars give 318px columns, with integer division dropping any remainder.
     */
    private void refreshCarList() {
        try {
            int count = this.carList.size();
            // With no cars the whole list section is hidden and the selection texts are left
            // unchanged.
            if (count == 0) {
                this.carListLayout.setVisibility(View.GONE);
                return;
            }
            this.carListLayout.setVisibility(View.VISIBLE);
            int carItemWidth = ((app.util.PixelUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 42.0f))) / count;
            // 网格宽度为屏幕宽度减去42dp
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(app.util.PixelUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 42.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            gridView.setLayoutParams(params);
            // 设置列表项宽
            gridView.setColumnWidth(carItemWidth);
            // 设置列表项不拉伸
            gridView.setStretchMode(GridView.NO_STRETCH);
            // 设置列数量=列表集合数
            gridView.setNumColumns(count);
            // 设置列表项水平间距
            gridView.setHorizontalSpacing(0);
            // The adapter is made once on the first non-empty refresh; later calls reuse it
            // because it already holds the same carList object.
            if (carAdapter == null) {
                carAdapter = new CarAdapter(this, this.carList);
                gridView.setAdapter(carAdapter);
            } else
                carAdapter.notifyDataSetChanged();
            // Set on every refresh, each time replacing the previous listener; a tap first moves
            // the highlight and then updates the price texts.
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    carAdapter.setSelectedPosition(position);
                    carAdapter.notifyDataSetChanged();
                    updateSelectedCar();
                }
            });
            // Syncs chooseCar and the texts to the adapter's current selection, so a price shows
            // before any tap.
            updateSelectedCar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Registration happens here, and onDestroy unregisters through EventBus.getDefault.
        EventBusHelper.register(this);
        setupViews();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            // A payment success event closes this screen; since it is the only case, the missing
            // break changes nothing.
            case "limousine_pay_success":
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_button:
                checkLoginAndSubmit();
                break;
            case R.id.left_button:
                finish();
                break;
        }
    }

    /**
     * Sends the order only when a car is chosen. The from and to values are read back from the
     * text views, so they carry what initData showed. The type parameter is sent as the trip type
     * minus one, so type 2 goes as "1" and type 1 as "0".
     */
    private void submitOrder() {
        if (this.chooseCar != null) {
            LatLng latLng = dataInfo.getMapEntity().getLatLng();
            ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_ORDER_SAVE);
            request.addParam("from", this.fromText.getText().toString());
            request.addParam("to", this.toText.getText().toString());
            // The "flightNo" parameter is always sent: the flight number, or "" when there is no
            // flight or number, for airport type 1, and the train number for any other type.
            if (this.dataInfo.getAirportEntity().getType() == 1) {
                //flight
                FlightInfoEntity.FlightResultBean.FlightInfo flightInfo = dataInfo.getFlight();
                if (flightInfo != null) {
                    if (flightInfo.getFlightNo() != null) {
                        request.addParam("flightNo", flightInfo.getFlightNo());
                    } else
                        request.addParam("flightNo", "");
                } else
                    request.addParam("flightNo", "");
            } else {
                //train
                String trainNo = this.dataInfo.getTrainNo();
                request.addParam("flightNo", trainNo);
            }
            // Date and time are sent as one string, joined by a single space.
            request.addParam("serviceTime", dataInfo.getDate() + " " + dataInfo.getTime());
            request.addParam("carCode", this.chooseCar.getCarCode());
            request.addParam("type", (dataInfo.getType() - 1) + "");
            request.addParam("airportCode", this.dataInfo.getAirportEntity().getCode());
            request.addParam("carType", this.chooseCar.getTypeDesc());
            // Coordinates come from the map entity's LatLng and are turned into text by string
            // concatenation.
            request.addParam("lng", latLng.longitude + "");
            request.addParam("lat", latLng.latitude + "");
            request.addParam("isFlight", dataInfo.getAirportEntity().getType() + "");
            HttpClient.send(request, new ResponseCallback<String>(this, true, true) {
                @Override
                public void onSuccess(String response) {
                    try {
                        OrderSaveEntity orderSaveEntity = JSON.parseObject(response, OrderSaveEntity.class);
                        // Only state "11" counts as saved; any other state shows the server's note
                        // in the dialog.
                        if ("11".equals(orderSaveEntity.getState())) {
                            goToPassengerDetail(orderSaveEntity.getUuid());
                        } else {
                            // 提交失败，跳转到不同的页面
                            showOrderDialog(orderSaveEntity.getNote(), orderSaveEntity.getReasonType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that cannot be parsed hides the loading indicator and shows
                        // nothing to the user.
                        hideLoading();
                    }
                }

                @Override
                public void onError(Throwable t, boolean showProgress) {
                    super.onError(t, showProgress);
                    hideLoading();
                }
            });
        }
    }

    /**
     * A user who is not logged in is sent to LoginActivity with login type 3 and request code 512.
     * The order is submitted only when the result is OK for that code, so cancelling the login
     * leaves the screen unchanged.
     */
    private void checkLoginAndSubmit() {
        if (!MyApplication.isLoggedIn()) {
            Bundle loginExtras = new Bundle();
            loginExtras.putInt("login_type", 3);
            ActivityNavigator.startClassForResultWithExtras(this, LoginActivity.class, loginExtras, 512, new ResultRequester.ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && requestCode == 512) {
                        submitOrder();
                    }
                }
            });
            return;
        }
        submitOrder();
    }

    /**
     * Shows a dialog the user cannot cancel, with only an OK button and the note as its text. OK
     * dismisses it and then acts on reasonType: "trafficSite" opens the booking screen on top of
     * this one, "carType" reloads the car list, and "unSupport" posts a finish message and closes
     * this screen. An empty or unknown reason only dismisses the dialog.
     */
    private void showOrderDialog(String note, final String reasonType) {
        DialogCommon.newInstance().setCancelFlag(false).setViewCreateListener(new GlobalViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window dialogWindow, @NotNull View view, TextView tvTitle, TextView tvContent, Button btnNegative, Button btnPositive, ConstraintLayout layout) {
                super.onViewCreated(dialogWindow, view, tvTitle, tvContent, btnNegative, btnPositive, layout);
                applyNoTitleStyle(view.getContext(), tvTitle, tvContent, layout);
                tvContent.setText(note);
                applyOnlyPositiveButtonStyle(btnNegative, btnPositive, view);
                btnPositive.setText(LanguageUtils.translate("Gobal_alert_OK"));
            }
        }).setActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(DialogFragment dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(reasonType)) {
                    switch (reasonType) {
                        case "trafficSite":
                            ActivityNavigator.startClass(LimousineChooseCarActivity.this, LimousineBookingActivity.class);
                            break;
                        case "carType":
                            loadCars();
                            break;
                        case "unSupport":
                            EventBusHelper.post("msg_finish_activity");
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    @Override
    public void onRetry(View view) {
        loadCars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus after the base teardown, matching the registration
        // made in initView.
        EventBus.getDefault().unregister(this);
    }
}

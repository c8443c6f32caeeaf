/*
 * Lists the flights passed in through the launching intent and lets the user pick one. setupViews
 * prepares the RecyclerView, initData binds an adapter and loads the "result_list" extra, and a
 * tap sends the chosen flight's state to the flight-status endpoint. If the reply has no note, or
 * the user confirms the note dialog, the flight is stored in FlightRecordManager and Analytics, a
 * search-success event is posted on EventBus, and the screen closes.
 */
package com.lantavo.en.activity.activity.common;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.manager.FlightRecordManager;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SearchFlightNoResultActivity extends BaseActivity {

    /**
     * Starts empty so the adapter has a list to wrap; initData then replaces it with the intent's
     * list, which may be null.
     */
    private List<FlightInfoEntity.FlightResultBean.FlightInfo> flightList = new ArrayList<>();

    private RecyclerView flightListView;

    private FlightResultAdapter resultAdapter;

    private MyTextView selectFlightText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_flightresult_layout;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {

        try {

            // The adapter is built around the initial empty list. flightListView must already be
            // assigned by setupViews, or setAdapter throws and the catch below only prints the
            // error.
            resultAdapter = new FlightResultAdapter(R.layout.view_searchflightresult_item, flightList);

            resultAdapter.setOnItemClickListener(itemClickListener);

            flightListView.setAdapter(resultAdapter);

            // If the extra is not a List the cast throws, the catch swallows it, and the screen
            // shows an empty list.
            @SuppressWarnings("unchecked")
            List<FlightInfoEntity.FlightResultBean.FlightInfo> flightListInfo = (List<FlightInfoEntity.FlightResultBean.FlightInfo>) getIntent().getSerializableExtra("result_list");


            // From here on, flightList is the list that click handling indexes into, so it must be
            // the same list the adapter shows.
            this.flightList = flightListInfo;

            // A missing extra leaves flightList null; the adapter keeps its empty list and the
            // listener's null check ignores taps.
            if (null != flightList) {
                resultAdapter.setNewData(flightList);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // Skips a null list or an out-of-range position; for example, position 3 in a list
                // of 3 items is ignored.
                if (flightList != null && position < flightList.size()) {
                    submitFlightSelection(flightList.get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fills one row per FlightInfo; an exception partway through is printed and leaves that row
     * partly filled.
     */
    private class FlightResultAdapter extends BaseQuickAdapter<FlightInfoEntity.FlightResultBean.FlightInfo, BaseViewHolder> {

        public FlightResultAdapter(int layoutResId, List<FlightInfoEntity.FlightResultBean.FlightInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlightInfoEntity.FlightResultBean.FlightInfo item) {

            try {
                helper.setText(R.id.TvTime, MyApplication.translate("Limousine_SearchFlightResult_LocalTime"));

                helper.setText(R.id.TvAirCompanyName, item.getFlightCompany());
                helper.setText(R.id.TvAirCompanyCode, item.getFlightNo());

                helper.setText(R.id.TvDepartureLocation, item.getFlightDep());
                helper.setText(R.id.TvArrivalLocation, item.getFlightArr());

                // Plan times are handed to DateUtils with yyyy-MM-dd HH:mm:ss as the source
                // pattern and HH:mm as the target, so a time part of 14:05:00 is meant to show as
                // 14:05.
                helper.setText(R.id.TvDepartureTime, DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightDeptimePlanDate()));
                helper.setText(R.id.TvArrivalTime, DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", item.getFlightArrtimePlanDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setupViews() {
        setTitle("Limousine_SearchFlightResult_title");
        selectFlightText = findViewById(R.id.TvSelectAFlight);
        selectFlightText.setText(MyApplication.translate("Limousine_SearchFlightResult_selectAFlight"));

        flightListView = findViewById(R.id.RvFlightList);

        flightListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Asks the server about the chosen flight's state first; the flight is recorded only after a
     * successful response, never on failure.
     */
    private void submitFlightSelection(final FlightInfoEntity.FlightResultBean.FlightInfo flightInfo) {
        ApiRequest request = new ApiRequest(ApiUrls.CHECK_FLIGHT_STATUS);
        request.addParam("status", flightInfo.getFlightState());
        HttpClient.send(request, new ResponseCallback<BaseResponseEntity>(this) {
            @Override
            public void onFailure(String message) {
                // On failure the message is shown and the activity stays open, so another flight
                // can be picked.
                DialogUtils.showMessageDialog(getSupportFragmentManager(), message);
            }

            @Override
            public void onSuccess(BaseResponseEntity entity) {
                String note = entity.getNote();
                // An empty or null note means there is nothing to confirm, so the flight is
                // accepted at once; otherwise the user must confirm the note first.
                if (TextUtils.isEmpty(note)) {
                    FlightRecordManager.setFlight(flightInfo);
                    Analytics.setFlightInfo(flightInfo);
                    postSearchSuccessEvent();
                    finish();
                } else {
                    showNoteDialog(note, flightInfo);
                }
            }
        });
    }

    /**
     * Both callers store the flight before calling this, so it is already recorded when the event
     * is posted.
     */
    private void postSearchSuccessEvent(){
        MessageEvent event = new MessageEvent("EVENT_SEARCH_FLIGHT_SUCCESS");
        EventBus.getDefault().post(event);
    }

    /**
     * Shows the server's note with cancel and OK buttons. The accept steps from the empty-note
     * path run here only when the dialog reports action 407.
     */
    public void showNoteDialog(final String note, final FlightInfoEntity.FlightResultBean.FlightInfo flightInfo) {
        DialogCommon.newInstance().setViewCreateListener(new GlobalViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window window, @NotNull View contentView, TextView title, TextView messageText, Button btnNegative, Button btnPositive, ConstraintLayout constraintLayout) {
                super.onViewCreated(window, contentView, title, messageText, btnNegative, btnPositive, constraintLayout);
                applyNoTitleStyle(contentView.getContext(), title, messageText, constraintLayout);

                messageText.setText(note);
                btnNegative.setText(LanguageUtils.translate("Limousine_SearchFlightResult_cancel"));
                btnNegative.setTextColor(ContextCompat.getColor(SearchFlightNoResultActivity.this, R.color.text_privilege_destination_normal));
                btnPositive.setText(LanguageUtils.translate("Gobal_alert_OK"));
            }
        }).setActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(DialogFragment fragment, int action) {
                // Every action dismisses the dialog first, so cancel or any action other than 407
                // just closes it and leaves the user on the list.
                fragment.dismiss();
                switch (action) {
                    case 407:
                        FlightRecordManager.setFlight(flightInfo);
                        Analytics.setFlightInfo(flightInfo);
                        postSearchSuccessEvent();
                        finish();
                        break;
                }
            }
        }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }
}

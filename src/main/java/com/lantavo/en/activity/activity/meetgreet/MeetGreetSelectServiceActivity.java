/*
 * Lists the services offered at one airport, taken from the "airport" intent extra, and lets the
 * user switch between service types. It first requests the airport's service types and picks the
 * one at selectedTypeIndex, which fills the selector row. Only then does it request that type's
 * services into the main list, and tapping a service opens its detail screen. The type list sits
 * in a panel that opens and closes by animating its height behind an overlay. A type picked there
 * is held in shared fields (serviceType, typeTitle, typeIconUrl, reloadServices) and applied when
 * the closing animation ends. EventBus messages close the screen or restart the whole load, and
 * the retry button repeats whichever request failed last.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.ServiceEntity;
import com.lantavo.en.activity.net.entity.ServiceTypeEntity;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.en.activity.utils.StateViewUtils;
import com.lantavo.intlapp.dpviews.LevelBar;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * One onItemClick handles taps from both adapters and tells them apart by adapter class; onClick
 * handles the selector row and the overlay.
 */
public class MeetGreetSelectServiceActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView serviceList;
    private RecyclerView typeList;
    private ServiceDetailAdapter serviceAdapter;
    private ServiceTypeAdapter typeAdapter;
    private ImageView typeIcon;
    private TextView typeSelector;
    private LoadMaster loadMaster;
    /**
     * Shared scratch value: it holds the selector's arrow drawable after types load, and the type
     * adapter's convert overwrites it with the check mark, or 0, for each row it binds.
     */
    private int arrowRes;
    private String airportCode;
    private String airportName;
    private String serviceType;
    private String typeTitle;
    private String typeIconUrl;
    /**
     * Names the request that failed last, "tag_service" or "tag_type"; onRetry reads it to decide
     * what to repeat.
     */
    private String failedTag;
    /**
     * True from the start to the end of a panel animation; toggleTypePanel ignores calls while it
     * is set, and the back and overlay handlers keep reloadServices as it is.
     */
    private boolean animating;
    private View overlayView;
    /**
     * Row index in typeAdapter's data. It survives a refresh and is reset to 0 only when the new
     * list is too short for it.
     */
    private int selectedTypeIndex = 0;
    /**
     * Set when a different type is tapped and read when the panel finishes closing, to decide
     * whether services must be fetched again.
     */
    private boolean reloadServices = false;

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void addTitleBarItems(ConstraintLayout constraintLayout) {
        super.addTitleBarItems(constraintLayout);
        // Posting msg_finish_activity before finishing lets other screens subscribed to that
        // message close too.
        ImageButton closeButton = new ImageButton(this);
        closeButton.setBackground(null);
        int padding = DensityUtils.dp2px(this, 10);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setBackgroundResource(R.drawable.ic_cross);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndNotify();
            }
        });
        constraintLayout.addView(closeButton, rightItemParams());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greet_select_service;
    }

    @Override
    protected void initData() {
        super.initData();
        // initAdapters attaches adapters to serviceList and typeList, which bindViews assigns, so
        // bindViews must already have run when this is called.
        initAdapters();
    }

    @Override
    protected void bindViews() {
        // Must run first: airportName is shown a few lines below, and airportCode is sent with
        // both requests.
        readAirportExtra();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setTitle("MeetGreet_SelectAService_Title");
        serviceList = findViewById(R.id.list_service);
        serviceList.setLayoutManager(new LinearLayoutManager(this));
        serviceList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 10), 0));
        ((TextView) findViewById(R.id.tv_airport)).setText(airportName);
        typeSelector = findViewById(R.id.tv_type_selector);
        typeIcon = findViewById(R.id.iv_type);
        // The selector row and the overlay both route taps to onClick, where they toggle the type
        // panel.
        findViewById(R.id.cl_select).setOnClickListener(this);
        overlayView = findViewById(R.id.view_overlay);
        overlayView.setOnClickListener(this);

        typeList = findViewById(R.id.list_service_type);
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeList.addItemDecoration(new SpaceItemDecoration(1, Color.GRAY));
        loadMaster = findViewById(R.id.load_master);

        loadMaster.setOnRetryListener(new LoadMaster.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                MeetGreetSelectServiceActivity.this.onRetry(v);
            }
        });
        loadMaster.getEmptyView().getClNoData().setBackgroundColor(Color.TRANSPARENT);
    }

    private void readAirportExtra() {
        // The screen requires an AirportEntity under "airport"; without it, reading its code
        // throws a NullPointerException.
        AirportEntity airport = (AirportEntity) getIntent().getSerializableExtra("airport");
        airportCode = airport.getCode();
        airportName = airport.getName();
    }

    private void initAdapters() {
        serviceAdapter = new ServiceDetailAdapter();
        serviceList.setAdapter(serviceAdapter);
        serviceAdapter.setOnItemClickListener(this);

        typeAdapter = new ServiceTypeAdapter();
        typeList.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(this);

        loadServiceTypes();
    }

    /**
     * Needs serviceType, which loadServiceTypes or onItemClick set. A non-empty detail list
     * replaces the adapter's rows, an empty one shows the empty state, and a failure shows the
     * error view.
     */
    private void loadServices() {
        loadMaster.showLoading();
        ApiRequest apiRequest = new ApiRequest(ApiUrls.MEET_GREET_SERVICE_LIST);
        apiRequest.addParam("airportCode", airportCode);
        apiRequest.addParam("type", serviceType);

        HttpClient.send(apiRequest, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                ServiceEntity serviceEntity = JSON.parseObject(response, ServiceEntity.class);
                List<ServiceEntity.DetailBean> detailBeanList = serviceEntity.getDetail();

                if (!ListUtils.isEmpty(detailBeanList)) {
                    loadMaster.showContent();
                    serviceAdapter.replaceData(detailBeanList);
                } else {
                    // 没有可用的服务
                    loadMaster.showEmpty();
                }
            }

            @Override
            public void onError(Throwable t, boolean isNetworkError) {
                super.onError(t, isNetworkError);
                loadMaster.showError();
                // Marks the services request as the one to repeat, so a retry keeps the loaded
                // types.
                failedTag = "tag_service";
            }
        });
    }

    /**
     * Runs at startup, after a refresh message and on retry. On success it picks a type and chains
     * into loadServices, so services are never requested before a type exists.
     */
    private void loadServiceTypes() {
        loadMaster.showLoading();
        ApiRequest apiRequest = new ApiRequest(ApiUrls.MEET_GREET_SERVICE_TYPE);
        apiRequest.addParam("airportCode", airportCode);

        HttpClient.send(apiRequest, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                // Anchors loadMaster's top to the bottom of the cl_select row, so later loading,
                // empty and error states sit below the selector.
                setLoadMasterConstraint();
                ServiceTypeEntity serviceTypeEntity = JSON.parseObject(response, ServiceTypeEntity.class);
                List<ServiceTypeEntity.ServiceTypeBean> typeBeanList = serviceTypeEntity.getServiceType();
                if (!ListUtils.isEmpty(typeBeanList)) {

                    typeAdapter.replaceData(typeBeanList);

                    // 只有1项的时候不显示右侧箭头
                    if (typeBeanList.size() <= 1) {
                        arrowRes = 0;
                    } else {
                        arrowRes = R.drawable.ic_arrow_down;
                    }
                    // One type gives arrowRes 0 and no arrow, because toggleTypePanel will not
                    // open the panel for a single type. Three types show ic_arrow_down.
                    typeSelector.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowRes, 0);

                    // Example: the user had chosen index 3, a refresh returns only 2 types, and
                    // the selection falls back to the first type.
                    if (selectedTypeIndex >= typeBeanList.size()) {
                        selectedTypeIndex = 0;
                    }
                    ServiceTypeEntity.ServiceTypeBean typeBean = typeBeanList.get(selectedTypeIndex);
                    typeIconUrl = typeBean.getUrl();
                    GlideUtils.loadImage(MeetGreetSelectServiceActivity.this, typeIconUrl, typeIcon);
                    serviceType = typeBean.getType();
                    typeTitle = typeBean.getTitle();
                    typeSelector.setText(typeTitle);

                    loadServices();
                } else {
                    // With no types, the arrow is cleared and the empty state shown, and services
                    // are not requested at all.
                    typeSelector.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    loadMaster.showEmpty();
                }
            }

            @Override
            public void onError(Throwable t, boolean isNetworkError) {
                super.onError(t, isNetworkError);
                loadMaster.showError();
                failedTag = "tag_type";
            }
        });
    }

    private void finishAndNotify() {
        EventBusHelper.post("msg_finish_activity");
        finish();
    }

    /**
     * Empties the adapter's own data list in place and redraws, so the list shows no rows until
     * new data arrives.
     */
    private void clearAdapter(BaseQuickAdapter adapter) {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    private void openServiceDetail(String id) {
        MeetGreetServiceDetailActivity.start(this, id, airportCode);
    }

    @Override
    public void onEventMainThread(MessageEvent messageEvent) {
        String msgName = messageEvent.getMessage();
        switch (msgName) {
            // Also received for this screen's own post from finishAndNotify.
            case "msg_finish_activity":
                finish();
                break;
            case "meet_greet_pay_success":
                finish();
                break;
            case "msg_refresh_vvip_service":
                // Clears the selector and both lists, then reloads from the types step;
                // selectedTypeIndex is kept and clamped there if needed.
                resetViews();
                loadServiceTypes();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void resetViews() {
        typeSelector.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        typeSelector.setText("-");
        clearAdapter(serviceAdapter);
        clearAdapter(typeAdapter);
    }

    @Override
    public void onBackPressed() {
        // While the panel is open, back closes it instead of leaving the screen. During an
        // animation reloadServices is kept, so a close started by a type tap still reloads.
        if (overlayView.getVisibility() == View.VISIBLE) {
            if (!animating) {
                reloadServices = false;
            }
            toggleTypePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Falls through on purpose: an overlay tap drops any pending reload unless animating,
            // then toggles exactly like a tap on cl_select.
            case R.id.view_overlay:
                if (!animating) {
                    reloadServices = false;
                }
            case R.id.cl_select:
                toggleTypePanel();
                break;
        }
    }

    private void toggleTypePanel() {
        // No panel for zero or one type, and no second animation while one is running.
        if (typeAdapter.getData().size() <= 1 || animating) {
            return;
        }

        // True when the panel is open, so this call closes it.
        final boolean showOverlay = overlayView.getVisibility() == View.VISIBLE;
        int typeCount = typeAdapter.getData().size();
        // 50dp per row: with 3 types the list animates from 0 to 150dp when opening and from 150dp
        // to 0 when closing, converted to pixels.
        final int typeListHeight = DensityUtils.dp2px(this, typeCount * 50);

        int fromHeight = 0;
        int toHeight = 0;

        if (showOverlay) {
            fromHeight = typeListHeight;
        } else {
            toHeight = typeListHeight;
        }


        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                
                // The overlay appears as soon as opening starts, so a tap on it can close the
                // panel.
                if (!showOverlay) {
                    overlayView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the closing run updates the selector, using the title and icon that
                // onItemClick stored, and refetches services if the type changed.
                if (showOverlay) {
                    overlayView.setVisibility(View.GONE);
                    typeList.setVisibility(View.GONE);
                    typeSelector.setText(typeTitle);
                    GlideUtils.loadImage(MeetGreetSelectServiceActivity.this, typeIconUrl, typeIcon);

                    if (reloadServices) {
                        clearAdapter(serviceAdapter);
                        loadServices();
                    }
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();

                // The list is shown on the first non-zero frame of opening. On closing, the final
                // frame sets height 0, and onAnimationEnd then hides it.
                if (height != 0) {
                    typeList.setVisibility(View.VISIBLE);
                }

                setTypeListHeight(height);
            }
        });
        animator.setDuration(400);
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Changes only the height in typeList's ConstraintLayout params; each animation frame calls it
     * with the current value.
     */
    private void setTypeListHeight(int height) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)typeList.getLayoutParams();
        layoutParams.height = height;
        typeList.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (adapter instanceof ServiceDetailAdapter) {
            // 服务详情
            ServiceEntity.DetailBean bean = serviceAdapter.getData().get(i);
            // Records the current type before the detail screen opens, so it matches the tapped
            // service.
            Analytics.setServiceType(serviceType);
            // The numeric id is turned into a string and passed on together with airportCode.
            openServiceDetail(bean.getId() + "");
        } else if (adapter instanceof ServiceTypeAdapter) {
            // 服务种类
            if (i != selectedTypeIndex) {
                // A different row: reloadServices is set and the type list redrawn so the check
                // mark moves. Title, icon and type are stored now, but the selector shows them
                // only when the close animation ends.
                selectedTypeIndex = i;
                reloadServices = true;
                typeAdapter.notifyDataSetChanged();

                ServiceTypeEntity.ServiceTypeBean typeBean = typeAdapter.getData().get(selectedTypeIndex);
                typeTitle = typeBean.getTitle();
                typeIconUrl = typeBean.getUrl();
                serviceType = typeBean.getType();
            } else {
                // Re-tapping the current type closes the panel without refetching.
                reloadServices = false;
            }

            // The panel is open whenever a type row can be tapped, so this closes it.
            toggleTypePanel();
        }
    }

    /**
     * Binds each service row: image, level name as title, batch price, and a LevelBar with a
     * translated caption.
     */
    private class ServiceDetailAdapter extends BaseQuickAdapter<ServiceEntity.DetailBean, BaseViewHolder> {

        public ServiceDetailAdapter() {
            this(null);
        }

        public ServiceDetailAdapter(List<ServiceEntity.DetailBean> data) {
            super(R.layout.item_list_meet_greet_service, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceEntity.DetailBean item) {
            // Null rows are left unbound.
            if (item == null) {
                return;
            }

            ImageView imageView = helper.itemView.findViewById(R.id.iv_content);
            GlideUtils.loadImage(MeetGreetSelectServiceActivity.this, item.getImgUrl(), imageView);

            helper.setText(R.id.tv_title, item.getLevelname())
                    .setText(R.id.tv_price, item.getBatchMoney());
            LevelBar levelBar = helper.itemView.findViewById(R.id.levelbar);
            levelBar.setLevelText(MyApplication.translate("MeetGreet_SelectAService_Level"));
            levelBar.setLevel(item.getLevel());
        }
    }

    /**
     * Binds each type row with its icon and title, plus a check mark on the selected row.
     */
    private class ServiceTypeAdapter extends BaseQuickAdapter<ServiceTypeEntity.ServiceTypeBean, BaseViewHolder> {

        public ServiceTypeAdapter() {
            this(null);
        }

        public ServiceTypeAdapter(List<ServiceTypeEntity.ServiceTypeBean> data) {
            super(R.layout.item_list_service_type, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceTypeEntity.ServiceTypeBean item) {
            if (item == null) {
                return;
            }

            View itemView = helper.itemView;
            TextView textView = itemView.findViewById(R.id.tv_service);
            ImageView imageView = itemView.findViewById(R.id.iv_service);
            GlideUtils.loadImage(MeetGreetSelectServiceActivity.this, item.getUrl(), imageView);

            textView.setText(item.getTitle());

            // Compares the row's layout position with selectedTypeIndex, which is why onItemClick
            // redraws the whole list after changing the index.
            if (helper.getLayoutPosition() == selectedTypeIndex) {
                arrowRes = R.drawable.ic_checked;
            } else {
                arrowRes = 0;
            }

            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowRes, 0);
        }
    }

    private void setLoadMasterConstraint() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)loadMaster.getLayoutParams();
        layoutParams.topToBottom = R.id.cl_select;
        loadMaster.setLayoutParams(layoutParams);
    }

    @Override
    public void onRetry(View v) {
        // Repeats only the services request when that failed. Otherwise, including when no failure
        // has been recorded, it restarts from the types request, which chains into services.
        if ("tag_service".equals(failedTag)) {
            loadServices();
        } else {
            loadServiceTypes();
        }
    }
}

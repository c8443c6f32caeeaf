/*
 * Shows the detail page for one lounge, whose id comes from the launch intent's "id" extra.
 * requestDetail first binds any detail JSON saved in DiningCache, then fetches fresh JSON when a
 * network is available and rebinds only if the text differs. bindDetail fills the views, records
 * the lounge code and calls loadPrice, which binds cached price JSON and, after a network-sourced
 * bind, requests prices too. Taps go through onClick, mostly gated on login, while a scroll
 * listener swaps the transparent top bar for an opaque title bar and EventBus messages trigger
 * reloads or close the page.
 */
package com.lantavo.en.activity.activity.lounge;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.WelcomeActivity;
import com.lantavo.en.activity.activity.card.DragonCardActivity;
import com.lantavo.en.activity.activity.common.FeedbackActivity;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.activity.review.ReviewListActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.entity.LoungePurchaseInfo;
import com.lantavo.en.activity.net.entity.FacilityEntity;
import com.lantavo.en.activity.net.entity.ImageInfo;
import com.lantavo.en.activity.net.entity.LoungeDetailEntity;
import com.lantavo.en.activity.net.entity.LoungePriceEntity;
import com.lantavo.en.activity.purchase.LoungePurchaseCache;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.ui.banner.BannerImageHolder;
import com.lantavo.en.activity.ui.banner.BannerUtils;
import com.lantavo.en.activity.ui.ratingbar.SmallRatingBar;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.FavoriteUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.CustomSwipeRefreshLayout;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.dpviews.refresh.RefreshViewUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.tracker.PageTracker;
import com.lantavo.intlapp.utils.tracker.model.PageTrackerRecord;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoungeDetailActivity extends BaseActivity {

    /**
     * Source of scroll offsets for scrollCallbacks, which toggles topBar, titleBar and the two
     * button sets by comparing scrollY with scrollStart.
     */
    private ObservableScrollView scrollView;

    private CustomSwipeRefreshLayout refreshLayout;
    private ImageView headerBackground;
    /**
     * Overlay bar shown while the page is scrolled above scrollStart; hidden once the opaque
     * titleBar takes over.
     */
    private RelativeLayout topBar;
    private ImageButton backButton;
    private ImageButton backIconButton;
    private ImageButton favoriteButton;
    private ImageButton favoriteIconButton;
    private ImageButton feedbackButton;
    private ImageButton feedbackIconButton;
    private ImageButton homeButton;
    /**
     * Opaque bar shown only at or past scrollStart; its white background alpha is ramped by the
     * scroll listener and it is registered with ImmersionBar in updateStatusBar.
     */
    private RelativeLayout titleBar;

    private LinearLayout contentLayout;
    private RelativeLayout facilitiesLayout;
    private RecyclerView facilityList;
    /**
     * Holds the parsed facility items; openFacilities copies its current data into the extras of
     * LoungeFacilityActivity, so it doubles as the facility list's storage.
     */
    private FacilityAdapter facilityAdapter;
    private MyTextView facilityCountText;
    private RecyclerView extraList;
    private MyTextView overviewText;
    private MyTextView overviewFullText;
    private MyTextView ruleText;
    private MyTextView ruleFullText;

    private SmallRatingBar ratingBar;
    private Banner<String, BannerImageHolder> banner;
    private MyTextView nameText;
    private MyTextView subtitleText;
    private MyTextView hoursText;
    private MyTextView openStatusText;
    private LinearLayout priceLayout;
    private LinearLayout offlinePriceLayout;
    private MyTextView priceTitleText;
    private MyTextView memberAccessText;
    private MyTextView loginPromptText;
    private MyTextView extraText;
    private FrameLayout overviewContainer;
    private FrameLayout ruleContainer;
    private MyTextView terminalText;
    private MyTextView regionText;
    private MyTextView typeText;
    private MyTextView boardingGateText;
    private MyTextView locationText;

    private NoInternetView noInternetView;
    private MyTextView offlineText;

    /**
     * Replaced by the "id" extra in initData; it keeps the empty string when the intent has no
     * extras, and refreshFavoriteState still reads it from onResume in that case.
     */
    private String loungeId = "";
    /**
     * Set from the parsed detail in bindDetail before loadPrice runs, because loadPrice returns
     * early while this is null or empty; reviews, purchase info and the action request all send
     * whatever value it holds at the time.
     */
    private String loungeCode = "";
    /**
     * Guards requestDetail against overlapping calls from swipe refresh, retry, reconnect and
     * review events; it is cleared in onFinished or at once on the offline path.
     */
    private boolean isLoading;
    /**
     * Filled together with showPrice only when bindPrices shows a single-buy price;
     * cachePurchaseInfo copies both, so they keep their empty defaults until such a price has been
     * bound.
     */
    private String coinSign = "";
    private String showPrice = "";
    /**
     * Image list from the last bound detail; toggleFavorite takes its first entry as the favorite
     * picture and falls back to imageUrl only when the list is null or empty.
     */
    private List<ImageInfo> imageList;
    private String loungeName;
    private String cityName;
    private String imageUrl;
    /**
     * Assigned before the null check in bindDetail, so a response without a detail sets it back to
     * null; onClick serializes it for the feedback screen.
     */
    private LoungeDetailEntity.LoungeInfo loungeInfo;

    /**
     * Scroll offset at which the title bar takes over; with scrollRange it defines the fade window
     * used in onScrollChanged.
     */
    private int scrollStart = 0;
    /**
     * Width of the fade window in pixels and divisor of the alpha formula; both values are
     * computed in initData from the status bar height.
     */
    private int scrollRange = 0;
    private int statusBarHeight;
    private PageTrackerRecord pageRecord;

    /**
     * Every view whose id appears in onClick is looked up through findView with true; the other
     * views use findViewById.
     */
    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        topBar = findViewById(R.id.top_bar);
        headerBackground = findViewById(R.id.header_bg);
        feedbackButton = (ImageButton) findView(R.id.feedback_button, true);
        scrollView = findViewById(R.id.scroll_view);
        banner = findViewById(R.id.banner);
        contentLayout = findViewById(R.id.content_layout);
        noInternetView = findViewById(R.id.no_internet_view);
        // Retry runs the same three steps as a swipe refresh or a reconnect event: reload detail,
        // drop the purchase cache, re-read the favorite state.
        noInternetView.setClickCallback(new NoInternetView.ClickListener() {
            @Override
            public void onTryClick(View v) {
                requestDetail();
                clearPurchaseCache();
                refreshFavoriteState();
            }
        });

        backButton = (ImageButton) findView(R.id.back_button, true);
        // Posted so the change happens after the button has layout params; the runnable reads
        // statusBarHeight when it runs, pushing the button below the status bar.
        backButton.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                backButton.setLayoutParams(layoutParams);
            }
        });
        homeButton = (ImageButton) findView(R.id.home_button, true);
        backIconButton = (ImageButton) findView(R.id.back_icon_button, true);
        favoriteButton = (ImageButton) findView(R.id.favorite_button, true);
        favoriteIconButton = (ImageButton) findView(R.id.favorite_icon_button, true);
        feedbackIconButton = (ImageButton) findView(R.id.feedback_icon_button, true);
        titleBar = findViewById(R.id.title_bar);

        facilitiesLayout = (RelativeLayout) findView(R.id.facilities_layout, true);
        priceLayout = findViewById(R.id.price_layout);
        offlinePriceLayout = findViewById(R.id.offline_price_layout);
        findView(R.id.review_layout, true);

        priceTitleText = (MyTextView) findView(R.id.price_title_text, true);
        memberAccessText = (MyTextView) findView(R.id.member_access_text, true);
        memberAccessText.setText(MyApplication.translate("ServerNetWork_LoungeDetail_goToGbsBtn"));
        loginPromptText = (MyTextView) findView(R.id.login_prompt_text, true);
        loginPromptText.setText(MyApplication.translate("ServerNetWork_LoungeDetail_goToGbsBtn_nologin"));
        nameText = findViewById(R.id.name_text);
        subtitleText = findViewById(R.id.subtitle_text);
        hoursText = findViewById(R.id.hours_text);
        openStatusText = findViewById(R.id.open_status_text);
        facilityCountText = findViewById(R.id.facility_count_text);
        overviewText = findViewById(R.id.overview_text);
        overviewFullText = findViewById(R.id.overview_full_text);
        ruleText = findViewById(R.id.rule_text);
        ruleFullText = findViewById(R.id.rule_full_text);
        extraText = findViewById(R.id.extra_text);
        ratingBar = findViewById(R.id.rating_bar);
        // The rating is a fixed value of 4 here and again in bindDetail; nothing from the response
        // sets it.
        ratingBar.setRating(4);
        overviewContainer = findViewById(R.id.overview_container);
        ruleContainer = findViewById(R.id.rule_container);
        terminalText = findViewById(R.id.terminal_text);
        regionText = findViewById(R.id.region_text);
        typeText = findViewById(R.id.type_text);
        boardingGateText = findViewById(R.id.boarding_gate_text);
        locationText = findViewById(R.id.location_text);

        extraList = findViewById(R.id.extra_list);
        // Both lists scroll horizontally; extraList gets no adapter in the code shown.
        extraList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        facilityList = findViewById(R.id.facility_list);
        facilityList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        facilityAdapter = new FacilityAdapter();
        // Any facility tap opens the full facility screen, whatever position was tapped.
        facilityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openFacilities();
            }
        });
        facilityList.setAdapter(facilityAdapter);

        scrollView.setScrollViewCallbacks(scrollCallbacks);

        // Starts the favorite and feedback-icon backgrounds fully opaque; the scroll listener sets
        // these same backgrounds back to 255 when the top bar returns.
        favoriteButton.getBackground().setAlpha(255);
        favoriteButton.invalidate();

        feedbackIconButton.getBackground().setAlpha(255);
        feedbackIconButton.invalidate();

        offlineText = findViewById(R.id.offline_text);
        offlineText.setText(MyApplication.translate("Offline_Desc"));
        // Only the initial offline banner state; afterwards the internet_disconnected and
        // msg_internet_connected events toggle it.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }

        initSwipeRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lounge_detail;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Starts with light status bar icons (isBlack false) to match the transparent header; the
        // scroll listener switches to dark icons once the white title bar appears.
        updateStatusBar(false);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Computes the scroll thresholds before reading the intent. For example, with a 24 px status
     * bar at a density where 1 dp is 1 px, scrollStart is 185 - 24 = 161 and scrollRange is 25 +
     * 24 = 49. Without extras no request is made, and any exception while reading the intent is
     * only printed.
     */
    @Override
    protected void initData() {
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        scrollStart = DensityUtils.dp2px(this, 185.0F) - statusBarHeight;
        scrollRange = DensityUtils.dp2px(this, 25.0F) + statusBarHeight;
        pageRecord = PageTracker.createRecord(this, "LoungeDetailActivity");
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getString returns null when the key is missing, so loungeId can become
                // null here and is then sent as the request's id.
                loungeId = extras.getString("id");
                requestDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onClick runs first; the switch only handles ids registered through findView with true
     * in initView.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_button:
                MainActivity.launchClearAnother(this);
                break;
            case R.id.feedback_button:
            case R.id.feedback_icon_button:
                if (MyApplication.isLoggedIn()) {
                    // Passes the current loungeInfo serialized by fastjson; it is whatever the
                    // last bindDetail stored and may be null before any bind.
                    FeedbackActivity.start(this, 12481, JSON.toJSONString(loungeInfo));
                } else {
                    LoginUtils.toLogin(this);
                }
                break;
            case R.id.back_button:
            case R.id.back_icon_button:
                finish();
                break;
            case R.id.facilities_layout:
                openFacilities();
                break;
            case R.id.review_layout:
                openReviews();
                break;
            case R.id.member_access_text:
                if (MyApplication.isLoggedIn()) {
                    // Logged-in users trigger the action request, whose response decides between a
                    // web page and DragonCardActivity.
                    requestGbsAction();
                } else {
                    LoginUtils.toLogin(this);
                }
                break;
            case R.id.favorite_button:
            case R.id.favorite_icon_button:
                if (MyApplication.isLoggedIn()) {
                    toggleFavorite();
                } else {
                    LoginUtils.toLogin(this);
                }
                break;
            case R.id.price_title_text:
                // The purchase flow needs both login and a network. The purchase cache is cleared
                // before the current lounge's values are saved, so it holds only this lounge at
                // launch.
                if (MyApplication.isLoggedIn()) {
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        clearPurchaseCache();
                        cachePurchaseInfo();
                        openPurchase();
                    } else {
                        DialogUtils.showNoNetworkDialog(this);
                    }
                } else {
                    LoginUtils.toLogin(this);
                }
                break;
            case R.id.login_prompt_text:
                // This prompt opens WelcomeActivity directly, with no login check, unlike the
                // other gated buttons.
                openWelcome();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event != null) {
            String eventName = event.getMessage();
            switch (eventName) {
                case "BUS_WRITEREVIEWSUCCESS":
                    requestDetail();// 提交评论后，此页面数据刷新下
                    break;
                case "internet_disconnected":
                    offlineText.setVisibility(View.VISIBLE);
                    break;
                // A reconnect hides the offline banner and runs the same reload trio as retry and
                // swipe refresh.
                case "msg_internet_connected":
                    offlineText.setVisibility(View.GONE);
                    requestDetail();
                    clearPurchaseCache();
                    refreshFavoriteState();
                    break;
                // Closes this page after a lounge purchase event, so returning from the purchase
                // flow does not land back here.
                case "lounge_purchase_success":
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the tracker record created in initData under the same page name.
        PageTracker.release(this, "LoungeDetailActivity", null, pageRecord);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is stopped while paused and restarted in onResume, so it does not cycle in
        // the background.
        banner.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.start();
        // The purchase cache is cleared on every resume, so values saved for a purchase do not
        // outlive a return to this page. The favorite state is re-read because login or favorite
        // changes may have happened elsewhere.
        clearPurchaseCache();
        refreshFavoriteState();
    }

    private void clearPurchaseCache() {
        LoungePurchaseCache.clear();
    }

    /**
     * Two-phase load. Cached JSON is bound at once with callType 0 (cached prices only). The
     * network response is bound with callType 1 (fetches prices) only when its text differs from
     * the cache. When the response equals the cache, no rebind happens, so no price request is
     * sent in that round.
     */
    private void requestDetail() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        LogUtils.debug("LoungeDetailActivity", "---------->lounge_Id =" + loungeId);

        final String cached = DiningCache.getDetail(loungeId);
        boolean loading = true;
        if (!TextUtils.isEmpty(cached)) {
            // When a cache hit has already filled the page, loading is passed as false to
            // ResponseCallback's second argument for the network call.
            bindDetail(cached, 0);
            loading = false;
        }

        if (NetWorkUtils.isNetworkAvailable(this)) {
            ApiRequest request = new ApiRequest(ApiUrls.LOUNGE_DETAIL);
            request.addParam("id", loungeId);
            HttpClient.execute(request, new ResponseCallback<String>(this, loading) {
                @Override
                public void onSuccess(String result) {
                    // A null cache value never equals a non-null result, so a first visit always
                    // saves and binds.
                    if (!result.equals(cached)) {
                        DiningCache.saveDetail(loungeId, result);
                        bindDetail(result, 1);
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // onFinished is where the refresh spinner stops and the reentry guard is
                    // released, so both happen on success and on error alike.
                    refreshLayout.setRefreshing(false);
                    isLoading = false;
                }

                @Override
                public void onError(Throwable error, boolean connectionError) {
                    super.onError(error, connectionError);
                    // The no-internet view replaces the content only when nothing was cached;
                    // otherwise the cached page stays visible after the error.
                    if (TextUtils.isEmpty(cached)) {
                        contentLayout.setVisibility(View.GONE);
                        offlineText.setVisibility(View.GONE);
                        noInternetView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // No callback will run on this path, so the guard and the spinner are reset here
            // directly.
            isLoading = false;
            refreshLayout.setRefreshing(false);
            if (TextUtils.isEmpty(cached)) {
                contentLayout.setVisibility(View.GONE);
                offlineText.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * callType 0 binds only cached price JSON; any other value also requests fresh prices. Without
     * a lounge code nothing happens, so bindDetail must set loungeCode first.
     */
    private void loadPrice(int callType) {
        if (this.loungeCode == null || this.loungeCode.length() == 0) {
            return;
        }
        String cached = DiningCache.getPrice(this.loungeCode, AgentUtils.getAgentInfo());
        if (!TextUtils.isEmpty(cached)) {
            try {
                // Writes the cached value back unchanged under the same key and agent info before
                // parsing it.
                DiningCache.savePrice(this.loungeCode, cached, AgentUtils.getAgentInfo());
                LoungePriceEntity priceEntity = JSON.parseObject(cached, LoungePriceEntity.class);
                bindPrices(priceEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callType == 0) {
            return;
        }
        ApiRequest request = new ApiRequest(ApiUrls.LOUNGE_PRICE);
        request.addParam("loungeCode", this.loungeCode);
        // Passes false as the ResponseCallback's second argument; the new price is bound only when
        // its text differs from the cached copy.
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!result.equals(cached)) {
                        // Saving runs on a worker through ThreadUtils while parsing and binding
                        // stay on the callback thread; a parse failure hides the price area.
                        ThreadUtils.submitTask(() -> cachePrice(result));
                        LoungePriceEntity priceEntity = JSON.parseObject(result, LoungePriceEntity.class);
                        bindPrices(priceEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    priceLayout.setVisibility(View.GONE);
                }
            }

            // Reads the loungeCode field when the worker runs, not when the task was submitted.
            private void cachePrice(String result) {
                DiningCache.savePrice(loungeCode, result, AgentUtils.getAgentInfo());
            }

            @Override
            public void onError(Throwable error, boolean connectionError) {
                super.onError(error, connectionError);
                // A failed price request hides the whole price area, even if cached prices were
                // bound just before.
                priceLayout.setVisibility(View.GONE);
            }
        });
    }

    private void openWelcome() {
        ActivityNavigator.startClass(this, WelcomeActivity.class);
    }

    private void openPurchase() {
        ActivityNavigator.startClass(this, PurchaseSelectActivity.class);
    }

    private void openDragonCard() {
        ActivityNavigator.startClass(this, DragonCardActivity.class);
    }

    /**
     * The facility list travels as a Parcelable ArrayList under "data", so FacilityEntity must
     * implement Parcelable; the adapter's data is copied into a new ArrayList for the Bundle.
     */
    private void openFacilities() {
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("data", new ArrayList<>(facilityAdapter.getData()));
        ActivityNavigator.startClassWithExtras(this, LoungeFacilityActivity.class, extras);
    }

    /**
     * Sends the lounge name and code with codeType "1" to the review list.
     */
    private void openReviews() {
        Bundle extras = new Bundle();
        extras.putString("resName", loungeName);
        extras.putString("code", loungeCode);
        extras.putString("codeType", "1");
        ActivityNavigator.startClassWithExtras(this, ReviewListActivity.class, extras);
    }

    /**
     * isClose is forwarded as given by the action JSON's "close" flag; "from" names this page as
     * the caller.
     */
    private void openWebPage(String url, boolean isClose) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putBoolean("isClose", isClose);
        extras.putString("from", "LoungeDetailActivity");
        ActivityNavigator.startClassWithExtras(this, WebViewActivity.class, extras);
    }

    private void initSwipeRefresh() {
        RefreshViewUtils.setColorScheme(refreshLayout, ContextCompat.getColor(this, R.color.bg));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped later by requestDetail's onFinished or its offline
                // branch.
                refreshLayout.setRefreshing(true);
                requestDetail();
                clearPurchaseCache();
                refreshFavoriteState();
            }
        });
    }

    /**
     * Below scrollStart the transparent top bar, back and home buttons show; at or past it the
     * white title bar shows. The visibility checks make the swaps happen only on the crossing.
     * Inside the window, alpha = (scrollY - scrollStart) * 255 / scrollRange. With scrollStart 161
     * and scrollRange 49, scrollY 185 gives 24 * 255 / 49 = 124, and scrollY 210 gives exactly
     * 255. scrollY 211 gives 260 and takes the fully opaque branch.
     */
    private ObservableScrollViewCallbacks scrollCallbacks = new ObservableScrollViewCallbacks() {

        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // Computed before the branch, so it is negative below scrollStart, but only the
            // at-or-past branch uses it.
            int alpha = (scrollY - scrollStart) * 255 / scrollRange;
            if (scrollY >= scrollStart) {
                if (titleBar.getVisibility() == View.GONE) {
                    updateStatusBar(true);
                    titleBar.setVisibility(View.VISIBLE);
                }
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                }
                if (backButton.getVisibility() == View.VISIBLE) {
                    backButton.setVisibility(View.GONE);
                    homeButton.setVisibility(View.GONE);
                }
                if (alpha <= 255) {
                    titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    titleBar.invalidate();

                    headerBackground.setBackgroundColor(Color.argb(alpha, 204, 204, 204));
                    headerBackground.invalidate();

                    backIconButton.setImageAlpha(alpha);

                    // The favorite icon and feedback button backgrounds fade out as the title bar
                    // and back icon fade in; at alpha 124 the backgrounds get 131.
                    int reverseAlpha = 255 - alpha;

                    favoriteIconButton.getBackground().setAlpha(reverseAlpha);
                    favoriteIconButton.invalidate();

                    feedbackButton.getBackground().setAlpha(reverseAlpha);
                    feedbackButton.invalidate();

                } else {
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleBar.invalidate();

                    favoriteIconButton.getBackground().setAlpha(0);
                    favoriteIconButton.invalidate();

                    feedbackButton.getBackground().setAlpha(0);
                    feedbackButton.invalidate();

                    backIconButton.setImageAlpha(255);
                }

            } else {
                // Crossing back restores light status bar icons and the top-bar buttons; the
                // favorite and feedback-icon backgrounds are reset to full opacity only when the
                // top bar reappears.
                if (backButton.getVisibility() == View.GONE) {
                    updateStatusBar(false);
                    backButton.setVisibility(View.VISIBLE);
                    homeButton.setVisibility(View.VISIBLE);
                }
                if (topBar.getVisibility() == View.GONE) {
                    topBar.setVisibility(View.VISIBLE);

                    favoriteButton.getBackground().setAlpha(255);
                    favoriteButton.invalidate();

                    feedbackIconButton.getBackground().setAlpha(255);
                    feedbackIconButton.invalidate();
                }

                if (titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.setVisibility(View.GONE);
                }
            }
        }

        // Required by ObservableScrollViewCallbacks; only scroll position matters here.
        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }

        @Override
        public void onDownMotionEvent() {

        }
    };

    /**
     * The lounge counts as a favorite whenever FavoriteUtils returns non-empty text for its id;
     * both favorite buttons mirror that state.
     */
    private void refreshFavoriteState() {
        boolean selected = !TextUtils.isEmpty(FavoriteUtils.getFavorite(this, loungeId));
        favoriteButton.setSelected(selected);
        favoriteIconButton.setSelected(selected);
    }


    /**
     * Runs on a worker via cacheActionAsync and writes only when the stored action text differs
     * from the new result.
     */
    private void saveActionCache(String result) {
        String cache = DiningCache.getAction(loungeCode);
        if (!result.equals(cache)) {
            DiningCache.saveAction(loungeCode, result);
        }
    }

    /**
     * On success the result is handled at once and cached in the background. On error the last
     * cached action is handled instead; an empty cache leads to DragonCardActivity.
     */
    private void requestGbsAction() {
        ApiRequest request = new ApiRequest(ApiUrls.LOUNGE_ACTION);
        request.addParam("code", loungeCode);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            // No message on a failed connection: the saved action stands in (onError).
            @Override
            public void onNetworkError(String message) {
            }

            @Override
            public void onSuccess(String result) {
                handleAction(result);
                cacheActionAsync(result);
            }

            @Override
            public void onError(Throwable error, boolean connectionError) {
                super.onError(error, connectionError);
                String result = DiningCache.getAction(loungeCode);// 取缓存
                handleAction(result);
            }
        });
    }

    /**
     * Empty text opens DragonCardActivity. Otherwise "result" picks the case: 1 with an "action"
     * object opens its "url" when non-empty, 1 without one falls through to 0, and other values do
     * nothing. Any parse error, such as a missing "result", "url" or "close", also opens
     * DragonCardActivity. For example, {"result":1,"action":{"url":"","close":true}} opens nothing
     * and just breaks.
     */
    private void handleAction(String result) {
        if (TextUtils.isEmpty(result)) {
            openDragonCard();
        } else {
            try {
                JSONObject json = new JSONObject(result);
                int state = json.getInt("result");
                switch (state) {
                    case 1:
                        JSONObject action = null;
                        if (json.has("action")) {
                            action = json.getJSONObject("action");
                        }
                        if (action != null) {
                            String url = action.getString("url");
                            boolean isCloseCurrent = action.getBoolean("close");
                            if (url.length() != 0) {
                                openWebPage(url, isCloseCurrent);
                            }
                            break;
                        }
                        // No action: fall back to the card page
                    case 0:
                        openDragonCard();
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                openDragonCard();
            }
        }
    }

    /**
     * A stored favorite is removed; otherwise a JSON record is built and saved under loungeId.
     * Button selection changes only after the store call, so an exception leaves both buttons as
     * they were. onClick calls this only for logged-in users, which getUserInfo relies on.
     */
    private void toggleFavorite() {
        String extra = FavoriteUtils.getFavorite(this, loungeId);
        try {
            if (!TextUtils.isEmpty(extra)) {
                FavoriteUtils.removeFavorite(this, loungeId);
                favoriteButton.setSelected(false);
                favoriteIconButton.setSelected(false);
            } else {
                String imgUrl = "";
                // If the list is non-empty but its first entry is null, imgUrl stays the empty
                // string rather than falling back to imageUrl.
                if (imageList != null && imageList.size() > 0) {
                    ImageInfo imageInfo = imageList.get(0);
                    if (imageInfo != null) {
                        imgUrl = imageInfo.getUrl();
                    }
                } else {
                    imgUrl = imageUrl;
                }

                // org.json's put drops a key whose value is null, so a lounge with no name or city
                // is stored without that field.
                JSONObject json = new JSONObject();
                json.put("name", loungeName);
                json.put("cityName", cityName);
                json.put("img", imgUrl);
                json.put("type", "lounge");
                json.put("lang", ApiUrls.getLanguage());
                json.put("user_id", MyApplication.getUserInfo().getUserId());
                String jsonString = json.toString();
                FavoriteUtils.saveFavorite(this, loungeId, jsonString);
                favoriteButton.setSelected(true);
                favoriteIconButton.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a snapshot of the code, price and name at tap time; onClick clears the cache just
     * before this call.
     */
    private void cachePurchaseInfo() {
        LoungePurchaseInfo info = new LoungePurchaseInfo();
        info.setCode(loungeCode);
        info.setShowPrice(showPrice);
        info.setCoinSign(coinSign);
        info.setLoungeName(loungeName);
        LoungePurchaseCache.save(info);
    }

    /**
     * Moves the cache comparison and write off the callback thread.
     */
    private void cacheActionAsync(String result) {
        ThreadUtils.submitTask(() -> saveActionCache(result));
    }

    /**
     * isBlack true gives dark status bar icons for the white title bar. The title bar view is
     * registered with ImmersionBar on every call, and init re-applies the settings.
     */
    private void updateStatusBar(boolean isBlack) {
        getImmersionBar().statusBarDarkFont(isBlack, 0.2f).titleBar(R.id.title_bar).init();
    }

    /**
     * callType 0 comes from a cached bind and 1 from a network bind; it is passed through to
     * loadPrice. Parse failures are printed and leave the current views as they are.
     */
    private void bindDetail(String result, int callType) {
        try {
            LoungeDetailEntity.LoungeInfo detail = JSON.parseObject(result, LoungeDetailEntity.class).getDetail();
            loungeInfo = detail;
            if (detail != null) {
                contentLayout.setVisibility(View.VISIBLE);
                noInternetView.setVisibility(View.GONE);
                // Resets the price area to its default for the login state before the new prices
                // arrive, so prices from a previous bind do not linger.
                bindPrices(null);
                loungeCode = detail.getCode();

                loadPrice(callType);

                loungeName = detail.getName();
                cityName = detail.getCityName();
                imageUrl = detail.getImgUrl();
                imageList = detail.getImagesList();

                bindImages(imageList);
                bindFacilities(detail.getApplyItems());

                nameText.setText(loungeName);
                ratingBar.setRating(4);
                hoursText.setText(detail.getBusinesshours());
                openStatusText.setText(MyApplication.translate("LoungeDetail_open"));

                String terminal = detail.getTerminal();
                detail.getInspection();
                String gate = detail.getBoardinggate();
                String location = detail.getLocation();
                String region = detail.getRegion();
                String type = detail.getType();

                // Each optional location field is shown only when non-empty, so a later bind hides
                // a row that an earlier one had filled.
                if (!TextUtils.isEmpty(terminal)) {
                    terminalText.setVisibility(View.VISIBLE);
                    terminalText.setText(terminal);
                } else {
                    terminalText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(region)) {
                    regionText.setVisibility(View.VISIBLE);
                    regionText.setText(region);
                } else {
                    regionText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(type)) {
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(type);
                } else {
                    typeText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(gate)) {
                    boardingGateText.setVisibility(View.VISIBLE);
                    boardingGateText.setText(gate);
                } else {
                    boardingGateText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(location)) {
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(location);
                } else {
                    locationText.setVisibility(View.GONE);
                }


                String overview = detail.getOverview();
                if (!TextUtils.isEmpty(overview)) {
                    overviewContainer.setVisibility(View.VISIBLE);
                    // Overviews of 120 or more characters get a clickable short form: the first
                    // 119 characters plus "..." and a read-more link. A 150-character overview
                    // shows characters 0 to 118; the full form adds a read-less link, and each
                    // form's click swaps the two views.
                    if (overview.length() >= 120) {
                        String simpleText = overview.substring(0, 119) + "...<font color='#339ade'> " + MyApplication.translate("restaurant_readmore") + "</font>";
                        overviewText.setText(Html.fromHtml(simpleText));
                        overviewText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overviewFullText.setVisibility(View.VISIBLE);
                                overviewText.setVisibility(View.GONE);
                            }
                        });

                        String fullText = overview + "<font color='#339ade'> " + MyApplication.translate("restaurant_readless") + "</font>";
                        overviewFullText.setText(Html.fromHtml(fullText));
                        overviewFullText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overviewFullText.setVisibility(View.GONE);
                                overviewText.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // Short overviews show the plain text and hide the full view, so a
                        // long-form state left by an earlier bind is undone.
                        overviewText.setVisibility(View.VISIBLE);
                        overviewFullText.setVisibility(View.GONE);
                        overviewText.setText(overview);
                    }
                } else {
                    overviewContainer.setVisibility(View.GONE);
                }

                String rule = detail.getRule();
                if (!TextUtils.isEmpty(rule)) {
                    ruleContainer.setVisibility(View.VISIBLE);
                    // Same 120-character rule and read-more/read-less swap as the overview,
                    // applied to the rule text.
                    if (rule.length() >= 120) {
                        String simpleText = rule.substring(0, 119) + "...<font color='#339ade'> " + MyApplication.translate("restaurant_readmore") + "</font>";
                        ruleText.setText(Html.fromHtml(simpleText));
                        ruleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ruleFullText.setVisibility(View.VISIBLE);
                                ruleText.setVisibility(View.GONE);
                            }
                        });

                        String fullText = rule + "<font color='#339ade'> " + MyApplication.translate("restaurant_readless") + "</font>";
                        ruleFullText.setText(Html.fromHtml(fullText));
                        ruleFullText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ruleFullText.setVisibility(View.GONE);
                                ruleText.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        ruleText.setVisibility(View.VISIBLE);
                        ruleFullText.setVisibility(View.GONE);
                        ruleText.setText(rule);
                    }
                } else {
                    ruleContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An absent or empty list is replaced by a fresh list, so imageList is not modified. That list
     * then gets one blank ImageInfo, and BannerUtils.setImages is never given an empty list.
     */
    private void bindImages(List<ImageInfo> list) {
        try {
            if (list == null || list.size() == 0) {
                list = new ArrayList<>();
            }
            if (list.size() == 0) {
                list.add(new ImageInfo());
            }
            BannerUtils.setImages(list, banner, R.drawable.detail_placeholder_high);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only items containing "http" are kept. For "A#_#httpA||B", the first item splits into "A"
     * and "httpA" and becomes one entity; "B" is skipped, and the count shows 1. An item with
     * "http" but no "#_#" throws on itemResult[1]; the exception is printed and the adapter keeps
     * its old data.
     */
    private void bindFacilities(String itemList) {
        try {
            List<FacilityEntity> list = new ArrayList<>();
            if (itemList == null || itemList.length() == 0) {
                facilitiesLayout.setVisibility(View.GONE);
                facilityCountText.setVisibility(View.GONE);
            } else {
                facilitiesLayout.setVisibility(View.VISIBLE);
                // Items are separated by "||"; the two fields of an item are joined by "#_#"
                String[] result = itemList.split("\\|\\|");
                for (int i = 0; i < result.length; i++) {
                    if (result[i].contains("http")) {
                        String[] itemResult = result[i].split("#_#");
                        FacilityEntity entity = new FacilityEntity(itemResult[0], itemResult[1]);
                        list.add(entity);
                    }
                }
                if (list.size() != 0) {
                    facilitiesLayout.setVisibility(View.VISIBLE);
                    facilityCountText.setVisibility(View.VISIBLE);
                    facilityCountText.setText(list.size() + "");
                } else {
                    facilitiesLayout.setVisibility(View.GONE);
                    facilityCountText.setVisibility(View.GONE);
                }
            }
            // Replaced even with an empty list, so facilities from a previous bind are cleared
            // when the new detail has none.
            facilityAdapter.replaceData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with null from bindDetail to reset, and with parsed prices from loadPrice. Logged-out
     * users see only the login prompt; logged-in users start with member access shown and the
     * price hidden. With state "11", member access follows isMemberAccess and the price shows only
     * for a single buy with a coin sign and price. Any other state hides both, and when both are
     * hidden the whole area is hidden.
     */
    private void bindPrices(LoungePriceEntity priceEntity) {
        priceLayout.setVisibility(View.VISIBLE);
        if (!MyApplication.isLoggedIn()) {
            loginPromptText.setVisibility(View.VISIBLE);
            priceTitleText.setVisibility(View.GONE);
            memberAccessText.setVisibility(View.GONE);
        } else {
            memberAccessText.setVisibility(View.VISIBLE);
            priceTitleText.setVisibility(View.GONE);
            loginPromptText.setVisibility(View.GONE);

            if (priceEntity != null) {
                String gbsState = priceEntity.getState();
                String note = priceEntity.getNote();

                if (!TextUtils.isEmpty(note)) {
                    // Any non-empty note is toasted on every bind, including binds from the cached
                    // price.
                    ToastUtils.show(note);
                }

                if (gbsState.equals("11")) {
                    if (priceEntity.isMemberAccess() != null) {
                        memberAccessText.setVisibility(priceEntity.isMemberAccess() ? View.VISIBLE : View.GONE);
                    } else {
                        memberAccessText.setVisibility(View.GONE);
                    }

                    if (priceEntity.getSingleBuy() != null && priceEntity.getSingleBuy()
                            && !TextUtils.isEmpty(priceEntity.getCoinSign()) && !TextUtils.isEmpty(priceEntity.getShowprice())) {
                        priceTitleText.setVisibility(View.VISIBLE);
                        coinSign = priceEntity.getCoinSign();
                        showPrice = priceEntity.getShowprice();
                        // The separator depends on member access being shown. If the translated
                        // part is "Pay", the coin sign "$" and the price "30", this gives
                        // "Pay\n$30" with member access visible and "Pay $30" without it.
                        priceTitleText.setText(MyApplication.translate("LoungeDetail_pay_title_part1") + (memberAccessText.getVisibility() == View.VISIBLE ? "\n" : " ") + coinSign + showPrice);
                    } else {
                        priceTitleText.setVisibility(View.GONE);
                    }

                } else {
                    priceTitleText.setVisibility(View.GONE);
                    memberAccessText.setVisibility(View.GONE);
                }
                if (priceTitleText.getVisibility() == View.GONE && memberAccessText.getVisibility() == View.GONE) {
                    priceLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each row loads the item's picture into R.id.img through GlideUtils. The no-argument
     * constructor starts with null data, which bindFacilities later replaces.
     */
    private class FacilityAdapter extends BaseQuickAdapter<FacilityEntity, BaseViewHolder> {

        public FacilityAdapter() {
            this(null);
        }

        public FacilityAdapter(List<FacilityEntity> data) {
            super(R.layout.item_facility, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FacilityEntity item) {
            ImageView img = helper.getView(R.id.img);
            GlideUtils.loadImage(LoungeDetailActivity.this, item.getPic(), img);
        }

    }
}

/*
 * Shows one dining outlet's detail page: it reads the outlet id from the launch extras, renders
 * any cached detail JSON at once, then requests fresh detail from the server and re-renders only
 * when the response differs from the cache. renderDetail parses that JSON and fills the header,
 * info rows, the overview with its read more/read less toggle, and the offer section (coupon, fast
 * pay or discount). Those offer areas and the tag badge lead, through a login or network check, to
 * coupon, fast-pay, discount or membership screens. A scroll callback swaps between a transparent
 * overlay header with a bottom toolbar and an opaque title bar whose alpha follows the scroll
 * position. Favorites are stored locally under the outlet id, and bus events, swipe-to-refresh and
 * the retry view all reload through the same guarded loadDetail.
 */
package com.lantavo.en.activity.activity.dining;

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
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.card.DragonCardActivity;
import com.lantavo.en.activity.activity.common.FeedbackActivity;
import com.lantavo.en.activity.activity.review.ReviewListActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.net.entity.DiningDetailEntity;
import com.lantavo.en.activity.net.entity.DiscountEntity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.net.entity.ImageInfo;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.ui.banner.BannerImageHolder;
import com.lantavo.en.activity.ui.banner.BannerUtils;
import com.lantavo.en.activity.ui.ratingbar.SmallRatingBar;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.FavoriteUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.CustomSwipeRefreshLayout;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.dpviews.refresh.RefreshViewUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.tracker.PageTracker;
import com.lantavo.intlapp.utils.tracker.model.PageTrackerRecord;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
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

public class DiningDetailActivity extends BaseActivity {

    private PageTrackerRecord pageTracker;

    /**
     * Outlet id taken from the "id" launch extra; it keys the detail cache, the favorite store and
     * the detail request.
     */
    private String diningId = "";
    /**
     * Outlet code from the parsed detail, sent as "resCode"/"code" to the coupon, fast-pay,
     * discount and review screens; it stays null until a render succeeds.
     */
    private String diningCode;
    private String diningName;
    private String cityName;

    private String discountValue;
    /**
     * Fast-pay id from the last render, passed to the fast-pay screen as "flashId".
     */
    private String flashId;//闪付

    /**
     * Last successfully parsed detail; the share buttons serialize it and the discount screen
     * receives it.
     */
    private DiningDetailEntity.DiningInfo diningInfo;

    private RelativeLayout bottomBar;

    private RelativeLayout titleBar;
    private FrameLayout discountLayout;

    private MyTextView titleText;
    private MyTextView classText;
    private MyTextView clazzText;
    private MyTextView couponTagText;
    private MyTextView ratingText;
    private MyTextView reviewButtonText;
    private MyTextView reviewCountText;
    private MyTextView overviewFullText;
    private MyTextView overviewShortText;
    private MyTextView overviewTitleText;
    private MyTextView discountText;
    private MyTextView locationText;
    private MyTextView gateText;
    private MyTextView phoneText;
    private MyTextView typeText;
    private MyTextView regionText;
    private MyTextView terminalText;
    private MyTextView openText;
    private MyTextView hoursText;
    private MyTextView addressText;
    private MyTextView nameText;
    private MyTextView discountButton;
    private MyTextView fastPayCountText;
    private MyTextView fastPayText;
    private MyTextView couponText;
    private MyTextView tagText;
    private MyTextView offlineText;

    private CustomSwipeRefreshLayout swipeRefresh;

    private ImageView tagIcon;
    private ImageView titleBarBackground;

    private ImageButton backButton;
    private ImageButton backButtonAlt;
    private ImageButton shareIcon;
    private ImageButton shareButton;
    private ImageButton shareButtonAlt;
    private ImageButton favoriteButton;
    private ImageButton favoriteButtonAlt;

    private LinearLayout contentLayout;
    private LinearLayout offerContainer;
    private LinearLayout discountLayoutTwo;
    private LinearLayout discountContainer;
    private LinearLayout fastPayLayout;
    private LinearLayout couponLayout;
    private LinearLayout offerTagLayout;
    private LinearLayout overviewLayout;
    private LinearLayout overviewContainer;
    private LinearLayout reviewLayout;

    private FrameLayout ratingLayout;

    private SmallRatingBar ratingBar;

    private RecyclerView photoList;

    private Banner<String, BannerImageHolder> bannerView;
    private View divider;
    private NoInternetView noInternetView;
    private ObservableScrollView scrollView;

    /**
     * Scroll offset in pixels where the opaque title bar takes over; set in init from 185dp minus
     * the status bar height.
     */
    private int minScrollY = 0;
    /**
     * Pixel distance over which the title bar fades from transparent to opaque; set in init from
     * 25dp plus the status bar height.
     */
    private int scrollRange = 0;
    private int statusBarHeight;

    //刷新状态
    private boolean loading;

    /**
     * Single image URL from the detail, used as the favorite thumbnail when the image list is null
     * or empty.
     */
    private String imageUrl;
    private List<ImageInfo> imageList;

    /**
     * Switches header mode at minScrollY. Above it, the overlay back and share icons show with the
     * bottom toolbar. At or below it, the title bar shows and its alpha grows with the scroll.
     */
    private ObservableScrollViewCallbacks scrollCallbacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean isFirstScroll, boolean isDragging) {
            // Computed before the branch; it is negative above minScrollY but only read below it.
            // Example with minScrollY 500 and scrollRange 100: scrollY 550 gives 255*50/100 = 127
            // by integer division, and scrollY 600 gives exactly 255.
            int alpha = 255 * (scrollY - minScrollY) / scrollRange;
            if (scrollY >= minScrollY) {
                // The visibility checks make each switch run once per crossing instead of on every
                // scroll event, so the immersion bar is reconfigured only when the mode changes.
                if (titleBar.getVisibility() == View.GONE) {
                    titleBar.setVisibility(View.VISIBLE);
                    setTitleBarVisible(true);
                }
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                }
                if (backButton.getVisibility() == View.VISIBLE) {
                    backButton.setVisibility(View.GONE);
                    shareIcon.setVisibility(View.GONE);
                }
                // While still fading in, the title bar and its background line gain opacity as the
                // circular backgrounds of the alternate favorite and share buttons lose it. In the
                // example above, alpha 127 gives the backgrounds t = 128.
                if (alpha <= 255) {
                    int realAlpha = alpha;
                    int t = 255 - alpha;
                    titleBar.setBackgroundColor(Color.argb(realAlpha, 255, 255, 255));
                    titleBar.invalidate();

                    // The separator under the title bar fades in with the same alpha, in light
                    // grey.
                    titleBarBackground.setBackgroundColor(Color.argb(realAlpha, 204, 204, 204));
                    titleBarBackground.invalidate();

                    backButtonAlt.setImageAlpha(realAlpha);

                    favoriteButtonAlt.getBackground().setAlpha(t);
                    favoriteButtonAlt.invalidate();
                    shareButtonAlt.getBackground().setAlpha(t);
                    shareButtonAlt.invalidate();

                } else {
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleBar.invalidate();

                    favoriteButtonAlt.getBackground().setAlpha(0);
                    favoriteButtonAlt.invalidate();
                    shareButtonAlt.getBackground().setAlpha(0);
                    shareButtonAlt.invalidate();

                    backButtonAlt.setImageAlpha(255);
                }
            } else {
                // Back above the threshold: restore the light status bar font, the overlay buttons
                // and the bottom toolbar. The toolbar buttons' backgrounds are reset to fully
                // opaque in case they were changed while hidden.
                if (backButton.getVisibility() == View.GONE) {
                    setTitleBarVisible(false);
                    backButton.setVisibility(View.VISIBLE);
                    shareIcon.setVisibility(View.VISIBLE);
                }
                if (bottomBar.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.VISIBLE);
                    favoriteButton.getBackground().setAlpha(255);
                    favoriteButton.invalidate();
                    shareButton.getBackground().setAlpha(255);
                    shareButton.invalidate();
                }
                if (titleBar.getVisibility() == View.VISIBLE) {
                    titleBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        }
    };

    private void showNetworkDialog() {
        DialogUtils.showNoNetworkDialog(this);
    }

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_dining_detail;
    }

    @Override
    protected void init() {
        super.init();
        // Both scroll thresholds depend on the status bar height, so they must be computed here,
        // before any scroll callback can fire.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        minScrollY = DensityUtils.dp2px(this, 185.0F) - statusBarHeight;
        scrollRange = DensityUtils.dp2px(this, 25.0F) + statusBarHeight;
        // If the extras lack "id", getString returns null and replaces the empty default; that
        // null then flows into the cache lookup and the request parameter.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                diningId = bundle.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The tracker record created here is released in onDestroy.
        pageTracker = PageTracker.createRecord(this, "DiningDetailActivity");
        // First load; it renders from cache immediately when an entry exists for diningId.
        loadDetail();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // The page starts in overlay mode, so the status bar begins with light icons, matching the
        // scroll callback's state above minScrollY.
        setTitleBarVisible(false);
    }

    @Override
    protected void initView() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        bottomBar = findViewById(R.id.favorite_share_toolbar);
        titleBarBackground = findViewById(R.id.title_bar_bg);
        shareButtonAlt = findViewWithClick(R.id.share_btn_alt, true);
        scrollView = findViewById(R.id.scroll_view);
        bannerView = findViewById(R.id.banner_view);
        contentLayout = findViewById(R.id.content_layout);
        noInternetView = findViewById(R.id.no_internet);
        // Retry re-reads the local favorite flag and reloads; the loading guard drops the reload
        // if a request is still running.
        noInternetView.setClickCallback(new NoInternetView.ClickListener() {
            @Override
            public void onTryClick(View view) {
                refreshFavoriteState();
                loadDetail();
            }
        });
        // The tag badge is clickable, and its view tag (set in renderDetail) decides which offer
        // flow the click opens.
        offerTagLayout = findViewWithClick(R.id.tag_container, true);
        offerContainer = findViewById(R.id.offer_container);
        couponLayout = findViewWithClick(R.id.coupon_layout, true);
        fastPayLayout = findViewWithClick(R.id.fastpay_layout, true);
        divider = findViewById(R.id.special_offer_vertical_layout);
        discountLayoutTwo = findViewById(R.id.discount_layout);
        overviewLayout = findViewById(R.id.overview_layout);
        overviewContainer = findViewById(R.id.overview_container);
        discountContainer = findViewWithClick(R.id.discount_container, true);
        reviewLayout = findViewById(R.id.review_container);
        shareIcon = findViewWithClick(R.id.share_icon, true);
        tagText = findViewById(R.id.tag_text);
        couponText = findViewById(R.id.coupon_text);
        // Labels come from MyApplication.translate by key, so the visible text depends on the
        // current language table.
        couponText.setText(MyApplication.translate("Restauyrant_UseCoupon_title"));
        fastPayText = findViewById(R.id.fastpay_text);
        fastPayText.setText(MyApplication.translate("Restauyrant_Fastpay_title_FastPay"));
        discountButton = findViewById(R.id.discount_species_description);
        discountButton.setText(MyApplication.translate("ServerNetWork_redeemdiscount_btn"));
        fastPayCountText = findViewById(R.id.fastpay_count_text);

        nameText = findViewById(R.id.dining_name);
        addressText = findViewById(R.id.dining_address);
        hoursText = findViewById(R.id.dining_business_hours);
        openText = findViewById(R.id.dining_is_open);
        terminalText = findViewById(R.id.dining_terminal);
        regionText = findViewById(R.id.dining_region);
        typeText = findViewById(R.id.dining_type);
        phoneText = findViewById(R.id.dining_phone_number);
        gateText = findViewById(R.id.dining_phone_gate);
        locationText = findViewById(R.id.dining_location_text);

        discountText = findViewById(R.id.discount_two_detail_text);

        overviewTitleText = findViewById(R.id.overview_title_text);
        overviewShortText = findViewById(R.id.overview_short_text);
        overviewFullText = findViewById(R.id.overview_full_text);

        reviewCountText = findViewById(R.id.review_text);
        reviewButtonText = findViewById(R.id.review_button_text);
        reviewButtonText.setText(MyApplication.translate("DetailCommit_Read"));
        ratingText = findViewById(R.id.position_text);
        couponTagText = findViewById(R.id.coupon_desc);
        clazzText = findViewById(R.id.detail_lounges_tag);
        classText = findViewById(R.id.dining_tag);

        offlineText = findViewById(R.id.text_offline);
        offlineText.setText(MyApplication.translate("Offline_Desc"));
        // Initial offline banner state; later connectivity changes are applied by
        // onEventMainThread.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }
        tagIcon = findViewById(R.id.tag_icon);
        titleBar = findViewById(R.id.title_bar);
        findViewWithClick(R.id.close_dining_detail, true);
        titleText = findViewById(R.id.dining_title);
        backButton = findViewWithClick(R.id.title_bar_btn_back_dining_detail, true);
        // Posted so the margin is applied after the view has layout params from inflation, pushing
        // the overlay back button below the status bar in this full-screen layout.
        backButton.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                lp.topMargin = statusBarHeight;
                backButton.setLayoutParams(lp);
            }
        });
        backButtonAlt = findViewWithClick(R.id.title_bar_btn_back_dining_detail_alt, true);
        favoriteButton = findViewWithClick(R.id.favorite_layout_btn, true);
        favoriteButtonAlt = findViewWithClick(R.id.favorite_layout_btn_alt, true);
        shareButton = findViewWithClick(R.id.share_btn, true);
        discountLayout = findViewById(R.id.discount_offer);
        ratingLayout = findViewById(R.id.discount_rating_fl_two);
        ratingBar = findViewById(R.id.rating_view);
        // Fixed rating of 4; renderDetail sets it to 4 again rather than reading a value from the
        // detail.
        ratingBar.setRating(4);
        photoList = findViewById(R.id.photo_list_view);

        //横向滚动
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The callback reads titleBar, bottomBar and every button found above, so it is attached
        // only after all of them are assigned.
        scrollView.setScrollViewCallbacks(scrollCallbacks);
        // Bottom toolbar buttons start with opaque backgrounds, the same state the scroll callback
        // restores when it shows the toolbar again.
        favoriteButton.getBackground().setAlpha(255);
        favoriteButton.invalidate();
        shareButton.getBackground().setAlpha(255);
        shareButton.invalidate();

        //刷新
        initSwipeRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_btn_back_dining_detail_alt:
            case R.id.title_bar_btn_back_dining_detail:
                finish();
                break;
            case R.id.share_icon:
                // The share_icon id opens the main screen via launchClearAnother rather than a
                // share flow.
                MainActivity.launchClearAnother(this);
                break;
            case R.id.discount_container:
                onDiscountClick();
                break;
            case R.id.coupon_layout:
                onCouponClick();
                break;
            case R.id.fastpay_layout:
                onFastPayClick();
                break;
            // The badge tag holds "coupon", "fastpay" or "discount" from the last render; a null
            // or empty tag (never rendered, or no offer) does nothing, and unknown values fall
            // through.
            case R.id.tag_container:
                String tag = (String) offerTagLayout.getTag();
                LogUtils.debug("DiningDetailActivity", "------>strTag = " + tag);
                if (tag == null || tag.length() == 0) {
                    return;
                }
                switch (tag) {
                    case "coupon":
                        onCouponClick();
                        break;
                    case "discount":
                        onDiscountClick();
                        break;
                    case "fastpay":
                        onFastPayClick();
                        break;
                }
                break;
            // The close_dining_detail view opens the review list for this outlet.
            case R.id.close_dining_detail:
                onReviewClick();
                break;
            case R.id.favorite_layout_btn:
            case R.id.favorite_layout_btn_alt:
                // Favoriting needs a logged-in user because the stored favorite JSON includes the
                // user id.
                if (!MyApplication.isLoggedIn()) {
                    LoginUtils.toLogin(this);
                } else {
                    //收藏
                    toggleFavorite();
                }
                break;
            case R.id.share_btn:
            case R.id.share_btn_alt:
                if (MyApplication.isLoggedIn()) {
                    // The share buttons open FeedbackActivity with request code 12609 and the
                    // current detail serialized as JSON; if nothing has rendered yet, diningInfo
                    // is null when serialized.
                    FeedbackActivity.start(this, 12609, JSON.toJSONString(diningInfo));
                } else {
                    LoginUtils.toLogin(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the createRecord call in initData under the same page name.
        PageTracker.release(this, "DiningDetailActivity", null, pageTracker);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event == null) {
            return;
        }
        // After a review is written, detail is reloaded. On reconnect the offline banner is hidden
        // and favorite state and detail are refreshed. On disconnect the banner is shown and a
        // reload is attempted, which falls back to cache. A successful fast payment closes this
        // page.
        switch (event.getMessage()) {
            case "BUS_WRITEREVIEWSUCCESS":
                loadDetail();
                break;
            case "msg_internet_connected":
                offlineText.setVisibility(View.GONE);
                refreshFavoriteState();
                loadDetail();
                break;
            case "internet_disconnected":
                offlineText.setVisibility(View.VISIBLE);
                loadDetail();
                break;
            case "fast_pay_success":
                // 闪付支付成功 关闭详情页
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner autoplay is stopped while paused and restarted in onResume.
        bannerView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.start();
        // Re-reads the local favorite so changes made on other screens show when returning.
        refreshFavoriteState();
    }

    private void loadDetail() {
        if (!loading) {
            loading = true;
            // The loading dialog appears only when there is no cache to show; with cached content
            // the request refreshes quietly in the background.
            boolean showLoading = true;
            LogUtils.debug("DiningDetailActivity", "---------->dining_Id =" + diningId);
            String cachedData = DiningCache.getCache(diningId);
            if (!TextUtils.isEmpty(cachedData)) {
                showLoading = false;
                // Cached JSON is rendered before the request is sent, so the page has content even
                // offline.
                renderDetail(cachedData, 0);
            }
            //构造请求
            ApiRequest request = new ApiRequest(ApiUrls.DINING_DETAIL);
            request.addParam("id", diningId);

            // The callback captures cachedData to compare with and fall back on after the network
            // result.
            HttpClient.send(request, new ResponseCallback<String>(this, showLoading) {
                @Override
                public void onFinished() {
                    super.onFinished();
                    // onFinished stops the swipe spinner and clears the loading guard; only after
                    // this can another loadDetail run.
                    swipeRefresh.setRefreshing(false);
                    loading = false;
                }

                @Override
                public void onSuccess(String s) {
                    // An identical response is neither re-cached nor re-rendered. A changed one
                    // overwrites the cache first, so the next visit starts from it.
                    if (!s.equals(cachedData)) {
                        DiningCache.putCache(diningId, s);
                        renderDetail(s, 1);
                    }
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);

                    // The full-screen retry view replaces content only when there was no cache.
                    // With a cache, the cached render stays visible after the error.
                    if (TextUtils.isEmpty(cachedData)) {
                        //显示no internet ui
                        noInternetView.setVisibility(View.VISIBLE);
                        offlineText.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void renderDetail(String data, int type) {
        try {
            DiningDetailEntity entity = JSON.parseObject(data, DiningDetailEntity.class);
            // A missing detail object leaves the previous rendering, or the hidden content,
            // unchanged.
            diningInfo = entity.getDetail();
            if (diningInfo == null) {
                return;
            }
            // Content is shown and the retry view hidden before fields are bound, so a partially
            // bound page is still visible if binding throws later.
            contentLayout.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);

            diningCode = diningInfo.getCode();
            diningName = diningInfo.getName();
            cityName = diningInfo.getCity();
            imageUrl = diningInfo.getImgUrl();
            // Kept in fields because toggleFavorite builds its thumbnail from them.
            imageList = diningInfo.getImagesList();
            //轮播
            loadBanner(imageList);
            String hours = diningInfo.getBusinesshours();
            nameText.setText(diningName);
            ratingBar.setRating(4);

            hoursText.setText(hours);
            openText.setText(MyApplication.translate("LoungeDetail_open"));
            // The open label is set but always hidden here.
            openText.setVisibility(View.GONE);

            classText.setText(diningInfo.getClazz());

            String strTerminal = diningInfo.getTerminal();
            String strPhoneNumber = diningInfo.getInspection();
            String strGate = diningInfo.getBoardinggate();//登机口
            String strLocation = diningInfo.getLocation();//位置
            String strRegion = diningInfo.getRegion();
            String strType = diningInfo.getType();
            // Each optional info row below is shown only when its value is non-empty and hidden
            // otherwise, so a re-render also hides rows that became empty.
            if (!TextUtils.isEmpty(strTerminal)) {
                terminalText.setVisibility(View.VISIBLE);
                terminalText.setText(strTerminal);
            } else {
                terminalText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(strRegion)) {
                regionText.setVisibility(View.VISIBLE);
                regionText.setText(strRegion);
            } else {
                regionText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(strType)) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(strType);
            } else {
                typeText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(strGate)) {
                gateText.setVisibility(View.VISIBLE);
                gateText.setText(strGate);
            } else {
                gateText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(strLocation)) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(strLocation);
            } else {
                locationText.setVisibility(View.GONE);
            }

            overviewTitleText.setText(MyApplication.translate("ResDetail_OverView_title_OVERVIEW"));
            String overViewTemp = diningInfo.getOverview();

            overviewShortText = findViewById(R.id.overview_short_text);
            overviewFullText = findViewById(R.id.overview_full_text);

            // A null or empty overview hides the whole overview container.
            if (overViewTemp != null && overViewTemp.length() > 0) {
                overviewContainer.setVisibility(View.VISIBLE);
                // Long text gets a collapsed and an expanded form. With 200 characters, the short
                // view shows characters 0 to 118, then "..." and a coloured read more link. The
                // full view shows all 200 characters plus read less, and tapping either view swaps
                // them.
                if (overViewTemp.length() >= 120) {

                    String moreTemp = overViewTemp.substring(0, 119);
                    moreTemp += "...";
                    moreTemp += "<font color='#339ade'> " + MyApplication.translate("restaurant_readmore") + "</font>";
                    // Html.fromHtml is needed to turn the font tag into coloured text; the
                    // overview itself also passes through the HTML parser.
                    overviewShortText.setText(Html.fromHtml(moreTemp));
                    overviewShortText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            overviewFullText.setVisibility(View.VISIBLE);
                            overviewShortText.setVisibility(View.GONE);
                        }
                    });

                    String shortTemp = overViewTemp;
                    shortTemp += "<font color='#339ade'> " + MyApplication.translate("restaurant_readless") + "</font>";
                    overviewFullText.setText(Html.fromHtml(shortTemp));
                    overviewFullText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            overviewFullText.setVisibility(View.GONE);
                            overviewShortText.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    overviewShortText.setVisibility(View.VISIBLE);
                    overviewFullText.setVisibility(View.GONE);
                    overviewShortText.setText(overViewTemp);
                }
            } else {
                overviewContainer.setVisibility(View.GONE);
            }

            String strFreeOffer = diningInfo.getFreeoffer();
            String strFastPay = diningInfo.getFlashSale();
            String strCoupon = diningInfo.getMealCoupon();
            flashId = diningInfo.getFlashId();
            discountValue = diningInfo.getDiscount();
            String discount = diningInfo.getDiscountNum();
            String discountTemp = diningInfo.getFlashDiscount();
            // The discount text row depends only on getDiscount being non-empty, independent of
            // the offer flags below.
            if (TextUtils.isEmpty(discountValue)) {
                discountLayoutTwo.setVisibility(View.GONE);
            } else {
                discountLayoutTwo.setVisibility(View.VISIBLE);
                discountText.setText(discountValue);
            }

            // Offer flags are compared as the strings "0" and "1". All three being "0" hides both
            // the offer area and the tag badge.
            if (strFreeOffer.equals("0") && strFastPay.equals("0") && strCoupon.equals("0")) {
                discountLayout.setVisibility(View.GONE);
                offerTagLayout.setVisibility(View.GONE);
            } else {
                discountLayout.setVisibility(View.VISIBLE);
                // Coupon and fast pay take priority over the free-offer discount, which is shown
                // only when neither is "1".
                if (strFastPay.equals("1") || strCoupon.equals("1")) {
                    offerContainer.setVisibility(View.VISIBLE);
                    discountContainer.setVisibility(View.GONE);

                    // The coupon sets the badge first. If fast pay is also "1", the next block
                    // overwrites the badge's background, tag, icon and text, so the badge ends up
                    // as fast pay.
                    if (strCoupon.equals("1")) {
                        couponLayout.setVisibility(View.VISIBLE);
                        offerTagLayout.setVisibility(View.VISIBLE);
                        offerTagLayout.setBackgroundResource(R.drawable.tag_bg_coupon);
                        offerTagLayout.setTag("coupon");
                        tagIcon.setImageResource(R.drawable.coupon_icon);
                        tagText.setText(MyApplication.translate("ProductList_tag_coupon"));
                    } else {
                        couponLayout.setVisibility(View.GONE);
                    }

                    if (strFastPay.equals("1")) {
                        fastPayLayout.setVisibility(View.VISIBLE);
                        offerTagLayout.setVisibility(View.VISIBLE);
                        offerTagLayout.setBackgroundResource(R.drawable.tag_bg_fastpay);
                        offerTagLayout.setTag("fastpay");
                        tagIcon.setImageResource(R.drawable.fast_pay_icon);
                        // The fast-pay badge text and count both come from getDiscountNum; an
                        // empty value hides the count but still sets the empty badge text.
                        tagText.setText(discount);
                        if (!TextUtils.isEmpty(discount)) {
                            fastPayCountText.setText(discount);
                            fastPayCountText.setVisibility(View.VISIBLE);
                        } else {
                            fastPayCountText.setVisibility(View.GONE);
                        }
                    } else {
                        fastPayLayout.setVisibility(View.GONE);
                    }

                    // With both options shown they sit side by side with a divider and 14sp
                    // labels. With only one, the divider is hidden and the label grows to 17sp.
                    if (couponLayout.getVisibility() == View.VISIBLE && fastPayLayout.getVisibility() == View.VISIBLE) {
                        divider.setVisibility(View.VISIBLE);
                        couponText.setTextSize(14.0F);

                        fastPayText.setTextSize(14.0F);
                    } else {
                        divider.setVisibility(View.GONE);
                        couponText.setTextSize(17.0F);
                        fastPayText.setTextSize(17.0F);
                    }
                } else {
                    offerContainer.setVisibility(View.GONE);
                    // Only the free-offer flag is left here. If it is not "1", rendering stops,
                    // leaving the offer area visible but with both its containers' states
                    // unchanged.
                    if (!strFreeOffer.equals("1")) {
                        return;
                    }
                    discountContainer.setVisibility(View.VISIBLE);
                    // The discount badge needs a non-empty discount number; otherwise the badge is
                    // hidden while the discount container stays visible.
                    if (discount.length() != 0) {
                        offerTagLayout.setVisibility(View.VISIBLE);
                        offerTagLayout.setBackgroundResource(R.drawable.tag_bg_discount);
                        offerTagLayout.setTag("discount");
                        tagIcon.setImageResource(R.drawable.discount_icon);
                        tagText.setText(discount);
                    } else {
                        offerTagLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onDiscountClick() {
        //点击回调函数
        if (MyApplication.isLoggedIn()) {
            //获取卡信息
            DragonCardEntity card = CardEntityHelper.getCard();
            checkDiscount(card);
        } else {
            // The string passed with the login request identifies which flow started it.
            LoginUtils.toLogin(this, "DiningDiscount");
        }
    }

    private void onCouponClick() {
        //点击回调函数
        if (MyApplication.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("resCode", diningCode);
            ActivityNavigator.startClassWithExtras(this, DiningCouponActivity.class, bundle);
        } else {
            LoginUtils.toLogin(this, "DiningCoupon");
        }
    }

    private void onFastPayClick() {
        //点击回调函数
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if (MyApplication.isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putString("flashId", flashId);
                bundle.putString("resCode", diningCode);
                // flashId and diningCode come from the last render and are null if nothing has
                // rendered yet.
                ActivityNavigator.startClassWithExtras(this, DiningFastPayActivity.class, bundle);
            } else {
                LoginUtils.toLogin(this, "FastPay");
            }
        } else {
            showNetworkDialog();
        }

    }

    private void onReviewClick() {
        Bundle bundle = new Bundle();
        bundle.putString("resName", diningName);
        bundle.putString("code", diningCode);
        // Code type "2" is what this screen sends to the review list alongside the outlet code.
        bundle.putString("codeType", "2");

        ActivityNavigator.startClassWithExtras(this, ReviewListActivity.class, bundle);
    }

    //region 内部方法
    private void initSwipeRefresh() {
        RefreshViewUtils.setColorScheme(swipeRefresh, ContextCompat.getColor(this, R.color.color_333));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is shown explicitly; loadDetail's onFinished hides it. If loadDetail
                // skips because a request is already running, that request's onFinished hides it
                // instead.
                swipeRefresh.setRefreshing(true);
                refreshFavoriteState();
                loadDetail();
            }
        });
    }

    private void refreshFavoriteState() {
        // Any non-empty stored string for diningId counts as favorited; both favorite buttons are
        // kept in the same selected state.
        String favoriteString = FavoriteUtils.getFavorite(this, diningId);
        if (!TextUtils.isEmpty(favoriteString)) {
            favoriteButton.setSelected(true);
            favoriteButtonAlt.setSelected(true);
        } else {
            favoriteButton.setSelected(false);
            favoriteButtonAlt.setSelected(false);
        }
    }

    private void checkDiscount(DragonCardEntity dragonCardEntity) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            //构建请求
            ApiRequest request = new ApiRequest(ApiUrls.DINING_DISCOUNT);
            // The card code parameter is added only when a card exists; the outlet code is always
            // sent.
            if (dragonCardEntity != null) {
                request.addParam("dragoncode", dragonCardEntity.getDragoncode());
            }
            request.addParam("code", diningCode);

            HttpClient.send(request, new ResponseCallback<String>(this, true) {

                @Override
                public void onSuccess(String s) {
                    DiscountEntity entity = JSON.parseObject(s, DiscountEntity.class);
                    // The server response decides the route: membership signup when goToMemberShip
                    // is set, otherwise the discount details screen.
                    if (entity.isGoToMemberShip()) {
                        ActivityNavigator.startClass(DiningDetailActivity.this, DragonCardActivity.class);
                    } else {
                        // When the response carries no card, the local card is attached so the
                        // details screen still has one; that card may itself be null.
                        if (entity.getDragonCard() == null) {
                            entity.setDragonCard(dragonCardEntity);
                        }
                        DiningDiscountDetailsActivity.start(DiningDetailActivity.this, diningInfo, entity);
                    }
                }
            });
        } else {
            showNetworkDialog();
        }
    }

    private void toggleFavorite() {
        // The stored entry decides the direction: no entry adds a favorite, any entry removes it.
        String strTemp = FavoriteUtils.getFavorite(this, diningId);

        try {
            if (TextUtils.isEmpty(strTemp)) {
                String imageUrl = "";
                // The thumbnail is the first image's URL when the list is non-empty, falling back
                // to the single imageUrl field only when the list is null or empty. A null first
                // entry leaves an empty URL.
                if (imageList != null && imageList.size() > 0) {
                    ImageInfo obj = imageList.get(0);
                    if (obj != null) {
                        imageUrl = obj.getUrl();
                    }
                } else {
                    imageUrl = this.imageUrl;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", diningName);
                jsonObject.put("cityName", cityName);
                jsonObject.put("img", imageUrl);
                jsonObject.put("type", "dining");
                jsonObject.put("lang", ApiUrls.getLanguage());
                // The stored JSON records name, city, image, the "dining" type, the current
                // language and the user id; a JSONException from put is caught below and leaves
                // the buttons unchanged.
                jsonObject.put("user_id", LoginUtils.getUserId());

                strTemp = jsonObject.toString();

                FavoriteUtils.saveFavorite(this, diningId, strTemp);
                favoriteButton.setSelected(true);
                favoriteButtonAlt.setSelected(true);
            } else {
                FavoriteUtils.removeFavorite(this, diningId);
                favoriteButton.setSelected(false);
                favoriteButtonAlt.setSelected(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void loadBanner(List<ImageInfo> images) {

        try {
            // Null and empty lists both become an empty list, which then gets one blank ImageInfo,
            // so the banner always has at least one page.
            if (images == null || images.size() == 0) {
                images = new ArrayList<>();
            }
            if (images.size() == 0) {
                //给个占位图
                images.add(new ImageInfo());
            }

            // R.drawable.ic_flight_default is passed to BannerUtils together with the list for the
            // blank entry created above.
            BannerUtils.setImages(images, bannerView, R.drawable.ic_flight_default);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setTitleBarVisible(boolean visible) {
        // Dark status bar icons when the white title bar is visible, light ones over the banner.
        // titleBar(R.id.title_bar) tells ImmersionBar which view to pad for the status bar.
        getImmersionBar().statusBarDarkFont(visible, 0.2f).titleBar(R.id.title_bar).init();
    }
    //endregion
}

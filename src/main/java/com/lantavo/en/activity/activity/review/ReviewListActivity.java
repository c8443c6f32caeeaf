/*
 * Shows the reviews for one item, identified by the code and codeType extras, as a paged list with
 * a rating and count header. loadReviews requests the current page, appends the returned JSON
 * objects to reviews, updates the header and switches between the content, no-data and no-internet
 * layouts. The fields page, hasMore, loading, requestSeq and emptyShown are shared by every path
 * that loads. A swipe, the "msg_refresh_reviews" event and a successful write all reset to page 1
 * and clear the list first. Scrolling to the last row while idle loads more, and the title-bar
 * button opens the write screen once a login check passes.
 */
package com.lantavo.en.activity.activity.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.ReviewAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.NoDataFoundView;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.ui.ratingbar.SmallRatingBar;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.refresh.RefreshViewUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester.ActivityResultCallback;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewListActivity extends BaseActivity {

    private final String logTag = "ReviewListActivity"; // 日志标签
    private List reviews = new ArrayList(); // 点评列表
    /**
     * Index of the last row on screen, set by onScroll and compared in onScrollStateChanged to
     * detect that the list end is visible.
     */
    private int lastVisibleIndex;
    private ReviewAdapter reviewAdapter;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private NoDataFoundView noDataView;
    private NoInternetView noInternetView;

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 1-based page number, sent to the server as a string.
     */
    private int page = 1;
    // Number of the latest request; only its response is applied.
    private int requestSeq = 0;
    // True while the latest request has not answered yet.
    private boolean loading = false;
    /**
     * Gates the switch to the no-data view, which happens once and then sets this false. Retry,
     * initial setup and a successful write set it true again; refreshList does not.
     */
    private boolean emptyShown = true;
    /**
     * Set false by an empty page. While false, reaching the list end reloads the same page number
     * instead of advancing.
     */
    private boolean hasMore = true;
    private final int pageSize = 20;
    private ImageButton writeButton;

    private LinearLayout successBanner;
    private MyTextView successText;
    private SmallRatingBar ratingBar;
    private MyTextView reviewCountText;
    private String resName;
    private String code;
    private String codeType;
    private String starNum; // 评分
    private String reviewNum; // 点评数量

    @Override
    protected void addTitleBarItems(ConstraintLayout parentView) {
        // Write-review button, kept hidden by onError and shown again by the next successful load.
        writeButton = new ImageButton(this);
        int paddingValue = DensityUtils.dpToPx(this, 10.0F);
        writeButton.setImageResource(R.drawable.review_listhead_button_writereview);
        writeButton.setBackground(null);
        writeButton.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is passed as true; openWriteReview runs only when the check
                // returns true.
                if (LoginUtils.checkLogin(ReviewListActivity.this, true)) {
                    openWriteReview();
                }
            }
        });
        parentView.addView(writeButton, rightItemParams());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_list;
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy so the activity stops receiving events once
        // destroyed.
        EventBusHelper.register(this);

        try {
            // The extras bundle is required. If it is missing, the first getString throws inside
            // this try, and the rest of the view setup and the first load are skipped.
            final Bundle extras = getIntent().getExtras();
            resName = extras.getString("resName");
            code = extras.getString("code");
            codeType = extras.getString("codeType");

            setTitle("shareList_title");

            ratingBar = (SmallRatingBar) findViewById(R.id.rb_star);
            reviewCountText = (MyTextView) findViewById(R.id.tv_commentNum);
            contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
            emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
            noDataView = (NoDataFoundView) findViewById(R.id.nodateView);
            noInternetView = (NoInternetView) findViewById(R.id.no_internet_layout);
            noInternetView.setClickCallback(new NoInternetView.ClickListener() {
                @Override
                public void onTryClick(View v) {
                    // Retry resets the same state as the first load, so the list rebuilds from
                    // page 1 and the no-data view can appear again.
                    page = 1;
                    emptyShown = true;
                    hasMore = true;
                    if (reviews != null) {
                        reviews.clear();
                    }
                    loadReviews();
                }
            });
            successBanner = findViewById(R.id.successBanner);
            successText = (MyTextView) findViewById(R.id.tv_message);
            successText.setText(MyApplication.translate("ShareCommit_successful"));
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
            initSwipeRefresh();
            listView = (ListView) findViewById(R.id.mListView);

            reviewAdapter = new ReviewAdapter(this);
            listView.setAdapter(reviewAdapter);
            listView.setOnScrollListener(scrollListener);
            listView.setOnItemClickListener(itemClickListener);
            page = 1;
            emptyShown = true;
            hasMore = true;
            if (reviews != null) {
                reviews.clear();
            }
            // The adapter is given the same list object that loadReviews appends to, so a notify
            // is enough to show new rows.
            reviewAdapter.setData(reviews);
            reviewAdapter.notifyDataSetChanged();
            loadReviews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        try {
            // Drops references after unregistering from the event bus, so no further event can
            // reach this activity.
            if (null != reviews) {
                reviews = null;
            }
            if (null != reviewAdapter) {
                reviewAdapter = null;
            }
            if (null != successBanner) {
                successBanner = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent eventData) {
        String action = eventData.getMessage();
        // Only "msg_refresh_reviews" triggers work; every other message is ignored.
        switch (action) {
            case "msg_refresh_reviews":
                refreshList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != successBanner) {
            // Stops any banner slide still running when the screen leaves view.
            successBanner.clearAnimation();
        }
    }

    /**
     * 滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Example: the first visible row is 10 and 8 rows are visible, so the last visible
            // index is 10 + 8 - 1 = 17.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

            // Pull-to-refresh is allowed only while the first row is at the top; elsewhere, a
            // downward drag scrolls the list instead.
            if (firstVisibleItem == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // More data loads only when all three hold: the last adapter row is visible, scrolling
            // has stopped, and no request is pending. Example: 20 rows loaded, and the list
            // settles with row 19 visible.
            if (lastVisibleIndex == reviewAdapter.getCount() - 1
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && !loading) {
                LogUtils.d(logTag, "------>加载更多");
                if (hasMore) {
                    // Advancing only while hasMore is true keeps an exhausted list on its last
                    // page number instead of counting past it.
                    page++;
                }
                loadReviews();
            }
        }
    };

    private void stopRefreshing() {
        if (refreshLayout != null) {
            // setRefreshing is posted to the view's message queue instead of being applied
            // directly.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void startRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void refreshList() {
        // Unlike retry and the write-success path, this leaves emptyShown unchanged, so an empty
        // result after the no-data view was already shown does not switch layouts again.
        hasMore = true;
        if (reviews != null) {
            reviews.clear();
        }
        page = 1;
        loadReviews();
    }

    private void loadReviews() {
        LogUtils.d(logTag, "------>第 " + page + " 页");

        startRefreshing();
        // Each call takes a new sequence number. A response whose number is no longer the latest
        // is dropped in onSuccess and onError, and onFinished clears loading only for the latest.
        // A refresh started during a load-more therefore discards the older page.
        final int seq = ++requestSeq;
        loading = true;
        ApiRequest request = new ApiRequest(ApiUrls.REVIEW_LIST);
        request.put("code", code);
        request.put("page", page+"");
        request.put("codeType", codeType);
        HttpClient.execute(request, new ResponseCallback<String>(this,false) {
            @Override
            public void onSuccess(String response) {
                // Stale response: a newer request has started, so this one must not change the
                // list or the layouts.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    writeButton.setVisibility(View.VISIBLE);
                    stopRefreshing();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // A missing "num" or "starNum" defaults to "0". Both are parsed as integers
                    // for the rating bar and for choosing the label.
                    reviewNum = jsonObject.has("num") ? jsonObject.getString("num") : "0";
                    starNum = jsonObject.has("starNum") ? jsonObject.getString("starNum") : "0";
                    ratingBar.setRating(Integer.parseInt(starNum));
                    // A count of 0 or 1 uses the singular key. Example: "1" gives "1 " plus the
                    // ShareHeader_Review text, and "5" uses ShareHeader_Reviews.
                    if (Integer.parseInt(reviewNum) <= 1) {
                        reviewCountText.setText(reviewNum + " " + MyApplication.translate("ShareHeader_Review"));
                    } else {
                        reviewCountText.setText(reviewNum + " " + MyApplication.translate("ShareHeader_Reviews"));
                    }
                    if (jsonArray != null) {
                        // An empty page marks the end. Any non-empty page sets hasMore true, even
                        // one with fewer entries than a full page.
                        if (0 == jsonArray.length()) {
                            hasMore = false;
                        } else {
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object != null) {
                                    // Objects are appended to the existing list; only refresh,
                                    // retry and setup clear it.
                                    reviews.add(object);
                                }
                            }
                            hasMore = true;
                        }
                    }
                    // With no reviews and emptyShown still true, the no-data view replaces the
                    // content once. A non-empty list always shows the content layout.
                    if (reviews != null && reviews.size() == 0) {
                        if (emptyShown) {
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.VISIBLE);
                            noInternetView.setVisibility(View.GONE);
                            emptyShown = false;
                        }
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    reviewAdapter.setData(reviews);
                    reviewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e,boolean handled) {
                // The base callback runs before the stale check, so it also runs for dropped
                // responses.
                super.onError(e,handled);
                if (seq != requestSeq) {
                    return;
                }
                stopRefreshing();
                // A failed latest request hides the list and the write button and shows the
                // no-internet view, whose retry restarts from page 1.
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                noInternetView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                writeButton.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Guarded so that a stale request finishing late cannot clear the flag while the
                // newest one is still pending.
                if (seq == requestSeq) {
                    loading = false;
                }
            }
        });

    }

    private void initSwipeRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        RefreshViewUtils.setColorScheme(refreshLayout, ContextCompat.getColor(this, R.color.color_00B0B3));
    }

    /**
     * 点击列表跳转到点评详情
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> lv, View view, int position, long id) {
            // Opening a review needs a network connection first and then a logged-in user;
            // otherwise, the network dialog or the login screen is shown.
            if (NetWorkUtils.isNetworkAvailable(ReviewListActivity.this)) {
                if (MyApplication.isLoggedIn()) {
                    openReviewDetail(position);
                } else {
                    LoginUtils.toLogin(ReviewListActivity.this);
                }
            } else {
                showNoNetwork();
            }
        }
    };

    private void showNoNetwork() {
        DialogUtils.showNoNetworkDialog(this);
    }

    /**
     * 查看点评详情
     *
     * @param position list位置
     */
    private void openReviewDetail(int position) {
        try {
            if (reviews != null) {
                // The clicked position is used directly as an index into reviews. Each entry's
                // integer "id" becomes the shareId string, and any failure here (bad index,
                // missing id) is caught and printed.
                JSONObject object = (JSONObject) reviews.get(position);
                if (object != null) {
                    final String shareId = "" + object.getInt("id");
                    final Bundle bundle = new Bundle();
                    bundle.putString("shareId", shareId);
                    bundle.putString("resName", resName);
                    ActivityNavigator.startClassWithExtras(this, ReviewDetailActivity.class, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWriteReview() {
        final Bundle bundle = new Bundle();
        bundle.putString("resName", resName);
        bundle.putString("resCode", code);
        bundle.putString("codeType", codeType);
        // Request code 20 is started here and checked again in the callback below.
        ActivityNavigator.startClassForResultWithExtras(this,
                WriteReviewActivity.class, bundle, 20, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 20) {
                            if (resultCode == Activity.RESULT_OK) {
                                try {
                                    showSuccessBanner();
                                    // Setting emptyShown true before refreshing lets the no-data
                                    // view appear again if the reloaded list is still empty.
                                    emptyShown = true;
                                    refreshList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }

    private void showSuccessBanner() {
        // Slides the banner from one of its own heights above its place down into place over 1000
        // ms. setFillAfter keeps it there when the slide ends.
        final TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-in ends, a 4000 ms countdown (ticks every 1000 ms are ignored)
                // calls hideSuccessBanner.
                final CountDownTimer timer = new CountDownTimer(4000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        hideSuccessBanner();
                    }
                };
                timer.start();
            }
        });
        if (null != successBanner) {
            successBanner.startAnimation(animation);
            successBanner.setVisibility(View.VISIBLE);
        }
    }

    private void hideSuccessBanner() {
        // Moves the banner from its place to one of its own heights above over 500 ms, without
        // keeping the end position, and sets it GONE.
        final TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(500);
        animation.setFillAfter(false);
        if (null != successBanner) {
            successBanner.startAnimation(animation);
            successBanner.setVisibility(View.GONE);
        }
    }
}

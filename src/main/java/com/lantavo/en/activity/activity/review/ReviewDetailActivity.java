/*
 * Shows one shared review with its pictures, rating, likers and a paged comment list, and lets a
 * logged-in user favour it or post a reply. The share id, and optionally a title, arrive as intent
 * extras. initData then fires three independent requests for the share body, the like list and the
 * first comment page, and their callbacks fill the views and stop the pull-to-refresh spinner.
 * Comments accumulate in one list across pages, and the container is rebuilt from that list after
 * each page; a touch listener on the scroll view requests the next page when the bottom is
 * reached. Tapping a comment prefills the input with a reply prefix and records the target user,
 * and both a text watcher and a check in sendReply drop that target once the prefix is damaged.
 */
package com.lantavo.en.activity.activity.review;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.ReviewImageAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.ui.dialog.ImagePreviewDialog;
import com.lantavo.en.activity.ui.ratingbar.SmallRatingBar;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyGridView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.refresh.RefreshViewUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewDetailActivity extends BaseActivity {
    private final String tag = "ReviewDetailActivity";
    /**
     * Id of the share being shown, read from the intent extras and sent with every request; it
     * stays null when the extra is absent.
     */
    private String shareId;
    /**
     * Optional screen title from the extras; initView falls back to a translated default when it
     * is null or empty.
     */
    private String resName;
    private String codeType;
    private LinearLayout pictureLayout;
    private LinearLayout favourLayout;
    private ReviewImageAdapter imageAdapter;
    private MyGridView gridView;
    private ImageView likeIcon;
    private TextView favourCountView;
    private TextView likeCountView;
    private EditText replyInput;
    private Button replyButton;
    private Handler handler = new Handler();
    private LayoutInflater inflater;
    /**
     * User id the next reply is addressed to; an empty string means a reply to the share itself.
     * It is set by tapping another user's comment and cleared when the input empties or the reply
     * prefix is removed or altered.
     */
    private String replyUserId = "";
    private LinearLayout commentContainer;
    /**
     * One-based page number of the comment list; it is reset to 1 before a full reload and
     * incremented only while hasMore is true.
     */
    private int page = 1;
    /**
     * Set true after any non-empty page, so the end of the list is only detected when a request
     * returns an empty or missing list.
     */
    private boolean hasMore = false;
    /**
     * Every comment loaded so far, across pages, in arrival order; showComments renders from this
     * list.
     */
    private List<JSONObject> comments = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    private SmallRatingBar ratingBar;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private TextView commentCountView;
    private TextView commentTitleView;
    /**
     * Share object from the last detail response; submitFavour writes the new favour count back
     * into it.
     */
    private JSONObject shareJson;
    private boolean isLiked;
    /**
     * Input text just before each edit, used to tell a single-character deletion apart from other
     * edits.
     */
    private String textBeforeChange = "";
    /**
     * Keeps the reply button enabled only while the input has text, and clears the reply target
     * when the input empties or its prefix is deleted.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            ReviewDetailActivity.this.textBeforeChange = charSequence.toString();
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String content = charSequence.toString();
            // The tag holds the reply prefix (the button label, a colon and a username) or an
            // empty string; initView sets it to an empty string before any typing can reach this
            // line.
            String orderName = ReviewDetailActivity.this.replyInput.getTag().toString();
            if (content.length() != 0) {
                ReviewDetailActivity.this.replyButton.setEnabled(true);
                ReviewDetailActivity.this.replyButton.setTextColor(ContextCompat.getColor(ReviewDetailActivity.this, R.color.color_4b5160));
                // Deleting the trailing space after the reply prefix removes the whole prefix
                if (!TextUtils.isEmpty(orderName) && orderName.equals(content) && ReviewDetailActivity.this.textBeforeChange.length() - content.length() == 1) {
                    // Example: tag "Reply:Ann", the text was "Reply:Ann " and the space is
                    // deleted, so the content equals the tag and is one character shorter.
                    // Clearing the text re-enters this watcher with empty content, which disables
                    // the button.
                    ReviewDetailActivity.this.replyInput.setTag("");
                    ReviewDetailActivity.this.replyInput.setText("");
                    ReviewDetailActivity.this.replyUserId = "";
                }
                return;
            }
            // Empty input means no reply target remains, so the target is cleared and the button
            // is disabled with its alternate colour.
            ReviewDetailActivity.this.replyUserId = "";
            ReviewDetailActivity.this.replyButton.setEnabled(false);
            ReviewDetailActivity.this.replyButton.setTextColor(ContextCompat.getColor(ReviewDetailActivity.this, R.color.color_reply_enabled));
        }

        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Acts only on finger lift (action 1, MotionEvent.ACTION_UP) and always returns false, so the
     * scroll view still handles the gesture itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            View child = ReviewDetailActivity.this.scrollView.getChildAt(0);
            if (event.getAction() != 1) {
                return false;
            }
            // Scrolled to the bottom: load the next page of comments
            if (child != null && child.getMeasuredHeight() <= ReviewDetailActivity.this.scrollView.getScrollY() + ReviewDetailActivity.this.scrollView.getHeight()) {
                // Refresh is disabled away from the top so the pull gesture does not compete with
                // scrolling; it is re-enabled only when a lift happens at scroll position 0.
                ReviewDetailActivity.this.swipeRefreshLayout.setEnabled(false);
                if (ReviewDetailActivity.this.hasMore) {
                    ReviewDetailActivity.this.page++;
                    ReviewDetailActivity.this.loadComments();
                }
            } else if (ReviewDetailActivity.this.scrollView.getScrollY() == 0) {
                ReviewDetailActivity.this.swipeRefreshLayout.setEnabled(true);
            }
            return false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_detail;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        loadShare();
        loadLikes();
        loadComments();
    }

    @Override
    protected void initView() {
        this.inflater = getLayoutInflater();
        this.swipeRefreshLayout = findViewById(R.id.srl_review_detail);
        this.pictureLayout = findViewById(R.id.ll_review_pictures);
        this.gridView = findViewById(R.id.gv_review_pictures);
        this.replyButton = findViewWithClick(R.id.btn_reply, true);
        this.replyButton.setText(MyApplication.translate("shareDetail_reply"));
        this.replyButton.setEnabled(false);
        this.replyInput = findViewById(R.id.et_reply);
        this.replyInput.setHint(MyApplication.translate("shareDetail_repery_place"));
        this.replyInput.addTextChangedListener(this.textWatcher);
        this.favourLayout = findViewWithClick(R.id.ll_review_favour, true);
        findViewWithClick(R.id.ll_reply_trigger, true);
        this.likeIcon = findViewById(R.id.iv_review_like);
        this.likeCountView = findViewById(R.id.tv_like_count);
        this.commentContainer = findViewById(R.id.ll_review_comments);
        this.scrollView = findViewById(com.lantavo.en.activity.R.id.scrollView);
        this.scrollView.setOnTouchListener(this.touchListener);
        this.ratingBar = findViewById(R.id.rating_review_detail);
        this.ratingBar.setRating(5);
        this.likeLayout = findViewById(R.id.ll_review_like_section);
        this.commentLayout = findViewById(R.id.ll_review_comment_section);
        this.commentCountView = findViewById(R.id.tv_comment_count);
        this.commentTitleView = findViewById(R.id.tv_comment_title);
        this.replyInput.setTag("");
        initRefresh();
        // Uses resName when it has text; null or empty shows the translated default title.
        String str = this.resName;
        if (str == null || str.length() == 0) {
            str = LanguageUtils.getString("ShareHeader_Review");
        }
        this.titleView.setText(str);
    }

    @Override
    protected void init() {
        super.init();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("shareId")) {
                    this.shareId = extras.getString("shareId");
                }
                if (extras.containsKey("resName")) {
                    this.resName = extras.getString("resName");
                }
                if (extras.containsKey("codeType")) {
                    this.codeType = extras.getString("codeType");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_reply:
                if (MyApplication.isLoggedIn()) {
                    sendReply();
                    return;
                }
                break;
            case R.id.ll_reply_trigger:
                showKeyboard();
                return;
            case R.id.ll_review_favour:
                if (MyApplication.isLoggedIn()) {
                    submitFavour();
                    return;
                }
                break;
            default:
                return;
        }
        LoginUtils.toLogin(this);
    }

    /**
     * Pull-to-refresh reloads the like list, restarts comments from page 1, and reloads the like
     * state only for a logged-in user; the share body itself is not requested again.
     */
    private void initRefresh() {
        this.swipeRefreshLayout = findViewById(R.id.srl_review_detail);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ReviewDetailActivity.this.loadLikes();
                // The list and container are emptied before loadComments so that page 1 is not
                // appended to the comments already shown.
                if (ReviewDetailActivity.this.comments != null) {
                    ReviewDetailActivity.this.comments.clear();
                }
                if (ReviewDetailActivity.this.commentContainer != null) {
                    ReviewDetailActivity.this.commentContainer.removeAllViews();
                }
                ReviewDetailActivity.this.page = 1;
                ReviewDetailActivity.this.loadComments();
                if (MyApplication.isLoggedIn()) {
                    ReviewDetailActivity.this.loadLikeState();
                }
            }
        });
        RefreshViewUtils.setColorScheme(this.swipeRefreshLayout, ContextCompat.getColor(this, R.color.color_686d80));
    }

    private void showKeyboard() {
        // Asks the input method service to show the soft keyboard for the reply input, 100 ms
        // later on the activity's handler.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ((InputMethodManager) ReviewDetailActivity.this.replyInput.getContext().getSystemService("input_method")).showSoftInput(ReviewDetailActivity.this.replyInput, 0);
            }
        }, 100);
    }

    /**
     * Appends one inflated row per non-null comment to the container, so callers must empty it
     * first to avoid duplicate rows; with no comments the whole section is hidden instead. The
     * count shown is the number loaded so far, not a server total.
     */
    private void showComments() {
        try {
            if (this.comments == null || this.comments.size() == 0) {
                this.commentLayout.setVisibility(View.GONE);
                return;
            }
            this.commentLayout.setVisibility(View.VISIBLE);
            int size = this.comments.size();
            this.commentCountView.setText(size + "");
            // Singular label for 0 or 1 and plural otherwise; for example, size 1 uses the
            // singular key and size 3 the plural.
            this.commentTitleView.setText(size + " " + (size <= 1 ? MyApplication.translate("shareDetail_Comment") : MyApplication.translate("shareDetail_Comments")));
            int i = 0;
            while (i < this.comments.size()) {
                JSONObject jsonObject = this.comments.get(i);
                if (jsonObject != null) {
                    String username = jsonObject.has("username") ? jsonObject.getString("username") : "";
                    String avatarUrl = jsonObject.has("head") ? jsonObject.getString("head") : "";
                    String content = jsonObject.has("content") ? jsonObject.getString("content") : "";
                    String time = jsonObject.has("time") ? jsonObject.getString("time") : "";
                    // userId is read as an int and turned into text so it can be compared with the
                    // logged-in id string; each missing field becomes an empty string.
                    String userId = jsonObject.has("userId") ? jsonObject.getInt("userId") + "" : "";
                    View inflate = this.inflater.inflate(R.layout.item_review_comment, null);
                    ImageView imageView = inflate.findViewById(R.id.iv_review_avatar);
                    TextView textView = inflate.findViewById(R.id.tv_review_username);
                    TextView timeView = inflate.findViewById(R.id.tv_review_time);
                    TextView contentView = inflate.findViewById(R.id.tv_review_content);
                    GlideUtils.loadImage(this, avatarUrl, imageView, R.drawable.ic_avatar_placeholder);
                    textView.setText(username);
                    timeView.setText(time);
                    contentView.setText(content);
                    inflate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (MyApplication.isLoggedIn()) {
                                // Tapping your own comment leaves no target. Tapping another
                                // user's comment prefills the input with the button label, a colon
                                // and their name, stores that prefix in the tag for later checks,
                                // and moves the cursor to the end.
                                if (LoginUtils.getUserId().equals(userId)) {
                                    ReviewDetailActivity.this.replyUserId = "";
                                    return;
                                }
                                String str = ReviewDetailActivity.this.replyButton.getText().toString().trim() + ":" + username;
                                ReviewDetailActivity.this.replyUserId = userId;
                                ReviewDetailActivity.this.replyInput.setTag(str);
                                // The trailing space is what the text watcher checks: deleting it
                                // leaves text equal to the tag, which clears the reply.
                                ReviewDetailActivity.this.replyInput.setText(str + " ");
                                ReviewDetailActivity.this.showKeyboard();
                                Editable text = ReviewDetailActivity.this.replyInput.getText();
                                Selection.setSelection(text, text.length());
                                return;
                            }
                            LoginUtils.toLogin(ReviewDetailActivity.this);
                        }
                    });
                    this.commentContainer.addView(inflate);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the layout's own queue so the spinner change runs on the UI thread; it does nothing
     * while the layout is still unset.
     */
    private void hideRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new Runnable() {
                public void run() {
                    ReviewDetailActivity.this.swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Same posting as hideRefresh, but turns the spinner on.
     */
    private void showRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new Runnable() {
                public void run() {
                    ReviewDetailActivity.this.swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Stores the share object, or null when the response has none, and binds it only when present.
     * A malformed response is printed and leaves the views as they were.
     */
    private void loadShare() {
        ApiRequest e = new ApiRequest(ApiUrls.SHARE_DETAIL);
        e.addParam("shareId", this.shareId);
        HttpClient.execute(e, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String str) {
                try {
                    ReviewDetailActivity.this.hideRefresh();
                    JSONObject jSONObject = new JSONObject(str);
                    JSONObject share = jSONObject.has("share") ? jSONObject.getJSONObject("share") : null;
                    ReviewDetailActivity.this.shareJson = share;
                    if (ReviewDetailActivity.this.shareJson != null) {
                        ReviewDetailActivity.this.bindShare(share);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable th, boolean z) {
                super.onError(th, z);
                ReviewDetailActivity.this.hideRefresh();
            }
        });
    }

    /**
     * Shows the spinner, then rebuilds the avatar row from the list field, or hides the like
     * section when that list is missing or empty.
     */
    private void loadLikes() {
        showRefresh();
        ApiRequest e = new ApiRequest(ApiUrls.SHARE_LIKE_LIST);
        e.addParam("shareId", this.shareId);
        HttpClient.execute(e, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String str) {
                try {
                    ReviewDetailActivity.this.hideRefresh();
                    JSONObject jSONObject = new JSONObject(str);
                    JSONArray jSONArray = null;
                    if (jSONObject.has("list")) {
                        jSONArray = jSONObject.getJSONArray("list");
                    }
                    if (jSONArray == null || jSONArray.length() == 0) {
                        ReviewDetailActivity.this.likeLayout.setVisibility(View.GONE);
                    } else {
                        ReviewDetailActivity.this.likeLayout.setVisibility(View.VISIBLE);
                        ReviewDetailActivity.this.showLikeAvatars(jSONArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable th, boolean z) {
                super.onError(th, z);
                ReviewDetailActivity.this.hideRefresh();
            }
        });
    }

    /**
     * Reads isLike, treating a missing field as not liked, and swaps the like icon to match. It is
     * called only for logged-in users, on resume and on refresh.
     */
    private void loadLikeState() {
        ApiRequest e = new ApiRequest(ApiUrls.SHARE_LIKE_STATE);
        e.addParam("id", this.shareId);
        HttpClient.execute(e, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String str) {
                try {
                    ReviewDetailActivity.this.hideRefresh();
                    JSONObject jSONObject = new JSONObject(str);
                    ReviewDetailActivity.this.isLiked = jSONObject.has("isLike") ? jSONObject.getBoolean("isLike") : false;
                    if (ReviewDetailActivity.this.isLiked) {
                        ReviewDetailActivity.this.likeIcon.setImageResource(R.drawable.ic_review_liked);
                    } else {
                        ReviewDetailActivity.this.likeIcon.setImageResource(R.drawable.ic_review_like);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable th, boolean z) {
                super.onError(th, z);
                ReviewDetailActivity.this.hideRefresh();
            }
        });
    }

    /**
     * Fetches the current page, appends its items to comments, then clears the container and
     * re-renders the whole list, so each new page redraws every loaded row.
     */
    private void loadComments() {
        LogUtils.log(this.tag, "-------->加载第 " + this.page + "页");
        ApiRequest e = new ApiRequest(ApiUrls.SHARE_COMMENT_LIST);
        e.addParam("shareId", this.shareId);
        e.addParam("page", "" + this.page);
        HttpClient.execute(e, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String str) {
                try {
                    ReviewDetailActivity.this.hideRefresh();
                    JSONObject jSONObject = new JSONObject(str);
                    JSONArray jSONArray = null;
                    if (jSONObject.has("list")) {
                        jSONArray = jSONObject.getJSONArray("list");
                    }
                    // An empty or missing list ends paging and leaves the container as the caller
                    // left it.
                    if (jSONArray == null || jSONArray.length() == 0) {
                        ReviewDetailActivity.this.hasMore = false;
                        return;
                    }
                    ReviewDetailActivity.this.hasMore = true;
                    int i = 0;
                    while (i < jSONArray.length()) {
                        // The cast assumes each list entry is an object; any other entry throws,
                        // which drops that page's remaining items and the redraw.
                        JSONObject comment = (JSONObject) jSONArray.get(i);
                        if (comment != null) {
                            ReviewDetailActivity.this.comments.add(comment);
                        }
                        i++;
                    }
                    if (ReviewDetailActivity.this.commentContainer != null) {
                        ReviewDetailActivity.this.commentContainer.removeAllViews();
                    }
                    ReviewDetailActivity.this.showComments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable th, boolean z) {
                super.onError(th, z);
                ReviewDetailActivity.this.hideRefresh();
            }
        });
    }

    /**
     * The response must carry a numeric number field; without it getInt throws and nothing below
     * runs. On success the count goes into shareJson and its view, the icon follows isLike, a
     * refresh event is posted on the event bus, and the like list is reloaded.
     */
    private void submitFavour() {
        ApiRequest e = new ApiRequest(ApiUrls.SHARE_FAVOUR);
        e.addParam("id", this.shareId);
        HttpClient.execute(e, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String str) {
                try {
                    ReviewDetailActivity.this.hideRefresh();
                    JSONObject jSONObject = new JSONObject(str);
                    int i = jSONObject.getInt("number");
                    if (ReviewDetailActivity.this.shareJson != null) {
                        ReviewDetailActivity.this.shareJson.put("favour", i);
                    }
                    if (ReviewDetailActivity.this.favourCountView == null) {
                        ReviewDetailActivity.this.favourCountView = findViewById(R.id.tv_favour_count);
                    }
                    ReviewDetailActivity.this.favourCountView.setText(i + "");
                    ReviewDetailActivity.this.isLiked = jSONObject.has("isLike") ? jSONObject.getBoolean("isLike") : false;
                    if (ReviewDetailActivity.this.isLiked) {
                        ReviewDetailActivity.this.likeIcon.setImageResource(R.drawable.ic_review_liked);
                    } else {
                        ReviewDetailActivity.this.likeIcon.setImageResource(R.drawable.ic_review_like);
                    }
                    EventBusHelper.post("msg_refresh_reviews");
                    ReviewDetailActivity.this.loadLikes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable th, boolean z) {
                super.onError(th, z);
                ReviewDetailActivity.this.hideRefresh();
                ReviewDetailActivity.this.handleError();
            }
        });
    }

    /**
     * Sends the trimmed input as the reply, with replyUserId as the target or an empty string for
     * none.
     */
    private void sendReply() {
        String trim = this.replyInput.getText().toString().trim();
        String obj = this.replyInput.getTag().toString();
        // The reply prefix was edited, so the reply no longer targets that user
        if (!TextUtils.isEmpty(obj) && obj.length() > 0 && (obj.length() > trim.length() || !obj.equals(trim.substring(0, obj.length())))) {
            // Example: tag "Reply:Ann" with text "Reply:Ann great" keeps the target, while
            // "Reply:An great" or "Reply" clears it. The length test comes first so substring
            // never runs past the end of the text.
            this.replyUserId = "";
        }
        ApiRequest e = new ApiRequest(ApiUrls.SHARE_REPLY);
        e.addParam("id", this.shareId);
        e.addParam("content", "" + trim);
        e.addParam("replyUserId", "" + this.replyUserId);
        // On success, any note from the server is shown as a toast, the input is cleared (the
        // watcher then disables the button and clears the target), and comments restart from page
        // 1.
        HttpClient.execute(e, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String str) {
                try {
                    EventBusHelper.post("msg_refresh_reviews");
                    ReviewDetailActivity.this.hideRefresh();
                    JSONObject jSONObject = new JSONObject(str);
                    String string = jSONObject.has("note") ? jSONObject.getString("note") : "";
                    if (!TextUtils.isEmpty(string)) {
                        ToastUtils.show(string);
                    }
                    ReviewDetailActivity.this.replyInput.setText("");
                    if (ReviewDetailActivity.this.comments != null) {
                        ReviewDetailActivity.this.comments.clear();
                    }
                    if (ReviewDetailActivity.this.commentContainer != null) {
                        ReviewDetailActivity.this.commentContainer.removeAllViews();
                    }
                    ReviewDetailActivity.this.page = 1;
                    ReviewDetailActivity.this.loadComments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable th, boolean z) {
                super.onError(th, z);
                ReviewDetailActivity.this.hideRefresh();
                ReviewDetailActivity.this.handleError();
            }
        });
    }

    /**
     * Error dialog for a failed favour or reply; failed loads only hide the spinner.
     */
    private void handleError() {
        DialogUtils.showErrorDialog(getSupportFragmentManager());
    }

    /**
     * Sets the like-count label, singular for 0 or 1, and rebuilds the avatar row from each object
     * entry's headImg. Earlier avatars are removed first so repeated loads do not stack.
     */
    private void showLikeAvatars(JSONArray jSONArray) {
        try {
            this.likeCountView.setText(jSONArray.length() <= 1 ? jSONArray.length() + " " + MyApplication.translate("PhotoList_like") : jSONArray.length() + " " + MyApplication.translate("PhotoList_likes"));
            LinearLayout linearLayout = findViewById(R.id.ll_like_avatars);
            linearLayout.removeAllViews();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                if (jSONObject != null) {
                    String headImg = jSONObject.has("headImg") ? jSONObject.getString("headImg") : "";
                    View inflate = this.inflater.inflate(R.layout.item_review_like_avatar, null);
                    GlideUtils.loadImage(this, headImg, (ImageView) inflate.findViewById(R.id.iv_review_avatar), R.drawable.ic_avatar_placeholder);
                    linearLayout.addView(inflate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from the share; missing text fields become empty strings and missing counts
     * become 0. The comment count views are also written by showComments, so whichever callback
     * runs last decides the number shown.
     */
    private void bindShare(JSONObject jSONObject) {
        int i;
        JSONArray jSONArray;
        try {
            String avatarUrl = jSONObject.has("head") ? jSONObject.getString("head") : "";
            String username = jSONObject.has("username") ? jSONObject.getString("username") : "";
            String content = jSONObject.has("content") ? jSONObject.getString("content") : "";
            String time = jSONObject.has("time") ? jSONObject.getString("time") : "";
            int favourCount = jSONObject.has("favour") ? jSONObject.getInt("favour") : 0;
            int replyCount = jSONObject.has("reply") ? jSONObject.getInt("reply") : 0;
            JSONObject shareProduct = jSONObject.has("shareProduct") ? jSONObject.getJSONObject("shareProduct") : null;
            ImageView imageView = findViewById(R.id.iv_review_avatar);
            TextView textView = findViewById(R.id.tv_review_username);
            TextView timeView = findViewById(R.id.tv_review_time);
            TextView contentView = findViewById(R.id.tv_review_content);
            // favourCountView is assigned here, or when a favour is submitted before the share
            // has been bound.
            this.favourCountView = findViewById(R.id.tv_favour_count);
            GlideUtils.loadImage(this, avatarUrl, imageView, R.drawable.ic_avatar_placeholder);
            textView.setText(username);
            contentView.setText(content);
            timeView.setText(time);
            this.favourCountView.setText(favourCount + "");
            this.commentCountView.setText(replyCount + "");
            this.commentTitleView.setText(replyCount + " " + (replyCount <= 1 ? MyApplication.translate("shareDetail_Comment") : MyApplication.translate("shareDetail_Comments")));
            // Each picture is kept as a map with pic and bigPic; a picture missing either key
            // throws, which skips the rest of the binding, including the rating.
            if (jSONObject.has("picList")) {
                jSONArray = jSONObject.getJSONArray("picList");
            } else {
                jSONArray = null;
            }
            if (jSONArray == null || jSONArray.length() == 0) {
                this.pictureLayout.setVisibility(View.GONE);
            } else {
                this.pictureLayout.setVisibility(View.VISIBLE);
                ArrayList arrayList = new ArrayList();
                ArrayList bigPics = new ArrayList();
                for (int k = 0; k < jSONArray.length(); k++) {
                    JSONObject picture = jSONArray.getJSONObject(k);
                    if (picture != null) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("pic", picture.getString("pic"));
                        hashMap.put("bigPic", picture.getString("bigPic"));
                        bigPics.add(picture.getString("bigPic"));
                        arrayList.add(hashMap);
                    }
                }
                this.imageAdapter = new ReviewImageAdapter(this);
                this.imageAdapter.setData(arrayList);
                this.gridView.setAdapter(this.imageAdapter);
                this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                        // The preview dialog receives the list of picture maps and the tapped
                        // position.
                        new ImagePreviewDialog(ReviewDetailActivity.this, arrayList, i).show();
                    }
                });
            }
            // The rating changes only when shareProduct is present; a missing score gives 5, the
            // same value set in initView.
            if (shareProduct != null) {
                if (shareProduct.has("score")) {
                    i = shareProduct.getInt("score");
                } else {
                    i = 5;
                }
                this.ratingBar.setRating(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the activity's references to views, the adapter, the handler, the inflater and loaded
     * data after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.pictureLayout != null) {
                this.pictureLayout = null;
            }
            if (this.favourLayout != null) {
                this.favourLayout = null;
            }
            if (this.imageAdapter != null) {
                this.imageAdapter = null;
            }
            if (this.handler != null) {
                this.handler = null;
            }
            if (this.inflater != null) {
                this.inflater = null;
            }
            if (this.commentContainer != null) {
                this.commentContainer = null;
            }
            if (this.comments != null) {
                this.comments = null;
            }
            if (this.likeLayout != null) {
                this.likeLayout = null;
            }
            if (this.commentLayout != null) {
                this.commentLayout = null;
            }
            if (this.shareJson != null) {
                this.shareJson = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.isLoggedIn()) {
            loadLikeState();
        }
    }
}

/*
 * Shows a swipeable full-size viewer for the photos passed in by AllPhotosActivity, with the
 * sharing user's details, like count and a like button for the photo on screen. initView parses
 * the nearbyShareImg array and the picContent object from the extras, picks the starting position,
 * fills the info panel from the picContent entry for that photo's shareId, and builds one pager
 * page per array element. Swiping updates position, picId and currentShare, then refreshes the
 * panel and, for logged-in users, the like state. The like button and the report action both act
 * on the photo currently shown. Reporting opens ReportPhotoActivity with that photo's picId.
 */
package com.lantavo.en.activity.activity.review;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.ViewPagerAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.TouchImageView;
import com.lantavo.en.activity.ui.popup.SharePopupWindow;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片详情
 */
public class PhotoDetailActivity extends BaseActivity {

    private final String TAG = "PhotoDetailActivity";
    /**
     * Index of the shown photo in shareArray. It is set from the extras, updated by
     * onPageSelected, and compared against in loadLikeState to drop stale replies.
     */
    private int position;
    /**
     * picId belongs to the shown photo and is the value passed to the report screen.
     */
    private String shareListJson, picContentJson, picId;

    private JSONArray shareArray;
    /**
     * Maps shareId strings to share info objects, which showShareInfo reads for favour, username,
     * head, content and time.
     */
    private JSONObject picContentObj;

    private ViewPager viewPager;
    /**
     * One inflated page per array element, in array order, so a pager index equals a shareArray
     * index.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    private ImageView likeButton;
    /**
     * Info object for the shown photo. toggleLike compares its reply's captured object against
     * this to decide whether the screen should be updated.
     */
    private JSONObject currentShare;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {

        bindView(R.id.moreView, true);
        bindView(R.id.layoutShare, true);
        likeButton = (ImageView) bindView(R.id.likeView, true);
        likeButton.setSelected(false);

        try {

            Bundle extras = getIntent().getExtras();
            // position arrives as a string. A missing extra or a parse failure throws, and the
            // catch below then skips the rest of setup, including initPager.
            position = Integer.parseInt(extras.getString("position"));
            shareListJson = extras.getString("nearbyShareImg");
            picContentJson = extras.getString("picContent");
            shareArray = new JSONArray(shareListJson);
            picContentObj = new JSONObject(picContentJson);

            // The title is 1-based: position 0 of 12 photos shows "1 / 12". onPageSelected writes
            // the same value without spaces.
            titleView.setText((position + 1) + " / " + shareArray.length());

            JSONObject currentShareInArray = (JSONObject) shareArray.get(position);
            // shareId is read as an int and turned into a string because picContent is keyed by
            // strings. If getJSONObject finds no entry it throws, and the rest of setup is
            // skipped.
            String shareId = "" + currentShareInArray.getInt("shareId");
            picId = "" + currentShareInArray.getInt("picId");

            currentShare = picContentObj.getJSONObject(shareId);

            // 加载点赞信息
            if (MyApplication.isLoggedIn()) {
                // Like state is requested only for logged-in users. Otherwise the button stays
                // unselected, as set above.
                loadLikeState(shareId);
            }

            showShareInfo(currentShare);

            // Built last so that setCurrentItem can use the parsed position.
            initPager(shareArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新点赞状态
     */
    private void loadLikeState(final String shareId) {

        ApiRequest apiRequest = new ApiRequest(ApiUrls.LIKE_STATE);
        apiRequest.addParam("id", shareId);
        HttpClient.execute(apiRequest, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String jsonObject) {
                try {
                    if (!shareId.equals("" + ((JSONObject) PhotoDetailActivity.this.shareArray.get(PhotoDetailActivity.this.position)).getInt("shareId"))) {
                        return;
                    }
                    JSONObject obj = new JSONObject(jsonObject);
                    // A missing isLike is treated as not liked.
                    boolean isLike = obj.has("isLike") ? obj.getBoolean("isLike") : false;
                    if (isLike) {
                        likeButton.setSelected(true);
                    } else {
                        likeButton.setSelected(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.likeView) { // 点赞
            if (MyApplication.isLoggedIn()) {
                toggleLike();
            } else {
                LoginUtils.toLogin(this);
            }

        } else if (id == R.id.moreView) { // 更多
            SharePopupWindow popupWindow = new SharePopupWindow(this);
            popupWindow.showAtLocation((View) findViewById(R.id.phone_options_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            popupWindow.setOnActionListener(new SharePopupWindow.OnActionListener() {

                @Override
                public void onAction() {
                    if (MyApplication.isLoggedIn()) {
                        openReport();
                    } else {
                        LoginUtils.toLogin(PhotoDetailActivity.this);
                    }

                }
            });


        }
    }

    /**
     * 跳转到执行举报
     */
    private void openReport() {
        Bundle bundle = new Bundle();
        bundle.putString("picId", picId);
        ActivityNavigator.startClassWithExtras(this, ReportPhotoActivity.class, bundle);
    }

    /**
     * 点赞、取消点赞
     */
    private void toggleLike() {

        try {
            if (shareArray != null) {
                // This local reads the pager's current item directly rather than the position
                // field.
                int position = viewPager.getCurrentItem();
                JSONObject currentShareInArray = (JSONObject) shareArray.get(position);
                if (currentShareInArray != null) {
                    String shareId = currentShareInArray.has("shareId") ? currentShareInArray.getString("shareId") : "";
                    if (shareId.length() != 0) {

                        ApiRequest apiRequest = new ApiRequest(ApiUrls.TOGGLE_LIKE);
                        apiRequest.addParam("id", shareId);
                        // Captures the shown share at send time. The reply's count is written into
                        // that object even if the user has swiped away, so the panel shows it on
                        // return. The views are updated only while that share is still shown.
                        final JSONObject share = currentShare;
                        HttpClient.execute(apiRequest, new ResponseCallback<String>(this, false) {
                            @Override
                            public void onSuccess(String jsonObject) {
                                try {
                                    JSONObject obj = new JSONObject(jsonObject);
                                    int number = obj.getInt("number");
                                    // 更新点赞数
                                    share.put("favour", number);
                                    if (share != currentShare) {
                                        return;
                                    }
                                    MyTextView favVal = findViewById(R.id.favourView);
                                    favVal.setText(number + " "
                                            + (number > 1 ? MyApplication.translate("PhotoList_likes") : MyApplication.translate("PhotoList_like")));

                                    if (obj.getBoolean("isLike")) {
                                        likeButton.setSelected(true);
                                    } else {
                                        likeButton.setSelected(false);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onError(Throwable throwable, boolean isNetworkError) {
                                super.onError(throwable, isNetworkError);
                                // After the base error handling, hides the loading indicator. The
                                // like state is left as it was.
                                hideLoading();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示图片对应的分享信息
     *
     */
    private void showShareInfo(JSONObject shareInfo) {
        if (shareInfo != null) {
            try {

                int favourCount = shareInfo.getInt("favour");// 点赞数量
                String username = shareInfo.getString("username");// 用户名
                String head = shareInfo.getString("head");// 用户头像
                String photoDescription = shareInfo.getString("content");// 图片描述
                String sendTime = shareInfo.getString("time");// 发送时间

                MyTextView userNameView = findViewById(R.id.usernameView);
                userNameView.setText(username);

                MyTextView descriptionView = findViewById(R.id.photoDescView);
                descriptionView.setText(photoDescription);

                MyTextView timeView = findViewById(R.id.sendTimeView);
                timeView.setText(sendTime);

                MyTextView favourView = findViewById(R.id.favourView);
                favourView.setText(favourCount + " "
                        + (favourCount > 1 ? MyApplication.translate("PhotoList_likes") : MyApplication.translate("PhotoList_like")));

                GlideUtils.loadImage(this, head, (ImageView) this.findViewById(R.id.photo_user_icon_iv), R.drawable.ic_user_avatar_default, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化图片页面
     *
     */
    private void initPager(JSONArray photoArray) {

        try {

            for (int i = 0; i < photoArray.length(); i++) {
                FrameLayout view = (FrameLayout) View.inflate(this, R.layout.item_photo_detail, null);
                TouchImageView photo = view.findViewById(R.id.photo_im);
                JSONObject jsonObject = (JSONObject) photoArray.get(i);
                String img = "";
                if (jsonObject.has("bigPic")) {
                    img = jsonObject.getString("bigPic");
                }

                Uri uri;
                if (img.startsWith("http")) {
                    uri = Uri.parse(img);
                } else {
                    uri = Uri.fromFile(new File(img));
                }
                GlideUtils.loadImage(this, uri.toString(), photo, R.drawable.bg_image_loading_common);
                // Inserting at i keeps pageViews in the same order as photoArray.
                pageViews.add(i, view);
            }

            viewPager = findViewById(R.id.photo_pager_view);
            ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
            viewPager.setAdapter(adapter);
            // The listener is added after this call, so opening at the starting position fires no
            // onPageSelected. initView has already filled the panel for that position.
            viewPager.setCurrentItem(position);
            // Keeps up to three pages on each side of the current one alive, so nearby images are
            // not reloaded while swiping.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(pageChangeListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps position, picId and currentShare in step with the selected page, then refreshes the
     * info panel and the like state.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            try {
                if (shareArray != null) {
                    titleView.setText((position + 1) + "/" + shareArray.length());
                    PhotoDetailActivity.this.position = position;
                    JSONObject shareWithPhoto = (JSONObject) shareArray.get(PhotoDetailActivity.this.position);
                    if (shareWithPhoto != null) {
                        String shareId = "" + shareWithPhoto.getInt("shareId");
                        picId = "" + shareWithPhoto.getInt("picId");
                        // getJSONObject throws when shareId has no entry, and the catch below then
                        // skips the panel and like-state refresh.
                        currentShare = picContentObj.getJSONObject(shareId);

                        if (currentShare != null) {
                            showShareInfo(currentShare);
                        }

                        // 获取当前position对应的点赞信息
                        if (MyApplication.isLoggedIn()) {
                            loadLikeState(shareId);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (picContentObj != null) {
                picContentObj = null;
            }
            if (shareArray != null) {
                shareArray = null;
            }

            if (pageViews != null) {
                pageViews = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

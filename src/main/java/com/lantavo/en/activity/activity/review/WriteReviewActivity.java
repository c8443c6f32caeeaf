/*
 * Collects one review for the item named by the resCode, codeType and resName extras: free text, a
 * star score that starts at 5, and optional photos. Typing enables both post controls only while
 * the trimmed text is non-empty. Tapping the grid cell after the last photo opens the Boxing
 * picker with request 198. onActivityResult compresses the chosen image, strips its EXIF data and
 * appends its path to selectedImages. Posting, from the button or the title-bar text, checks the
 * network and sends a multipart request. A "state" of "11" sets RESULT_OK, posts an event and
 * closes the screen.
 */
package com.lantavo.en.activity.activity.review;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.PhotoAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.ui.dialog.ImagePreviewDialog;
import com.lantavo.en.activity.ui.ratingbar.BigRatingBar;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.MyGridView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import com.bilibili.boxing.Boxing;

import org.json.JSONObject;

public class WriteReviewActivity extends BaseActivity {

    private final String logTag = "WriteReviewActivity";
    /**
     * Shown while the post request runs; dismissed on success, in onFinished and in onDestroy.
     */
    private LoadingDialog loadingDialog;
    private MyTextView postView;
    private MyTextView starTitle;
    private MyTextView photoTitle;
    private Button postButton;
    private EditText contentInput;
    private BigRatingBar ratingBar;
    private MyGridView photoGrid;
    private PhotoAdapter photoAdapter;

    private String resName;
    private String resCode;
    private String codeType;
    /**
     * Starts at 5, is updated by the star listener and is sent as "score".
     */
    private int rating = 5;
    /**
     * Paths of compressed images in the order they were picked. The grid shows them, and the cell
     * at index size() is treated as the add button.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * 输入内容改变时的监听
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Trimming means whitespace-only input counts as empty. For example, "   " keeps both
            // post controls disabled and grey.
            String content = s.toString().trim();
            if (content.length() == 0) {
                postView.setEnabled(false);
                postView.setTextColor(ContextCompat.getColor(WriteReviewActivity.this, R.color.color_ACACAC));
                postButton.setEnabled(false);
                postButton.setBackgroundColor(ContextCompat.getColor(WriteReviewActivity.this, R.color.colorBtnNor));
            } else {
                postView.setEnabled(true);
                postView.setTextColor(ContextCompat.getColor(WriteReviewActivity.this, R.color.colorBtnPre));
                postButton.setEnabled(true);
                postButton.setBackgroundColor(ContextCompat.getColor(WriteReviewActivity.this, R.color.colorBtnPre));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showNoNetwork() {
        DialogUtils.showNoNetworkDialog(this);
    }

    /**
     * 选择照片
     */
    private void pickImage() {
        // Single-image mode with a camera entry. Request code 198 must match the check in
        // onActivityResult, or the picked image is ignored.
        final Boxing builder = Boxing.of(
                new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                        .needCamera(R.drawable.ic_share_camera)
                        .withMediaPlaceHolderRes(R.drawable.default_share_img))
                .withIntent(this, BoxingActivity.class);
        builder.getIntent().putExtra("style", 53);
        builder.start(this, 198);
    }

    private void submitReview() {

        final UserInfo userInfo = MyApplication.getUserInfo();

        // Trimmed text is sent; the text watcher keeps the post controls disabled while it is
        // empty.
        final String text = contentInput.getText().toString().trim();
        showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.SUBMIT_REVIEW);
        request.put("userName", userInfo.getUsername());
        request.put("contextStr", text);
        request.put("recommend", "");
        request.put("code", resCode);
        request.put("codeType", codeType);
        request.put("score", rating + "");

        // Each selected path is wrapped as a File and put under the same "image" key.
        if (null != selectedImages && selectedImages.size() != 0) {
            for (int i = 0; i < selectedImages.size(); i++) {
                final String path = selectedImages.get(i);
                final File file = new File(path);
                request.put("image", file);
            }
        }
        // Multipart is set so the attached files can be sent with the text fields.
        request.setMultipart(true);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(response);
                    // Missing "note" or "state" fall back to empty strings, so a reply without
                    // "state" never counts as success.
                    String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                    String state = jsonObject.has("state") ? jsonObject.getString("state") : "";
                    // The loading dialog is dismissed here again, and also in onFinished; the null
                    // checks make repeated dismissal harmless.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(note)) {
                                ToastUtils.show(note);
                            }
                            // Only a "state" equal to "11" counts as success; any other value
                            // leaves the screen open with only the toast shown.
                            if (state.equals("11")) {
                                // The result is set before finish so the caller's result callback
                                // receives RESULT_OK.
                                setResult(Activity.RESULT_OK);
                                EventBusHelper.post("BUS_WRITEREVIEWSUCCESS");
                                finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissLoading();
            }
        });
    }

    @Override
    protected void addTitleBarItems(ConstraintLayout parentView) {
        super.addTitleBarItems(parentView);
        postView = new MyTextView(this);
        // Disabled and grey at start. The id tv_right makes onClick handle it the same as the post
        // button.
        postView.setEnabled(false);
        ConstraintLayout.LayoutParams params = rightItemParams();
        postView.setText(LanguageUtils.translate("share_commit_Post"));
        int padding = DensityUtils.dpToPx(this, 10.0F);
        postView.setPadding(padding, padding, padding, padding);
        postView.setOnClickListener(this);
        postView.setId(R.id.tv_right);
        postView.setTextColor(ContextCompat.getColor(WriteReviewActivity.this, R.color.color_ACACAC));
        parentView.addView(postView, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_review;
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        // resName comes from the extras read in init and is shown as the title.
        titleView.setText(resName);
        loadingDialog = new LoadingDialog(this, null);
        starTitle = (MyTextView) findViewById(R.id.starTitle);
        starTitle.setText(MyApplication.translate("Share_Commit_StarTitle"));
        photoTitle = (MyTextView) findViewById(R.id.photoTitle);
        photoTitle.setText(MyApplication.translate("Share_commit_addPhoto"));
        postButton = (Button) findView(R.id.btn_post, true);
        postButton.setEnabled(false);
        postButton.setText(MyApplication.translate("share_commit_Post"));
        contentInput = (EditText) findViewById(R.id.et_content);
        contentInput.addTextChangedListener(textWatcher);
        contentInput.setHint(MyApplication.translate("Share_commit_placeholder"));
        ratingBar = (BigRatingBar) findViewById(R.id.rb_star);
        ratingBar.setOnStarSelectListener(new BigRatingBar.OnStarSelectListener() {
            @Override
            public void onStarSelected(int score) {
                LogUtils.d(logTag, "-------->rating = " + score);
                rating = score;
            }
        });
        // Shows the starting score of 5 and makes the bar selectable.
        ratingBar.setRating(rating);
        ratingBar.setIsIndicator(false);
        photoGrid = (MyGridView) findViewById(R.id.gv_photos);
        photoGrid.setOnItemClickListener(itemClickListener);
        photoAdapter = new PhotoAdapter(this);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Each key is copied only when present; otherwise, the field stays null and is sent as
            // such.
            if (bundle.containsKey("resCode")) {
                this.resCode = bundle.getString("resCode");
            }
            if (bundle.containsKey("codeType")) {
                this.codeType = bundle.getString("codeType");
            }
            if (bundle.containsKey("resName")) {
                this.resName = bundle.getString("resName");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 198 is handled, and only the first returned media
        // item is used.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 198) {
                try {
                    ArrayList<BaseMedia> medias = Boxing
                            .getResult(data);
                    if (!ListUtils.isEmpty(medias)) {
                        BaseMedia baseMedia = medias.get(0);
                        if (baseMedia instanceof ImageMedia) {
                            ImageMedia imageMedia = (ImageMedia) baseMedia;
                            // The path is kept only when compression succeeds. An empty compressed
                            // path is skipped, but the grid is still refreshed.
                            if (imageMedia.compress(new com.bilibili.boxing.utils.ImageCompressor(this))) {
                                imageMedia.removeExif();
                                String path = imageMedia.getCompressPath();
                                Log.e(logTag, "----------> path = " + path);
                                if (!TextUtils.isEmpty(path)) {
                                    selectedImages.add(path);
                                }
                                if (selectedImages != null) {
                                    photoAdapter.setData(selectedImages);
                                }
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_post || id == R.id.tv_right) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                submitReview();
            } else {
                showNoNetwork();
            }
        }
    }

    /**
     * 当点击照片列表时，判断点击的item是否为最后一个，如果是，则跳转到选择照片页面，否则显示照片预览
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Positions 0 to size()-1 are photos, and position size() is the add cell.
                // Example: with two photos, tapping position 2 opens the picker, and tapping 0 or
                // 1 opens the preview.
                if (position == selectedImages.size()) {
                    pickImage();
                } else {
                    ArrayList<HashMap<String, String>> previewSource = new ArrayList<>();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        final String image = selectedImages.get(i);
                        if (image != null) {
                            HashMap<String, String> map = new HashMap<>();
                            // The same local path serves as both the thumbnail and the full image
                            // in the preview.
                            map.put("pic", image);
                            map.put("bigPic", image);
                            previewSource.add(map);
                        }
                    }
                    final ImagePreviewDialog preview = new ImagePreviewDialog(WriteReviewActivity.this,
                            previewSource, position);
                    preview.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(logTag, "----------->onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dismissed and released so the dialog does not outlive the activity.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Collects a star rating and a written comment for an order and posts them to a feedback endpoint.
 * Submission is offered both by a button in the layout and by a text action added to the title
 * bar, and a text watcher keeps both disabled until the trimmed comment reaches 10 characters.
 * Either control checks the network first, then doSubmit sends content, score and orderNo while a
 * loading dialog shows. On success, a non-cancellable dialog appears, and its close action returns
 * RESULT_OK and finishes.
 */
package com.lantavo.en.activity.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.ui.ratingbar.BigRatingBar;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

public class WriteFeedbackActivity extends BaseActivity {
    private final String TAG = WriteFeedbackActivity.class.getSimpleName();

    private Button submitButton;
    private LoadingDialog loadingDialog;
    private MyTextView starTitle;
    private BigRatingBar ratingBar;
    private MyEditText contentEdit;
    /**
     * Order number from the "orderNo" extra; it stays null when the extra is absent.
     */
    private String orderNo;
    /**
     * Current star rating, starting at 5 and updated by the rating bar listener.
     */
    private int rating = 5;
    /**
     * Caller tag; "MeetGreetOrderDetailActivity" switches the request to the meet-and-greet
     * endpoint.
     */
    private String from;
    private MyTextView submitText;

    @Override
    protected void addTitleBarItems(ConstraintLayout mParentLayout) {
        super.addTitleBarItems(mParentLayout);
        submitText = new MyTextView(this);
        submitText = new MyTextView(this);
        submitText.setText(LanguageUtils.translate("share_commit_LimousineSubmit"));
        // Starts disabled and grey; the text watcher enables it together with the button.
        submitText.setEnabled(false);
        submitText.setId(R.id.tv_submit);
        submitText.setOnClickListener(this);
        submitText.setTextSize(13);
        submitText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Zero is the parent id in ConstraintLayout, so the action is centred vertically and
        // pinned to the end with a 15dp right margin.
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.endToEnd = 0;
        layoutParams.rightMargin = DensityUtils.dpToPx(this, 15);
        mParentLayout.addView(submitText, layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // Both extras are optional, and missing ones leave their fields null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("orderNo")) {
                orderNo = bundle.getString("orderNo");
            }

            if (bundle.containsKey("from")) {
                from = bundle.getString("from");
            }
        }

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    protected void initViews() {
        setTitle("Share_commit_LimousineTitle");
        loadingDialog = new LoadingDialog(this, null);

        submitButton = (Button) findView(R.id.btn_submit, true);
        submitButton.setEnabled(false);
        submitButton.setText(MyApplication.translate("share_commit_LimousineSubmit"));

        starTitle = findViewById(R.id.tv_star_title);
        starTitle.setText(MyApplication.translate("Share_Commit_StarTitle"));

        contentEdit = findViewById(R.id.edt_content);
        // textWatcher is a field initializer, so it already exists when initViews attaches it.
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setHint(MyApplication.translate("Share_commit_Limousineplaceholder"));

        ratingBar = findViewById(R.id.ratingBar);

        ratingBar.setOnStarSelectListener(new BigRatingBar.OnStarSelectListener() {
            @Override
            public void onStarSelected(int rating) {
                LogUtils.d(TAG, "-------->rating = " + rating);
                WriteFeedbackActivity.this.rating = rating;
            }
        });
        // Shows the default 5 stars and leaves the bar editable.
        ratingBar.setRating(rating);
        ratingBar.setIsIndicator(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both submit controls lead to the same network-checked path.
        if (id == R.id.btn_submit) {
            submitFeedback();
        } else if (id == R.id.tv_submit) {
            submitFeedback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示loading
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void submitFeedback() {
        // When offline, a no-network dialog shows instead of the request.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            doSubmit();
        } else {
            DialogUtils.showNoNetworkDialog(this);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace does not count: "  good trip  " trims to 9 characters and keeps
            // submission off, while 10 or more characters enable both controls.
            if (s.toString().trim().length() < 10) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.btn_solid_bg_gray);
                submitText.setEnabled(false);
                submitText.setTextColor(ContextCompat.getColor(WriteFeedbackActivity.this, R.color.color_999999));
            } else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.btn_solid_bg_blue);
                submitText.setEnabled(true);
                submitText.setTextColor(ContextCompat.getColor(WriteFeedbackActivity.this, R.color._027CF6));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void doSubmit() {
        String content = contentEdit.getText().toString().trim();
        showLoadingDialog();

        // Meet-and-greet callers post to their own feedback URL; every other caller, including a
        // null one, uses the general feedback URL.
        String url = "MeetGreetOrderDetailActivity".equals(from) ? ApiUrls.MEET_GREET_FEEDBACK_URL : ApiUrls.FEEDBACK_URL;
        ApiRequest apiRequest = new ApiRequest(url);
        apiRequest.addParam("content", content);
        // The score is sent as text, so 4 becomes "4".
        apiRequest.addParam("score", rating + "");
        apiRequest.addParam("orderNo", orderNo);

        // The session travels with every En request (common headers).
        HttpClient.execute(apiRequest, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                try {
                    showSuccessDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isSystemError) {
                super.onError(e, isSystemError);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Hides the loader that doSubmit showed before sending.
                hideLoadingDialog();
            }
        });
    }

    public void showSuccessDialog() {
        CloseDialogConfig.Builder closeDialogConfig = new CloseDialogConfig.Builder()
                .content(LanguageUtils.translate("OrderHistory_Limousine_Successtip"))
                .cancellable(false);
        // Built non-cancellable, so the close action is the route out, and it returns RESULT_OK to
        // the caller.
        DialogUtils.showCloseDialog(closeDialogConfig, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
    }
}

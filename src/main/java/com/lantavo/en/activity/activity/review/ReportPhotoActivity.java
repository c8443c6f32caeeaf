/*
 * Lets a user send a text report about one picture. initData takes picId from the extras, initView
 * sets the title and input hint, and a send button added to the title bar calls submitReport. The
 * request is sent only when the trimmed text is non-empty. The server's note is then shown in a
 * full-screen dialog that cannot be cancelled; its OK button closes the dialog and finishes the
 * activity.
 */
package com.lantavo.en.activity.activity.review;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * 执行举报
 */
public class ReportPhotoActivity extends BaseActivity {

    private final String TAG = "ReportPhotoActivity";
    private EditText contentInput;
    private String picId;

    @Override
    protected void addTitleBarItems(ConstraintLayout contentLayout) {
        super.addTitleBarItems(contentLayout);

        TextView btn = new MyTextView(this);
        btn.setTextSize(15);
        int p = DensityUtils.dp2px(this, 10);
        btn.setPadding(p, p, p, p);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        btn.setText(LanguageUtils.translate("ReportShare_Send"));
        contentLayout.addView(btn, rightItemParams());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        try {
            Bundle extras = getIntent().getExtras();
            // When extras are missing, the exception is caught and picId stays null, which is then
            // what the request sends.
            picId = extras.getString("picId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setTitleByKey("ReportShare_title");
        contentInput = findViewById(R.id.inputText);
        contentInput.setHint(MyApplication.translate("ReportShare_Placeholder"));
    }

    /**
     * 提交举报信息
     */
    private void submitReport() {
        // Trimming makes whitespace-only input count as empty, so it shows the toast and sends no
        // request.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(MyApplication.translate("share_commit_noValue"));
            return;
        }

        ApiRequest apiRequest = new ApiRequest(ApiUrls.REPORT_PHOTO);
        apiRequest.addParam("picId", picId);
        apiRequest.addParam("contextStr", content);
        HttpClient.execute(apiRequest, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String jsonObject) {
                try {
                    JSONObject obj = new JSONObject(jsonObject);
                    // A reply without note throws here and is caught, so no dialog appears and the
                    // activity stays open.
                    String note = obj.getString("note");
                    View weChatPayerView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                    final Dialog dialog = new Dialog(ReportPhotoActivity.this, R.style.selectorDialog);
                    dialog.setContentView(weChatPayerView);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    TextView resultTxt = weChatPayerView.findViewById(R.id.alertText);
                    resultTxt.setText(note);
                    Button okBtn = weChatPayerView.findViewById(R.id.alertBtnOk);
                    okBtn.setText(MyApplication.translate("Gobal_alert_OK"));
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog.cancel();

                            ReportPhotoActivity.this.finish();

                        }
                    });
                    // With cancelling off, back cannot close the dialog. The OK button is the only
                    // way out, and it also finishes the activity.
                    dialog.setCancelable(false);
                    dialog.show();


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable throwable, boolean isNetworkError) {
                super.onError(throwable, isNetworkError);
                // After the base error handling, hides the loading indicator. The activity and the
                // typed text stay, so the user can send again.
                hideLoading();
            }
        });

    }

}

/*
 * Shows the screen that follows a completed sign-up. initView sets the two button labels, and
 * initData requests tip text from REGISTER_TIP_URL. The server data and the localized defaults
 * both go through setTipText, which shows the validity text in bold after the message. "View plan"
 * opens the purchase flow through AgentUtils, while "no thanks" and back both launch MainActivity.
 */
package com.lantavo.en.activity.activity.user;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.RegiestTipEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

public class RegisterSuccessActivity extends BaseActivity {

    private MyTextView tvTitle;
    private MyTextView tvContent;
    private MyTextView tvViewPlan;
    private MyTextView tvNoThanks;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initData() {
        super.initData();
        requestRegisterTip();
    }

    @Override
    protected void initView() {
        // The fullscreen flag hides the status bar for this screen only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tvTitle = (MyTextView) findViewById(R.id.tv_congratulations_title);
        tvContent = (MyTextView) findViewById(R.id.tv_congratulations_content);
        tvViewPlan = (MyTextView) findView(R.id.tv_congratulations_view_plan, true);
        tvNoThanks = (MyTextView) findView(R.id.tv_congratulations_explore, true);

        tvViewPlan.setText(LanguageUtils.getString("signUpsuccessfully_viewplan"));
        tvNoThanks.setText(LanguageUtils.getString("signUpsuccessfully_nothank"));
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first, and then MainActivity is launched,
        // so back leaves the screen and opens the main screen.
        super.onBackPressed();
        goToMain();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_congratulations_view_plan://view plan
                openViewPlan();
                break;
            case R.id.tv_congratulations_explore:
                goToMain();
                break;
        }
    }

    private void openViewPlan() {
        AgentUtils.openPurchase(this);
    }

    private void goToMain() {
        // Both the explore button and back come through here.
        MainActivity.launchWithBootUp(this, false);
    }

    /**
     * 获取注册成功提示信息
     */
    private void requestRegisterTip() {
        // The response callbacks call setTipText, which needs tvTitle and tvContent already
        // assigned by initView.
        ApiRequest request = new ApiRequest(ApiUrls.REGISTER_TIP_URL);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                showDefaultTip();
            }

            @Override
            public void onSuccess(String data) {
                // The payload must parse into an object whose data part holds title, content and
                // validDate, because showTip reads all three.
                RegiestTipEntity registerTip = JSON.parseObject(data, RegiestTipEntity.class);
                // update UI
                showTip(registerTip.getData());
            }

            @Override
            public void onError(Throwable throwable, boolean checkNetwork) {
                super.onError(throwable, checkNetwork);
                showDefaultTip();
            }
        });
    }

    private void showTip(RegiestTipEntity.DataBean data) {
        String title = data.getTitle();
        String content = data.getContent();
        String validDate = data.getValidDate();
        setTipText(title, content, validDate);
    }

    private void showDefaultTip() {
        String title = LanguageUtils.getString("signUpsuccessfully_thanks");
        String content = LanguageUtils.getString("signUpsuccessfully_promptContent_v4.2");
        // These keys supply the same three parts that the server response would.
        String validDate = LanguageUtils.getString("signUpsuccessfully_validDate_v4.2");
        setTipText(title, content, validDate);
    }

    private void setTipText(String title, String content, String validDate) {
        tvTitle.setText(title);
        // content must be non-null here, because its length marks where the bold span starts.
        SpannableString spannableString = new SpannableString(content + " " + validDate);
        // The span runs from the end of content to the end of the whole string, so it covers the
        // separating space and the validity text. For example, "Welcome" (7 chars) plus "Valid 30
        // days" gives a 21-char string, and indices 7 to 21 are bold.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), content.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
    }
}

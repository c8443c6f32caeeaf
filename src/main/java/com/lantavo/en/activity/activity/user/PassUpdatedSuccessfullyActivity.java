/*
 * Shared confirmation screen after a password change or reset. The caller passes the title, tips
 * and button text as extras, plus a callback that receives the result. Each text replaces the
 * layout's own only when it is non-empty. The done button finishes with RESULT_OK and an empty
 * Bundle. The back key is overridden to do nothing.
 */
package com.lantavo.en.activity.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import app.util.ActivityNavigator;
import app.util.ResultRequester;

/**
 * 成功提示页面
 */
public class PassUpdatedSuccessfullyActivity extends BaseActivity {

    /**
     * Started for a result with request code 366. The callers here check only resultCode, which is
     * RESULT_OK when the done button is pressed.
     */
    public static void start(FragmentActivity activity, String title, String tips, String buttonText,
                             ResultRequester.ActivityResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString(android.content.Intent.EXTRA_TITLE, title);
        bundle.putString("extra_tips", tips);
        bundle.putString("extra_button", buttonText);

        ActivityNavigator.startClassForResultWithExtras(activity, PassUpdatedSuccessfullyActivity.class, bundle,
                366, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_updated_successfully;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        setImmersionBar(createImmersionBar());
    }

    @Override
    protected void initViews() {
        TextView titleText = this.findViewById(R.id.tv_pass_updated_title);
        String title = getIntent().getStringExtra(android.content.Intent.EXTRA_TITLE);
        // A missing or empty extra keeps the text defined in the layout; the same rule applies to
        // the tips and the button below.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        TextView tipsText = this.findViewById(R.id.tv_pass_updated_tips);
        String tips = getIntent().getStringExtra("extra_tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        }

        Button button = (Button) findClickableView(R.id.btn_pass_updated_done, true);
        String buttonText = getIntent().getStringExtra("extra_button");
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_pass_updated_done) {
            // Callers read only the result code, so the Bundle stays empty.
            ActivityNavigator.finishWithOkResult(this, new Bundle());
        }
    }

    /**
     * Because super is not called, pressing back does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}

/*
 * Shows a payment-success screen for meet and greet with translated title, thanks and hint texts.
 * Both the system back key and the on-screen back button route through returnToOrderHistory. That
 * method opens order history with "switch_profile_tab_when_finish" and finishes this screen.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.view.View;
import android.widget.ImageButton;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.order.OrderHistoryActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.gyf.immersionbar.ImmersionBar;

public class MeetGreetPaySuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greet_pay_success;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar lets ImmersionBar offset the back button view for the status bar.
        ImmersionBar.with(this)
                .titleBar(R.id.image_back)
                .init();
    }

    @Override
    protected void initView() {
        final ImageButton backButton = (ImageButton) findView(R.id.image_back, true);
        final MyTextView titleView = findViewById(R.id.tv_title);
        titleView.setText(MyApplication.translate("Meet_Greet_Payment_Successful_title"));

        final MyTextView thanksView = findViewById(R.id.tv_thanks);
        thanksView.setText(MyApplication.translate("Meet_Greet_Payment_Successful_thanks"));

        final MyTextView hintView = findViewById(R.id.tv_hint);
        hintView.setText(MyApplication.translate("Meet_Greet_Payment_Successful_hint"));
    }

    @Override
    public void onBackPressed() {
        // Order history is launched before the default back handling runs.
        returnToOrderHistory();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                returnToOrderHistory();
                break;
        }
    }

    /**
     * Shared by both back paths, so either one lands on order history instead of the previous
     * screen.
     */
    private void returnToOrderHistory() {
        OrderHistoryActivity.launch(this, "switch_profile_tab_when_finish");
        finish();
    }

}

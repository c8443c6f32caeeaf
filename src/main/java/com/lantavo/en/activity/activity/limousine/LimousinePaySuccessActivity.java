/*
 * Shows translated payment-success texts. Tapping the top layout or pressing back launches order
 * history with "switch_profile_tab_when_finish" and then finishes this screen.
 */
package com.lantavo.en.activity.activity.limousine;

import android.view.View;
import android.widget.ImageButton;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.order.OrderHistoryActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.gyf.immersionbar.ImmersionBar;

public class LimousinePaySuccessActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_limousine_pay_success;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.top_layout).init();
    }

    @Override
    protected void initView() {
        // top_layout serves both as the immersion title bar and as the close target handled in
        // onClick; the cast requires it to be an ImageButton.
        ImageButton closeButton = (ImageButton) findViewWithClick(R.id.top_layout, true);
        ((MyTextView)findViewById(R.id.tv_title)).setText(MyApplication.translate("Limousine_Payment_Successful_title"));
        ((MyTextView)findViewById(R.id.tv_desc)).setText(MyApplication.translate("Limousine_Payment_Successful_thanks"));
        ((MyTextView)findViewById(R.id.tv_time)).setText(MyApplication.translate("Limousine_Payment_Successful_hint"));
    }

    private void goToOrderHistory() {
        OrderHistoryActivity.launch(this, "switch_profile_tab_when_finish");
        finish();
    }

    @Override
    public void onBackPressed() {
        // goToOrderHistory already calls finish, and the default back handling then runs as well.
        goToOrderHistory();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_layout) {
            goToOrderHistory();
        }
    }
}

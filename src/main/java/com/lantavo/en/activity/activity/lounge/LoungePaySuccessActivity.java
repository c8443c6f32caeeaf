/*
 * Confirmation screen shown after a lounge payment: it fills five texts from translated keys and
 * reads nothing from the intent. A tap on the view with id rootView and the system back press both
 * go through backToOrderHistory. That method opens the order history with the
 * "switch_profile_tab_when_finish" argument and closes this screen.
 */
package com.lantavo.en.activity.activity.lounge;

import android.view.View;
import android.widget.ImageButton;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.order.OrderHistoryActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.gyf.immersionbar.ImmersionBar;

public class LoungePaySuccessActivity extends BaseActivity {

    @Override protected int getLayoutId() {
        return R.layout.lounge_activity_pay_success;
    }

    @Override protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(R.id.rootView)
                .init();
    }

    @Override protected void initView() {
        // The view with id rootView is registered as clickable and acts as the back control;
        // onClick sends its taps to backToOrderHistory.
        ImageButton leftView = (ImageButton) findClickableView(R.id.rootView, true);

        MyTextView header = findViewById(R.id.header);
        header.setText(MyApplication.translate("Lounge_Payment_Successful_Title"));

        MyTextView prompeName = findViewById(R.id.prompeName);
        prompeName.setText(MyApplication.translate("Lounge_Payment_Successful_thanks"));

        MyTextView buynowInfo = findViewById(R.id.buynowInfo);
        buynowInfo.setText(MyApplication.translate("Lounge_Payment_Successful_Info"));

        MyTextView viewLoungeBtn = findViewById(R.id.viewLoungeBtn);
        viewLoungeBtn.setText(MyApplication.translate("Lounge_Payment_Successful_More_hint"));

        MyTextView discountBtn = findViewById(R.id.discountBtn);
        discountBtn.setText(MyApplication.translate("Lounge_Payment_Successful_Dining_hint"));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rootView:
                backToOrderHistory();
                break;

            default:

                break;
        }
    }

    /**
     * backToOrderHistory has already called finish(), so the default back handling that follows
     * runs on an activity that is already closing.
     */
    @Override public void onBackPressed() {
        backToOrderHistory();
        super.onBackPressed();
    }

    /**
     * The order history is started before finish(), so it takes this screen's place instead of
     * returning to the purchase flow beneath it.
     */
    private void backToOrderHistory() {
        OrderHistoryActivity.launch(this, "switch_profile_tab_when_finish");
        finish();
    }
}

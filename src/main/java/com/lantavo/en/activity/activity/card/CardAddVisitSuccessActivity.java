/*
 * Shows the localized payment-success texts after visits are bought and decides where the user
 * goes next. The "from" extra, read in initData, picks the exit in goBackToSource: when it names
 * MainActivity, an add_visit_pay_success message is posted, which CardAddVisitActivity listens for
 * to close itself; otherwise DragonCardListActivity is started. Both the title-bar back button and
 * the system back key take this path, and then this screen finishes.
 */
package com.lantavo.en.activity.activity.card;

import android.view.View;
import android.widget.ImageButton;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 访问次数支付成功页面
 */
public class CardAddVisitSuccessActivity extends BaseActivity {

    private String from;

    @Override
    protected int getLayoutId() {
        return R.layout.card_add_visit_success;
    }

    @Override
    protected void initData() {
        super.initData();
        // Holds a class simple name that goBackToSource compares against MainActivity.
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sets the title bar as the ImmersionBar title view so it sits below the status bar.
        ImmersionBar.with(this).titleBar(R.id.title_bar_left).init();

    }

    @Override
    protected void initViews() {
        // Bound with true so that its clicks reach onClick.
        ImageButton backButton = (ImageButton) bindView(R.id.title_bar_left, true);//返回键
        MyTextView successTitle = findViewById(R.id.tvv_success_title);//Payment success
        successTitle.setText(MyApplication.translate("Account_Add_Visits_Payment_success"));
        MyTextView allowListTitle = findViewById(R.id.tvv_allow_list_title);
        allowListTitle.setText(MyApplication.translate("Account_Add_Visits_Payment_thanks"));
        MyTextView messageTitle = findViewById(R.id.tvv_confirmation_title);
        messageTitle.setText(MyApplication.translate("Account_Add_Visits_Payment_Worldwide_title"));
        MyTextView messageContent = findViewById(R.id.tvv_confirmation_message);
        messageContent.setText(MyApplication.translate("Account_Add_Visits_Payment_Card_hint"));
        MyTextView benefitMore = findViewById(R.id.tvv_more);
        benefitMore.setText(MyApplication.translate("Account_Add_Visits_Payment_More_hint"));
        MyTextView benefitDining = findViewById(R.id.tvv_dining);
        benefitDining.setText(MyApplication.translate("Account_Add_Visits_Payment_Dining_hint"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_left) {
            goBackToSource();
        }
    }

    @Override
    public void onBackPressed() {
        goBackToSource();
        // goBackToSource has already called finish; the default back handling then runs as well.
        super.onBackPressed();
    }


    /**
     * 返回来源页面
     */
    private void goBackToSource() {
        // A missing "from" extra makes this comparison false, so the card list is opened.
        if (MainActivity.class.getSimpleName().equals(from)) {
            EventBusHelper.post("add_visit_pay_success");
        } else {
            ActivityNavigator.startClass(this, DragonCardListActivity.class);

        }
        finish();
    }

}

/*
 * Shows the confirmation screen after a dining payment. The DiningFastPayEntity passed in the
 * "orderInfo" extra is turned into label/value rows (order number, airport, restaurant, bill
 * amount, total paid), and one summary row is inflated into a container for each. Both the toolbar
 * back button and system back open OrderHistoryActivity with a flag to switch to the profile tab,
 * then close this screen. The container must already be bound by initViews before initData loads
 * the order, because showOrderDetails clears it first.
 */
package com.lantavo.en.activity.activity.dining;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.order.OrderHistoryActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DiningFastPayEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 餐饮支付成功页
 */
public class DiningFastPaySuccessActivity extends BaseActivity {

    /**
     * Holds one inflated summary row per detail item; showOrderDetails empties and refills it.
     */
    private LinearLayout detailContainer;
    private DiningFastPayEntity orderInfo;
    /**
     * Label/value pairs rebuilt on each showOrderDetails call and used only as the source for the
     * inflated rows.
     */
    private List<CommonBean> detailItems;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dining_pay_success;
    }

    @Override
    protected void initData() {
        super.initData();
        loadOrderInfo();
    }

    /**
     * 加载订单信息
     */
    private void loadOrderInfo() {
        // Without extras nothing is loaded, and the details container keeps whatever the layout
        // put there.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // A missing "orderInfo" key leaves orderInfo null; showOrderDetails then clears the
            // container and adds no rows.
            orderInfo = (DiningFastPayEntity) bundle.getSerializable("orderInfo");
            showOrderDetails();
        }
    }


    @Override
    protected void initViews() {
        ImageButton closeBtn = (ImageButton) findView(R.id.back, true);
        MyTextView mTitle = findViewById(R.id.action_bar_title);
        mTitle.setText(MyApplication.translate("Dining_Payment_Successful_title"));

        MyTextView mDesc = findViewById(R.id.dining_pay_success_desc);
        mDesc.setText(MyApplication.translate("Dining_Payment_Successful_thanks"));
        detailContainer = findViewById(R.id.dining_pay_success_details_container);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).titleBar(R.id.back).init();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the order history screen rather than whatever sat below this one;
        // returnToProfile has already called finish before the default back handling runs.
        returnToProfile();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            returnToProfile();
        }

    }

    /**
     * 显示明细
     */
    private void showOrderDetails() {
        // Cleared first so a repeated call does not stack duplicate rows.
        detailContainer.removeAllViews();
        if (null != orderInfo) {
            try {

                // All five items are built before any row is inflated, so a null data or order
                // object throws here and the container stays empty; the exception is only printed.
                detailItems = new ArrayList<>();
                detailItems.add(new CommonBean(MyApplication.translate("Dining_Payment_Successful_OrderNo"), orderInfo.getData().getOrder().getOrderNo()));
                detailItems.add(new CommonBean(MyApplication.translate("Dining_Payment_Successful_Airport"), orderInfo.getData().getAirport()));
                detailItems.add(new CommonBean(MyApplication.translate("Dining_Payment_Successful_Restaurant"), orderInfo.getData().getRestaurant()));
                // Amounts are the currency, a space, then the amount, e.g. currency "USD" and
                // amount 25.00 give "USD 25.00"; the bill amount and the amount actually paid are
                // shown as separate rows.
                detailItems.add(new CommonBean(MyApplication.translate("Dining_Payment_Successful_Bill_Amount"), orderInfo.getData().getCurrency() + " " + orderInfo.getData().getOrder().getOrderAmount()));
                detailItems.add(new CommonBean(MyApplication.translate("Dining_Payment_Successful_Total_Payment"), orderInfo.getData().getCurrency() + " " + orderInfo.getData().getOrder().getActualAmount()));
                for (CommonBean bean : detailItems) {
                    // Inflated with a null parent, so the row root's layout params from XML are
                    // not applied against the container.
                    View detailItem = LayoutInflater.from(this).inflate(R.layout.item_dining_payment_summary, null);
                    MyTextView mLabel = detailItem.findViewById(R.id.value_name);
                    MyTextView mValue = detailItem.findViewById(R.id.value_data);
                    mLabel.setText(bean.getLabel());
                    mValue.setText(bean.getValue());
                    detailContainer.addView(detailItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 回到我的页面
     */
    private void returnToProfile() {
        // The profile-tab flag is handed to OrderHistoryActivity, and finishing removes this
        // screen from the back stack.
        OrderHistoryActivity.launch(this, "switch_profile_tab_when_finish");
        finish();

    }


    /**
     * Plain label/value holder that only feeds the summary rows.
     */
    private static class CommonBean implements Serializable {
        private String label;
        private String value;

        public CommonBean() {
        }

        public CommonBean(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

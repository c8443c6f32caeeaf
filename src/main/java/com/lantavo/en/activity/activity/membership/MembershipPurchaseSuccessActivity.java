/*
 * Shows the purchase success screen: a two-part translated title, thanks on the second line, and
 * no toolbar back button.
 */
package com.lantavo.en.activity.activity.membership;

import android.view.View;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import app.util.SpannableUtils;

import com.lantavo.intlapp.utils.language.LanguageUtils;

public class MembershipPurchaseSuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership_purchase_success;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Guarded because the back button may not exist; when it does, it is hidden.
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        TextView titleText = findViewById(R.id.title_text);

        CharSequence title = SpannableUtils.buildTwoColorText(

                LanguageUtils.translate("membership_Payment_Successful_title") + "\n",
                LanguageUtils.translate("membership_Payment_Successful_thanks"),
                -1, -1, 20, 16, 1, 0);

        titleText.setText(title);
    }
}

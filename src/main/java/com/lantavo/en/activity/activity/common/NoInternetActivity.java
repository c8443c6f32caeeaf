/*
 * Shows a no-internet notice whose try button simply closes the screen.
 */
package com.lantavo.en.activity.activity.common;

import android.text.TextUtils;
import android.view.View;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.NoInternetView;

public class NoInternetActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_no_internet;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected void initView() {
        setTitleByKey("No_Internet_Title");
        NoInternetView noInternetView = findViewById(R.id.niv_no_internet_activity);
        noInternetView.setClickCallback(new NoInternetView.ClickListener() {
            @Override
            public void onTryClick(View view) {
                finish();
            }
        });
        // A non-empty "title" extra replaces the localized default title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The try button is shown by default and hidden only when the caller passes false.
        boolean isTryAgain = getIntent().getBooleanExtra("isTryAgain", true);
        if (!isTryAgain) {
            noInternetView.setTryButtonVisibility(View.GONE);
        }
    }


}

/*
 * Shows the about screen with a translated version line, a description and two buttons. The
 * contact button opens the hot line screen. The membership agreement button first asks the server
 * for a register info URL and opens it in a web view. When the device is offline or that request
 * fails, the no-internet screen opens instead, so a tap always leads to some screen.
 */
package com.lantavo.en.activity.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.NoInternetActivity;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.RegisterUrlEntity;
import app.util.ActivityNavigator;
import app.util.AppUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

public class AboutActivity extends BaseActivity {
    private TextView contactUsButton;
    private TextView membershipButton;
    private TextView descText;

    private void openRegisterPage() {
        // Connectivity is checked first so an offline tap goes straight to the no-internet screen
        // instead of waiting for a failing call.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            ApiRequest apiRequest = new ApiRequest(ApiUrls.REGISTER_INFO_URL);
            // The type parameter selects which register info the server returns. Only the url
            // field of the parsed RegisterUrlEntity is used.
            apiRequest.addParam("type", "regInfo");
            HttpClient.execute(apiRequest, new ResponseCallback<String>(this) {
                @Override
                public void onSuccess(String response) {
                    RegisterUrlEntity urlEntity = JSON.parseObject(response, RegisterUrlEntity.class);
                    String url = urlEntity.getUrl();
                    WebViewActivity.startWebView(AboutActivity.this, url);
                }

                @Override
                public void onError(Throwable t, boolean isHidden) {
                    // The base error handling runs first, then the same no-internet screen as the
                    // offline branch opens.
                    super.onError(t, isHidden);
                    openNoInternet("");
                }
            });
        } else {
            openNoInternet("");
        }
    }

    private void openHotLine() {
        ActivityNavigator.startClass(this, HotLineActivity.class);
    }

    /**
     * The title is put into the extras under the key "title". Both callers here pass an empty
     * string.
     */
    private void openNoInternet(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        ActivityNavigator.startClassWithExtras(this, NoInternetActivity.class, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this)
                .titleBar(R.id.title_bar_layout)
                .init();
    }

    @Override
    protected void initView() {
        findClickableView(R.id.contact_us_button, true);
        findClickableView(R.id.membership_agreement_button, true);
        contactUsButton = (TextView) findViewById(R.id.contact_us_button);
        membershipButton = (TextView) findViewById(R.id.membership_agreement_button);
        TextView versionText = (TextView) findViewById(R.id.about_version_text);
        // The translated label and the version name are joined with no separator. For example, a
        // label "Version " and a version name "2.0" give "Version 2.0", so any space has to come
        // from the translation.
        String version = String.format("%s%s", LanguageUtils.translate("About_appVersion"), AppUtils.getVersionName(this));
        versionText.setText(version);

        // Each view gets the translation of the key at the same index, so the two arrays must keep
        // the same length and order.
        LanguageUtils.setTexts(new TextView[]{
                        contactUsButton,
                        membershipButton
                },
                new String[]{
                        "About_ContactUsButton",
                        "About_MembershipAgreementButton"
                });

        descText = (TextView) findViewById(R.id.desc_text);
        descText.setText(MyApplication.translate("About_Desc"));
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. Only the two button ids get extra handling here, and any
        // other id does nothing more.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.contact_us_button:
                openHotLine();
                break;
            case R.id.membership_agreement_button:
                openRegisterPage();
                break;
        }
    }
}

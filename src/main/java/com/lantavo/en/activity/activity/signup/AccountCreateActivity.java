/*
 * Lets a new user choose how to sign up. The email button opens a country picker fed by a list
 * that is preloaded in initData or fetched on demand, and applying a picked country is handed to
 * AgentUtils. The pay-as-you-go button opens the email-address screen with a register-info bundle.
 * The loader callbacks and the picker callbacks share the country list, the lazily built picker
 * and the selected index. Static helpers read and write the register info under one extra key for
 * the other signup screens, and a login-success event closes the page.
 */
package com.lantavo.en.activity.activity.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.manager.HelpLauncher;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.CountryListUtils;
import com.lantavo.en.activity.utils.LinearLayoutUtils;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * AccountCreateActivity
 */
public class AccountCreateActivity extends BaseActivity {

    /**
     * 当前选中国家的索引
     */
    private int selectedCountryIndex;
    /**
     * Built on the first showCountryPicker call that has a non-empty list, and reused afterwards
     * so that later opens only reset its selection.
     */
    private OptionsPickerView<CountryListEntity.CountryItem> countryPicker;

    /**
     * 国家列表
     */
    private List<CountryListEntity.CountryItem> countryList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_create;
    }

    @Override
    protected void initData() {
        super.initData();
        // 预加载国家列表
        CountryListUtils.preloadCountries(this, this::onCountriesPreloaded);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        getImmersionBar().titleBar(R.id.ivBack).init();
    }

    @Override
    protected void initView() {
        bindView(R.id.tvToRegister, true);
        bindView(R.id.btnEmailSignUp, true);
        bindView(R.id.btnPaygoSignUp, true);


        // Each benefit block gets a translated description and its own colour, with both texts
        // taken from translation keys.
        LinearLayoutUtils.addDescription(findViewById(R.id.accountCreateBenefitsItem1View), LanguageUtils.translate("Member_Access_Desc"), ContextCompat.getColor(this, R.color.color_benefit_item_1)

        );
        LinearLayoutUtils.addDescription(findViewById(R.id.accountCreateBenefitsItem2View), LanguageUtils.translate("Pay_As_You_Go_Desc"), ContextCompat.getColor(this, R.color.color_text_ok)

        );
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btnEmailSignUp:
            // The country list may still be loading or may be empty at this point, so this either
            // fetches it first or shows the picker directly.
            loadCountriesAndShowPicker();
            break;

        case R.id.btnPaygoSignUp:
            // Pay-as-you-go sign-up skips the country picker: a fresh register info carrying only
            // the registration type travels in the bundle, together with the send-tips flag set to
            // true.
            RegisterInfoEntity info = new RegisterInfoEntity();
            info.setRegType("reg_pay_as_you_go");
            Bundle paygoBundle = createArguments(info);
            paygoBundle.putBoolean("extra_show_send_tips", true);
            ActivityNavigator.startClassWithExtras(this, SignUpEmailAddressActivity.class, paygoBundle);
            break;

        case R.id.tvToRegister:
            HelpLauncher.launch(this);
            break;

        default:
            break;
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        String action = event.getMessage();
        // Either of these two messages closes this page, and any other message is ignored.
        switch (action) {
        case "event_login_success":
        case "1":
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 弹出国家选择器
     */
    private void showCountryPicker() {
        // Nothing is shown when the list is null or empty, which is also the outcome when the
        // on-demand load returns no countries.
        if (ListUtils.isEmpty(countryList)) {
            return;
        }
        if (countryPicker == null) {
            // The first build starts on selectedCountryIndex, which is 0 until a country is
            // picked, and wires both picker callbacks. Later calls reuse the same picker and move
            // its selection back to the last picked country before showing it.
            countryPicker = AgentUtils.createCountryPicker(this, countryList, selectedCountryIndex, this::onCountryPicked, this::onPickerOptionSelected);
        } else {
            countryPicker.setSelectOptions(selectedCountryIndex);
            countryPicker.show();
        }
    }

    /**
     * 使用选择的国家
     */
    private void applySelectedCountry() {
        // selectedCountryIndex comes from the picker's first option level, which indexes this same
        // list.
        CountryListEntity.CountryItem item = countryList.get(selectedCountryIndex);
        AgentUtils.applyCountry(this, item);
    }

    /**
     * 获取国家列表并弹出选择器
     */
    private void loadCountriesAndShowPicker() {
        // If the preload has not filled the list, it is fetched here and the picker opens from
        // onCountriesLoaded; otherwise the picker opens at once.
        if (ListUtils.isEmpty(countryList)) {
            CountryListUtils.loadCountries(this, null, true, this::onCountriesLoaded);
        } else {
            showCountryPicker();
        }
    }

    /*
     * Activity 参数操作
     */

    public static RegisterInfoEntity getRegisterInfo(Bundle args) {
        // Falls back to an empty entity, so this never returns null, unlike
        // getRegisterInfoFromIntentExtra.
        RegisterInfoEntity info = args.getParcelable("extra_register_info");
        if (info == null) {
            info = new RegisterInfoEntity();
        }
        return info;
    }

    public static RegisterInfoEntity getRegisterInfoFromIntentExtra(Intent intent) {
        // Returns null when the intent carries no register info.
        return intent.getParcelableExtra("extra_register_info");
    }

    public static RegisterInfoEntity getRegisterInfoExtra(Intent intent) {
        RegisterInfoEntity info = intent.getParcelableExtra("extra_register_info");
        if (info == null) {
            info = new RegisterInfoEntity();
        }
        return info;
    }

    public static void putRegisterInfo(Bundle args, RegisterInfoEntity value) {
        // A null bundle or a null value leaves the bundle untouched.
        if (args != null && value != null) {
            args.putParcelable("extra_register_info", value);
        }
    }

    public static Bundle createArguments(RegisterInfoEntity value) {
        Bundle bundle = new Bundle();
        // The value is stored even when null, under the same key that every getter here reads.
        bundle.putParcelable("extra_register_info", value);
        return bundle;
    }

    /*
     * 回调方法
     */

    /**
     * 获取国家返回结果
     * 
     * @param success
     *            获取结果
     * @param list
     *            国家列表
     */
    private void onCountriesPreloaded(boolean success, List<CountryListEntity.CountryItem> list) {
        // The success flag is ignored and whatever list arrives replaces the field, so an empty
        // result makes loadCountriesAndShowPicker fetch again on the next tap.
        countryList = list;
    }

    /**
     * 获取国家返回结果，并弹出选择器
     * 
     * @param success
     *            获取结果
     * @param list
     *            国家列表
     */
    private void onCountriesLoaded(boolean success, List<CountryListEntity.CountryItem> list) {
        // Stored before showing because showCountryPicker reads the field; an empty result shows
        // nothing.
        countryList = list;
        showCountryPicker();
    }

    /**
     * 选择国家
     */
    private void onCountryPicked(int options1, int options2, int options3, View v) {
        // Only the first option level is used; the other two levels and the view are ignored.
        selectedCountryIndex = options1;
        applySelectedCountry();
    }

    /**
     * 选择器选项回调
     */
    private void onPickerOptionSelected(View v, int pos) {
        // Keeps the picker's highlighted option in step with the row the user tapped, using the
        // builder's static helper.
        DpOptionsPickerBuilder.setSelectedOption(countryPicker, pos);
    }
}

/*
 * Collects a credit card's number, expiry date and CVV, plus an optional billing address, and
 * turns them into a Stripe Card only after every check passes. The host first loads the brand list
 * through loadCardBrands, then calls onBrandSelected for a new card or restoreCardState for an
 * existing one. Either call can show the billing section, which is inflated from a ViewStub on
 * first use. While billingLayout is still null, the billing helpers treat the section as hidden.
 * The submit button only forwards its click to the host's clickListener. getCard reruns all field
 * validation and compares the Stripe-detected brand with cardBrandType, the value set by the brand
 * calls.
 */
package com.lantavo.en.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.activity.common.PhoneCodeActivity;
import com.lantavo.en.activity.adapter.BillingDetailsAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseFragment;
import com.lantavo.en.activity.net.entity.BillingDetails;
import com.lantavo.en.activity.net.entity.BillingDetailsAreaEntity;
import com.lantavo.en.activity.net.entity.BillingDetailsNormalEntity;
import com.lantavo.en.activity.net.entity.BrandEntity;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.net.entity.UserCountryEntity;
import com.lantavo.en.activity.ui.dialog.TipsDialog;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.ValidationUtils;
import com.lantavo.intlapp.dpviews.dialogs.date.MonthYearPickerDialog;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.intlapp.utils.ListUtils;
import com.stripe.android.model.Card;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.PaymentMethod;
import com.lantavo.en.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The DrawableTouchCallback implementation opens the phone-code picker through onDrawableTouch.
 */
public class CreditCardFragment extends BaseFragment implements OnCompoundDrawableTouchListener.DrawableTouchCallback {
    private final String TAG = "CreditCardFragment";

    /**
     * Receives submit-button clicks forwarded from onClick; while it is null, pressing submit does
     * nothing.
     */
    private View.OnClickListener clickListener;

    private TextView brandTitle;
    private AppCompatImageView brandLogo;
    private ConstraintLayout cardNumberLayout, expiryLayout, cvvLayout;
    private EditText cardNumberEdit, expiryEdit, cvvEdit;
    private TextView cardNumberError, expiryError, cvvError;
    private CheckBox saveCheckBox;

    /**
     * Stays null until ensureBillingLayout inflates the stub, so every billing visibility check
     * and setter tests it first.
     */
    private ConstraintLayout billingLayout;
    private ViewStub billingStub;

    private RecyclerView billingRecycler;
    private BillingDetailsAdapter billingAdapter;
    /**
     * Set by onBrandSelected and restoreCardState, and compared case-insensitively in getCard with
     * the display name of the brand Stripe detects from the number.
     */
    private String cardBrandType;
    private TextView brandNameView;
    private TextView brandCodeView;
    private EditText areaCodeEdit, phoneNumberEdit;
    /**
     * Brand cache filled by requestCardBrands; while it is non-empty, loadCardBrandsFrom answers
     * from it without a network call.
     */
    private final ArrayList<BrandEntity.Brand> cardBrands = new ArrayList<>();
    /**
     * Read only when the save checkbox's visibility is set, in initViews and onBrandSelected, so a
     * change made later applies at the next brand selection.
     */
    private boolean needBillingDetails = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_credit_card;
    }

    @Override
    protected void initViews() {
        findView(R.id.btn_submit).setOnClickListener(this);
        findView(R.id.iv_cvv).setOnClickListener(this);

        // 卡片品牌
        brandTitle = (TextView) findView(R.id.tv_card_brand);
        brandLogo = (AppCompatImageView) findView(R.id.iv_brand_logo);

        // 卡号
        cardNumberLayout = (ConstraintLayout) findView(R.id.cl_card_number);
        TextView cardNumberHint = (TextView) findView(R.id.tv_card_number);
        cardNumberError = (TextView) findView(R.id.tv_card_number_error);
        cardNumberEdit = (EditText) findView(R.id.et_card_number);
        DateUtils.attachInput(cardNumberEdit);
        // The error text must be set before the watcher is attached, because the watcher's
        // constructor captures it as the message to restore when the field is cleared.
        cardNumberError.setText(LanguageUtils.t("Add_A_Payment_Methods_Card_Number_error_empty"));
        String cardNumberHintText = LanguageUtils.t("Account_Add_Visits_Payment_Step_Info_Card_Number_Hint_Tips");
        cardNumberHint.setText(cardNumberHintText);
        DensityUtils.setHint(cardNumberEdit, cardNumberHintText, 14);
        // The same watcher class drives all three card fields, each with its own container, label
        // and error view.
        cardNumberEdit.addTextChangedListener(new CardNumberTextWatcher(cardNumberLayout, cardNumberHint, cardNumberError));

        // Expiry Date
        expiryLayout = (ConstraintLayout) findView(R.id.cl_expiry);
        // Both the container and the edit text open the month/year picker, which is how the expiry
        // value gets its "month/year" format.
        expiryLayout.setOnClickListener(this);
        TextView expiryHint = (TextView) findView(R.id.tv_expiry);
        expiryError = (TextView) findView(R.id.tv_expiry_error);
        expiryEdit = (EditText) findView(R.id.et_expiry);
        expiryEdit.setOnClickListener(this);
        expiryError.setText(LanguageUtils.t("Add_A_Payment_Methods_Expiry_Date_error_empty"));
        String expiryHintText = LanguageUtils.t("Account_Add_Visits_Payment_Step_Info_Expiry_Date_Hint_Tips");
        expiryHint.setText(expiryHintText);
        DensityUtils.setHint(expiryEdit, expiryHintText, 14);
        expiryEdit.addTextChangedListener(new CardNumberTextWatcher(expiryLayout, expiryHint, expiryError));

        // CVV
        cvvLayout = (ConstraintLayout) findView(R.id.cl_cvv);
        TextView cvvHint = (TextView) findView(R.id.tv_cvv);
        cvvError = (TextView) findView(R.id.tv_cvv_error);
        cvvEdit = (EditText) findView(R.id.et_cvv);
        cvvError.setText(LanguageUtils.t("Add_A_Payment_Methods_CVV_error_empty"));
        String cvvHintText = LanguageUtils.t("Account_Add_Visits_Payment_Step_Info_CVV_Hint_Tips");
        cvvHint.setText(cvvHintText);
        DensityUtils.setHint(cvvEdit, cvvHintText, 14);
        cvvEdit.addTextChangedListener(new CardNumberTextWatcher(cvvLayout, cvvHint, cvvError));

        saveCheckBox = (CheckBox) findView(R.id.cb_save_card);
        saveCheckBox.setText(LanguageUtils.t("Account_Add_Visits_Payment_Step_Info_not_save_Tips"));

        // With the default true, the checkbox starts visible and unchecked.
        setSaveCheckVisible(needBillingDetails);

        // Billing Address
        billingStub = (ViewStub) findView(R.id.view_stub_billing_address);

    }


    /**
     * 选择卡品牌
     */
    public void onBrandSelected(BrandEntity.Brand brand) {
        // Stores the brand for the later mismatch check in getCard, then shows the card inputs
        // with cleared errors, then shows billing, inflating it on the first call.
        cardBrandType = brand.getCardBrand();
        brandTitle.setText(brand.getTitle());
        GlideUtils.loadImage(activity, brand.getLogo(), brandLogo, R.drawable.ic_card_brand_placeholder);
        setSaveCheckVisible(needBillingDetails);
        resetFieldStates();
        showBillingLayout();
        logBillingRequired(true);
    }


    /**
     * 恢复卡品牌状态
     */
    public void restoreCardState(String title, String logo, String cardType, boolean disableBillAddress) {
        // Used for an already-saved card, so the save checkbox and all card inputs are hidden.
        // Billing is hidden when disableBillAddress is true; if the stub was never inflated, it
        // stays uninflated and isBillingVisible remains false.
        cardBrandType = cardType;
        brandTitle.setText(title);
        GlideUtils.loadImage(activity, logo, brandLogo, R.drawable.ic_card_brand_placeholder);
        saveCheckBox.setVisibility(View.GONE);
        setCardFieldsVisible(false, false);
        if (!disableBillAddress)
            showBillingLayout();
        else
            setBillingVisibility(View.GONE);
        logBillingRequired(!disableBillAddress);
    }

    private void setFieldBackground(View v, boolean isNormal) {
        v.setBackgroundResource(isNormal ? R.drawable.bg_card_field_normal : R.drawable.bg_card_field_error);
    }

    /**
     * The second view is the field's error text: it is hidden when the state is normal and shown
     * when it is not.
     */
    private void setFieldState(View v, View hint, boolean isNormal) {
        setFieldBackground(v, isNormal);
        hint.setVisibility(isNormal ? View.GONE : View.VISIBLE);
    }

    private void setSaveCheckVisible(boolean visible) {
        saveCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The box is unchecked every time it is shown, so a fresh brand selection clears an
            // earlier choice.
            saveCheckBox.setChecked(false);
        }
    }

    private void logBillingRequired(boolean required) {
        LogUtils.log(TAG, " [ 是否需要Billing Details ] : " + required);
    }

    public boolean isBillingValid() {
        // A hidden or never-inflated billing section counts as valid; getBillingDetails returns
        // null in the same case.
        if (!isBillingVisible()) return true; // 没显示，就不校验
        return billingAdapter.validateAll();
    }


    private void showBillingLayout() {
        ensureBillingLayout();
        setBillingVisibility(View.VISIBLE);
    }


    public interface CardBrandCallback {
        void onBrandsLoaded(List<BrandEntity.Brand> list);

        void onError(Exception e);

    }

    /**
     * 找到默认卡品牌下标
     *
     * @return 卡品牌下标
     */
    public static int findDefaultBrandIndex(List<BrandEntity.Brand> brands) {
        int index = 0;

        // A null or empty list returns 0. Otherwise the first brand flagged as default wins, and 0
        // is returned when none is flagged. For example, defaults at positions 2 and 4 give 2.
        if (brands == null || brands.size() <= 0) return index;

        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).isDefaultBrand()) {
                index = i;
                break;
            }
        }

        return index;
    }

    public boolean validateCardFields() {
        // Only checks that each field is non-empty. All three fields get their error state set,
        // but the keyboard opens only on the first empty one in the order number, expiry, CVV. For
        // example, with the number filled and the expiry and CVV empty, both show errors and only
        // the expiry gets the keyboard, because isCardValid is already false when CVV is checked.
        boolean isNumberValid = TextUtils.isEmpty(DensityUtils.getText(cardNumberEdit)) ? false : true;
        setFieldState(cardNumberLayout, cardNumberError, isNumberValid);
        if (!isNumberValid) KeyboardUtils.showKeyboard(cardNumberEdit);

        boolean isExpiryValid = TextUtils.isEmpty(DensityUtils.getText(expiryEdit)) ? false : true;
        setFieldState(expiryLayout, expiryError, isExpiryValid);
        if (isNumberValid && !isExpiryValid) KeyboardUtils.showKeyboard(expiryEdit);

        boolean isCardValid = isNumberValid && isExpiryValid;

        boolean isCvvValid = TextUtils.isEmpty(DensityUtils.getText(cvvEdit)) ? false : true;
        setFieldState(cvvLayout, cvvError, isCvvValid);
        if (isCardValid && !isCvvValid) KeyboardUtils.showKeyboard(cvvEdit);

        isCardValid = isCardValid && isCvvValid;

        // Once all three card fields are filled, the billing list scrolls to its first invalid
        // entry.
        if (isCardValid) {
            // 刷新billing
            refreshBillingList();
        }

        return isCardValid;
    }

    public void resetFieldStates() {
        // Shows the inputs, hides every error and restores the normal backgrounds, leaving the
        // entered text untouched.
        setCardFieldsVisible(true, false);
        setFieldBackground(cardNumberLayout, true);
        setFieldBackground(expiryLayout, true);
        setFieldBackground(cvvLayout, true);
        cardNumberError.setVisibility(View.GONE);
        expiryError.setVisibility(View.GONE);
        cvvError.setVisibility(View.GONE);
    }

    private void refreshBillingList() {
        billingAdapter.scrollToFirstInvalid(billingRecycler);
    }

    public boolean validateAllFields() {
        // Both checks run, without short-circuiting, so billing errors are marked even when the
        // card fields already fail.
        boolean cardValid = validateCardFields();
        boolean billingValid = isBillingValid();
        return cardValid && billingValid;
    }

    // ============================
    //   Billing Address
    // ===========================

    private void setBillingVisibility(int visibility){
        if (billingLayout != null) {
            billingLayout.setVisibility(visibility);
        }
    }


    private void ensureBillingLayout() {
        LogUtils.d(TAG, "mClBillingData = " + (billingLayout == null ? "开始初始化" : "无须初始化"));
        // A ViewStub can be inflated only once; a second inflate throws, so the null check guards
        // it. initBillingList must follow, because the RecyclerView lives inside the inflated
        // layout.
        if (billingLayout == null) {
            billingLayout = (ConstraintLayout) billingStub.inflate();
            initBillingList();
        }
    }

    private void initBillingList() {
        LogUtils.log(TAG, "userInfo:" + LoginUtils.getUserInfo());
        billingRecycler = (RecyclerView) findView(R.id.recycle_billing_address);
        billingRecycler.setLayoutManager(new LinearLayoutManager(activity));
        billingRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row except the first gets a 16dp top gap.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position != 0) outRect.top = DensityUtils.dp2px(view.getContext(), 16.0F);
            }
        });

        // A raw list, because it holds both normal text entities and the area entity for country
        // and phone, in the order they are added below.
        List list = new ArrayList<>();


        // 第一步：添加 FirstName
        BillingDetailsNormalEntity firstName = new BillingDetailsNormalEntity(LanguageUtils.t("firstName"), 556, 50);
        // Name fields are prefilled from the logged-in user's profile only when the stored value
        // is non-empty. Address lines, postal code, city and state start blank.
        String firstNameStr = LoginUtils.getUserInfo().getFirstName();
        if (!TextUtils.isEmpty(firstNameStr)) firstName.setEditInputText(firstNameStr);
        list.add(firstName);

        // 第二步：添加 LastName
        BillingDetailsNormalEntity lastName = new BillingDetailsNormalEntity(LanguageUtils.t("lastName"), 557, 50);
        String lastNameStr = LoginUtils.getUserInfo().getLastName();
        if (!TextUtils.isEmpty(lastNameStr)) lastName.setEditInputText(lastNameStr);
        list.add(lastName);


        // 第三步：添加 Address Line1
        BillingDetailsNormalEntity addressLine1 = new BillingDetailsNormalEntity(LanguageUtils.t("addressLine1"), 558, 50);
        list.add(addressLine1);

        //第四步：添加 Address Line2
        BillingDetailsNormalEntity addressLine2 = new BillingDetailsNormalEntity(LanguageUtils.t("addressLine2"), 559, 50, true);
        list.add(addressLine2);

        // 第五步：添加 zipcode
        BillingDetailsNormalEntity zipCode = new BillingDetailsNormalEntity(LanguageUtils.t("PostalCode"), 560, 20);
        list.add(zipCode);

        // 第6步：添加 city
        BillingDetailsNormalEntity city = new BillingDetailsNormalEntity(LanguageUtils.t("city"), 561, 50);
        list.add(city);

        //第七步：添加 state
        BillingDetailsNormalEntity state = new BillingDetailsNormalEntity(LanguageUtils.t("State"), 562, 50);
        list.add(state);

        //第八步：添加 country
        BillingDetailsAreaEntity billingDetailsAreaEntity = new BillingDetailsAreaEntity();
        UserCountryEntity country = LoginUtils.getUserInfo().getCountry();
        // The country row is prefilled only when area code, name and ISO2 code are all non-empty;
        // partial data leaves it blank. The phone number is prefilled on its own.
        if (country != null) {
            String areaCode = country.getTelabbr();
            String countryISO2 = country.getCountryISO2();
            String countryName = country.getName();
            if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryISO2)) {
                billingDetailsAreaEntity.setAreaCode(areaCode);
                billingDetailsAreaEntity.setCountry(countryName);
                CountryListEntity.CountryItem countryItem = new CountryListEntity.CountryItem();
                countryItem.setCountryCode(country.getCountryCode());
                countryItem.setFirstWord(country.getFirstWord());
                countryItem.setCountryISO2(countryISO2);
                countryItem.setName(countryName);
                countryItem.setTelabbr(areaCode);
                billingDetailsAreaEntity.setCountryItem(countryItem);
            }
        }
        String phoneNumber = LoginUtils.getUserInfo().getRealPhone();
        if (!TextUtils.isEmpty(phoneNumber)) {
            billingDetailsAreaEntity.setPhoneNumber(phoneNumber);
        }

        list.add(billingDetailsAreaEntity);

        // 添加 Email
        String email = LoginUtils.getUserInfo().getEmail();
        // The email row is prefilled the same way and sits last in the list, after the country
        // row.
        BillingDetailsNormalEntity emailItem = new BillingDetailsNormalEntity(LanguageUtils.t("Email"), 564, 50);
        if (!TextUtils.isEmpty(email)) {
            emailItem.setEditInputText(email);
        }
        list.add(emailItem);

        // 设置适配器并回调国家按钮点击事件
        billingAdapter = new BillingDetailsAdapter(list);
        // The adapter reports which row was tapped and whether its country part or its area-code
        // part was tapped; both open the same picker.
        billingAdapter.setListener((holder, item, isCountrySelect, position) -> {
            startCountryPicker(holder, item, isCountrySelect, position);
        });
        billingRecycler.setAdapter(billingAdapter);
    }

    /**
     * 处理国家选择
     */
    private void handleCountryPicked(boolean isCountrySelect, BillingDetailsAreaEntity item, BaseViewHolder holder, int requestCode, int resultCode, Intent data) {
        // Acts only on this request code with RESULT_OK. The country name and item change only
        // when the country part was tapped, but the area code always takes the picked country's
        // value. For example, tapping the area code and picking a country changes the code and
        // keeps the shown country name. notifyItemChanged then rebinds that row.
        if (requestCode == 0x01C0 && resultCode == Activity.RESULT_OK) {
            CountryListEntity.CountryItem country = PhoneCodeActivity.getCountryFromIntent(data);
            if (country != null) {
                if (isCountrySelect) {
                    item.setCountry(country.getName());
                    item.setCountryItem(country);
                }
                item.setAreaCode(country.getTelabbr());
                billingAdapter.notifyItemChanged(holder.getLayoutPosition());
            }
        }
    }

    /**
     * 启动国家选择器
     */
    private void startCountryPicker(BaseViewHolder holder, BillingDetailsAreaEntity item, boolean isCountrySelect, int position) {
        // The holder and item are captured by the lambda, so the result is written to the row that
        // opened the picker.
        PhoneCodeActivity.launch(this, 0x01C0, (requestCode, resultCode, data) -> {
            handleCountryPicked(isCountrySelect, item, holder, requestCode, resultCode, data);
        });
    }


    @Override
    public void onDrawableTouch(int direction) {
        // The touch direction is ignored; any touch opens the picker.
        PhoneCodeActivity.launch(this, 0x01C0, (requestCode, resultCode, data) -> {
            handleAreaCodePicked(requestCode, resultCode, data);
        });
    }


    private void handleAreaCodePicked(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x01C0 && resultCode == Activity.RESULT_OK) {
            CountryListEntity.CountryItem selected = PhoneCodeActivity.getCountryFromIntent(data);
            if (selected != null) {
                String code = selected.getTelabbr();
                // The cursor moves to the end of the new code, then the keyboard moves to the
                // phone field.
                areaCodeEdit.setText(code);
                areaCodeEdit.setSelection(code.length());
                // cb 跳转phone键盘
                KeyboardUtils.showKeyboard(phoneNumberEdit);
            }
        }
    }

    // 处理国家选择结果
    private void handleCardCountryPicked(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x01C0 && resultCode == Activity.RESULT_OK) {
            CountryListEntity.CountryItem selected = PhoneCodeActivity.getCountryFromIntent(data);
            if (selected != null) {
                brandNameView.setText(selected.getName());
                // The whole selected item is kept as the view's tag next to the displayed name,
                // and then the billing list and validation are refreshed.
                brandNameView.setTag(selected);
                areaCodeEdit.setText(selected.getTelabbr());
                refreshBillingList();
                ValidationUtils.validate(brandNameView, brandCodeView, brandNameView);
            }
        }
    }

    /*
     * description: 显示Expiry Date选择弹窗
     */
    private void showExpiryDialog() {
        // Parses a "month/year" value to preselect the dialog. Any failure leaves -1. For example,
        // "7/2030" gives 7 and 2030; "7" throws on arr[1] before either parse, so both stay -1;
        // "7/ab" gives month 7 and year -1.
        String expDate = DensityUtils.getText(expiryEdit);
        int m = -1;
        int y = -1;
        try {
            if (!TextUtils.isEmpty(expDate)) {
                String strMonth;
                String strYear;
                String[] arr = expDate.split("/");
                strMonth = arr[0];
                strYear = arr[1];
                m = Integer.parseInt(strMonth);
                y = Integer.parseInt(strYear);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        MonthYearPickerDialog.newInstance()
                .setTitle(LanguageUtils.t("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Title"))
                .setMonthText(LanguageUtils.t("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Month"))
                .setYearText(LanguageUtils.t("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Year"))
                .setCancelText(LanguageUtils.t("My_Payment_Methods_CardsDetails_ExpiryDateDialog_Cancel"))
                .setConfirmText(LanguageUtils.t("My_Payment_Methods_CardsDetails_ExpiryDateDialog_OK"))
                .setYear(y)
                .setMonth(m)
                .setMaxYear(2110)
                .setOnSelectedListener(new MonthYearPickerDialog.OnMonthYearSelectedListener() {
                    @Override
                    public void onSelected(int year, int month) {
                        // Written without zero padding, for example "7/2030". getCard splits this
                        // same format on "/" to get the ints for Card.create.
                        expiryEdit.setText(month + "/" + year);
                    }
                })
                .show(getChildFragmentManager(), MonthYearPickerDialog.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch picks the action by view id.
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.cl_expiry:
            case R.id.et_expiry:
                showExpiryDialog();
                break;
            case R.id.tv_choose_country:
                // The keyboard is hidden before the country picker opens.
                KeyboardUtils.hideKeyboard(activity);
                openCountryPicker();
                break;
            case R.id.btn_submit:
                // The fragment only forwards the submit click; the host decides what to do with
                // it, such as calling getCard.
                if (getClickListener() != null)
                    getClickListener().onClick(v);
                break;
            case R.id.iv_cvv:
                TipsDialog.newInstance().setMessage(LanguageUtils.t("Add_A_Payment_Methods_CVV_Info")).setButtonText(LanguageUtils.t("ok"))
                        .show(getChildFragmentManager(), TipsDialog.class.getSimpleName());
                break;
        }
    }


    private void openCountryPicker() {
        // This launch passes an extra type argument and routes the result to
        // handleCardCountryPicked instead of the billing rows.
        PhoneCodeActivity.launchWithType(this, 0x01C0, 1, (requestCode, resultCode, data) -> {
            handleCardCountryPicked(requestCode, resultCode, data);
        });
    }

    public boolean isBillingVisible() {
        // True only when the stub has been inflated and the section is currently VISIBLE.
        return billingLayout != null && billingLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isSaveChecked() {
        return saveCheckBox.isChecked();
    }

    /**
     * 设置输入字段和错误提示可见性
     */
    public void setCardFieldsVisible(boolean inputVisible, boolean errorVisible) {
        // The three input containers and three error views are switched together; restoreCardState
        // passes false, false to hide them all.
        cardNumberLayout.setVisibility(inputVisible ? View.VISIBLE : View.GONE);
        cvvLayout.setVisibility(inputVisible ? View.VISIBLE : View.GONE);
        expiryLayout.setVisibility(inputVisible ? View.VISIBLE : View.GONE);

        cardNumberError.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
        expiryError.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
        cvvError.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
    }

    private class CardNumberTextWatcher implements TextWatcher {
        private View errorLayout;
        private TextView errorView;
        private View hintView;
        private CharSequence hintText;

        public CardNumberTextWatcher(View errorLayout, View hintView, TextView errorView) {
            this.errorLayout = errorLayout;
            this.hintView = hintView;
            this.errorView = errorView;
            // Captures the error view's text at construction, which initViews sets to the
            // empty-field message. Restoring it after clearing matters because getCard may replace
            // that text with an "invalid" message.
            this.hintText = errorView.getText();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field hides the label, shows the restored empty-field error and uses the
            // error background. A non-empty field shows the label and hides the error.
            boolean isEmpty = TextUtils.isEmpty(s);
            hintView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            errorView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (isEmpty) {
                errorView.setText(hintText);
            }
            setFieldBackground(errorLayout, !isEmpty);
        }

    }


    public PaymentMethod.BillingDetails getStripeBillingDetails() {
        // Built from the adapter without checking visibility, unlike getBillingDetails.
        PaymentMethod.BillingDetails details = billingAdapter.buildPaymentBillingDetails();
        LogUtils.log(TAG, "stripeBillingDetails: " + details);
        return details;
    }

    public BillingDetails getBillingDetails() {
        // Returns null when billing is hidden or was never inflated, matching isBillingVisible.
        if (!isBillingVisible()) {
            return null;
        } else {
            BillingDetails billingDetails = billingAdapter.buildBillingDetails();
            LogUtils.log(TAG, "billingDetails: " + billingDetails);
            return billingDetails;
        }
    }

    public Card getCard() {
        // Runs the emptiness checks first, then builds a Stripe Card and checks the number, expiry
        // and CVC in that order. Only the first failure is marked, with its specific message. Any
        // exception, such as a malformed expiry, ends in null.
        if (!validateAllFields()) return null;

        try {
            String numberStr = DensityUtils.getText(cardNumberEdit);
            String dateStr = DensityUtils.getText(expiryEdit);
            String cvvStr = DensityUtils.getText(cvvEdit);

            // Expects the "month/year" text written by the expiry dialog, split into the two ints
            // Card.create takes.
            String[] dateArr = dateStr.split("/");
            int monthStr = Integer.parseInt(dateArr[0]);
            int yearStr = Integer.parseInt(dateArr[1]);

            Card cardBrand = Card.create(
                    numberStr,
                    monthStr,
                    yearStr,
                    cvvStr
            );
            if (!cardBrand.validateNumber()) {
                setFieldState(cardNumberLayout, cardNumberError, false);
                cardNumberError.setText(LanguageUtils.t("Add_A_Payment_Methods_CardsDetails_Card_Number_invalid"));
                return null;
            } else if (!cardBrand.validateExpiryDate()) {
                setFieldState(expiryLayout, expiryError, false);
                expiryError.setText(LanguageUtils.t("Add_A_Payment_Methods_CardsDetails_Expiry_Date_incorrect"));
                return null;
            } else if (!cardBrand.validateCVC()) {
                setFieldState(cvvLayout, cvvError, false);
                cvvError.setText(LanguageUtils.t("Add_A_Payment_Methods_CardsDetails_CVV_incorrect"));
                return null;
            } else {
                CardBrand brand = cardBrand.getBrand();
                String brandName = brand.getDisplayName();
                LogUtils.i(TAG, "cardBrand: " + brand + ", currentCardType: " + cardBrandType);
                // The check is skipped when Stripe gives no display name. A null cardBrandType
                // never matches, so a detected brand always raises the dialog when no brand was
                // chosen. For example, detected "Visa" against "visa" passes, and "Mastercard"
                // against "Visa" shows the dialog and returns null.
                if (!TextUtils.isEmpty(brandName) && !brandName.equalsIgnoreCase(cardBrandType)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(LanguageUtils.t("Add_A_Payment_Methods_Card_Number_not_validCard_part1"));
                    if (!TextUtils.isEmpty(cardBrandType)) {
                        builder.append(cardBrandType);
                    } else {
                        // With no selected brand, the first part's last character is dropped and
                        // no brand name is inserted between the two parts.
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.append(LanguageUtils.t("Add_A_Payment_Methods_Card_Number_not_validCard_part2"));
                    DialogUtils.showMessageDialog(getChildFragmentManager(), builder.toString());
                    return null;
                }
                return cardBrand;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught above.
        return null;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ArrayList<BrandEntity.Brand> getCardBrands() {
        return cardBrands;
    }

    /**
     * 请求卡品牌列表
     */
    public void loadCardBrands(boolean isShowLoadingDialog, CardBrandCallback callback) {
        loadCardBrandsFrom(isShowLoadingDialog, "pay", callback);
    }

    public void loadCardBrandsFrom(boolean isShowLoadingDialog, String source, CardBrandCallback callback) {
        // An empty cache triggers a request. Otherwise the callback runs at once with the cached
        // list, the same instance later refills replace in place.
        if (ListUtils.isEmpty(cardBrands)) {
            requestCardBrands(isShowLoadingDialog, source, callback);
        } else {
            if (callback != null) {
                callback.onBrandsLoaded(cardBrands);
            }
        }
    }

    private void requestCardBrands(boolean isShowLoadingDialog, String source, CardBrandCallback callback) {
        ApiRequest request = new ApiRequest(ApiUrls.CARD_BRAND_LIST);
        // A null or empty source falls back to "pay", the same default loadCardBrands passes.
        request.addParam("source", TextUtils.isEmpty(source) ? "pay" : source);
        HttpClient.execute(request, new ResponseCallback<String>(
                activity, isShowLoadingDialog, false, 4098) {
            @Override
            public void onSuccess(String data) {
                BrandEntity brandEntity = JSON.parseObject(data, BrandEntity.class);
                List<BrandEntity.Brand> list = brandEntity.getData();
                // An empty or missing list is reported through onError, and the cached brands are
                // left unchanged.
                if (!ListUtils.isEmpty(list)) {
                    // The cache is cleared and then refilled, so the list callers already hold
                    // shows the new brands.
                    cardBrands.clear();
                    cardBrands.addAll(list);
                    if (callback != null) callback.onBrandsLoaded(cardBrands);
                } else {
                    if (callback != null) {
                        callback.onError(new Exception("Card list is empty."));
                    }
                }
            }

            @Override
            public void onError(String data, String note) {
                super.onError(data, note);
                try {
                    if (callback != null) {
                        // The error body is read as JSON and its "note" field becomes the
                        // exception message. If the body isn't JSON, the exception is printed and
                        // the callback is not called.
                        JSONObject jsonObject = new JSONObject(data);
                        callback.onError(new Exception(jsonObject.optString("note")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t, boolean isHttpFailure) {
                super.onError(t, isHttpFailure);
                if (callback != null) {
                    // Network or parsing failures are wrapped, so callers always receive an
                    // Exception.
                    callback.onError(new Exception(t));
                }
            }
        });
    }

    public void setNeedBillingDetails(boolean needBillingDetails) {
        // Only affects later setSaveCheckVisible calls; the checkbox's current visibility is not
        // refreshed here.
        this.needBillingDetails = needBillingDetails;
    }

    public boolean isSwipeEnabled() {
        // Always returns false.
        return false;
    }

}

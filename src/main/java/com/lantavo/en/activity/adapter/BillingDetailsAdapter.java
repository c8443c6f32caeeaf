/*
 * Backs a billing-address form shown as a list: type 599 rows are single text fields, and the type
 * 555 row holds country, area-code prefix and phone number. Binding attaches InputChecker watchers
 * that copy typed text back into each row's entity and stores the checkers on the entities, so the
 * data list holds the current values rather than the views. validateAll and scrollToFirstInvalid
 * read those entities and checkers to report or jump to missing input. The two build methods turn
 * the same entities into an app BillingDetails or a Stripe PaymentMethod.BillingDetails. Taps on
 * the country field and touches on the area prefix's drawable are forwarded to an
 * AreaActionListener set by the caller.
 */
package com.lantavo.en.activity.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.BillingDetails;
import com.lantavo.en.activity.net.entity.BillingDetailsAreaEntity;
import com.lantavo.en.activity.net.entity.BillingDetailsNormalEntity;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.ui.InputChecker;
import com.lantavo.en.activity.utils.ValidationUtils;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.stripe.android.model.Address;
import com.stripe.android.model.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class BillingDetailsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Receives country taps and area-prefix drawable touches; while it is null those events are
     * dropped.
     */
    private AreaActionListener listener;

    public BillingDetailsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(599, R.layout.layout_register_input_item);
        addItemType(555, R.layout.layout_billing_details_phone);
    }

    private void bindAreaItem(@NonNull BaseViewHolder helper, BillingDetailsAreaEntity item) {
        // Fills all three fields from the entity, so a recycled view shows this row's stored
        // values.
        helper.setText(R.id.tv_country, item.getCountry())
              .setText(R.id.et_areaPrefix, item.getAreaCode())
              .setText(R.id.et_phoneNumber, item.getPhoneNumber());

        //  country
        TextView tvCountry = helper.getView(R.id.tv_country);
        // A tap on the country text reports isCountry true to the listener, with 195 as the
        // drawable argument.
        tvCountry.setOnClickListener(v -> onAreaClick(helper, item, v));
        TextView countryErrorView = helper.getView(R.id.tv_country_hint);
        // Removes the checker this entity stored on its last bind before adding a fresh one, so
        // rebinding the same row does not stack two watchers writing the same field.
        InputChecker countryChecker = item.getCountryChecker();
        if (countryChecker != null) {
            tvCountry.removeTextChangedListener(countryChecker);
        }
        // The country checker uses the country text itself as its container, while the area-code
        // checker uses the whole phone layout.
        InputChecker countryStartInspection = new InputChecker(tvCountry, countryErrorView, tvCountry) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                item.setCountry(s.toString());
            }
        };
        tvCountry.addTextChangedListener(countryStartInspection);
        item.setCountryChecker(countryStartInspection);

        //  area code
        EditText etAreaPrefix = helper.getView(R.id.et_areaPrefix);
        TextView areaErrorView = helper.getView(R.id.tv_areaPrefix_hint);
        ConstraintLayout layout = helper.getView(R.id.cl_phone);
        InputChecker areaChecker = item.getAreaCodeChecker();
        if (areaChecker != null) {
            etAreaPrefix.removeTextChangedListener(areaChecker);
        }
        // Passes 20 as the last argument, where normal rows pass their entity's input length; the
        // phone checker does the same.
        InputChecker areaStartInspection = new InputChecker(etAreaPrefix, areaErrorView, layout, 20) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                item.setAreaCode(s.toString());
            }
        };
        etAreaPrefix.addTextChangedListener(areaStartInspection);
        item.setAreaCodeChecker(areaStartInspection);
        // A touch on a compound drawable of the prefix reports isCountry false, with the touched
        // direction as the drawable argument.
        etAreaPrefix.setOnTouchListener(new OnCompoundDrawableTouchListener(etAreaPrefix, 195,
                direction -> onAreaTouch(helper, item, direction)));

        //  phone number
        EditText etPhone = helper.getView(R.id.et_phoneNumber);
        // Moves the cursor to the end of a restored phone number so further typing appends to it;
        // skipped when the field is empty or not focusable.
        if (!TextUtils.isEmpty(DensityUtils.getText(etPhone)) && etPhone.isFocusable()) {
            etPhone.setSelection(DensityUtils.getText(etPhone).length());
        }
        TextView phoneErrorView = helper.getView(R.id.tv_phoneNumber_hint);
        InputChecker phoneChecker = item.getPhoneChecker();
        if (phoneChecker != null) {
            etPhone.removeTextChangedListener(phoneChecker);
        }
        InputChecker phoneStartInspection = new InputChecker(etPhone, phoneErrorView, etPhone, 20) {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the country and area watchers, this watcher stores the text in the entity
                // before the base check runs.
                item.setPhoneNumber(s.toString());
                super.afterTextChanged(s);
            }
        };
        etPhone.addTextChangedListener(phoneStartInspection);
        item.setPhoneChecker(phoneStartInspection);
    }

    private void bindNormalItem(@NonNull BaseViewHolder helper, BillingDetailsNormalEntity item) {

        // The top divider's visibility flag is true only for the row at position 0.
        helper.setGone(R.id.top_split, helper.getLayoutPosition() == 0)
              .setText(R.id.tv_hint, item.getTitle())
              .setText(R.id.et_input, item.getEditInputText());

        EditText editText = helper.getView(R.id.et_input);
        TextView errorView = helper.getView(R.id.tv_error_hint);

        // The checker is built once per entity. A required row gets an InputChecker kept on its
        // entity. An optional row only gets a length filter and never a checker, and validateAll
        // and scrollToFirstInvalid both skip optional rows.
        if (item.getInputChecker() == null) {
            if (item.isOptional()) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.getInputLength())});
            } else {
                InputChecker checker = new InputChecker(editText, errorView, editText, item.getInputLength());
                editText.addTextChangedListener(checker);
                item.setInputChecker(checker);
            }
        }

        if (item.getTextWatcher() == null) {
            // Copies every edit into the entity, so the build and validation methods can read the
            // value even after the row's view is reused for another row.
            editText.addTextChangedListener(new BaseTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setEditInputText(s.toString());
                }
            });
        }
    }

    private void onAreaClick(BaseViewHolder holder, BillingDetailsAreaEntity item, View v) {
        if (getListener() != null) {
            getListener().onAction(holder, item, true, 195);
        }
    }

    private void onAreaTouch(BaseViewHolder holder, BillingDetailsAreaEntity item, int direction) {
        if (getListener() != null) {
            getListener().onAction(holder, item, false, direction);
        }
    }

    /**
     * Required rows have a checker only after they have been bound once; a row not yet drawn is
     * judged by its entity's text. Otherwise both isValid and the ValidationUtils check must pass.
     */
    private boolean isCheckerValid(InputChecker checker, String value) {
        if (checker == null) {
            return !TextUtils.isEmpty(value);
        }
        // The && means ValidationUtils.validate runs only after isValid has passed.
        return checker.isValid() && ValidationUtils.validate(checker.getEditText(), checker.getTipView(), checker
                .getContainer());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 599:
                bindNormalItem(helper, (BillingDetailsNormalEntity) item);
                break;
            case 555:
                bindAreaItem(helper, (BillingDetailsAreaEntity) item);
                break;
        }
    }

    /**
     * Copies each normal row's text into the field chosen by its tag; tags other than 556–562 and
     * 564 are ignored. For the area row, the ISO2 country and country code are set only once a
     * country item exists, while prefix and phone are always copied. If several area rows exist,
     * the last one wins.
     */
    public BillingDetails buildBillingDetails() {
        BillingDetails billingDetails = new BillingDetails();
        for (MultiItemEntity itemEntity : this.getData()) {
            if (itemEntity instanceof BillingDetailsNormalEntity) {
                BillingDetailsNormalEntity item = (BillingDetailsNormalEntity) itemEntity;
                switch (item.getTag()) {
                    case 556:
                        billingDetails.setFirstName(item.getEditInputText());
                        break;
                    case 557:
                        billingDetails.setLastName(item.getEditInputText());
                        break;
                    case 558:
                        billingDetails.setAddressLine1(item.getEditInputText());
                        break;
                    case 559:
                        billingDetails.setAddressLine2(item.getEditInputText());
                        break;
                    case 560:
                        billingDetails.setPostalCode(item.getEditInputText());
                        break;
                    case 561:
                        billingDetails.setCity(item.getEditInputText());
                        break;
                    case 562:
                        billingDetails.setState(item.getEditInputText());
                        break;
                    case 564:
                        billingDetails.setEmail(item.getEditInputText());
                        break;
                }
            }

            if (itemEntity instanceof BillingDetailsAreaEntity) {
                BillingDetailsAreaEntity item = (BillingDetailsAreaEntity) itemEntity;
                CountryListEntity.CountryItem countryItem = item.getCountryItem();
                if (countryItem != null) {
                    billingDetails.setCountry(countryItem.getCountryISO2());
                    billingDetails.setCountryCode(countryItem.getCountryCode());
                }
                billingDetails.setPhonePrex(item.getAreaCode());
                billingDetails.setPhone(item.getPhoneNumber());
            }
        }

        return billingDetails;
    }

    public AreaActionListener getListener() {
        return listener;
    }

    /**
     * Gathers the same tagged fields as buildBillingDetails. It returns a filled result only when
     * an area row with a country item exists; otherwise it logs and returns an empty
     * BillingDetails.
     */
    public PaymentMethod.BillingDetails buildPaymentBillingDetails() {
        String addressLine1 = null;
        String addressLine2 = null;
        String postalCode = null;
        String cityName = null;
        String state = null;
        String email = null;
        String firstName = null;
        String lastName = null;

        BillingDetailsAreaEntity area = null;
        for (MultiItemEntity itemEntity : this.getData()) {
            if (itemEntity instanceof BillingDetailsNormalEntity) {
                BillingDetailsNormalEntity item = (BillingDetailsNormalEntity) itemEntity;
                switch (item.getTag()) {
                    case 556:
                        firstName = item.getEditInputText();
                        break;
                    case 557:
                        lastName = item.getEditInputText();
                        break;
                    case 558:
                        addressLine1 = item.getEditInputText();
                        break;
                    case 559:
                        addressLine2 = item.getEditInputText();
                        break;
                    case 560:
                        postalCode = item.getEditInputText();
                        break;
                    case 561:
                        cityName = item.getEditInputText();
                        break;
                    case 562:
                        state = item.getEditInputText();
                        break;
                    case 564:
                        email = item.getEditInputText();
                        break;
                }
            }

            if (itemEntity instanceof BillingDetailsAreaEntity) {
                // Only the last area row in the list is kept.
                area = (BillingDetailsAreaEntity) itemEntity;
            }
        }
        if (area != null && area.getCountryItem() != null) {
            CountryListEntity.CountryItem countryItem = area.getCountryItem();

            // The address takes the country item's ISO2 code, and the phone passed on is the area
            // row's number without its prefix; first name Ann and last name Lee become "Ann Lee".
            Address address = new Address(cityName, countryItem.getCountryISO2(), addressLine1, addressLine2,
                    postalCode, state);

            //  "fname·lname"  ->  firstName + space + lastName
            return new PaymentMethod.BillingDetails(address, email, firstName + " " + lastName, area.getPhoneNumber());

        } else {
            LogUtils.log("BillingDetailsAdapter", "error return no info PaymentMethod.BillingDetails");
            return new PaymentMethod.BillingDetails();
        }
    }

    public void setListener(AreaActionListener listener) {
        this.listener = listener;
    }

    /**
     * 滚动到第一个无效的地方  -1需要滚动的item position  -2echotext聚焦
     */
    public void scrollToFirstInvalid(RecyclerView recyclerView) {
        // Scans rows in order. A required normal row with empty text, or an area row with an empty
        // area code, is scrolled to, gets the keyboard on its field and ends the scan. An area row
        // with a code but no phone number is also scrolled to and gets the keyboard on its phone
        // field, yet the scan then continues, so a later empty row can take the scroll and focus.
        List<MultiItemEntity> entities = getData();
        for (int i = 0; i < entities.size(); i++) {
            MultiItemEntity entity = entities.get(i);
            InputChecker checker = null;
            if (entity instanceof BillingDetailsNormalEntity) {
                BillingDetailsNormalEntity item = (BillingDetailsNormalEntity) entity;
                if (!TextUtils.isEmpty(item.getEditInputText()) || item.isOptional()) {
                    continue;
                }
                checker = item.getInputChecker();
                recyclerView.smoothScrollToPosition(i);

            } else if (entity instanceof BillingDetailsAreaEntity) {
                BillingDetailsAreaEntity item = (BillingDetailsAreaEntity) entity;
                if (!TextUtils.isEmpty(item.getAreaCode())) {
                    if (TextUtils.isEmpty(item.getPhoneNumber())) {
                        recyclerView.smoothScrollToPosition(i);
                        KeyboardUtils.showKeyboard(item.getPhoneChecker().getEditText());
                    }
                    continue;
                }
                checker = item.getAreaCodeChecker();
                recyclerView.smoothScrollToPosition(i);
            } else {
                continue;
            }
            // Reads the checker stored at bind time, so the stopping row must have been bound
            // once; the break stops the scan at the first such row.
            KeyboardUtils.showKeyboard(checker.getEditText());
            break;
        }
    }

    public boolean validateAll() {
        boolean valid = true;
        List<MultiItemEntity> entities = getData();
        // Results are collected first and combined at the end, so every row's checks run even
        // after one fails. An area row adds three results (country, area code, phone), a required
        // normal row adds one, and optional rows add none; an empty list yields true.
        List<Boolean> validList = new ArrayList<>();
        for (MultiItemEntity entity : entities) {
            InputChecker checker = null;
            String value = null;
            if (entity instanceof BillingDetailsNormalEntity) {
                BillingDetailsNormalEntity item = (BillingDetailsNormalEntity) entity;
                if (item.isOptional()) {
                    continue;
                }
                checker = item.getInputChecker();
                value = item.getEditInputText();

            } else if (entity instanceof BillingDetailsAreaEntity) {
                BillingDetailsAreaEntity item = (BillingDetailsAreaEntity) entity;
                validList.add(isCheckerValid(item.getCountryChecker(), item.getCountry()));
                validList.add(isCheckerValid(item.getAreaCodeChecker(), item.getAreaCode()));
                checker = item.getPhoneChecker();
                value = item.getPhoneNumber();
            } else {
                continue;
            }
            validList.add(isCheckerValid(checker, value));
        }

        for (Boolean item : validList) {
            valid &= item;
        }
        return valid;
    }

    /**
     * isCountry is true for a tap on the country text and false for a drawable touch on the area
     * prefix, where drawable carries the touch direction.
     */
    public interface AreaActionListener {

        void onAction(BaseViewHolder helper, BillingDetailsAreaEntity item, boolean isCountry, int drawable);
    }

    /**
     * Supplies no-op beforeTextChanged and onTextChanged, so anonymous watchers only implement
     * afterTextChanged.
     */
    public abstract static class BaseTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }


}

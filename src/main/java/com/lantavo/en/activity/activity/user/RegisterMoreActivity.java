/*
 * Collects a birthday and a country and requires the terms checkbox before sending the final
 * registration request. The birthday comes from a date picker whose latest date is sixteen years
 * back, and is kept as yyyy-MM-dd. The country comes from a popup list that is read from
 * DiningCache or, if the cache is empty, fetched once and then cached. The next button is enabled
 * only while the birthday, the country id and the checkbox are all set. The request uses the email
 * and key saved by RegisterEmailActivity. A state of "11" with a note shows a dialog whose close
 * button opens RegisterDoneActivity, and EVENT_REGISTER_SUCCESS on EventBus finishes the screen.
 */
package com.lantavo.en.activity.activity.user;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.ui.LinkSpan;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.ui.popup.CountryListPopup;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

import storage.KeyValueStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterMoreActivity extends BaseActivity {

    private MyTextView titleView, birthdayTitleLabel, birthdayView, countryTitleLabel, countryView, nextButton;

    /**
     * Stays null until a date is picked; after that it holds a zero-padded yyyy-MM-dd string that
     * is checked and stored under register_birthday.
     */
    private String birthday;
    /**
     * Holds the selected country's numeric id as a string, and is empty when the chosen entry has
     * no id.
     */
    private String countryId;

    private TextView agreeLabel;
    private CheckBox termsCheck;

    /**
     * Tags "1" and "2" are the ones passed to buildClickableText for parts 2 and 4 of the
     * agreement label; any other tag is ignored.
     */
    private LinkSpan.OnLinkClickListener spanClickListener = new LinkSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(View view) {
            String tag = (String) view.getTag();
            switch (tag) {
                case "1":
                    loadAgreement("Privacy");
                    break;
                case "2":
                    loadAgreement("Terms");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_more;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.statusBarView));
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        titleView = findViewById(R.id.tv_title);
        birthdayTitleLabel = findViewById(R.id.tv_birthday_title);
        birthdayView = (MyTextView) bindView(R.id.tv_birthday, true);
        countryTitleLabel = findViewById(R.id.tv_country_title);
        countryView = (MyTextView) bindView(R.id.tv_register_country, true);
        nextButton = (MyTextView) bindView(R.id.tv_nextBtn, true);
        agreeLabel = findViewById(R.id.tv_agree_label);
        termsCheck = (CheckBox) bindView(R.id.cb_register_terms, true);

        // The label is built from five translated parts, and parts 2 and 4 are the clickable ones.
        // setMovementMethod with LinkMovementMethod makes the TextView pass taps to those spans.
        agreeLabel.setText("        " + MyApplication.translate("signup_privacypolicy_checkBox_part1"));
        agreeLabel.append(buildClickableText("signup_privacypolicy_checkBox_part2", "1"));
        agreeLabel.append(MyApplication.translate("signup_privacypolicy_checkBox_part3"));
        agreeLabel.append(buildClickableText("signup_privacypolicy_checkBox_part4", "2"));
        agreeLabel.append(MyApplication.translate("signup_privacypolicy_checkBox_part5"));
        agreeLabel.setMovementMethod(LinkMovementMethod.getInstance());

        LanguageUtils.setTexts(new TextView[]{titleView, birthdayTitleLabel, countryTitleLabel, nextButton},
                new String[]{"Registration_MoreInfo_title", "Registration_MoreInfo_birthdayViewTitle",
                        "Registration_MoreInfo_countryViewTitle", "Registration_MoreInfo_activeButton"});
        // The birthday and country views start empty, so they show these translated hints until a
        // value is chosen.
        LanguageUtils.setHints(new TextView[]{birthdayView, countryView},
                new String[]{"Registration_MoreInfo_selectBirthday", "Registration_MoreInfo_selectCountry"});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.cb_register_terms) {
            // Ticking or unticking the checkbox re-checks all three conditions that enable the
            // button.
            checkInputBtnEnable();
        } else if (view.getId() == R.id.tv_birthday) {
            selectBirthday();
        } else if (view.getId() == R.id.tv_register_country) {
            if (NetWorkUtils.isNetworkAvailable(this))
                loadCountryList();
            else
                DialogUtils.showNoNetworkDialog(this);
        } else if (view.getId() == R.id.tv_nextBtn) {
            if (NetWorkUtils.isNetworkAvailable(this)) {
                // Returns without any message when the birthday or country is missing. The
                // checkbox is not checked again here; it only affects whether the button is
                // enabled.
                if (TextUtils.isEmpty(birthday) || TextUtils.isEmpty(countryId))
                    return;
                // Both values are stored before the request is sent, so they stay saved even if
                // the request fails.
                KeyValueStore.put("register_birthday", birthday);
                KeyValueStore.put("register_country_id", countryId);
                submitMoreInfo();
            } else
                DialogUtils.showNoNetworkDialog(this);
        }

    }

    private void checkInputBtnEnable() {
        // All three conditions must hold; for example, a picked birthday and country with the box
        // unticked leaves the button disabled.
        if (!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(countryId) && termsCheck.isChecked()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private void submitMoreInfo() {
        // These values were stored by RegisterEmailActivity after its successful request; a value
        // that was never stored comes back as an empty string.
        String email = KeyValueStore.getString("register_email", "");
        String key = KeyValueStore.getString("register_key", "");
        ApiRequest request = new ApiRequest(ApiUrls.REGISTER_MORE);
        request.put("email", email);
        request.put("key", key);

        HttpClient.send(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing state defaults to "00", so it can never take the "11" branch.
                    String state = jsonObject.has("state") ? jsonObject.getString("state") : "00";
                    String note = jsonObject.has("note") ? jsonObject.getString("note") : "";
                    if (jsonObject.has("key")) {
                        jsonObject.getString("key");
                    }
                    // "11" is the only state that leads to RegisterDoneActivity, and only through
                    // the dialog, so a "11" reply with an empty note shows nothing and does not
                    // move on.
                    if (state.equals("11")) {
                        if (!TextUtils.isEmpty(note)) {
                            DialogUtils.showCloseDialog(new CloseDialogConfig.Builder().content(note).cancellable(false), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goToRegisterDone();
                                }
                            }, getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
                        }
                    } else if (!TextUtils.isEmpty(note)) {
                        // Any other state shows the note in a plain message dialog; when the note
                        // is empty, nothing is shown.
                        DialogUtils.showMessageDialog(getSupportFragmentManager(), note);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t, boolean netWorkError) {
                super.onError(t, netWorkError);
            }
        });
    }

    private void loadCountryList() {
        try {
            // A non-empty cached string is parsed and shown with no request. Otherwise the list is
            // fetched, saved and then shown. A cache that fails to parse reaches the outer catch
            // and shows no popup.
            String cache = DiningCache.getCountryList();
            if (!TextUtils.isEmpty(cache)) {
                showCountryList(new JSONObject(cache));
            } else {
                HttpClient.send(new ApiRequest(ApiUrls.COUNTRY_LIST), new ResponseCallback<String>(this, false) {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // The list is cached only after the response parses, so later taps
                            // open the popup from the cache.
                            DiningCache.saveCountryList(jsonObject.toString());
                            showCountryList(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCountryList(JSONObject object) {
        if (object != null) {
            try {
                List<JSONObject> list = new ArrayList<>();
                // A missing or empty "list" still opens the popup, with no entries in it.
                JSONArray jsonArray = object.has("list") ? object.getJSONArray("list") : null;
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        if (item != null) {
                            list.add(item);
                        }
                    }
                }
                CountryListPopup popup = new CountryListPopup(this, list);
                // The popup is anchored to the root layout and appears at the bottom, centred
                // horizontally.
                popup.showAtLocation((View) findViewById(R.id.layout_register_more_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popup.setOnCountrySelectListener(new CountryListPopup.OnCountrySelectListener() {
                    @Override
                    public void onCountrySelected(JSONObject country) {
                        // The popup is dismissed before the entry is parsed, so a parse failure
                        // still closes it but leaves the previous country unchanged.
                        popup.dismiss();
                        try {
                            String name = country.has("name") ? country.getString("name") : "";
                            // A numeric id such as 44 becomes the string "44".
                            countryId = country.has("id") ? "" + country.getInt("id") : "";
                            countryView.setText(name);
                            checkInputBtnEnable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void goToRegisterDone() {
        ActivityNavigator.startClass(this, RegisterDoneActivity.class);
    }

    private void selectBirthday() {

        DatePickerDialog dpg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                try {
                    String[] monthNames = getResources().getStringArray(R.array.months);
                    // DatePicker months start at 0. Picking the fifth day of month index 2 in 1990
                    // gives birthday "1990-03-05", and the label shows "5", then monthNames[2],
                    // then "1990".
                    int monthNumber = month + 1;
                    String monthStr = monthNumber <= 9 ? "0" + monthNumber : "" + monthNumber;
                    String dayStr = dayOfMonth <= 9 ? "0" + dayOfMonth : "" + dayOfMonth;
                    birthday = year + "-" + monthStr + "-" + dayStr;
                    birthdayView.setText(dayOfMonth + " " + monthNames[month] + " " + year);
                    checkInputBtnEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1980, 0, 1);
        try {
            // Latest selectable birthday is today's date sixteen years ago
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(new Date());
            // Takes the first four characters as the year, subtracts 16, and appends the "-MM-dd"
            // rest unchanged before parsing it back into a Date.
            Date maxDate = format.parse(Integer.valueOf(today.substring(0, 4)).intValue() - 16 + today.substring(4));
            dpg.getDatePicker().setMaxDate(maxDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            // If the date cannot be built, the latest selectable day falls back to today.
            dpg.getDatePicker().setMaxDate(new Date().getTime());
        }
        dpg.show();

    }

    private void loadAgreement(String type) {
        ApiRequest request = new ApiRequest(ApiUrls.AGREEMENT);
        // The type is "Privacy" or "Terms", as chosen by spanClickListener from the tapped span's
        // tag.
        request.put("type", type);
        HttpClient.send(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String res) {
            }
        });
    }

    /**
     * Wraps the whole translated text in a LinkSpan that carries the tag, plus an opaque colour
     * span over the same range. spanClickListener then switches on that tag.
     */
    public SpannableString buildClickableText(String key, String tag) {
        String text = MyApplication.translate(key);
        SpannableString ss = new SpannableString(text);
        LinkSpan clickableSpan = new LinkSpan(this, tag);
        clickableSpan.setOnLinkClickListener(spanClickListener);
        ss.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0098CB")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        LogUtils.d("RegisterMoreActivity", "------>onEventMainThread =" + event.getMessage());
        switch (event.getMessage()) {
            case "EVENT_REGISTER_SUCCESS":
                // Any message other than EVENT_REGISTER_SUCCESS is logged and ignored.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initViews, so no more events reach this screen.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Collects a first and last name as the opening step of sign-up. The next button is enabled only
 * when both trimmed fields are non-empty, and each field's clear icon follows whether that field
 * has text. When the button is tapped while online, both names are sent, and a non-empty key in
 * the response is stored under register_key, where RegisterEmailActivity later picks it up before
 * it opens. The screen listens on EventBus from initViews until onDestroy and finishes when
 * EVENT_REGISTER_SUCCESS arrives.
 */
package com.lantavo.en.activity.activity.user;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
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

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNameActivity extends BaseActivity {

    private MyTextView titleView, firstNameLabel, lastNameLabel, nextButton;
    private MyEditText firstNameInput, lastNameInput;
    /**
     * Each icon is only shown or hidden here; the icon itself does nothing in this code.
     */
    private ImageView firstNameClearIcon,lastNameClearIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_name;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.statusBarView));
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy, so that EVENT_REGISTER_SUCCESS can close this
        // screen.
        EventBus.getDefault().register(this);

        titleView = findViewById(R.id.tv_title);
        firstNameLabel = findViewById(R.id.tv_firstNameLabel);
        lastNameLabel = findViewById(R.id.tv_lastNameLabel);
        firstNameInput = (MyEditText) bindView(R.id.et_firstNameInput,true);
        lastNameInput = (MyEditText) bindView(R.id.et_lastNameInput,true);
        firstNameClearIcon = findViewById(R.id.iv_firstNameClear);
        lastNameClearIcon= findViewById(R.id.iv_lastNameClear);
        nextButton = (MyTextView) bindView(R.id.tv_nextBtn,true);

        LanguageUtils.setTexts(
                new TextView[]{titleView,firstNameLabel,lastNameLabel,nextButton},
                new String[]{
                        "Registration_Name_title",
                        "Registration_Name_firstName",
                        "Registration_Name_lastName",
                        "Registration_Name_activeButton"
                });

        // Each watcher reads both fields, so an edit to either field updates the button.
        firstNameInput.addTextChangedListener(firstNameWatcher);
        lastNameInput.addTextChangedListener(lastNameWatcher);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises the keyboard for the first-name field about 500 ms after every resume.
        scheduleKeyboardShow();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_nextBtn) {
            if (NetWorkUtils.isNetworkAvailable(this))
                submitName();
            else
                DialogUtils.showNoNetworkDialog(this);
        }
    }

    private void scheduleKeyboardShow() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer is cancelled before the keyboard request, so the thread stops even if
                // showing the keyboard throws.
                timer.cancel();
                InputMethodManager inputMethodManager = (InputMethodManager) firstNameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(firstNameInput, 0);
            }
        }, 500);
    }

    private TextWatcher firstNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String firstName = firstNameInput.getText().toString().trim();
            String lastName = lastNameInput.getText().toString().trim();

            // Only the branch where this field is empty disables the button. If this field has
            // text but the other is empty, the button is left as it was, which relies on the other
            // watcher having disabled it when that field was emptied.
            if(TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
                if(!TextUtils.isEmpty(firstName)) {
                    firstNameClearIcon.setVisibility(View.VISIBLE);
                } else {
                    firstNameClearIcon.setVisibility(View.INVISIBLE);
                    nextButton.setEnabled(false);
                }
            } else {
                // With both fields filled, for example "Ann" and "Lee", both icons are shown and
                // the button is enabled.
                firstNameClearIcon.setVisibility(View.VISIBLE);
                lastNameClearIcon.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
            }

        }
    };

    private TextWatcher lastNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String firstName = firstNameInput.getText().toString().trim();
            String lastName = lastNameInput.getText().toString().trim();

            // Mirrors firstNameWatcher but controls the last-name icon. Clearing the last name
            // hides its icon and disables the button.
            if(TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
                if(!TextUtils.isEmpty(lastName)) {
                    lastNameClearIcon.setVisibility(View.VISIBLE);
                } else {
                    lastNameClearIcon.setVisibility(View.INVISIBLE);
                    nextButton.setEnabled(false);
                }
            } else {
                firstNameClearIcon.setVisibility(View.VISIBLE);
                lastNameClearIcon.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void submitName(){
        String firstName = firstNameInput.getText().toString().trim();
        // Trimmed values are sent, so "  Ann " is sent as "Ann".
        String lastName = lastNameInput.getText().toString().trim();

        ApiRequest request = new ApiRequest(ApiUrls.REGISTER_NAME);
        request.put("firstName", firstName);
        request.put("lastName", lastName);

        HttpClient.send(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing or empty key keeps the user on this screen with no message; only a
                    // non-empty key is stored and moves the flow on.
                    String key  = jsonObject.has("key") ? jsonObject.getString("key") : "";
                    if (!TextUtils.isEmpty(key)) {
                        KeyValueStore.put("register_key", key);
                        goToRegisterEmail();
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; a response that is not valid JSON is
                    // printed and nothing else happens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t, boolean netWorkError) {
                super.onError(t, netWorkError);
            }
        });
    }

    private void goToRegisterEmail(){
        // This screen is not finished, so it stays on the back stack until EVENT_REGISTER_SUCCESS
        // arrives.
        ActivityNavigator.startClass(this, RegisterEmailActivity.class);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        LogUtils.d("RegisterNameActivity", "------>onEventMainThread =" + event.getMessage());
        // Any other message is logged and ignored.
        switch (event.getMessage()) {
            case "EVENT_REGISTER_SUCCESS":
                finish();
                break;
            default:
                break;
        }
    }

}

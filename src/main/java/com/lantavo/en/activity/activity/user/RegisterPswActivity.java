/*
 * Runs the password step of sign-up. The watcher enables Next once the field holds six or more
 * characters. Tapping Next stores the untrimmed text under "register_password" in KeyValueStore
 * and opens RegisterMoreActivity. The activity joins EventBus in initView and leaves it in
 * onDestroy, and it finishes itself when an "EVENT_REGISTER_SUCCESS" message is posted.
 */
package com.lantavo.en.activity.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import storage.KeyValueStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterPswActivity extends BaseActivity {


    private MyTextView tvTitle;
    private MyTextView tvPrompt;
    private MyEditText etPassword;
    private ImageView ivClear;
    private MyTextView tvPasswordLabel;
    private MyTextView tvNext;


    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_psw_password;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.statusbarutil_fake_status_bar_view));
    }

    @Override
    protected void initView() {
        // Registering here pairs with the unregister in onDestroy, so the bus does not keep
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        tvTitle = (MyTextView) findViewById(R.id.RegistrationPswActivity_title);
        tvPrompt = (MyTextView) findViewById(R.id.RegistrationPswActivity_pa);
        tvPasswordLabel = (MyTextView) findViewById(R.id.RegistrationPswActivity_password);
        etPassword = (MyEditText) findView(R.id.RegistrationPswActivity_psw, true);
        ivClear = (ImageView) findView(R.id.RegistrationPswActivity_clear, true);
        // onClick handles this Next id, and this class sets no other click listener on it.
        tvNext = (MyTextView) findView(R.id.RegistrationPswActivity_next, true);

        //设置多语言
        LanguageUtils.setTexts(new TextView[]{tvTitle, tvPrompt, tvPasswordLabel, tvNext}, new String[]{"Registration_Password_title", "Password_prompt_3_2", "Registration_Password_password",
                "Registration_Password_activeButton"});
        // The watcher runs on every edit. Until the first edit, Next keeps whatever enabled state
        // the layout gives it.
        etPassword.addTextChangedListener(passwordWatcher);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.RegistrationPswActivity_next:
                // The empty check trims, but the value that is saved does not. For example, six
                // spaces pass the length rule and enable Next, yet produce the error toast here,
                // while " abc123 " is stored with its spaces.
                if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    KeyValueStore.put("register_password", etPassword.getText().toString());
                    openRegisterMore();
                } else {
                    // The keyboard is dismissed before the error toast appears.
                    KeyboardUtils.hideKeyboard(this);
                    ToastUtils.show(MyApplication.translate("Password_passwordError_3_2"));
                }
                break;
        }
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pass = etPassword.getText().toString();
            // Length counts raw characters, spaces included: 5 characters keep Next disabled and 6
            // enable it.
            if (pass == null || pass.length() < 6) {
                tvNext.setEnabled(false);
            } else {
                tvNext.setEnabled(true);
            }
            // INVISIBLE rather than GONE keeps the clear icon's space reserved in the layout while
            // the field is empty.
            ivClear.setVisibility(!TextUtils.isEmpty(pass) ? View.VISIBLE : View.INVISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void openRegisterMore() {
        ActivityNavigator.startClass(this, RegisterMoreActivity.class);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        LogUtils.log(tag, "------>onEventMainThread =" + event.getMessage());
        // Any other message is only logged and does not close the screen.
        switch (event.getMessage()) {
            case "EVENT_REGISTER_SUCCESS":
                finish();
                break;
        }
    }

}

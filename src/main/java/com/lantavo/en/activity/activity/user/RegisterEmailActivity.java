/*
 * Collects the email address in a sign-up flow, and enables the next button only for a trimmed
 * value with no spaces that DateUtils.isValidEmail accepts. A tap sends the lowercased email
 * together with the key stored under register_key. If the response holds a non-empty key, that key
 * replaces the stored one, the email is stored under register_email, and RegisterPswActivity
 * opens. A failure shows a non-cancellable dialog that leads to LoginActivity. The screen listens
 * on EventBus from initViews until onDestroy, finishes when EVENT_REGISTER_SUCCESS arrives, and
 * clears the field when it gets a new intent with no action.
 */
package com.lantavo.en.activity.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.gyf.immersionbar.ImmersionBar;

import storage.KeyValueStore;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RegisterEmailActivity extends BaseActivity {

    private MyTextView titleView, emailLabel, nextButton;
    private MyEditText emailInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_email;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.statusBarView));
    }

    @Override
    protected void initViews() {
        // Registering here and unregistering in onDestroy is what lets the EVENT_REGISTER_SUCCESS
        // message reach onEventMainThread and close this screen.
        EventBus.getDefault().register(this);

        titleView = findViewById(R.id.tv_title);
        emailLabel = findViewById(R.id.tv_emailLabel);
        emailInput = (MyEditText) bindView(R.id.et_emailInput, true);
        nextButton = (MyTextView) bindView(R.id.tv_nextBtn, true);

        LanguageUtils.setTexts(
                new TextView[]{titleView, emailLabel, nextButton},
                new String[]{
                        "Registration_Email_title",
                        "Registration_Email_emailAddress",
                        "Registration_Email_activeButton"
                });

        // The button's enabled state is updated only by this watcher and by onNewIntent.
        emailInput.addTextChangedListener(emailWatcher);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back about 500 ms after the user returns to
        // this screen.
        scheduleKeyboardShow();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_nextBtn) {
            // When offline, only the no-network dialog is shown and no request is sent.
            if (NetWorkUtils.isNetworkAvailable(this))
                submitEmail();
            else
                DialogUtils.showNoNetworkDialog(this);
        }
    }

    private void scheduleKeyboardShow() {
        // A one-shot Timer that cancels itself inside run, so its thread stops once the keyboard
        // request has been made.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) emailInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(emailInput, 0);
                timer.cancel();
            }
        }, 500);
    }

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String email = emailInput.getText().toString().trim();
            // An empty field disables the button and returns.
            if (TextUtils.isEmpty(email)) {
                nextButton.setEnabled(false);
                return;
            }

            if (email.contains(" ")) {
                nextButton.setEnabled(false);
                return;
            }

            if (DateUtils.isValidEmail(email)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    public void submitEmail() {
        String emailStr = emailInput.getText().toString().toLowerCase(Locale.ROOT).trim();
        // The key written by RegisterNameActivity; an empty string is sent if none was stored.
        String key = KeyValueStore.getString("register_key", "");
        ApiRequest request = new ApiRequest(ApiUrls.REGISTER_EMAIL);
        request.put("email", emailStr);
        request.put("key", key);

        HttpClient.send(request, new ResponseCallback<String>(this) {
            @Override
            public void onFailure(String msg) {
                // Because the dialog cannot be cancelled, its close button is the only way out,
                // and that path opens the login screen and finishes this one.
                DialogUtils.showCloseDialog(new CloseDialogConfig.Builder().content(msg).cancellable(false), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToLogin();
                    }
                }, getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // With a missing or empty key the screen stays as it is and shows nothing;
                    // only a non-empty key stores the data and advances. RegisterMoreActivity
                    // later reads register_email and register_key.
                    String key = jsonObject.has("key") ? jsonObject.getString("key") : "";
                    if (!TextUtils.isEmpty(key)) {
                        KeyValueStore.put("register_key", key);
                        KeyValueStore.put("register_email", emailStr);
                        goToRegisterPsw();
                    }
                } catch (Exception e) {
                    // A response that is not valid JSON is only printed, and the user stays on
                    // this screen.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        LogUtils.d("RegisterEmailActivity", "------>onEventMainThread =" + event.getMessage());
        switch (event.getMessage()) {
            case "EVENT_REGISTER_SUCCESS":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.d("RegisterEmailActivity", "------->onNewIntent");

        super.onNewIntent(intent);
        // Only an intent without an action resets the form; intents that carry an action leave the
        // typed email in place.
        if (intent.getAction() == null) {
            LogUtils.d("RegisterEmailActivity", "------->Action");
            // Setting empty text fires the watcher, which disables the button on empty input; the
            // button is also disabled explicitly here.
            emailInput.setText("");
            nextButton.setEnabled(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void goToLogin() {
        ActivityNavigator.startClass(this, LoginActivity.class);
        // Finishing after the start takes this screen off the back stack, so going back from login
        // does not return here.
        finish();
    }

    private void goToRegisterPsw() {
        // This screen is not finished here, so it stays underneath until the
        // EVENT_REGISTER_SUCCESS message closes it.
        ActivityNavigator.startClass(this, RegisterPswActivity.class);
    }

}

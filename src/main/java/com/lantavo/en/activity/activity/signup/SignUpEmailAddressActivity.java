/*
 * Runs the email step of sign-up: Next is enabled only while the field holds text that
 * DateUtils.isValidEmail accepts, and a tap sends the email, regType and any uuid to the email
 * check endpoint. The register info travels in the intent through AccountCreateActivity's extra
 * helpers; on success it gains the email, and the returned uuid if one came back, before moving on
 * to SignUpNameActivity. On error the server's error code decides between an inline field error,
 * an "already registered" dialog that offers login, or handing the user to login to activate a
 * card. A message event of "1" closes the screen.
 */
package com.lantavo.en.activity.activity.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.UUIDEntity;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import android.text.method.HideReturnsTransformationMethod;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;

import org.jetbrains.annotations.NotNull;

public class SignUpEmailAddressActivity extends BaseActivity implements TextWatcher {

    private EditText emailEditText;
    private Button nextButton;
    /**
     * Underline below the email field; showEmailError recolours it to the error colour and back.
     */
    private View dividerView;
    private TextView errorTextView;

    /**
     * Reads the error code by parsing the raw error body as a UUIDEntity. "err_email" shows
     * errorMsg under the field. "err_email_exist" opens login in one of two ways, depending on
     * regType.
     */
    private void handleRegisterResponse(String data, String regType, String errorMsg) {
        String errorCode = JSON.parseObject(data, UUIDEntity.class).getErrorCode();
        if (!TextUtils.isEmpty(errorCode)) {
            switch (errorCode) {
                case "err_email":
                    showEmailError(errorMsg);
                    break;
                case "err_email_exist":
                    // For any regType other than "reg_activation" the user gets the exists dialog
                    // and this method returns; only activation continues below.
                    if (!"reg_activation".equals(regType)) {
                        showEmailExistDialog(this, LanguageUtils.getString("Email_already"), this::onEmailExistDialogAction);
                        return;
                    }
                    // For activation, the register info is rebuilt from the intent with the typed
                    // email. Login opens in email-only mode with login_type 2, the typed email
                    // filled in, an activation title, and the tips and help hidden.
                    RegisterInfoEntity registerInfo = AccountCreateActivity.getRegisterInfoExtra(getIntent());
                    registerInfo.setEmail(DensityUtils.getText(emailEditText));
                    Bundle arguments = AccountCreateActivity.createArguments(registerInfo);
                    arguments.putInt("login_type", 2);
                    arguments.putString("extra_login_id", DensityUtils.getText(emailEditText));
                    arguments.putString("extra_login_title", LanguageUtils.getString("Log_In_to_activate_card"));
                    arguments.putString("extra_login_id_intro", LanguageUtils.getString("Eamil_Address"));
                    arguments.putBoolean("extra_show_login_tips", false);
                    arguments.putBoolean("extra_show_help", false);
                    arguments.putBoolean("extra_login_email_only", true);
                    LoginActivity.startLoginWithBundle(this, arguments);
                    break;
            }
        } else if (!TextUtils.isEmpty(errorMsg)) {
            DialogUtils.showMessage(getSupportFragmentManager(), errorMsg);
        }
    }

    /**
     * The dialog is always dismissed first. Only action id 407 goes on to open login, with the
     * typed email passed as the login id.
     */
    private void onEmailExistDialogAction(DialogFragment dialog, int actionId) {
        dialog.dismiss();
        if (actionId == 407) {
            Bundle arguments = new Bundle();
            arguments.putString("extra_login_id", DensityUtils.getText(emailEditText));
            LoginActivity.startLoginWithBundle(this, arguments);
        }
    }

    /**
     * Passing null or "" resets the underline to the normal colour and hides the error text. Any
     * other text turns the underline to the error colour and shows the message.
     */
    private void showEmailError(String errorMsg) {
        int lineColorRes = !TextUtils.isEmpty(errorMsg) ? R.color.color_error_state : R.color.color_line_normal;
        dividerView.setBackgroundColor(ContextCompat.getColor(this, lineColorRes));
        errorTextView.setText(errorMsg);
        errorTextView.setVisibility(TextUtils.isEmpty(errorMsg) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sign_up_email_address;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        applyStatusBar(getStatusBar().titleBar(R.id.cl_top_bar));
    }

    @Override
    protected void initViews() {
        nextButton = findViewById(R.id.btn_sign_up_next);
        nextButton.setOnClickListener(this);

        emailEditText = findViewById(R.id.et_sign_up_email);
        emailEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        emailEditText.addTextChangedListener(this);

        // The send-tips hint is hidden unless the launching intent sets this extra to true.
        boolean showTips = getIntent().getBooleanExtra("extra_show_send_tips", false);
        findViewById(R.id.tv_email_tips).setVisibility(showTips ? View.VISIBLE : View.GONE);
        dividerView = findViewById(R.id.line1);
        errorTextView = findViewById(R.id.tv_email_error);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Re-checked on every edit, so Next turns off again as soon as the text stops looking like
        // an email. Any visible server error is cleared once the user edits, because it described
        // the previous input.
        nextButton.setEnabled(!TextUtils.isEmpty(editable) && DateUtils.isValidEmail(editable.toString()));
        if (errorTextView.getVisibility() == View.VISIBLE) {
            showEmailError(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // Any screen in the flow can post "1" to close this step, for example once sign-up is
        // finished.
        if ("1".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The register info is read fresh from the intent on each tap, so changes from an earlier
        // attempt are not kept between taps.
        if (v.getId() == R.id.btn_sign_up_next) {
            RegisterInfoEntity info = AccountCreateActivity.getRegisterInfoExtra(getIntent());
            ApiRequest request = new ApiRequest(ApiUrls.CHECK_EMAIL);
            request.addParam("email", DensityUtils.getText(emailEditText));
            request.addParam("regType", info.getRegType());
            String uuid = info.getUuid();
            // uuid is sent only when an earlier step already set one; on the first pass it is left
            // out.
            if (!TextUtils.isEmpty(uuid)) {
                request.addParam("uuid", uuid);
            }
            HttpClient.execute(request, new ResponseCallback<UUIDEntity>(this) {
                @Override
                public void onFailure(String errorMsg) {
                    // Errors are handled in onFailure
                }

                @Override
                public void onSuccess(UUIDEntity data) {
                    // The email is stored first. The uuid is replaced only when the response
                    // carries a non-empty one, so an existing uuid survives an empty reply.
                    info.setEmail(DensityUtils.getText(emailEditText));
                    UUIDEntity.DataBean bean = data.getData();
                    if (bean != null && !TextUtils.isEmpty(bean.getUuid())) {
                        info.setUuid(bean.getUuid());
                    }
                    ActivityNavigator.startClassWithExtras(SignUpEmailAddressActivity.this, SignUpNameActivity.class, AccountCreateActivity.createArguments(info));
                }

                @Override
                public void onError(String data, String errorMsg) {
                    // super.onError runs before the error code is routed. The email is put on info
                    // first, but the activation branch rebuilds its own copy from the intent.
                    super.onError(data, errorMsg);
                    info.setEmail(DensityUtils.getText(emailEditText));
                    handleRegisterResponse(data, info.getRegType(), errorMsg);
                }
            });
        }
    }

    /**
     * Static so other screens can show the same prompt. The negative button is labelled Cancel and
     * the positive Log In; the listener receives the chosen action id.
     */
    public static void showEmailExistDialog(FragmentActivity fragmentActivity, String message, BaseDialogFragment.OnActionListener listener) {
        // The dialog uses the DialogCommon simple class name as its fragment tag. The message and
        // the Cancel / Log In labels are set after the base listener and the no-title style have
        // run, so they are the text that ends up on screen.
        DialogCommon.newInstance()
                .setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NotNull View rootView, TextView tvTitle, TextView tvMsg, Button negativeButton, Button positiveButton, ConstraintLayout buttonsContainer) {
                        super.onViewCreated(window, rootView, tvTitle, tvMsg, negativeButton, positiveButton, buttonsContainer);
                        applyNoTitleStyle(rootView.getContext(), tvTitle, tvMsg, buttonsContainer);
                        tvMsg.setText(message);
                        negativeButton.setText(LanguageUtils.getString("Cancel"));
                        positiveButton.setText(LanguageUtils.getString("Log_In"));
                    }
                })
                .setActionListener(listener)
                .show(fragmentActivity.getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }
}

/*
 * Lets a signed-in user change the password, with the old password in an EditText and the new one
 * in a SensitiveInputView. The submit button is enabled only while the old field has text and the
 * new input reports state 618. Submitting first requests a public key; only in that callback are
 * both passwords encrypted and posted to the change-password endpoint. An "err_old_pwd" error code
 * shows an inline error under the old field, and any other error becomes a toast. On success a
 * confirmation screen opens, and confirming it posts a home-tab message and relaunches
 * MainActivity.
 */
package com.lantavo.en.activity.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.UUIDEntity;
import com.lantavo.en.activity.ui.SensitiveInputView;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.crypto.KeyManager;
import app.crypto.PasswordEncryptor;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;

/**
 * 修改密码
 */
public class PassChangeActivity extends BaseActivity implements SensitiveInputView.OnSensitiveInputStateListener,
        TextWatcher, OnCompoundDrawableTouchListener.DrawableTouchCallback {

    private EditText oldPasswordEdit;
    private TextView errorText;
    private View errorLine;
    private SensitiveInputView newPasswordInput;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_change;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        titleView.setText(LanguageUtils.translate("Change_Password_title"));

        oldPasswordEdit = findViewById(R.id.et_old_password);
        // Touches on the field's compound drawable are passed to onDrawableTouch, which empties
        // the field; the numeric argument is passed as given.
        oldPasswordEdit.setOnTouchListener(new OnCompoundDrawableTouchListener(oldPasswordEdit, 195, this));
        // Each edit of the old password re-checks the button and removes any old-password error
        // shown by onError.
        oldPasswordEdit.addTextChangedListener(this);

        newPasswordInput = findViewById(R.id.sensitive_input_password);
        // State changes of the new-password input run the same check, so the button follows both
        // fields.
        newPasswordInput.setOnSensitiveInputStateListener(this);

        submitButton = (Button) findClickableView(R.id.btn_pass_change_submit, true);
        errorText = findViewById(R.id.tv_pass_change_error);
        errorLine = findViewById(R.id.line1);
    }

    @Override
    public void onStateChanged(int state) {
        // The state argument is not used; updateSubmitState reads the current state back from the
        // view.
        updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();

        // Undoes what onError sets for "err_old_pwd": the message is hidden and the underline
        // returns to its normal colour.
        errorText.setVisibility(View.GONE);
        errorLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
    }

    /**
     * Used by both listeners. For example, old text "abc" with the new input in state 618 enables
     * the button, while an empty old field or any other state disables it.
     */
    private void updateSubmitState() {
        String oldPass = DensityUtils.getInputText(oldPasswordEdit);
        // state 618 marks an accepted new password
        submitButton.setEnabled(!TextUtils.isEmpty(oldPass)
                && newPasswordInput.getState() == 618);
    }

    @Override
    public void onDrawableTouch(int position) {
        DateUtils.clearText(oldPasswordEdit);
    }

    @Override
    public void onClick(View v) {
        // The base class is called first, so it still sees every click.
        super.onClick(v);

        // The key passed to the callback is not read here; the callback only sets the order, so
        // encryption runs after the key request has answered.
        if (v.getId() == R.id.btn_pass_change_submit) {
            // 获取公钥后，再提交 (both passwords are encrypted with it)
            KeyManager.requestPublicKey(this, publicKey -> submitPasswordChange());
        }
    }

    private void submitPasswordChange() {
        // Both values are read when the key arrives, not when the button was pressed.
        String oldPassValue = DensityUtils.getInputText(oldPasswordEdit);
        String newPassValue = DensityUtils.getInputText(newPasswordInput.getEtSensitive());

        String url = ApiUrls.CHANGE_PASSWORD;
        ApiRequest request = new ApiRequest(url);
        request.put("oldPassword", PasswordEncryptor.encrypt(oldPassValue));
        request.put("newPassword", PasswordEncryptor.encrypt(newPassValue));
        HttpClient.execute(request, new ResponseCallback<String>(this) {

            @Override
            public void onFailure(String note) {

            }

            @Override
            public void onError(String code, String note) {
                super.onError(code, note);
                try {
                    // The error code string is parsed as JSON. A code that does not parse throws,
                    // is caught below and only printed, so this method then shows neither the
                    // inline error nor a toast.
                    UUIDEntity uuidEntity = JSON.parseObject(code, UUIDEntity.class);
                    // Only the old-password error is shown inline. For example, errorCode
                    // "err_old_pwd" shows the note under the field in the error colour, while any
                    // other code, or a null one, shows the note as a toast.
                    if ("err_old_pwd".equals(uuidEntity.getErrorCode())) {

                        errorText.setText(note);
                        errorText.setVisibility(View.VISIBLE);
                        errorLine.setBackgroundColor(ContextCompat.getColor(PassChangeActivity.this, R.color.color_error_state));
                    } else {
                        ToastUtils.show(note);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String entity) {
                showSuccessPage();
            }
        });
    }

    private void showSuccessPage() {
        String title = LanguageUtils.translate("Password_Updated");
        String tips = LanguageUtils.translate("pass_tips");
        String buttonText = LanguageUtils.translate("Go_To_Home");
        // The lambda runs when the confirmation screen returns and passes its result on to
        // handleResultToHome.
        PassUpdatedSuccessfullyActivity.start(this, title, tips, buttonText,
                (requestCode, resultCode, data) ->
                        handleResultToHome(requestCode, resultCode, data));
    }

    private void handleResultToHome(int requestCode, int resultCode, Intent data) {
        // RESULT_OK comes from the confirmation screen's done button; any other result leaves this
        // screen open.
        if (resultCode == Activity.RESULT_OK) {
            EventBusHelper.post("msg_change_tab_to_home");
            MainActivity.launchClearAnother(this);
        }
    }
}

/*
 * Collects a question and a contact e-mail and posts them as feedback. A text watcher on both
 * fields keeps the submit button enabled only while both are filled and the e-mail passes the
 * check, so submitFeedback runs only with such input. A non-empty server note is shown in a dialog
 * whose button closes the screen. A request error shows an error dialog and keeps the typed text.
 */
package com.lantavo.en.activity.activity.profile;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.callback.ResponseCallback;

public class FAQsAddActivity extends BaseActivity {
    private EditText contentEdit;
    private EditText emailEdit;
    private TextView submitButton;

    /**
     * Shared by both edit fields, so a change in either one re-evaluates the whole form, not just
     * the field that changed.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both values are trimmed first, so text made only of spaces counts as empty and keeps
            // the button disabled.
            String email = emailEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            // All three conditions must hold. For example, content "Where is my card?" with e-mail
            // "a@b" enables the button only if DateUtils.isValidEmail accepts "a@b".
            if (!TextUtils.isEmpty(email)
                    && !TextUtils.isEmpty(content)
                    && DateUtils.isValidEmail(email)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    private void showSubmitError() {
        DialogUtils.showErrorDialog(getSupportFragmentManager());
    }

    private void submitFeedback() {
        // The same trimmed values the watcher checked are read again here and sent as the content
        // and email parameters.
        String content = contentEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        ApiRequest request = new ApiRequest(ApiUrls.FEEDBACK_URL);
        request.addParam("content", content);
        request.addParam("email", email);

        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                // The response is parsed as the common response entity, and only its note is read.
                BaseResponseEntity responseEntity = JSON.parseObject(response, BaseResponseEntity.class);
                String message = responseEntity.getNote();

                // With an empty note no dialog appears and the screen stays open with the form as
                // it was.
                if (!TextUtils.isEmpty(message)) {
                    DialogUtils.showCloseDialog(new CloseDialogConfig.Builder()
                                    .style(0)
                                    .title(LanguageUtils.translate("FeedBack_Alert_Desc"))
                                    .content(message),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the dialog button finishes this activity and returns
                                    // to the previous screen.
                                    FAQsAddActivity.this.finish();
                                }
                            },
                            getSupportFragmentManager(),
                            CloseDialogFragment.class.getSimpleName());
                }
            }

            @Override
            public void onError(Throwable t, boolean isHidden) {
                super.onError(t, isHidden);
                // The typed text stays in the fields, so the user can submit again after closing
                // the error dialog.
                showSubmitError();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faqs_add;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initView() {
        submitButton = (TextView) findClickableView(R.id.submit_button, true);
        // Starts disabled because the watcher runs only on later text changes, not for the initial
        // empty fields.
        submitButton.setEnabled(false);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);

        setTitleByKey("FEEDBACK_title");
        LanguageUtils.setTexts(new TextView[]{
                        submitButton
                },
                new String[]{
                        "FeedBack_Alert_OK"
                });

        // The edit fields get translated hints rather than texts, so they stay empty and the
        // watcher's checks start from empty input.
        LanguageUtils.setHints(new TextView[]{
                        contentEdit,
                        emailEdit
                },
                new String[]{
                        "FeedBack_questionTip_text",
                        "FeedBack_contactContent_text"
                });

        contentEdit.addTextChangedListener(inputWatcher);
        emailEdit.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_button:
                submitFeedback();
                break;
        }
    }
}

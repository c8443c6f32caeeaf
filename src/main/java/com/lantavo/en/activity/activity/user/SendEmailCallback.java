/*
 * Handles the reply to the forgot-password email request, holding the activity and the normalised
 * email for its dialog listeners. A success with a note shows a non-cancellable dialog whose click
 * continues to code entry; a success without a note goes straight there. A too-frequent-sending
 * error also goes to code entry, and any other non-empty error message shows a dialog whose click
 * clears the email form.
 */
package com.lantavo.en.activity.activity.user;

import android.content.Context;
import android.text.TextUtils;

import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.example.dpnetword.entity.BaseResponseEntity;

class SendEmailCallback extends ResponseCallback<BaseResponseEntity> {
    final String email;
    final FindPwdEmailActivity activity;
    SendEmailCallback(FindPwdEmailActivity activity,Context context, String emailText) {
        super(context);
        this.activity=activity;
        email= emailText;
    }

    /**
     * Left empty, so an empty response produces no dialog and no navigation.
     */
    @Override
    public void onEmptyError(String response) {

    }

    /**
     * 处理返回的错误码
     *
     * @param body    返回数据
     * @param message 错误信息
     */
    @Override
    public void onBusinessError(BaseResponseEntity body, String message) {
        super.onBusinessError(body, message);
        String errCode = body.getErrorCode();
        // A too-frequent send is handled like a success, taking the user straight to code entry
        // for the same address.
        if ("err_send_email_frequent".equals(errCode)) {
            activity.goToVerifyCode(email);
        } else if (!TextUtils.isEmpty(message)) {
            DialogUtils.showCloseDialog(new CloseDialogConfig.Builder().content(message), new ClearEmailClickListener(this), activity.getSupportFragmentManager(),
                    CloseDialogFragment.class.getSimpleName());
        }
    }

    /**
     * 发送验证码成功
     *
     * @param info 返回数据
     */
    @Override
    public void onSuccess(BaseResponseEntity info) {
        // The note decides the path: with text it becomes the dialog content, without it the user
        // moves on at once.
        if (!TextUtils.isEmpty(info.getNote())) {
            String verifyNote = info.getNote();
            DialogUtils.showCloseDialog(new CloseDialogConfig.Builder().content(verifyNote).cancellable(false), new ResendClickListener(this)
                    , activity.getSupportFragmentManager(), CloseDialogFragment.class.getSimpleName());
        } else {
            activity.goToVerifyCode(email);
        }
    }
}

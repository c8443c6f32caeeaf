/*
 * Dialog click listener that moves the FindPwdEmailActivity held by its SendEmailCallback on to
 * code entry for that callback's email.
 */
package com.lantavo.en.activity.activity.user;

import android.view.View;

class ResendClickListener implements View.OnClickListener {
    final SendEmailCallback sendEmailCallback;

    ResendClickListener(SendEmailCallback callback) {
        sendEmailCallback = callback;
    }

    @Override
    public void onClick(View v) {
        sendEmailCallback.activity.goToVerifyCode(sendEmailCallback.email);
    }
}

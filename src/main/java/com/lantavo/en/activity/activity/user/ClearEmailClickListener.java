/*
 * Resets the form of the FindPwdEmailActivity that SendEmailCallback holds: it empties the email
 * field, hides the clear icon and disables the submit button.
 */
package com.lantavo.en.activity.activity.user;

import android.view.View;

class ClearEmailClickListener implements View.OnClickListener {
    final SendEmailCallback sendEmailCallback;

    ClearEmailClickListener(SendEmailCallback emailCallback) {
        sendEmailCallback = emailCallback;
    }

    @Override
    public void onClick(View v) {
        sendEmailCallback.activity.emailInput.setText("");
        sendEmailCallback.activity.clearIcon.setVisibility(View.INVISIBLE);
        sendEmailCallback.activity.submitButton.setEnabled(false);
    }
}

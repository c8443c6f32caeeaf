package com.lantavo.intlapp.dpviews;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;

/**
 * Chrome client that shows the page's alert() and confirm() in a native dialog: OK confirms,
 * Cancel or closing the dialog cancels.
 */
public class DpWebChromeClient extends MyWebChromeClient {

    public DpWebChromeClient(Context context) {
        super(context);
    }

    @Override
    public void onJsDialog(String message, String url, JsResult result, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                .setOnCancelListener(dialog -> result.cancel())
                .show();
    }
}

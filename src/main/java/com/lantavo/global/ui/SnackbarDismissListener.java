package com.lantavo.global.ui;

import android.view.View;

/**
 * Forwards a click to MySnackbar.handleDismissClick with the clicked view.
 */
public final class SnackbarDismissListener implements View.OnClickListener {
    private final MySnackbar.ActionListener onActionListener;

    public SnackbarDismissListener(
            MySnackbar.ActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public final void onClick(View view) {
        MySnackbar.handleDismissClick( onActionListener, view );
    }
}

package com.lantavo.global.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Forwards a click on the action to MySnackbar.handleActionClick, together with the stored
 * snackbar.
 */
public final class SnackbarActionListener implements View.OnClickListener {

    public final Snackbar snackbar;
    private final MySnackbar.ActionListener onActionListener;

    public SnackbarActionListener(MySnackbar.ActionListener onActionListener, Snackbar snackbar) {
        this.onActionListener = onActionListener;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        MySnackbar.handleActionClick( onActionListener, snackbar, view );
    }
}

package progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.lantavo.intlapp.dpviews.dialogs.DialogHelper;

/**
 * Shows request progress with a dialog.
 */
public class DialogProgressListener implements ProgressListener {

    private final Dialog dialog;

    public DialogProgressListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Skipped once the dialog's activity is finishing, where showing would throw.
     */
    @Override
    public void showProgress() {
        if (dialog != null && !dialog.isShowing() && !isFinishing(dialog.getContext())) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        DialogHelper.dismiss(dialog);
    }

    private static boolean isFinishing(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}

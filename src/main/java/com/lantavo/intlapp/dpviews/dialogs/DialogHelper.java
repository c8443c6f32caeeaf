package com.lantavo.intlapp.dpviews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one progress dialog per context and dismisses dialogs safely.
 */
public class DialogHelper {

    public interface DialogFactory {
        Dialog create(Context context, String message);
    }

    private static final class Entry {
        final WeakReference<Dialog> dialog;
        final String message;

        Entry(Dialog dialog, String message) {
            this.dialog = new WeakReference<>(dialog);
            this.message = message;
        }
    }

    // Contexts are held weakly, so a finished activity's dialog is released with it.
    private static final Map<Context, Entry> DIALOGS = new WeakHashMap<>();

    /**
     * Returns the dialog already made for this context with the same message, or makes a new one
     * with the factory and keeps it.
     */
    public static synchronized Dialog getInstance(Context context, String message, DialogFactory factory) {
        Entry entry = DIALOGS.get(context);
        Dialog dialog = entry == null ? null : entry.dialog.get();
        if (dialog == null || !TextUtils.equals(entry.message, message)) {
            dialog = factory.create(context, message);
            DIALOGS.put(context, new Entry(dialog, message));
        }
        return dialog;
    }

    /**
     * Does nothing for a null dialog or one that is not showing.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the dialog unless it is null, already showing, or its activity is finishing.
     */
    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }
}

package dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Root of the app's dialog fragments, so they can be handled under one type.
 */
public abstract class AppDialog extends DialogFragment {
}

package base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet built from a layout: subclasses give the layout and set up its views in initView.
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    protected Context mContext;

    private View rootView;

    protected abstract int getLayoutResId();

    /**
     * Runs once the layout is inflated, so findView works here.
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back is consumed, and so does not close the sheet, unless isDismissOnBackKey allows it.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !isDismissOnBackKey());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * A sheet that is fully expandable opens at its full height and, when dragged down, hides
     * without stopping at the collapsed height.
     */
    @Override
    public void onStart() {
        super.onStart();
        BottomSheetBehavior<FrameLayout> behavior = getBottomSheetBehavior();
        if (behavior != null && isFullyExpandable()) {
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Null before the layout is inflated or when the id is not in it.
     */
    public View findView(@IdRes int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * Null while there is no dialog.
     */
    @Nullable
    public BottomSheetBehavior<FrameLayout> getBottomSheetBehavior() {
        Dialog dialog = getDialog();
        return dialog instanceof BottomSheetDialog ? ((BottomSheetDialog) dialog).getBehavior() : null;
    }

    protected boolean isFullyExpandable() {
        return false;
    }

    protected boolean isDismissOnBackKey() {
        return false;
    }
}

/*
 * Builds the base for full-width, transparent dialog fragments whose content comes from a subclass
 * layout and whose setup runs through fixed hooks. The framework drives the lifecycle: onCreate
 * restores the animation style and dismisses a recreated instance, onCreateDialog applies that
 * animation, onCreateView inflates getLayoutId() and configures the window, and onActivityCreated
 * calls loadArguments, initViews, initData and initListeners in that order. Back presses that
 * reach onKey go to handleBackKey, which closes the dialog only when isDismissOnBackKey() is true.
 * Subclasses report user choices through notifyResult, which forwards them to the action listener.
 */
package com.lantavo.intlapp.dpviews.dialogs.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dialog.AppDialog;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.lantavo.intlapp.utils.LogUtils;

/**
 * Description: 带有回调的DialogFragment基类<br>
 */
public abstract class BaseDialogFragment extends AppDialog implements DialogInterface.OnKeyListener {

    /**
     * Description: 用户操作方式<br>
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogAction {
    }

    /**
     * Simple name of the runtime subclass, read once per instance.
     */
    protected final String className = getClass().getSimpleName();

    protected Context context; // 上下文

    protected Bundle arguments; // 启动参数

    protected View contentView; // 内容View

    /**
     * Window animation resource; it is saved in onSaveInstanceState and read back in onCreate, so
     * it survives recreation.
     */
    private int animationStyle = 0x00; // 窗口动画样式，0表示不设置

    private DialogInterface.OnDismissListener dismissListener;

    private OnActionListener actionListener;

    /**
     * Description: 获取内容View，并将窗口设置为透明背景、宽铺满、高自适应<br>
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window's content view is passed only as the parent for layout params; attachToRoot
        // is false because the fragment attaches the returned view itself. The dialog already
        // exists here because it is created before onCreateView.
        contentView = inflater.inflate(getLayoutId(), (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);
        context = getContext();
        initWindow(getDialog().getWindow());
        // Back presses and outside touches no longer close the dialog on their own; closing is
        // left to handleBackKey or to explicit dismiss() calls.
        setCancelable(false); // 需要自行控制返回事件或dismiss时机
        return contentView;
    }

    /**
     * Subclasses can override this to change size or background; it runs right after inflation, on
     * the dialog's window.
     */
    protected void initWindow(Window window) {
        // 透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        // 自适应高度、宽占满
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate savedInstanceState=" + savedInstanceState + ", mAnimationStyle=" + animationStyle + ", mOnActionListener=" + actionListener);
        // A non-null state means the system rebuilt the fragment. The stored animation is
        // restored, and the rebuilt dialog is then dismissed instead of being shown again.
        if (savedInstanceState != null) { // 被回收时
            LogUtils.debug("savedInstanceState!=NULL");
            animationStyle = savedInstanceState.getInt("animation_style");
            dismiss(); // 被回收时，应该销毁本对话框
        }
    }

    /**
     * Description: 在<b>{@link #onCreate}</b>方法之后，会<b>重新生成一个新的Dialog实例</b><br>
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A zero style leaves the theme's own window animation untouched.
        if (animationStyle != 0) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // 动画样式
                windowParams.windowAnimations = animationStyle;
                window.setAttributes(windowParams);
            }
        }
        return dialog;
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The style is set before the super call because the dialog is built during that call, and
        // setStyle only affects dialogs created after it; theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments load first so initViews and initData can read the arguments field; contentView
        // is already set, because onCreateView runs before this.
        loadArguments();
        initViews();
        initData();
        initListeners();
    }

    protected void loadArguments() {
        arguments = getArguments();
    }

    /**
     * Relies on contentView, so it can be used only after onCreateView; the result type is
     * inferred from the caller.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return contentView.findViewById(id);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // The back key is always consumed, even when handleBackKey does nothing; returning false
        // for other keys leaves them to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The external listener runs after the base dismissal handling; if no listener is set,
        // nothing is forwarded.
        if (getDismissListener() != null) {
            getDismissListener().onDismiss(dialogInterface);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A zero style is not written; on restore getInt then returns 0 for the missing key, which
        // matches the default.
        if (animationStyle != 0) {
            outState.putInt("animation_style", animationStyle);
        }
        LogUtils.debug("onSaveInstanceState mAnimationStyle=" + animationStyle + ", mOnActionListener=" + getActionListener());
    }

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * With the default false, back presses are swallowed and the dialog stays open; override to
     * return true to close on back.
     */
    protected boolean isDismissOnBackKey() {
        return false;
    }

    protected void handleBackKey() {
        if (isDismissOnBackKey()) {
            dismiss();
        }
    }

    public OnActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public BaseDialogFragment setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    /**
     * Window animation of the dialog, applied when it is created; 0 keeps the theme's.
     */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * Reports the user's action to the action listener, if one is set.
     */
    protected void notifyResult(@DialogAction int action) {
        // Passes this fragment as the source with the @DialogAction code; if no listener is set,
        // the result is dropped.
        if (actionListener != null) {
            actionListener.onAction(this, action);
        }
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public interface OnViewCreateListener extends Serializable {

        void onViewCreated(View contentView);
    }

    public interface OnActionListener extends Serializable {

        void onAction(DialogFragment fragment, int action);
    }
}

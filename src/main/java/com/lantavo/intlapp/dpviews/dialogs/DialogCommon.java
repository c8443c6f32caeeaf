/*
 * A dialog fragment whose layout, dialog_common unless a saved layout id is restored, supplies a
 * title, content text, root layout and two buttons found by id. After lookup, those views go first
 * to the onDialogViewCreated hook for subclasses and then to any OnViewCreateListener. Button taps
 * report 407 for positive and 406 for negative through notifyResult. Cancelability and the layout
 * id are written to saved state, and a restored instance without a layout id dismisses itself.
 */
package com.lantavo.intlapp.dpviews.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.LogUtils;

import java.io.Serializable;

public class DialogCommon extends BaseDialogFragment implements View.OnClickListener {
    private Button positiveButton;
    private Button negativeButton;
    private boolean cancelable = true;
    public static DialogCommon newInstance() {
        DialogCommon dialog = new DialogCommon();
        // Callers build through this factory and then chain setCancelFlag and
        // setViewCreateListener before showing.
        dialog.setAnimationStyle(android.R.style.Animation_Dialog);
        return dialog;
    }
    /**
     * -1 means no custom layout, so getLayoutId falls back to dialog_common.
     */
    private int layoutId = -1; //在onSaveInstanceState中保存。
    @Override
    protected int getLayoutId() {
        return layoutId == -1 ? R.layout.dialog_common : layoutId;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // The buttons are null until initViews finds them and stay null when a layout lacks those
        // ids.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(this);
        }
        if (positiveButton != null) {
            positiveButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initViews() {
        // The flag stored by setCancelFlag or restored in onCreate is applied only here, so
        // setCancelFlag must be called before the views are built to have effect.
        this.setCancelable(cancelable);
        // 按钮
        positiveButton = (Button) findView(R.id.btn_positive);
        negativeButton = (Button) findView(R.id.btn_negative);
        // 标题
        TextView titleView = (TextView) findView(R.id.tv_title);
        // 内容
        TextView contentView = (TextView) findView(R.id.tv_content);
        // 根布局
        ConstraintLayout rootLayout = (ConstraintLayout) findView(R.id.cl_main);

        Dialog dialog = getDialog();
        // dialogWindow is null when the fragment has no dialog.
        Window dialogWindow = dialog != null ? dialog.getWindow() : null;
        // this.contentView is the inherited field passed as bindView, not the local TextView of
        // the same name.
        onDialogViewCreated(dialogWindow, this.contentView, titleView, contentView, negativeButton, positiveButton, rootLayout);

        // The subclass hook runs before the external listener, so the listener's changes are
        // applied last.
        if (getViewCreateListener() != null) {
            getViewCreateListener().onViewCreated(dialogWindow, this.contentView, titleView, contentView, negativeButton, positiveButton, rootLayout);
        }
    }

    protected void onDialogViewCreated(@Nullable Window dialogWindow, @NonNull View bindView, @Nullable TextView titleView, @Nullable TextView contentView, @Nullable Button negativeButton, @Nullable Button positiveButton, @Nullable ConstraintLayout rootLayout) {
    }

    @Override
    public void onClick(View view) {
        // Taps on any other view id produce no result.
        if (view.getId() == R.id.btn_positive) {
            notifyResult(407);
        } else if (view.getId() == R.id.btn_negative) {
            notifyResult(406);
        }
    }

    public interface OnViewCreateListener extends Serializable {
        void onViewCreated(@Nullable Window dialogWindow, @NonNull View bindView, @Nullable TextView titleView, @Nullable TextView contentView, @Nullable Button negativeButton, @Nullable Button positiveButton, @Nullable ConstraintLayout rootLayout);
    }

    private OnViewCreateListener viewCreateListener;

    public OnViewCreateListener getViewCreateListener() {
        return viewCreateListener;
    }

    /**
     * @param cancelFlag 是否可取消
     * @return 链式调用
     */
    public DialogCommon setCancelFlag(boolean cancelFlag) {
        this.cancelable=cancelFlag;
        return this;
    }

    public DialogCommon setViewCreateListener(OnViewCreateListener onViewCreateListener) {
        viewCreateListener = onViewCreateListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(className ,"onCreate savedInstanceState=" + savedInstanceState+"mOnViewCreateListener="+viewCreateListener);
        if (savedInstanceState != null) {
            // The saved flag is read back here, before initViews applies it.
            layoutId = savedInstanceState.getInt("layout_id", -1);
            cancelable = savedInstanceState.getBoolean("cancel_flag", true);
            // Without a saved layout id, the flag is reset to cancelable and the restored dialog
            // closes instead of being shown again.
            if (layoutId == -1) {
                setCancelFlag(true);
                dismiss();
            }
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is written only when set, so a missing key reads back as -1 in onCreate and leads
        // to dismissal.
        if (layoutId != -1) {
            outState.putInt("layout_id", layoutId);
        }
        // Cancelability is always saved, so a restored dialog keeps the flag chosen before
        // recreation.
        outState.putBoolean("cancel_flag",cancelable);
    }
}

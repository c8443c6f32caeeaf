/*
 * Applies the app's shared look to DialogCommon dialogs. onViewCreated sets the width, line
 * spacing, padding, backgrounds and localized button texts. The two apply methods adapt that base
 * look for dialogs without a title or with a single button. Both undo state set in onViewCreated,
 * so they must run after it.
 */
package com.lantavo.en.activity.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.PixelUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import common.ui.text.font.FontUtils;

import org.jetbrains.annotations.NotNull;

public class GlobalViewCreateListener implements DialogCommon.OnViewCreateListener {

    @Override
    public void onViewCreated(@Nullable Window window, @NotNull View contentView, TextView tv_title,
                                 TextView tv_message, Button bt_cancel, Button bt_confirm,
                                 ConstraintLayout constraint) {

        // Width is 80% of the application's screen width, e.g. 864 px of 1080 px; this step is
        // skipped when no window is passed.
        if (window != null) {
            window.setLayout((int) (PixelUtils.getScreenWidth(MyApplication.getInstance()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //主题默认行距
        tv_title.setLineSpacing(0, 1.2F);
        tv_message.setLineSpacing(0, 1.3F);

        // Sets 15 dp on the left and right, converted to px with the content view's context, and
        // keeps the top and bottom padding.
        int horizontal = DensityUtils.dp2px(contentView.getContext(), 15);
        constraint.setPadding(horizontal, constraint.getPaddingTop(),
                horizontal, constraint.getPaddingBottom());

        // The divider is shown by default; applyOnlyPositiveButtonStyle hides it again.
        contentView.findViewById(R.id.view_line_2).setVisibility(View.VISIBLE);
        //对话框与按钮区域的背景
        constraint.setBackgroundResource(R.drawable.shape_dialog);

        bt_cancel.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.color_unable));
        bt_cancel.setBackgroundResource(R.drawable.shape_cancel_button);
        // Button labels come from translation keys, so they replace any text set in the layout.
        bt_cancel.setText(LanguageUtils.t("Download_AlertCancel"));
        bt_cancel.setTypeface(FontUtils.getRegularTypeface());

        bt_confirm.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.colorHighRisk));
        bt_confirm.setText(LanguageUtils.t("Download_AlertOK"));
        bt_confirm.setBackgroundResource(R.drawable.shape_select_button);
        bt_confirm.setTypeface(FontUtils.getRegularTypeface());

    }


    /**
     * 无标题样式
     */
    public void applyNoTitleStyle(Context context, TextView title, TextView message, ConstraintLayout constraint) {

        // The cast requires message to sit directly in a ConstraintLayout; its top margin is
        // dropped because no title sits above it.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) message.getLayoutParams();
        layoutParams.topMargin = 0;
        message.setLayoutParams(layoutParams);

        title.setVisibility(View.GONE);
        // Sets 30 dp top and bottom padding and keeps start and end.
        int verticalPadding = DensityUtils.dp2px(context, 30);
        constraint.setPadding(constraint.getPaddingStart(), verticalPadding,
                constraint.getPaddingEnd(), verticalPadding);

    }

    /**
     * 只有一个确定按钮
     */
    public void applyOnlyPositiveButtonStyle(Button bt_cancel, Button bt_confirm, View contentView) {

        //隐藏取消按钮和分割线
        bt_cancel.setVisibility(View.GONE);
        // This is the same divider that onViewCreated made visible.
        contentView.findViewById(R.id.view_line_2).setVisibility(View.GONE);
        bt_confirm.setBackgroundResource(R.drawable.style_notice_bottom_bt_b1);

    }

}

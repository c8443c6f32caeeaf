package com.lantavo.en.activity.ui.dialog;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 开发账号说明弹框: tells a trying user how to get a test account; its one button closes it.
 */
public class DevAccountDialog {

    private DevAccountDialog() {
    }

    public static DialogCommon newInstance() {
        DialogCommon dialog = DialogCommon.newInstance();
        dialog.setViewCreateListener(new GlobalViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window window, @NotNull View view, TextView tvTitle, TextView tvContent,
                                      Button btnCancel, Button btnConfirm, ConstraintLayout clMain) {
                super.onViewCreated(window, view, tvTitle, tvContent, btnCancel, btnConfirm, clMain);
                applyOnlyPositiveButtonStyle(btnCancel, btnConfirm, view);
                tvTitle.setText(LanguageUtils.translate("dev_login_tips1"));
                tvContent.setText(LanguageUtils.translate("dev_account_info"));
            }
        });
        dialog.setActionListener((fragment, action) -> fragment.dismiss());
        return dialog;
    }
}

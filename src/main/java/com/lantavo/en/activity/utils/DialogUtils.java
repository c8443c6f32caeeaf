package com.lantavo.en.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.activity.order.DiningOrderDetailActivity;
import com.lantavo.en.activity.activity.order.LimousineOrderDetailActivity;
import com.lantavo.en.activity.activity.order.LoungeOrderDetailActivity;
import com.lantavo.en.activity.activity.order.MeetGreetOrderDetailActivity;
import com.lantavo.en.activity.activity.order.MembershipOrderDetailsActivity;
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.RegisterUrlEntity;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;

import app.util.ActivityNavigator;
import language.LanguageManager;

/**
 * The common message dialogs of the screens.
 */
public class DialogUtils {

    /**
     * Detail screen of each order type ("1" membership, "3" limousine, "4" meet & greet, "8"
     * lounge, "9" dining).
     */
    private static final Object[][] ORDER_DETAIL_SCREENS = {
            {"1", MembershipOrderDetailsActivity.class},
            {"3", LimousineOrderDetailActivity.class},
            {"4", MeetGreetOrderDetailActivity.class},
            {"8", LoungeOrderDetailActivity.class},
            {"9", DiningOrderDetailActivity.class},
    };

    private DialogUtils() {
    }

    /**
     * A dialog with the message and one button that closes it.
     */
    public static void showMessageDialog(FragmentManager fragmentManager, final String message) {
        DialogCommon.newInstance()
                .setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NonNull View view, TextView tvTitle,
                                              TextView tvContent, Button btnCancel, Button btnConfirm, ConstraintLayout clMain) {
                        super.onViewCreated(window, view, tvTitle, tvContent, btnCancel, btnConfirm, clMain);
                        applyNoTitleStyle(view.getContext(), tvTitle, tvContent, clMain);
                        applyOnlyPositiveButtonStyle(btnCancel, btnConfirm, view);
                        tvContent.setText(message);
                    }
                })
                .setActionListener((dialog, btn) -> dialog.dismiss())
                .show(fragmentManager, DialogCommon.class.getSimpleName());
    }

    public static void showMessage(FragmentManager fragmentManager, String message) {
        showMessageDialog(fragmentManager, message);
    }

    public static void showAlert(FragmentManager fragmentManager, String message) {
        showMessageDialog(fragmentManager, message);
    }

    /**
     * A dialog with a close button built from the config.
     */
    public static void showDialog(CloseDialogConfig.Builder builder, FragmentManager fragmentManager, String tag) {
        showCloseDialog(builder, null, fragmentManager, tag);
    }

    /**
     * Like showDialog; the listener runs when the close button has closed the dialog.
     */
    public static void showCloseDialog(CloseDialogConfig.Builder builder, @Nullable View.OnClickListener onClose,
                                       FragmentManager fragmentManager, String tag) {
        CloseDialogFragment.newInstance(builder.build())
                .setOnCloseClickListener(onClose)
                .show(fragmentManager, tag);
    }

    /**
     * The general "something went wrong" message.
     */
    public static void showErrorDialog(FragmentManager fragmentManager) {
        showMessageDialog(fragmentManager, LanguageManager.getString("error_unexpected"));
    }

    public static void showNoNetworkDialog(FragmentActivity activity) {
        showMessageDialog(activity.getSupportFragmentManager(), LanguageManager.getString("no_internet_connection"));
    }

    /**
     * Opens the detail screen of the order; an order type without one opens nothing.
     */
    public static void openOrderDetail(Activity activity, String orderNo, String orderType) {
        for (Object[] screen : ORDER_DETAIL_SCREENS) {
            if (screen[0].equals(orderType)) {
                Intent intent = new Intent(activity, (Class<?>) screen[1]);
                intent.putExtra("orderNo", orderNo);
                ActivityNavigator.startIntent(activity, intent);
                return;
            }
        }
    }

    /**
     * Shows the privacy policy: its address comes from the document request.
     */
    public static void show(final Activity activity) {
        ApiRequest request = new ApiRequest(ApiUrls.DOCUMENT);
        request.addParam("type", "Privacy");
        HttpClient.execute(request, new ResponseCallback<RegisterUrlEntity>(activity) {
            @Override
            public void onSuccess(RegisterUrlEntity entity) {
                if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
                    WebViewActivity.startWebView(activity, entity.getUrl());
                }
            }
        });
    }

    /**
     * Opens the payment of an order made during sign-up; the payment screen reads the register
     * info, the order number, where it came from, whether nothing is to be paid and the price.
     * An order with nothing to pay (a voucher covers it) is already paid: it goes straight on.
     */
    public static void processOrder(Activity activity, String orderNo, String from, boolean payFree,
                                    RegisterInfoEntity registerInfo, @Nullable OrderPriceInfoEntity priceInfo) {
        if (payFree) {
            PaymentMethodActivityV2.queryOrderAndRoute(activity, orderNo, from, null);
            return;
        }
        PaymentMethodActivityV2.startPaymentMethod(activity, orderNo, from, payFree, priceInfo, registerInfo);
    }
}

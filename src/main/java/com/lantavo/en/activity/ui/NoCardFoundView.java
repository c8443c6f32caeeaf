/*
 * Shows a panel for when there is no card: it inflates a layout with a title and two buttons and
 * fills their texts from translation keys. Each button click goes to an ActionListener that the
 * caller sets.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;

public class NoCardFoundView extends LinearLayout {
    private MyTextView titleText;
    private MyButton activateButton;
    private MyButton purchaseButton;
    private ActionListener clickCallback;

    public NoCardFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null parent the inflated views get no layout params from a parent, so the
        // linear_layout view gets match-parent params in code before the tree is added to this
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_no_card, null);
        ((LinearLayout) view.findViewById(R.id.linear_layout)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleText = view.findViewById(R.id.text_title);
        activateButton = view.findViewById(R.id.btn_activate);
        purchaseButton = view.findViewById(R.id.btn_purchase);

        titleText.setText(MyApplication.translate("V4.0_Memberships_No_Card_title"));
        activateButton.setText(MyApplication.translate("V4.0_Memberships_No_Card_Activate_btn"));
        purchaseButton.setText(MyApplication.translate("V4.0_Memberships_No_Card_Purchase_btn"));

        activateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so it may be set after construction; with
                // none set, the click is dropped.
                if (clickCallback != null) clickCallback.onActivateClick(v);
            }
        });

        purchaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same late lookup as the activate button; v is the purchase button.
                if (clickCallback != null) clickCallback.onPurchaseClick(v);
            }
        });

        addView(view);

    }

    public void setClickCallback(ActionListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ActionListener {
        void onActivateClick(View v);

        void onPurchaseClick(View v);

    }

}

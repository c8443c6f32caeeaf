/*
 * Shows a two-step progress bar: it inflates two labels, four connector lines and two dot icons,
 * and sets the label texts from translation keys. setStep1 or setStep2 then recolours everything.
 * Neither runs at construction, so the layout's own colours show until one is called.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;

public class PurchaseStepView extends LinearLayout {
    private TextView step1Label;
    private TextView step2Label;
    private ImageView line1;
    private ImageView line2;
    private ImageView line3;
    private ImageView line4;
    private ImageView icon1;
    private ImageView icon2;


    public PurchaseStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_purchase_step, null);
        LinearLayout layout = view.findViewById(R.id.linear_layout);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        step1Label = view.findViewById(R.id.step_label_1);
        step2Label = view.findViewById(R.id.step_label_2);

        step1Label.setText(MyApplication.translate("Lounge_AddVisit_progressInfo"));
        step2Label.setText(MyApplication.translate("Lounge_AddVisit_progressPayment"));

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        line4 = view.findViewById(R.id.line4);

        icon1 = view.findViewById(R.id.img1);
        icon2 = view.findViewById(R.id.img2);

        addView(view);
    }

    /**
     * Returns the label views themselves, so callers can change their text or style.
     */
    public TextView getStep1Label() {
        return step1Label;
    }

    public TextView getStep2Label() {
        return step2Label;
    }

    public void setStep1(Context ctx) {
        step1Label.setTextColor(ContextCompat.getColor(ctx, R.color.theme));
        step2Label.setTextColor(ContextCompat.getColor(ctx, R.color.info));

        line1.setBackgroundColor(ContextCompat.getColor(ctx, R.color.theme));
        line2.setBackgroundColor(ContextCompat.getColor(ctx, R.color.line));
        line3.setBackgroundColor(ContextCompat.getColor(ctx, R.color.line));
        line4.setBackgroundColor(ContextCompat.getColor(ctx, R.color.line));

        icon1.setImageResource(R.drawable.ic_step_dot_first_white);
        icon2.setImageResource(R.drawable.ic_step_dot_second_gray);
    }

    public void setStep2(Context ctx) {
        step1Label.setTextColor(ContextCompat.getColor(ctx, R.color.green));
        step2Label.setTextColor(ContextCompat.getColor(ctx, R.color.theme));

        line1.setBackgroundColor(ContextCompat.getColor(ctx, R.color.green));
        line2.setBackgroundColor(ContextCompat.getColor(ctx, R.color.theme));
        line3.setBackgroundColor(ContextCompat.getColor(ctx, R.color.theme));
        line4.setBackgroundColor(ContextCompat.getColor(ctx, R.color.line));

        icon1.setImageResource(R.drawable.ic_step_dot_first_gray);
        icon2.setImageResource(R.drawable.ic_step_dot_first_white);
    }

}

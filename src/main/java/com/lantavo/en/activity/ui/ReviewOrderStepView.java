/*
 * Builds a step header with three translated labels, two connector lines and two icons. setStep1
 * and setStep2 recolour the review and payment labels, the lines and the icons, while the info
 * label keeps the colour from its layout. The caller picks the step, since neither method runs at
 * construction.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.MyTextView;

public class ReviewOrderStepView extends LinearLayout {
    private MyTextView reviewText;
    private MyTextView paymentText;
    private MyTextView infoText;
    private View line1;
    private View line2;
    private ImageView icon2;
    private ImageView icon1;

    public ReviewOrderStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_step_review_order, null);
        reviewText = mView.findViewById(R.id.review_order_text);
        paymentText = mView.findViewById(R.id.payment_text);
        infoText = mView.findViewById(R.id.info_text);

        infoText.setText(MyApplication.translate("Limousine_ReviewOrder_INFO"));
        reviewText.setText(MyApplication.translate("Limousine_ReviewOrder_REVIEW"));
        paymentText.setText(MyApplication.translate("Limousine_ReviewOrder_PAYMENT"));

        line1 = mView.findViewById(R.id.line_1);
        line2 = mView.findViewById(R.id.line_2);

        icon1 = mView.findViewById(R.id.img_1);
        icon2 = mView.findViewById(R.id.img_2);

        addView(mView);
    }

    /**
     * Highlights review: its label and line_1 take review_order_color, and payment and line_2 take
     * review_order_2 and review_info_line. img_2 shows the white first dot and img_1 the gray
     * second dot.
     */
    public void setStep1(Context context) {
        reviewText.setTextColor(ContextCompat.getColor(context, R.color.review_order_color));
        paymentText.setTextColor(ContextCompat.getColor(context, R.color.review_order_2));

        line1.setBackgroundColor(ContextCompat.getColor(context, R.color.review_order_color));
        line2.setBackgroundColor(ContextCompat.getColor(context, R.color.review_info_line));

        icon2.setImageResource(R.drawable.ic_step_dot_first_white);
        icon1.setImageResource(R.drawable.ic_step_dot_second_gray);
    }
    /**
     * Highlights payment: review and line_1 switch to review_order_color_2, and payment and line_2
     * take review_order_color. img_2 shows the pick-address image and img_1 the white first dot.
     */
    public void setStep2(Context context) {
        reviewText.setTextColor(ContextCompat.getColor(context, R.color.review_order_color_2));
        paymentText.setTextColor(ContextCompat.getColor(context, R.color.review_order_color));

        line1.setBackgroundColor(ContextCompat.getColor(context, R.color.review_order_color_2));
        line2.setBackgroundColor(ContextCompat.getColor(context, R.color.review_order_color));

        icon2.setImageResource(R.drawable.ic_select_pickaddress);
        icon1.setImageResource(R.drawable.ic_step_dot_first_white);
    }

}

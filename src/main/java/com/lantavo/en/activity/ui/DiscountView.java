/*
 * Shows a dining discount. bind fills the name and discount text, then picks one of four code
 * panels for a reusable rounded container and appends a tips block when tips exist. Panels are
 * swapped by clearing and reinflating the container. Bar and QR bitmaps are built by ImageLoadTask
 * through ThreadUtils and applied back through this view's handler, and pending posts are dropped
 * on detach.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.DiningDetailEntity;
import com.lantavo.en.activity.net.entity.DiscountEntity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.LinearLayoutUtils;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import app.util.ThreadUtils;

public class DiscountView extends LinearLayout {

    private MyTextView nameView, discountView;
    private LinearLayout container;
    /**
     * Created on the constructing thread's looper; ImageLoadTask posts finished bitmaps here so
     * the ImageView update runs on that thread.
     */
    Handler handler = new Handler();

    public DiscountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Since attachToRoot is true, this returns the parent, not the inflated layout, so lookups on
     * the result search the whole parent. A cleaned board gets the rounded panel background back.
     */
    private View inflateInto(ViewGroup container, boolean cleanBoard, @LayoutRes int layout) {
        if (cleanBoard) {
            container.removeAllViews();
            container.setBackgroundResource(R.drawable.bg_rounded_size_10);
        }
        return LayoutInflater.from(getContext()).inflate(layout, container, true);
    }

    private void loadImage(ImageView barCodeView, String number, boolean isQrCode) {
        // Empty or null codes skip generation, leaving the ImageView as inflated.
        if (!TextUtils.isEmpty(number))
            ThreadUtils.submitTask(new ImageLoadTask(this, isQrCode, number, barCodeView));
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_discount, this, true);
        nameView = findViewById(R.id.dining_name);
        discountView = findViewById(R.id.dining_discount);

        // The container is built in code rather than in view_discount. It sits below the inflated
        // header with 7dp top and bottom margins and is the only area the setup methods replace.
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        LayoutParams layout_width_height = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = DensityUtils.dp2px(context, 7f);
        layout_width_height.topMargin = layout_width_height.bottomMargin = topMargin;
        container.setBackgroundResource(R.drawable.bg_rounded_size_10);
        addView(container, layout_width_height);
    }

    private void setupBarCodeStyle(DiscountEntity entity) {
        View layout = inflateInto(container, true, R.layout.view_discount_bar_code);
        String nav = entity.getNumber();
        // Searching container matches layout.findViewById, because inflateInto attaches and
        // returns the container itself.
        TextView navView = container.findViewById(R.id.nav);
        if (!TextUtils.isEmpty(nav)) {
            navView.setVisibility(View.VISIBLE);
            navView.setText(nav);
        } else {
            navView.setVisibility(View.GONE);
        }
        ImageView logoView = layout.findViewById(R.id.bar_code);
        ImageView barCodeView = layout.findViewById(R.id.bar_code_img);
        String barCode = entity.getBarCode();
        // A bar code image flag of "0" encodes the barCode string locally into a bitmap shown in
        // the bar_code view. Any other value hides that view and loads barCode through GlideUtils
        // into bar_code_img.
        if ("0".equals(entity.getBarCodeImg())) {
            logoView.setVisibility(View.VISIBLE);
            barCodeView.setVisibility(View.GONE);
            loadImage(logoView, barCode, false);
        } else {
            logoView.setVisibility(View.GONE);
            barCodeView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(getContext(), barCode, barCodeView);
        }
    }

    private void setupNormalStyle(DragonCardEntity dragonCardEntity) {
        // With no card the method returns before clearing, so the container keeps whatever panel
        // it showed before.
        if (dragonCardEntity == null) return;
        View container = inflateInto(this.container, true, R.layout.view_discount_normal);
        DragonCardView dragonCardView = container.findViewById(R.id.dragon_card);
        CardDataUtils.bindCard(dragonCardView, dragonCardEntity);

        ImageView codeView = container.findViewById(R.id.bar_code);
        ImageView qrView = container.findViewById(R.id.qr_code);
        // Both images encode the same getQrcode value, one as a bar code and one as a QR code.
        loadImage(codeView, dragonCardEntity.getQrcode(), false);
        loadImage(qrView, dragonCardEntity.getQrcode(), true);
    }

    private void setupQrCodeStyle(DiscountEntity entity) {
        View container = inflateInto(this.container, true, R.layout.view_discount_qr_code);
        ImageView qrView = container.findViewById(R.id.qr_code);
        TextView nav = container.findViewById(R.id.nav);
        String number = entity.getNumber();
        if (!TextUtils.isEmpty(number)) {
            nav.setVisibility(View.VISIBLE);
            nav.setText(number);
        } else {
            nav.setVisibility(View.GONE);
        }
        String qrCode = entity.getQrCode();
        // Same flag rule as the bar code panel: "0" generates the QR bitmap from qrCode, and
        // anything else loads it through GlideUtils.
        if ("0".equals(entity.getQrCodeImg())) {
            loadImage(qrView, qrCode, true);
        } else {
            GlideUtils.loadImage(getContext(), qrCode, qrView);
        }
    }

    private void setupTextCodeStyle(DiscountEntity entity) {
        View container = inflateInto(this.container, true, R.layout.view_discount_text_code);
        TextView textView = container.findViewById(R.id.text_code);
        // Runs after inflateInto has restored the rounded background, so the text panel ends with
        // no background.
        this.container.setBackground(null);
        textView.setText(entity.getNumber());
    }

    public void bind(DiscountEntity entity, DiningDetailEntity.DiningInfo info, DragonCardEntity dragonCardEntity) {
        nameView.setText(info.getName());
        String discount = info.getDiscount();
        if (TextUtils.isEmpty(discount)) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(discount);
        }

        String barCode = entity.getBarCode();
        String qrCode = entity.getQrCode();
        String number = entity.getNumber();
        boolean isBarCodeEmpty = TextUtils.isEmpty(barCode);
        boolean isQrCodeEmpty = TextUtils.isEmpty(qrCode);
        boolean isNumberEmpty = TextUtils.isEmpty(number);

        // QR wins over bar code, and bar code wins over the number alone. Example: barCode "123",
        // qrCode empty and number "A1" give 564 and the bar code panel; all three empty give 333
        // and the card panel.
        Integer styleType = 0;
        if (isBarCodeEmpty && isQrCodeEmpty && isNumberEmpty) {
            styleType = 333;
        } else if (!isQrCodeEmpty) {
            styleType = 582;
        } else if (!isBarCodeEmpty) {
            styleType = 564;
        } else {
            styleType = 654;
        }
        switch (styleType) {
            case 582:
                setupQrCodeStyle(entity);
                break;
            case 564:
                setupBarCodeStyle(entity);
                break;
            case 654:
                setupTextCodeStyle(entity);
                break;
            case 333:
            default:
                setupNormalStyle(dragonCardEntity);
                break;
        }

        // Tips go into this view, not the container, and the board is not cleaned, so each bind
        // with tips adds another tips block after any existing ones.
        if (!TextUtils.isEmpty(entity.getTips())) {
            // inflateInto returns this view when attaching, so the cast holds because DiscountView
            // is a LinearLayout, and the lookups below search the whole view.
            LinearLayout tipsLayout = (LinearLayout) inflateInto(this, false, R.layout.view_discount_tips);
            MyTextView notes = tipsLayout.findViewById(R.id.notes);
            notes.setText(MyApplication.translate("dining_discount_page_notes"));
            LinearLayoutUtils.addDescription((LinearLayout) tipsLayout.findViewById(R.id.note_layout), entity.getTips(), notes.getCurrentTextColor());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops ImageApplyTask posts still queued, so queued bitmaps are not set on views of a
        // detached panel.
        handler.removeCallbacksAndMessages(null);
    }
}

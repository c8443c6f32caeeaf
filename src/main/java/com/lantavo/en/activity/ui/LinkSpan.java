package com.lantavo.en.activity.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;

/**
 * 可点击的链接文字: drawn in the terms link colour without underline. On a tap the widget gets the
 * span's tag (e.g. "Terms", "Privacy") before the listener hears of it.
 */
public class LinkSpan extends ClickableSpan {

    private final int linkColor;
    private final Object tag;
    private OnLinkClickListener onLinkClickListener;

    public LinkSpan(Context context, Object tag) {
        this.linkColor = ContextCompat.getColor(context, R.color.color_ac6846);
        this.tag = tag;
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        widget.setTag(tag);
        if (onLinkClickListener != null) {
            onLinkClickListener.onLinkClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view);
    }
}

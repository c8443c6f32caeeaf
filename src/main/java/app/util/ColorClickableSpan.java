package app.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 带颜色的可点击文字，颜色为0时使用文字本身的颜色
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setUnderlineText(false);
    }
}

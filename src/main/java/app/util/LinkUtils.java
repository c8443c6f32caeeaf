package app.util;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 链接样式：指定颜色，点击时打开链接
 */
public class LinkUtils extends URLSpan {
    private final int color;
    private final LinkOptions linkOptions;

    public LinkUtils(int color, String url, LinkOptions linkOptions) {
        super(url);
        this.color = color;
        this.linkOptions = linkOptions;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(linkOptions != null && linkOptions.underline);
    }

    @Override
    public void onClick(View widget) {
        ActivityNavigator.openUrl(widget.getContext(), getURL());
    }

    public static class LinkOptions {
        public boolean underline;
    }
}

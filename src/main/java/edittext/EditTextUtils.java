package edittext;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text view behaviour helpers.
 */
public class EditTextUtils {

    /**
     * Scrolls text that does not fit on one line, repeating without end. A marquee runs only
     * while the view is selected, so it is selected here.
     */
    public static void enableMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(true);
        textView.setSelected(true);
    }
}

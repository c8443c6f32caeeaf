package styling;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Text looks shared by screens: underlined actions and bold titles.
 */
public class TextViewStyler {

    /**
     * Underlines the text so it reads as a tappable action.
     */
    public static void styleAction(TextView textView) {
        if (textView != null) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Bold through the paint, so the view's typeface is kept.
     */
    public static void styleTitle(TextView textView) {
        if (textView != null) {
            textView.getPaint().setFakeBoldText(true);
            textView.invalidate();
        }
    }
}

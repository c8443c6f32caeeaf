/*
 * Builds a drawable and applies a tint read from the element's android:tint attribute. The
 * drawable comes either from the parser's XML or from a vector resource. inflate first resolves
 * the tint through loadTint, then creates the drawable, and sets the tint list only when both
 * exist.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import graphics.DrawableTint;

class TintDrawableInflater implements DrawableInflater {

    /**
     * Zero means inflate from the parser's XML; any other value names a vector drawable resource.
     */
    private int resId;

    public TintDrawableInflater(int resId) {
        this.resId = resId;
    }

    /**
     * Returns null when the attribute is absent or resolves to color 0. A resource reference goes
     * through ColorStateListProvider. A literal color is first passed through
     * AppContext.resolveColor and then becomes a one-entry list.
     */
    private ColorStateList loadTint(Context context, AttributeSet attrs, int primary) {
        ColorStateList tint = null;
        TypedArray ta = ResourceHelper.obtainAttributes(context.getResources(), context.getTheme(), attrs, new int[]{primary});
        if (ta.hasValue(0)) {
            int resId = ta.getResourceId(0, 0);
            if (resId != 0) {
                tint = ColorStateListProvider.get(context).getColorStateList(resId);
            } else {
                int color = ta.getColor(0, 0);
                if ((color = AppContext.resolveColor(context, color)) != 0) {
                    // An empty state set matches every view state, so the single color applies
                    // whatever the state.
                    int[][] states = new int[][]{new int[]{}};
                    int[] colors = new int[]{color};
                    tint = new ColorStateList(states, colors);
                }
            }
        }
        // The TypedArray must be recycled once its value has been read.
        ta.recycle();

        return tint;
    }

    @Override
    public Drawable inflate(Context context, XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        ColorStateList tint = loadTint(context, attrs, android.R.attr.tint);

        Drawable dr;
        if (resId == 0) {
            dr = Drawable.createFromXmlInner(context.getResources(), parser, attrs);
        } else {
            dr = VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
        }
        // A drawable without a tint attribute is returned untinted, and a null drawable is
        // returned as null.
        if (dr != null && tint != null) {
            DrawableTint.setTintList(dr, tint);
        }
        return dr;
    }
}

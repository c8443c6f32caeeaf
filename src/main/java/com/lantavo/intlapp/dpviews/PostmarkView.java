/*
 * Draws a round postmark over the image: an inner ring, a thicker outer ring, a fixed string along
 * a circle, and a bold status word fitted to the inner ring and turned across it. onMeasure
 * derives the stamp and ring sizes from the height alone, and onDraw reads those fields, so a
 * measure pass has to come before drawing. The word comes from the pv_content attribute or from
 * setContent, which triggers a redraw. In right-to-left locales the rotations are negated and the
 * drawing is shifted.
 */
package com.lantavo.intlapp.dpviews;

import com.lantavo.en.activity.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import language.LanguageManager;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;

import java.util.Locale;

public class PostmarkView extends AppCompatImageView {
    /**
     * Both sizes are set in onMeasure and stay zero until the first measure pass.
     */
    int innerSize;
    float stampSize;
    private String content;
    private Paint paint;

    public PostmarkView(Context context) {
        this(context, null);
    }

    public PostmarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostmarkView(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PostmarkView);
        try {
            // pv_content may be missing, which leaves content null until onDraw fills in a
            // fallback.
            content = a.getString(R.styleable.PostmarkView_pv_content);
        } finally {
            a.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#9A9A9A"));
    }

    /**
     * Starts at 50 dp in pixels and, only if the text is too wide, shrinks by 2 px a step. It
     * stops once the text measures under 85% of width, or when the size drops to zero or below.
     * The paint keeps the last size tried.
     */
    private float fitTextSize(Paint paint, String content, double width) {
        int textSize = DensityUtils.dpToPx(getContext(), 50);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(content);
        if (textWidth > width * 0.85) {
            while (textSize > 0) {
                paint.setTextSize(textSize);
                if (paint.measureText(content) < width * 0.85) {
                    break;
                }
                textSize -= 2;
            }
        }
        return textSize;
    }

    private boolean isRtl() {
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL;
        return isRtl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text size and padding scale with the stamp: a 112 px stamp gives 13.44 px text and 4.48
        // px padding.
        float textSize = (float) (stampSize * 0.12);
        float padding = (float) (stampSize * 0.04);
        RectF rect = new RectF(0, 0, innerSize, innerSize);
        // With stampSize 112 and innerSize 78, the offset is 112 - 78 - 4.48 = 29.52, which pushes
        // the inner ring toward the bottom-right.
        float offset = stampSize - innerSize - padding;
        rect.offset(offset, offset);
        canvas.save();
        if (isRtl()) {
            canvas.translate(-offset + padding, 0);
        }
        //边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // Corner radii equal to the rect's centre coordinates are at least half its size, so the
        // rounded rect is drawn as a full circle.
        canvas.drawRoundRect(rect, rect.centerX(), rect.centerY(), paint);

        RectF oval = new RectF(padding, padding, rect.centerX() * 2 - padding,
                rect.centerX() * 2 - padding);
        //边框
        paint.setStrokeWidth((float) (stampSize * 0.03));
        canvas.drawRoundRect(oval, oval.centerX(), oval.centerY(), paint);
        paint.setStrokeWidth(3);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);

        //圆形标示=================================================================================
        RectF textPathRect = new RectF(rect);
        textPathRect.inset(-padding, -padding);
        // The rotation about the ring's centre decides where the circular text begins along the
        // path.
        canvas.rotate(isRtl() ? -135 : 135, rect.centerX(), rect.centerY());
        Path path = new Path();
        path.addCircle(textPathRect.centerX(), textPathRect.centerY(), (textPathRect.bottom - textPathRect.top) / 2, Path.Direction.CW);
        canvas.drawTextOnPath("-www.cardservice.example-", path, 0, -padding, paint);

        // 添加Expired
        if (TextUtils.isEmpty(content)) {
            // The fallback is stored in content, so later draws skip the lookup until setContent
            // changes it.
            content = LanguageManager.getString("card_status_expired");
            if (TextUtils.isEmpty(content)) {
                content = "Expired";
            }
        }
        //字自适应
        textSize = fitTextSize(paint, content, innerSize);
        paint.setTextSize(textSize);

        //Expired=================================================================================
        canvas.save();
        canvas.rotate(isRtl() ? -210 : 210, rect.centerX(), rect.centerY());
        // ascent is negative, so subtracting half of descent plus ascent from the centre y moves
        // the baseline down and centres the glyphs vertically.
        float top = paint.descent() + paint.ascent(); //ascent是负数
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(content, rect.centerX() - paint.measureText(content) / 2, rect.centerY() - top / 2, paint);
        canvas.restore();
        // The two restores match the two saves: the first undoes the 210-degree rotation, the
        // second undoes the RTL shift and the first rotation.
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is read, and both dimensions are forced to stampSize; for example, a 200
        // px height gives stampSize 112 and innerSize 78.
        int minSize = MeasureSpec.getSize(heightMeasureSpec);
        stampSize = (float) (minSize * 0.56);
        innerSize = (int) (stampSize * 0.7);
        int measureSize = MeasureSpec.makeMeasureSpec((int) stampSize, MeasureSpec.EXACTLY);
        super.onMeasure(measureSize, measureSize);
    }

    /**
     * invalidate leads to onDraw, which fits the text size again for the new word.
     */
    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

}

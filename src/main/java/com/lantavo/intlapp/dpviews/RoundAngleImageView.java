/*
 * Rounds the four corners of an image. The view is drawn into an offscreen bitmap, a wedge is
 * erased at each corner, and the result is copied to the real canvas. The corner radii come from
 * the roundWidth and roundHeight attributes or a density-scaled default. The two paints are
 * created once and reused on every draw.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lantavo.en.activity.R;

public class RoundAngleImageView extends AppCompatImageView {

    /**
     * Corner radii in pixels once initAttributes has run; the 8 is treated as dp only on the path
     * without attributes.
     */
    private int roundWidth = 8;
    private int roundHeight = 8;
    private Paint drawPaint;
    private Paint clearPaint;

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    /**
     * Each corner helper traces the two view edges that meet at that corner plus a quarter-ellipse
     * with radii roundWidth and roundHeight. It then fills the enclosed wedge with clearPaint,
     * which erases those pixels.
     */
    private void drawBottomLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, 0 + roundWidth * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void drawTopLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        // The oval spans (0,0) to (2·roundWidth, 2·roundHeight), so starting at -90 degrees and
        // sweeping -90 runs from (roundWidth,0) to (0,roundHeight), closing the wedge.
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }


    private void drawBottomRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void drawTopRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), 0 + roundHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth *= density;
            roundHeight *= density;
        }
        clearPaint = new Paint();
        clearPaint.setColor(0xFFFFFFFF);
        clearPaint.setAntiAlias(true);
        // DST_OUT keeps destination pixels only where the source is transparent, so the opaque
        // corner paths erase what lies under them instead of painting white.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // ARGB_8888 keeps an alpha channel, which lets the erased corners show through as
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas bitmapCanvas = new Canvas(bitmap);

        // The image must be drawn before the corners are cleared; in the other order there would
        // be nothing to erase, and the corners would stay square.
        super.draw(bitmapCanvas);

        drawTopLeft(bitmapCanvas);
        drawTopRight(bitmapCanvas);
        drawBottomLeft(bitmapCanvas);
        drawBottomRight(bitmapCanvas);

        canvas.drawBitmap(bitmap, 0, 0, drawPaint);
        // The bitmap is released right after it is copied, because a new one is made on every
        // draw.
        bitmap.recycle();
    }
}

/*
 * Draws a rounded speech-bubble background, with a triangular pointer ("leg"), behind a
 * RelativeLayout. Construction reads styled attributes, sets up a shadowed fill paint and a white
 * paint on a software layer, builds the leg triangle once at the origin, and pads the layout so
 * children sit inside the bubble. Each onDraw rebuilds the body from the current size and adds the
 * leg through a matrix chosen by legOrientation. The shape is filled once, then drawn again
 * slightly shrunk in white. setAnchorView stores an anchor's screen position, which the top
 * orientation uses to center the leg.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.utils.language.LocaleHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.util.PixelUtils;

public class BubbleRelativeLayout extends RelativeLayout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BubbleLegOrientation {
    }

    /**
     * Optional target for a top leg; when null, the leg is placed from legPosition instead.
     */
    private View anchorView;
    //距离Layout的padding值
    private int padding = 30;
    //等边三角形的底边/2
    private int halfBaseOfLeg = padding;
    //绘制边线的画笔粗细
    private float strokeWidth = 2.0f;
    //四角的圆角大小
    private float cornerRadius = 8.0f;
    //ShadowLayer 颜色
    private int shadowColor = 0;
    //指向背景框的三角形的位置,顶部、底部使用时为其X坐标，左右两边使用时为Y坐标，单位像素
    private float legPosition = padding + halfBaseOfLeg;
    //background stroke paint
    private Paint strokePaint = null;
    //背景框区域
    private final Path bubblePath = new Path();
    //箭头
    private final Path legPath = new Path();
    //fill paint for the bubble's canvas
    private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
    //箭头的最小偏移
    private float minLegOffset = 0.75f;
    //箭头方向
    private int legOrientation = 2;

    /**
     * Body bounds, reused by every onDraw call rather than allocated per frame.
     */
    private RectF bubbleRect = new RectF();
    /**
     * Anchor's screen x and y, filled only by setAnchorView and not refreshed if the anchor later
     * moves.
     */
    private int[] anchorLocation = new int[2];

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        //设置layout的layoutParams 使Layout全屏
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Without attrs the defaults stay: padding 30, half base 30, legPosition 60, stroke 2,
        // radius 8, shadow color 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bubble);
            try {
                // Converts dimension units to whole pixels; the current field value is the
                // fallback when the attribute is absent.
                padding = a.getDimensionPixelSize(R.styleable.bubble_bubblePadding, padding);

                // Read as a raw int; the default 0 is fully transparent, so fill and shadow are
                // invisible unless set.
                shadowColor = a.getInt(R.styleable.bubble_bubbleShadowColor, shadowColor);

                //等边三角形的底边的一半长度
                halfBaseOfLeg = a.getDimensionPixelSize(R.styleable.bubble_bubbleHalfBaseOfLeg, halfBaseOfLeg);
                //设置箭头的横坐标值
                legPosition = this.padding + halfBaseOfLeg;
                // In RTL a top or bottom leg is measured from the screen's right edge, not the view's.
                // Example: screen 1080, padding 30, half base 30 gives 1020.
                if (LocaleHelper.isRtlLocale(context) && (legOrientation == 0 || legOrientation == 1)) {
                    legPosition = PixelUtils.getScreenWidth(context) - (this.padding + halfBaseOfLeg);
                } else {
                    legPosition = this.padding + halfBaseOfLeg;
                }

                //浮点数（像素单位）
                strokeWidth = a.getFloat(R.styleable.bubble_bubbleStrokeWidth, strokeWidth);

                //背景框的圆角大小
                cornerRadius = a.getFloat(R.styleable.bubble_bubbleCornerRadius, cornerRadius);
            } finally {
                // In finally so the TypedArray is released even if a lookup throws.
                a.recycle();
            }
        }

        // Body and shadow share this one color.
        fillPaint.setColor(shadowColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);//关闭硬件加速才能让阴影生效

        // Copied before setShadowLayer below, so the white paint inherits style, antialiasing and
        // width but no shadow.
        strokePaint = new Paint(fillPaint);
        strokePaint.setColor(Color.WHITE);
        // Both gradient ends are white, so the shader paints solid white and clamps outside y 0 to
        // 200.
        strokePaint.setShader(new LinearGradient(100, 0, 100, 200, Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));
        // Replaces the layer paint set just above; the view stays on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);//关闭硬件加速才能让阴影生效

        // Shadow blur radius 2, offset 2 px right and 5 px down.
        fillPaint.setShadowLayer(2.0f, 2.0f, 5f, shadowColor);
        // The leg is built only here, so later changes to halfBaseOfLeg do not reshape it.
        buildLegPath();

        //设置bubble的padding(边距)
        setPadding(padding, halfBaseOfLeg + padding, padding, padding);
    }

    /**
     * 根据指向的方向和宽高计算矩阵
     *
     * @param w Layout的宽度，用于根据方向算出箭头的横向或者纵向的长度
     * @param h Layout的高度，用于根据方向算出箭头的横向或者纵向的长度
     * @return 计算得到的矩阵
     */
    private Matrix createLegMatrix(float w, float h) {
        float x;
        float y;
        // left keeps legPosition at least minLegOffset; legBackGroundOffset also caps it by h
        // minus legPosition. Example: h 200 and legPosition 60 give left 60 and an offset of
        // min(60, 140) = 60.
        float left = Math.max(minLegOffset, this.legPosition);
        float legBackGroundOffset = Math.min(left, h - this.legPosition);

        Matrix matrix = new Matrix();
        switch (this.legOrientation) {
            case 0:
                // The anchor's screen center is compared with this view's width. Within padding of
                // an edge, the leg is pulled inward. Example: w 1080, padding 30, legPosition 60
                // and center 1070 give x = 1080 - 30 - 30 = 1020.
                if (null != anchorView) {
                    float center = anchorLocation[0] + (anchorView.getWidth() / 2f);
                    if (center < padding) {
                        x = padding + (legPosition / 2f);
                    } else {
                        if (center > w - padding) {
                            x = w - padding - (legPosition / 2f);
                        } else {
                            x = center;
                        }
                    }
                } else {
                    // Example: legPosition 60 and w 1080 give min(60, 1020) = 60.
                    x = Math.min(left, w - this.legPosition);
                }
                y = 0; //right at the edge.
                // Rotating 90° puts the base below the tip, so the tip points up from the top
                // edge.
                matrix.postRotate(90f);
                break;
            case 1:
                x = Math.min(left, w - this.legPosition);
                y = h;
                // Rotating 270° puts the base above the tip, so the tip points down at the bottom
                // edge.
                matrix.postRotate(270f);
                break;
            case 3:
                x = w;
                y = legBackGroundOffset;
                // Rotating 180° puts the base to the left, so the tip points right at x = w.
                matrix.postRotate(180f);
                break;
            default:
                // Unrotated, the tip points left at x = 0.
                x = 0;
                y = legBackGroundOffset;
                break;
        }
        // Applied after the rotation, so the tip lands exactly at (x, y).
        matrix.postTranslate(x, y);
        return matrix;
    }

    /**
     * 绘制三角形的箭头
     */
    private void buildLegPath() {
        // Tip at the origin; the base lies at x = the cos 30 side and spans halfBaseOfLeg.
        // Example: a half base of 30 gives height ≈ 25.98 and base y from -15 to 15.
        legPath.moveTo(0, 0);
        legPath.lineTo(getCos30Side(), -(halfBaseOfLeg * 0.5f));
        legPath.lineTo(getCos30Side(), halfBaseOfLeg * 0.5f);
        legPath.close();
    }

    /**
     * 计算 halfBaseOfLeg * cos(30度)
     *
     * @return halfBaseOfLeg 的 cos30
     */
    public float getCos30Side() {
        // Example: 30 × cos 30° ≈ 25.98.
        return (float) (halfBaseOfLeg * Math.cos(Math.PI / 6f));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        // Clears the path for this frame's rebuild while keeping its storage.
        bubblePath.rewind();
        // The top inset equals the leg height, leaving room for an upward leg; the sides and
        // bottom are inset by padding.
        bubbleRect.set(padding, getCos30Side(), w - padding, h - padding);
        //绘制Round Rect区域
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The leg is a second subpath, so one drawPath fills body and leg with a shared shadow.
        bubblePath.addPath(legPath, createLegMatrix(w, h));
        canvas.drawPath(bubblePath, fillPaint);

        //绘制白色的背景渐变边框
        float xscale = ((w - strokeWidth) / w);
        float yscale = ((h - strokeWidth) / h);
        canvas.scale(xscale, yscale, w / 2, h / 2);
        canvas.drawPath(bubblePath, strokePaint);
    }

    /**
     * Location is captured at call time, and there is no invalidate here, so the leg moves on the
     * next redraw.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        if (null != anchorView) {
            anchorView.getLocationOnScreen(anchorLocation);
        }
    }

}

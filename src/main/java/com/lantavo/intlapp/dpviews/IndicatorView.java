/*
 * Draws a horizontal row of rounded rectangles, one per item, with the item at the current index
 * in selectColor and all others in unselectColor. The constructor reads the sizes in dp from XML
 * attributes and converts them to pixels once. setSize changes the count and asks for a new
 * layout, because the measured width depends on it. setCurrSelect only redraws.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;

public class IndicatorView extends View {

    private Paint paint;
    private RectF rect;

    /** 当前选中项 */
    private int currentIndex;
    /** 长宽 */
    private int itemWidth;
    private int itemHeight;
    /**
     * spacing is not read from attributes, so the gap is always 4 dp.
     */
    private int spacingPx;
    /** 数量 */
    private int count;

    /**
     * Read with getInteger, so XML gives whole numbers. They are converted to pixels only in the
     * constructor, so changing these fields later has no effect.
     */
    private int indicatorWidth = 10; // mdp
    private int indicatorHeight = 4; // mdp
    /** 相邻两个item的间距 mdp */
    private int spacing = 4;
    private int selectColor = Color.WHITE;
    private int unselectColor = Color.parseColor("#80ffffff");
    /** 圆角半径 mdp */
    private int radius = 0;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init view base config
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);

            try {
                selectColor = a.getColor(R.styleable.IndicatorView_selectColor, selectColor);
                unselectColor = a.getColor(R.styleable.IndicatorView_unSelectColor, unselectColor);
                indicatorWidth =
                        a.getInteger(R.styleable.IndicatorView_indicatorWidth, indicatorWidth);
                indicatorHeight =
                        a.getInteger(R.styleable.IndicatorView_indicatorHeight, indicatorHeight);
                radius = a.getInteger(R.styleable.IndicatorView_radius, radius);
            } finally {
                a.recycle();
            }

            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            /* 0--------------1
             * |              |
             * |              |
             * |              |
             * 3--------------2 */
            itemWidth = DensityUtils.dp2px(context, indicatorWidth);
            itemHeight = DensityUtils.dp2px(context, indicatorHeight);
            // radius now holds pixels, replacing its dp value.
            radius = DensityUtils.dp2px(context, radius);

            this.rect = new RectF(0f, 0f, itemWidth, itemHeight);
            spacingPx = DensityUtils.dp2px(context, spacing);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (count > 0){
            // Zero items or a single item draw nothing.
            if (count == 1){
                return;
            }

            // The first item sits at the top-left padding corner, and each later item is shifted
            // right by the item width plus the gap.
            rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + itemWidth, getPaddingTop() + itemHeight);
            for (int i = 0; i < count; i++) {
                // An index outside 0 to count-1 leaves every item in unselectColor.
                paint.setColor(i == currentIndex? selectColor : unselectColor);
                if (i != 0){
                    rect.offset(itemWidth + spacingPx, 0f);
                }

                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: items 30 px wide, a 12 px gap and 3 items give (42 × 3) − 12 = 114 px plus
        // padding; 0 items gives −12, clamped to 0. AT_MOST replaces the parent's specs, and
        // View's default measuring takes that size as the result.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(Math.max(0, (itemWidth + spacingPx) * count  - spacingPx + getPaddingStart() + getPaddingEnd()), MeasureSpec.AT_MOST)
                ,
                MeasureSpec.makeMeasureSpec(itemHeight+ getPaddingTop() + getPaddingBottom(), MeasureSpec.AT_MOST)
        );
    }

    public void setCurrSelect(int index) {
        currentIndex = index;
        invalidate();
    }

    public void setSize(int size) {
        count = size;
        requestLayout();
    }
}

/*
 * Draws a strip of bitmaps that scrolls horizontally by a fixed number of pixels per frame while
 * animating. The constructor reads XML attributes and loads bitmaps through the shared
 * bitmapLoader, which stretches each one vertically. It also builds bitmapOrder, a random sequence
 * of indexes into bitmaps, and the view's height becomes the tallest bitmap. onDraw tiles bitmaps
 * from offsetX across the clip width following bitmapOrder from frameIndex; while animating, it
 * then moves offsetX left and requests the next frame. start and stop only toggle that loop.
 */
package com.lantavo.intlapp.dpviews;

import com.lantavo.en.activity.R;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lantavo.intlapp.utils.LogUtils;
import app.util.PixelUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 自动在 x 方向滚动的图片。
 */
public class ScrollingImageView extends View {

    /**
     * 加载外部的 bitmap
     */
    public interface BitmapLoader {
        /**
         * 加载外部的 bitmap
         *
         * @param context   Context
         * @param bitmapRes res id
         * @return bitmap
         */
        Bitmap load(Context context, int bitmapRes);
    }

    /**
     * 图片列表
     */
    private List<Bitmap> bitmaps;

    /**
     * 图片索引
     */
    private int[] bitmapOrder;

    /**
     * 当前处于动画的图片帧索引。
     */
    private int frameIndex = 0;

    /**
     * 滚动的速度（像素/帧）。正数表示向左，负数表示向右。
     */
    private float speed;

    /**
     * 倒序
     */
    private boolean reverse;

    /**
     * 是否动画。
     */
    private boolean animating;

    /**
     * bitmap 中最高的一个的高度，用于 onMeasure。
     */
    private int maxBitmapHeight = 0;

    /**
     * Canvas 裁剪区域，用于绘制。
     */
    private Rect clipBounds = new Rect();

    /**
     * 当前图片偏移量
     */
    private float offsetX = 0;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typed array is recycled in the finally block below even if reading fails.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScrollingImageView, 0, 0);
        int initialState;

        try {
            // The default of 0 starts the animation at the end of the constructor; any other value
            // leaves the view still until start is called.
            initialState = attributes.getInt(R.styleable.ScrollingImageView_siv_initialState, 0);
            // The sign of speed only picks the direction, through adjustX, because onDraw always
            // subtracts its magnitude.
            speed = attributes.getDimension(R.styleable.ScrollingImageView_siv_speed, 10);
            reverse = attributes.getBoolean(R.styleable.ScrollingImageView_siv_reverse_anim, false);
            // sceneLength is the number of random slots in bitmapOrder, so the scene repeats after
            // that many bitmaps.
            int sceneLength = attributes.getInt(R.styleable.ScrollingImageView_siv_sceneLength, 1000);
            int randomnessId = attributes.getResourceId(R.styleable.ScrollingImageView_siv_randomness, 0);
            int[] repetition = new int[0];
            // The randomness array is optional and is read only when a resource id was given.
            if (randomnessId > 0) {
                repetition = getResources().getIntArray(randomnessId);
            }
            int type;
            if (isInEditMode()) {
                // In the layout editor the attribute is not inspected, and the single-bitmap
                // branch below is taken.
                type = TypedValue.TYPE_STRING;
            } else {
                TypedValue typedValue = attributes.peekValue(R.styleable.ScrollingImageView_siv_src);
                type = typedValue.type;
            }
            // A reference-typed value is treated as an array of drawables, and a string-typed
            // value as a single drawable.
            if (type == TypedValue.TYPE_REFERENCE) {
                int id = attributes.getResourceId(R.styleable.ScrollingImageView_siv_src, 0);
                TypedArray typedArray = getResources().obtainTypedArray(id);
                try {
                    int repeatNum = 0;
                    for (int i : repetition) {
                        repeatNum += i;
                    }
                    // The capacity is only a sizing hint; the list ends up holding the sum of each
                    // drawable's repeat count.
                    bitmaps = new ArrayList<>(Math.max(typedArray.length(), repeatNum));
                    for (int i = 0; i < typedArray.length(); i++) {
                        int repeat;
                        // Repeats weight the random choice. With repetition {3, 0} and three
                        // drawables, the first is added 3 times, the second once because of max(1,
                        // ...), and the third once as it has no entry, so the first fills 3 of the
                        // 5 list entries.
                        if (repetition.length > 0 && i < repetition.length) {
                            repeat = Math.max(1, repetition[i]);
                        } else {
                            repeat = 1;
                        }
                        Bitmap bitmap = bitmapLoader.load(getContext(), typedArray.getResourceId(i, 0));
                        for (int j = 0; j < repeat; j++) {
                            this.bitmaps.add(bitmap);
                        }
                        // The height is taken after the loader's scaling, so onMeasure reports the
                        // stretched size.
                        maxBitmapHeight = Math.max(bitmap.getHeight(), maxBitmapHeight);
                    }

                    bitmapOrder = new int[sceneLength];
                    for (int i = 0; i < bitmapOrder.length; i++) {
                        // Each slot is drawn independently and uniformly over the list, which may
                        // put the same bitmap in neighbouring slots.
                        bitmapOrder[i] = ThreadLocalRandom.current().nextInt(bitmaps.size());
                    }
                } finally {
                    // 移除非独立资源，用于后续垃圾回收
                    typedArray.recycle();
                }
            } else if (type == TypedValue.TYPE_STRING) {
                Bitmap bitmap = bitmapLoader.load(getContext(), attributes.getResourceId(R.styleable.ScrollingImageView_siv_src, 0));
                if (bitmap != null) {
                    bitmaps = Collections.singletonList(bitmap);
                    // The one-entry order makes onDraw tile this single bitmap endlessly.
                    bitmapOrder = new int[]{0};
                    maxBitmapHeight = bitmaps.get(0).getHeight();
                } else {
                    // bitmapOrder stays unset here, which onDraw tolerates because it returns
                    // early on an empty list.
                    bitmaps = Collections.emptyList();
                }
            }
        } finally {
            attributes.recycle();
        }
        if (initialState == 0) {
            start();
        }
    }

    /**
     * 获取 bitmap，会处理随机状态
     *
     * @param index 输入 index
     * @return bitmap
     */
    private Bitmap getBitmap(int index) {
        // index must be below bitmapOrder.length, which onDraw keeps by taking every index modulo
        // that length.
        return bitmaps.get(bitmapOrder[index]);
    }

    /**
     * 如果是倒序播放的话，需要调整 x 的位置。
     * 如果是正序的话，直接返回 x。
     *
     * @param bitmapWidth bitmap 宽度
     * @param x           bitmap 先在的位置
     * @return 调整之后的 bitmap 位置
     */
    private float adjustX(float bitmapWidth, float x) {
        // A negative speed, or reverse with a positive speed, mirrors x within the clip width, so
        // the scene moves right. With a width of 1000, a bitmap of 200 and x 0, it is drawn at 800.
        if ((speed < 0) != reverse) {
            return clipBounds.width() - bitmapWidth - x;
        } else {
            return x;
        }
    }

    /**
     * 开始播放图片动画
     */
    public final void start() {
        // The guard keeps repeated start calls from posting extra frame requests while the loop is
        // already running.
        if (!animating) {
            animating = true;

            // Each onDraw posts the next frame while animating, so this one request starts a
            // self-sustaining loop.
            postInvalidateOnAnimation();

        }
    }

    /**
     * 停止播放图片动画
     */
    public void stop() {
        if (animating) {
            animating = false;
            // One more draw runs at the current offset and, seeing animating false, posts no
            // further frame, which ends the loop.
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // skip drawing in the layout editor
        if (this.isInEditMode()) {
            return;
        }

        super.onDraw(canvas);

        // Only draw if the canvas is not null and our list of bitmaps
        // is available
        if (canvas == null || bitmaps.isEmpty()) {
            return;
        }

        // 获取 canvas 的裁剪区域
        canvas.getClipBounds(clipBounds);

        // Bitmaps that have scrolled fully off the left are dropped. With offsetX -250 and a first
        // bitmap 200 wide, offsetX becomes -50 and frameIndex moves to the next slot, wrapping at
        // the end of bitmapOrder.
        while (offsetX <= -getBitmap(frameIndex).getWidth()) {
            offsetX += getBitmap(frameIndex).getWidth();
            frameIndex = (++frameIndex) % bitmapOrder.length;
        }

        int iIndex = 0;

        // Tiles left to right until the clip width is covered. With a width of 1000, bitmaps 400
        // wide and offsetX -50, it draws at -50, 350 and 750 and stops at 1150.
        for (float x = offsetX; x < clipBounds.width(); iIndex++) {
            int index = (frameIndex + iIndex) % bitmapOrder.length;
            Bitmap bitmap = getBitmap(index);
            int bitmapWidth = bitmap.getWidth();
            LogUtils.debug("ScrollingImageView", "onDraw: bitmap width: " + bitmapWidth + ", bitmap height: " + bitmap.getHeight());
            // Every bitmap is drawn at the top edge, and adjustX mirrors x when the scene moves
            // right.
            canvas.drawBitmap(bitmap, adjustX(bitmapWidth, x), 0.0f, null);
            x += bitmapWidth;
        }

        if (animating && speed != 0) {
            // offsetX only ever decreases, so the rightward case comes from mirroring rather than
            // a growing offset.
            offsetX -= Math.abs(speed);
            postInvalidateOnAnimation();
        }
    }

    /**
     * The loader is shared by every instance and decodes the drawable, then stretches only its
     * height.
     */
    public static final BitmapLoader bitmapLoader = new BitmapLoader() {
        @Override
        public Bitmap load(Context context, int bitmapRes) {
            Bitmap temp = BitmapFactory.decodeResource(context.getResources(), bitmapRes);
            int width = temp.getWidth();
            int height = temp.getHeight();

            LogUtils.log("ScrollingImageView: context: " + context + ", activity?= " + (context instanceof Activity));

            // 按屏幕高度纵向缩放
            float scaleHeight = (PixelUtils.getScreenHeight(context)
                    + (ImmersionBar.hasNavigationBar(context) ? DensityUtils.dp2px(context, 30.0F) : 0)) * 1f / height;

            Matrix matrix = new Matrix();
            // The width scale stays 1, so horizontal tiling keeps the source widths.
            matrix.postScale(1, scaleHeight);

            LogUtils.log("loadBitmap: screenHeight: " + PixelUtils.getScreenHeight(context) + ", bitmapHeight: " + height + ", scaleHeight=" + scaleHeight);

            return Bitmap.createBitmap(temp, 0, 0, width, height, matrix, true);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LogUtils.log("onMeasure: maxBitmapHeight= " + maxBitmapHeight);

        // Height is always the tallest bitmap whatever heightMeasureSpec asks. Width is the spec's
        // size in any mode, so wrap_content receives the full width offered by the parent.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxBitmapHeight);
    }

    /**
     * 设置图片切换的速度（像素/帧）
     *
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        // A new sign takes effect at the next draw, through adjustX.
        this.speed = speed;
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

}

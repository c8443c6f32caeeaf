/*
 * A vertical letter index. The view's height is split into equal slots, one per letter. Touches
 * are mapped to a slot; the selected letter is drawn with a circle behind it, and the listener is
 * told when the touched letter changes. setCurrentLetter and setCurrentPosition change the
 * selection from code without calling the listener.
 */
package com.lantavo.intlapp.dpviews;

import com.lantavo.en.activity.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;

public class LetterView extends View {

    // 显示的字母
    private String[] letters;

    private Paint paint = new Paint();

    // 选中颜色
    private int selectedTextColor;
    // 未选中颜色
    private int unselectedTextColor;
    // 圆圈颜色
    private int circleColor;
    // 选中的字母
    private int currentPosition = 0;

    private Rect textBounds = new Rect();

    private LetterView.OnLetterChangeListener onLetterChangeListener;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        /*设置默认颜色*/
        selectedTextColor = ContextCompat.getColor(context, R.color.white);
        unselectedTextColor = ContextCompat.getColor(context, R.color.all_tab);
        // The circle takes the unselected colour unless circleColor is set in XML.
        circleColor = unselectedTextColor;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LetterView);
        // getIndexCount covers only the attributes actually set, so the others keep the defaults
        // above.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.LetterView_textColorSelected){
                selectedTextColor = typedArray.getColor(attr, selectedTextColor);
            }else if (attr == R.styleable.LetterView_textColorUnselected){
                unselectedTextColor = typedArray.getColor(attr, unselectedTextColor);
            }else if (attr == R.styleable.LetterView_circleColor){
                circleColor = typedArray.getColor(attr, circleColor);
            }
        }
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // hasLetters also requires currentPosition to be inside the array, so after a switch to a
        // shorter array touches are ignored.
        if (hasLetters()) {

            final int action = event.getAction();
            final float y = event.getY();
            // Example: height 520, 26 letters and y = 100 give (100 / 520) × 26 ≈ 5.0, so slot 5.
            // The int cast truncates toward zero, so a touch up to one slot above the top still
            // counts as slot 0.
            final int position = (int) ((y / getHeight()) * letters.length);
            if (position >= 0 && position < letters.length) {
                // Only down and move events select a letter, and the listener fires only when the
                // slot differs from the current one.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    if (position != currentPosition) {
                        currentPosition = position;
                        invalidate();

                        if (getOnLetterChangeListener() != null) {
                            getOnLetterChangeListener().onLetterSelected(letters, currentPosition, letters[currentPosition]);
                        }
                    }
                }
            }
        }
        // Returns true for every event, even without letters, so the whole gesture stays with this
        // view.
        return true;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public LetterView.OnLetterChangeListener getOnLetterChangeListener() {
        return onLetterChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasLetters()){

            /*计算宽*/
            int height = getHeight();
            int width = getWidth();

            float x = width * 1.0f / 2;

            // Each letter owns one slot of this height. The circle is centred half a slot below
            // the slot's top.
            float itemHeight = height * 1.0f / letters.length;

            for (int i = 0; i < letters.length; i++) {

                float letterHeight = itemHeight / 2;

                // 设置字母的大小
                paint.setTextSize(DensityUtils.dp2px(getContext(), 12.0F));
                //返回包围整个字符串的最小的一个Rect区域
                paint.getTextBounds(letters[i], 0, letters[i].length(), textBounds);

                float tempX = textBounds.width();
                float tempH = textBounds.height();

                // Circle radius is half the letter's bound height plus 5 dp.
                float radius = tempH / 2 + DensityUtils.dp2px(getContext(), 5.0F);

                // 判断是否是选中的颜色
                if (currentPosition == i) {
                    // 选中的字母画圆
                    paint.setColor(circleColor);

                    canvas.drawCircle(x, itemHeight * i + letterHeight, radius, paint);
                }

                paint.setColor(currentPosition == i ? selectedTextColor : unselectedTextColor);

                // Baseline is the slot bottom minus half the spare space. Example: a 20 px slot
                // and 10 px text put the baseline at 20 × (i + 1) − 5, which centres the text
                // bounds vertically.
                canvas.drawText(letters[i], x - tempX * 1.0f / 2, itemHeight * (i + 1) - (
                        itemHeight - tempH) / 2, paint);

                // reset also clears anti-aliasing, so it is turned back on for the next letter.
                paint.reset();
                paint.setAntiAlias(true);
            }
        }
    }

    public void setCurrentLetter(String target) {
        // Does nothing when the target is already selected; a letter not in the list (index −1)
        // leaves the selection unchanged.
        if (hasLetters() && !letters[currentPosition].equals(target)) {
            int index = ListUtils.indexOf(Arrays.asList(letters), target);
            if (index != -1)
                setCurrentPosition(index);
        }
    }

    public void setCurrentPosition(int currentPosition) {
        if (hasLetters() && this.currentPosition != currentPosition) {
            this.currentPosition = currentPosition;
            invalidate();
        }
    }

    public void setLetters(List<String> letters) {
        if (letters != null) {
            // A null list is ignored. The array setter below accepts null, and then nothing is
            // drawn and touches are ignored. currentPosition is kept, so a new array must be
            // longer than it for the view to show.
            this.letters = letters.toArray(new String[letters.size()]);
            invalidate();
        }
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    private boolean hasLetters() {
        return letters != null && letters.length > currentPosition;
    }

    public void setOnLetterChangeListener(LetterView.OnLetterChangeListener listener) {
        this.onLetterChangeListener = listener;
    }
    public interface OnLetterChangeListener {

        void onLetterSelected(String[] letters, int currentPosition, String currentLetter);
    }
}

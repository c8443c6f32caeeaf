/*
 * Shows a row of single-character boxes for entering a verification code. One hidden EditText
 * spans the whole view and receives all typing. The constructor reads the CodeView attributes and
 * builds the boxes and the hidden field at once. afterTextChanged then copies the hidden text into
 * the boxes, moves the selected highlight to the next box to fill and reports (complete, text) to
 * the listener. applyText goes the other way, writing the boxes, the stored text and the hidden
 * field together, while onMeasure and onLayout size every box from the real width.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import language.LanguageManager;
import com.lantavo.intlapp.utils.LogUtils;
import common.ui.text.font.FontUtils;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.KeyboardUtils;

/**
 * 验证码输入框
 */
public class CodeView extends ConstraintLayout implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * 验证码输入框数目
     */
    private int itemCount;
    /**
     * Receives all keyboard input, with its own text drawn too small to see; stays null when
     * itemCount is not positive, which applyText and onMeasure check for.
     */
    private HiddenEditText inputEditText;
    /**
     * Display boxes in left-to-right order; box i shows character i of the code, and its selected
     * state marks the box waiting for input.
     */
    private final List<TextView> itemViews = new ArrayList<>();
    /**
     * Also the previous value that afterTextChanged compares against to tell typing from deletion.
     */
    private String text = ""; // 初始默认文本。不能为null

    private int itemMargin; // 输入框之间的间距
    private int itemBackground; // 输入框的背景

    private float hwRatio = 1;// 输入框的高度与宽度的比例。高度=宽度*这个数值
    /**
     * Picks FontUtils' bold or regular typeface for the boxes; it is read only when they are
     * built.
     */
    private boolean boldText = false;

    /**
     * Key passed to LanguageManager for the spoken text. While it is empty, no accessibility delegate
     * is installed anywhere.
     */
    private String contentDescriptionKey;
    /**
     * Box text size in pixels, applied with COMPLEX_UNIT_PX; stays 0 unless cv_item_textSize is
     * given.
     */
    private int itemTextSize;
    /**
     * A value of 0 is treated as unset, and each box keeps its default text colour, as
     * itemBackground 0 keeps the default background.
     */
    private int itemTextColor;

    /**
     * Called with (isComplete(), text) after every change to the hidden field.
     */
    private OnTextChangedListener onTextChangedListener;
    /**
     * Set by markComplete; makes isComplete return true whatever text holds.
     */
    private boolean markedComplete;


    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes also builds the boxes, so the full set of children exists as soon as
     * construction returns.
     */
    public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Creates itemCount boxes chained across the row, then the hidden EditText over them; does
     * nothing when the count is not positive.
     */
    private void buildItemViews() {
        if (itemCount <= 0) {
            return;
        }

        removeAllViews();

        List<LayoutParams> lyParamsList = new ArrayList<>();
        LogUtils.debug("width: " + getWidth());
        // When this runs from the constructor, getWidth() is still 0, so these sizes only hold
        // until onLayout and onMeasure recompute them from the real width. For example, width 300,
        // 4 boxes and margin 12 give (300 - 3*12) / 4 = 66 px.
        int itemWidth = (int) (1f * (getWidth() - (itemCount - 1) * itemMargin) / itemCount);
        // 添加输入框
        for (int i = 0; i < itemCount; i++) {
            MyTextView itemText = new MyTextView(getContext());
            // Caps each box at one character, the one-character-per-box rule that selectFirstEmpty
            // counts on.
            itemText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            itemText.setInputType(InputType.TYPE_CLASS_NUMBER);
            itemText.setGravity(Gravity.CENTER);
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            //设置加粗或默认字体
            itemText.setTypeface(boldText ? FontUtils.getBoldTypeface() : FontUtils.getRegularTypeface());

            if (itemTextColor != 0) itemText.setTextColor(itemTextColor);
            if (itemBackground != 0) itemText.setBackgroundResource(itemBackground);
            // 可访问性
            setAccessibilityDelegate(itemText);

            itemText.setId(View.generateViewId());
            itemViews.add(itemText);
            // 创建默认的布局，0 为父布局
            LayoutParams lyParams = new LayoutParams(itemWidth, (int) (itemWidth * hwRatio + 0.5f));
            // Pinning both top and bottom to the parent centres the box vertically.
            lyParams.topToTop = 0;
            lyParams.bottomToBottom = 0;
            lyParamsList.add(lyParams);
        }

        // 为各个输入框设置各自的布局
        for (int i = 0; i < itemViews.size(); i++) {
            TextView tv = itemViews.get(i);
            LayoutParams lyParams = lyParamsList.get(i);
            lyParams.horizontalWeight = 1;

            // The first box starts at the parent's start; a lone box is also pinned to the
            // parent's end.
            if (i == 0) {
                lyParams.startToStart = 0;
                if (itemViews.size() == 1) {
                    lyParams.endToEnd = 0;
                }
            } else {
                // Each later box starts at its predecessor's end, and the last one ends at the
                // parent's end, so the boxes form a row across the view.
                lyParams.startToEnd = itemViews.get(i - 1).getId(); // 设置左面钉下前一个输入框

                if (i == itemViews.size() - 1) {
                    lyParams.endToEnd = 0;
                } else {
                    lyParamsList.get(i - 1).endToStart = tv.getId(); // 设置右边钉下后一个输入框
                }

                // 第一个不用设置左间距
                lyParams.leftMargin = itemMargin;
            }
            addView(tv, lyParamsList.get(i));
        }

        // Added after the boxes and sized MATCH_PARENT, it is drawn on top and takes touches
        // anywhere over the row.
        inputEditText = new HiddenEditText(getContext());

        inputEditText.setOnFocusChangeListener(this);
        LayoutParams inputParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Holds at most one character per box, so the hidden text can never outgrow the boxes.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1 * itemCount)});
        inputEditText.addTextChangedListener(this);
        inputEditText.setGravity(Gravity.START);
        inputEditText.setTextSize(0.01f);// 极小字号，使输入的文字不可见
        inputEditText.setBackgroundResource(0);
        // 隐藏光标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            inputEditText.setTextCursorDrawable(DrawableIds.bg_cursor_transparent);
        } else {
            // 低版本通过反射设置透明光标
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(inputEditText, DrawableIds.bg_cursor_transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 可访问性
        setAccessibilityDelegate(inputEditText);
        // Stops the keyboard from going fullscreen in landscape, where it would cover the boxes.
        inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        inputEditText.setLayoutParams(inputParams);
        addView(inputEditText);


        new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Counts the leading boxes that hold exactly one character and selects the box after them.
     * Boxes 1, 2, empty, empty select index 2; with all four full the index is 4, which matches no
     * box, so none is selected.
     */
    private static void selectFirstEmpty(List<TextView> list) {
        int len = list.size();
        if (len <= 0) {
            return;
        }
        int emptyIndex = 0;// index从0开始
        for (int i = 0; i < len; i++) {
            TextView item = list.get(i);
            if (!TextUtils.isEmpty(item.getText()) && item.getText().length() == 1) {
                emptyIndex++;
            } else {
                break;// 第一个空的就跳出去
            }
        }
        setSelectedIndex(list, emptyIndex);
    }


    /**
     * 读取属性并生成输入框。cv_hw_ratio:高度与宽度的比例
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeView);

        // getIndexCount covers only the attributes actually set, so absent ones keep the field
        // defaults above.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CodeView_cv_item_background) {
                itemBackground = typedArray.getResourceId(attr, itemBackground);
            } else if (attr == R.styleable.CodeView_cv_item_count) {
                itemCount = typedArray.getInt(attr, itemCount);
            } else if (attr == R.styleable.CodeView_cv_item_textSize) {
                itemTextSize = typedArray.getDimensionPixelSize(attr, 15);
            } else if (attr == R.styleable.CodeView_cv_item_textColor) {
                itemTextColor = typedArray.getColor(attr, itemTextColor);
            } else if (attr == R.styleable.CodeView_cv_item_margin) {
                itemMargin = typedArray.getDimensionPixelSize(attr, itemMargin);
            } else if (attr == R.styleable.CodeView_cv_hw_ratio) {
                hwRatio = typedArray.getFloat(attr, hwRatio);
            } else if (attr == R.styleable.CodeView_cv_bold_text) {
                boldText = typedArray.getBoolean(R.styleable.CodeView_cv_bold_text, boldText);
            } else if (attr == R.styleable.CodeView_contentDescriptionKey) {
                contentDescriptionKey = typedArray.getString(R.styleable.CodeView_contentDescriptionKey);
            }
        }

        // The accessibility delegates and the build below depend on the attributes just read,
        // contentDescriptionKey among them, so they run only after the loop.
        typedArray.recycle();

        // 可访问性
        setAccessibilityDelegate(this);

        // 执行生成输入框
        buildItemViews();
    }

    /**
     * Selects only the box at selectedIndex and clears the rest; an index of -1 or itemCount
     * clears every box.
     */
    private static void setSelectedIndex(List<TextView> list, int selectedIndex) {
        int len = list.size();
        if (len <= 0) {
            return;
        }
        for (int i = 0; i < len; i++) {
            TextView item = list.get(i);
            item.setSelected(i == selectedIndex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * HiddenEditText keeps the caret at the end, so every edit is an append or a trailing delete.
     * Comparing lengths with the previous text is therefore enough to tell which box changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.debug("s: " + s);
        // 有内容时禁止长按并隐藏光标
        if (DensityUtils.getInputText(inputEditText).length() > 0) {
            inputEditText.setLongClickable(false);
            inputEditText.setCursorVisible(false);
        } else {
            inputEditText.setLongClickable(true);
            inputEditText.setCursorVisible(true);
        }

        // A cleared field highlights the first box and empties it.
        if (TextUtils.isEmpty(s)) { // 删除到空了
            setSelectedIndex(itemViews, 0);
            itemViews.get(0).setText("");
        } else {
            // A longer text means typing or a paste: the boxes are redrawn from the new text,
            // capped at the box count.
            if (s.length() > text.length()) { // 添加
                int index = s.length() / 1;
                applyText(s.subSequence(0, index > itemViews.size() ? itemViews.size() : index).toString(), false);
            } else {
                // 删 除
                int index = s.length() / 1;
                // A shorter text means a deletion: the box at the new length held the removed
                // character. For "123" becoming "12", box 2 is cleared and selected; the clamp
                // keeps the index inside the list.
                if (index > itemViews.size() - 1) {
                    index = itemViews.size() - 1;
                }
                itemViews.get(index).setText("");
                setSelectedIndex(itemViews, index);
            }
        }

        // Assigned only after the comparison above, so that text still held the old value there.
        text = s.toString();
        if (onTextChangedListener != null) {
            onTextChangedListener.onCodeChanged(isComplete(), text);
        }
    }

    /**
     * 应用文字，输入框里显示
     *
     * @param text      将要应用的文字
     * @param forceEdit 是否强制输入框应用此文字
     */
    public void applyText(String text, boolean forceEdit) {
        // Writes one character per box from the start of text, clears the remaining boxes and
        // stores only the written characters; "123456" into four boxes shows 1, 2, 3, 4 and stores
        // "1234".
        StringBuilder realText = new StringBuilder();
        if (null != text) {
            if (!ListUtils.isEmpty(itemViews)) {
                // 长度不能超过输入框数目
                int len = Math.min(text.length(), itemViews.size());
                for (int i = 0; i < len; i++) {
                    char cp = text.charAt(i);
                    itemViews.get(i).setText(String.valueOf(cp));
                    realText.append(cp);
                }
                for (int i = len; i < itemViews.size(); i++) {
                    itemViews.get(i).setText("");
                }
            }
        } else {
            realText.append("");
        }
        this.text = realText.toString();
        // Null before buildItemViews has run. Afterwards the hidden field is set to the same text
        // through DensityUtils.setTextSilently, which is handed this watcher, and the highlight
        // moves to the first empty box.
        if (null != inputEditText) {
            // 输入框设置文本
            DensityUtils.setTextSilently(inputEditText, this.text, this);
            selectFirstEmpty(itemViews);
        }
    }

    /**
     * 获取文字
     *
     * @return 文字
     */
    public String getText() {
        return this.text;
    }

    @Override
    public void onClick(View v) {
        // Raises the soft keyboard for the hidden field, which holds the actual input.
        KeyboardUtils.showKeyboard(inputEditText);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered on the hidden field: losing focus removes every highlight, and gaining it
        // highlights the next box to fill.
        LogUtils.debug("onFocusChange： " + hasFocus);
        List<TextView> list = itemViews;
        if (!hasFocus) {
            setSelectedIndex(list, -1);
        } else {
            selectFirstEmpty(list);
        }
    }

    /**
     * 可访问性
     *
     * @param view 需要设置可访问性的控件
     */
    void setAccessibilityDelegate(final View view) {
        // This overload takes a View and is distinct from
        // View.setAccessibilityDelegate(AccessibilityDelegate). The node text is looked up from
        // LanguageManager each time node info is built, so it follows the current language.
        if (!TextUtils.isEmpty(contentDescriptionKey)) {
            view.setAccessibilityDelegate(new AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setText(LanguageManager.getString(contentDescriptionKey));
                }
            });
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    /**
     * True once every box holds a character, or after markComplete.
     */
    public boolean isComplete() {
        // The itemCount > 0 check keeps a view with no boxes from counting as complete when text
        // is empty.
        return markedComplete || (itemCount > 0 && text.length() == itemCount);
    }

    /**
     * Counts the code as complete whatever the boxes hold.
     */
    public void markComplete() {
        markedComplete = true;
    }

    public void setItemBackground(@DrawableRes int itemBackground) {
        this.itemBackground = itemBackground;
        // A resource of 0 is stored but not applied, so the existing boxes keep their background.
        if (itemBackground != 0) {
            if (!ListUtils.isEmpty(itemViews)) {
                for (TextView itemView : itemViews) {
                    if (itemView != null) {
                        itemView.setBackgroundResource(this.itemBackground);
                    }
                }
            }
        }
    }

    public interface OnTextChangedListener {
        void onCodeChanged(boolean complete, String text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only on a size change is every box reset to the width and height derived from the real
        // width; setLayoutParams requests another layout pass to apply them.
        if (!changed) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            LayoutParams ylp = (LayoutParams) itemViews.get(i).getLayoutParams();
            ylp.width = (int) (1f * (getWidth() - (itemCount - 1) * itemMargin) / itemCount);
            ylp.height = (int) (ylp.width * hwRatio + 0.5f);
            itemViews.get(i).setLayoutParams(ylp);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据宽度计算出方格高度
        int itemWidth = (int) (1f * (MeasureSpec.getSize(widthMeasureSpec) - (itemCount - 1) * itemMargin) / itemCount);
        int itemHeight = (int) (itemWidth * hwRatio + 0.5f);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        if (null == inputEditText) {
            return;
        }

        // 输入框宽度与控件一致
        ViewGroup.LayoutParams layoutParams = inputEditText.getLayoutParams();
        // Keeps the hidden field as wide as this view, so it covers every box.
        layoutParams.width = getMeasuredWidth();
        inputEditText.setLayoutParams(layoutParams);
        LogUtils.debug("editText WIDTH:%s,height:%s", inputEditText.getWidth(), inputEditText.getHeight());
    }


    /**
     * EditText whose caret is pushed to the end of its text on every selection change, so input
     * can only be added or removed at the end.
     */
    public static class HiddenEditText extends AppCompatEditText {

        public HiddenEditText(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onSelectionChanged(int selStart, int selEnd) {
            super.onSelectionChanged(selStart, selEnd);
            if (getText() != null) {
                setSelection(getText().length());
            }
        }

    }
}

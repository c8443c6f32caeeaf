/*
 * Shows four welcome slides stacked over each other with a row of four indicator dots, and cycles
 * them by posting itself as a Runnable every 5000 ms. A switch fades alpha instead of moving
 * views, and the selected slide's icon slowly scales. currentIndex is the shown slide, and the
 * indicator row's tag holds the index last selected, so the next switch knows which slide to fade
 * out. startAnimation begins the cycle, stopAnimation freezes the current slide and drops the
 * pending switch, and setCurrentPosition jumps to a slide and restarts the timer.
 */
package com.lantavo.en.activity.ui;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class LandingPage extends ConstraintLayout implements Runnable {

    private LinearLayout itemContainer;
    private int currentIndex;
    private static final int ITEM_TOTAL = 4;

    public LandingPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandingPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each dot is a FrameLayout whose child 0 is the base dot and child 1 the highlight, which
     * getDotImage relies on. Only slide 0 and its highlight start opaque; the rest start at alpha
     * 0.
     */
    private void initViews(Context context) {
        if (itemContainer == null) {
            // getChildIndex assumes this inflation leaves exactly one child in this view ahead of
            // the slides, which are appended after it.
            LayoutInflater.from(context).inflate(R.layout.landing_page_layout, this);
            itemContainer = findViewById(R.id.item_container);
        }
        itemContainer.removeAllViews();//clear all views
        int dotSize = DensityUtils.dp2px(context, 8.0f);
        itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ITEM_TOTAL; i++) {

            FrameLayout dotView = new FrameLayout(context);

            AppCompatImageView baseDot = new AppCompatImageView(context);
            baseDot.setImageResource(R.drawable.shape_login_tips_dot);

            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            // With 8 dp dots, every dot after the first gets an 8 dp gap on its left, so the row
            // is 4 × 8 + 3 × 8 = 56 dp wide.
            if (i != 0) dotParams.leftMargin = dotSize;

            dotView.addView(baseDot);

            AppCompatImageView highlightDot = new AppCompatImageView(context);
            highlightDot.setImageResource(R.drawable.shape_oval);
            dotView.addView(highlightDot);
            if (i != 0) highlightDot.setAlpha(0f);
            itemContainer.addView(dotView, dotParams);

            View bg = LayoutInflater.from(context).inflate(R.layout.landing_page_item_layout, this, false);
            bindItem(bg, i);

            // each slide spans from the top of the page down to the indicator row
            LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            // A height of 0 with both vertical constraints set makes the slide fill the space
            // between them.
            bgParams.topToTop = LayoutParams.PARENT_ID;
            bgParams.bottomToTop = itemContainer.getId();

            if (i != 0) bg.setAlpha(0f);
            addView(bg, bgParams);
        }
    }

    /**
     * Wraps the index after a one-step change, so 4 becomes 0 and -1 becomes 3.
     */
    private void normalizeIndex() {
        if (currentIndex >= ITEM_TOTAL) currentIndex = currentIndex % ITEM_TOTAL;
        if (currentIndex < 0) currentIndex = currentIndex + ITEM_TOTAL;
    }

    private AppCompatImageView getDotImage(int position) {
        FrameLayout dotItem = (FrameLayout) itemContainer.getChildAt(position);
        return (AppCompatImageView) dotItem.getChildAt(1);
    }

    private ConstraintLayout getItemView(int position) {
        return (ConstraintLayout) getChildAt(getChildIndex(position));
    }

    private AppCompatImageView getIconView(int position) {
        return getItemView(position).findViewById(R.id.icon);
    }

    /**
     * Slides sit one child after the inflated page layout, so slide 2 is child 3 of this view.
     */
    private int getChildIndex(int position) {
        return position + 1;
    }

    private void init(Context context) {
        //init views
        initViews(context);
    }

    /**
     * Leaves the current dot and slide fully opaque, so a stopped or replaced page still shows
     * that slide; the icon keeps whatever scale it had reached.
     */
    private void stopItemAnimations() {
        AppCompatImageView highlightDot = getDotImage(currentIndex);
        highlightDot.animate().cancel();
        highlightDot.setAlpha(1f);

        ConstraintLayout item = getItemView(currentIndex);
        item.animate().cancel();
        item.setAlpha(1f);

        getIconView(currentIndex).animate().cancel();
    }

    private void showAndSchedule(boolean hasAnimation) {
        updateSelection(hasAnimation);
        // Reposts this view as the Runnable, so run fires 5000 ms later and schedules the next
        // switch in turn; only removeCallbacks(this) breaks the chain.
        postDelayed(this, 5000);
    }

    private void updateSelection(boolean hasAnimation) {
        // The tag is unset on the first call, so only the current slide is animated in.
        Object tag = itemContainer.getTag();
        if (tag instanceof Integer)
            animateItem((Integer) tag, false, hasAnimation);
        animateItem(currentIndex, true, hasAnimation);
        itemContainer.setTag(currentIndex);
    }

    private void animateItem(int position, final boolean isSelected, boolean hasAnimation) {
        AppCompatImageView highlightDot = getDotImage(position);
        final ConstraintLayout item = getItemView(position);
        final AppCompatImageView icon = getIconView(position);

        highlightDot.animate().cancel();
        item.animate().cancel();
        icon.animate().cancel();

        // Even slides (0, 2) zoom their icon from 1.0 to 1.3 and odd slides (1, 3) from 1.3 to
        // 1.0, over 3000 + 750 + 1000 = 4750 ms. After the 150 ms fade this ends near 4900 ms,
        // inside the 5000 ms switch period.
        final boolean even = position % 2 == 0;
        final float targetScale = even ? 1.3f : 1.0f;
        ViewPropertyAnimator start;
        if (hasAnimation) {
            // This is 0 for a selected dot and 1 for a deselected one, so each dot fades in from
            // its opposite state over 250 ms.
            highlightDot.setAlpha(1 - (isSelected ? 1 : 0));
            highlightDot.animate().alpha(isSelected ? 1 : 0).setDuration(250).start();
            // A selected slide fades from 0.5 to 1 and a deselected one from 1 to 0.5. The end
            // callback then drops the deselected one to 0, so only the selected slide stays
            // visible.
            item.setAlpha(isSelected ? 0.5f : 1.0f);
            start = item.animate().alpha(isSelected ? 1.0f : 0.5f).setDuration(150)
                    .setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(@NonNull Animator animator) {
                            // Compared when the callback runs, so only a slide that is still
                            // current at that moment resets its icon and starts the zoom.
                            if (position == currentIndex) {
                                icon.setScaleY(even ? 1.0f : 1.3f);
                                icon.setScaleX(even ? 1.0f : 1.3f);
                            }
                        }

                        @Override
                        public void onAnimationEnd(@NonNull Animator animator) {
                            if (position == currentIndex)
                                icon.animate().scaleY(targetScale).scaleX(targetScale).setDuration(3000 + 750 + 1000).start();
                            if (!isSelected) item.setAlpha(0f);
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animator) {
                        }
                    });
        } else {
            // Without animation the states are set at once, and the icon zoom starts for the
            // deselected slide as well as the selected one.
            highlightDot.setAlpha(isSelected ? 1 : 0);
            item.setAlpha(isSelected ? 1 : 0);
            icon.setScaleX(even ? 1 : 1.3f);
            icon.setScaleY(even ? 1 : 1.3f);
            start = icon.animate().scaleY(targetScale).scaleX(targetScale).setDuration(3000 + 750 + 1000);
        }
        start.start();
    }

    private void bindItem(View v, int position) {
        String title, content;
        boolean showText;
        int content_text_size, img_res;
        switch (position) {
            // Any position outside 1..3 falls through to slide 0's content.
            default:
            case 0:
                title = LanguageUtils.translate("welcome_falsh_0_0");
                content = LanguageUtils.translate("welcome_falsh_0_1");
                content_text_size = 24;
                img_res = R.drawable.ic_slogan_free;
                showText = true;
                break;
            case 1:
                title = LanguageUtils.translate("welcome_falsh_1_0");
                content = LanguageUtils.translate("welcome_falsh_1_1");
                content_text_size = 12;
                img_res = R.drawable.ic_slogan_airport;
                showText = false;
                break;
            case 2:
                title = LanguageUtils.translate("welcome_falsh_2_0");
                content = LanguageUtils.translate("welcome_falsh_2_1");
                content_text_size = 12;
                img_res = R.drawable.ic_slogan_benifit;
                showText = false;
                break;
            case 3:
                title = LanguageUtils.translate("welcome_falsh_3_0");
                content = LanguageUtils.translate("welcome_falsh_3_1");
                content_text_size = 12;
                img_res = R.drawable.ic_slogan_vip;
                showText = false;
                break;
        }

        AppCompatImageView icon = v.findViewById(R.id.icon);
        icon.setImageResource(img_res);

        ((TextView) v.findViewById(R.id.first_title)).setText(title);

        TextView secondTitle = v.findViewById(R.id.second_title);
        secondTitle.setText(content);
        // setTextSize with no unit uses sp, so slide 0's content is 24 sp and the others are 12
        // sp.
        secondTitle.setTextSize(content_text_size);

        AppCompatImageView iconLeft = v.findViewById(R.id.icon_left_bottom);
        // Only slide 0 shows the bottom-left image; on the others GONE also removes it from
        // layout.
        iconLeft.setVisibility(showText ? VISIBLE : GONE);
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    public void startAnimation() {
        LogUtils.d("LandingPage", "start animation");
        showAndSchedule(false);
    }

    public void stopAnimation() {
        LogUtils.d("LandingPage", "stop animation");
        stopItemAnimations();
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // Steps forward and wraps, so slide 3 is followed by slide 0.
        currentIndex++;
        normalizeIndex();
        showAndSchedule(true);
    }

    public void setCurrentPosition(int currentSelectedPosition) {
        // The pending switch is removed and the old slide is stopped before the index changes. The
        // indicator tag still holds the old index, so updateSelection fades that slide out. An
        // input of -1 becomes slide 3.
        removeCallbacks(this);
        stopItemAnimations();
        currentIndex = currentSelectedPosition;
        normalizeIndex();
        showAndSchedule(true);
    }
}

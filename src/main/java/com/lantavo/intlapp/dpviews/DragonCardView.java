/*
 * Inflates a card layout into this view, keeps references to its child views, and restyles them
 * for each kind of card. The constructor calls init, which takes the layout from getCardLayoutRes
 * and the labels and tip visibility from the LangConfig that LangConfigProvider returns;
 * subclasses can change the card by overriding these hooks and the three create…CardConfig
 * methods. applyCardType picks a CardConfig from a limit code and pushes its colours, images and
 * visibility to the child views. It ends in setStyledText, which can shrink the visit line to fit.
 * onMeasure derives the height from the width.
 */
package com.lantavo.intlapp.dpviews;

import com.lantavo.en.activity.R;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import language.LanguageManager;
import app.util.SpannableUtils;

public class DragonCardView extends ConstraintLayout {

    /**
     * Always this view itself, set in init; applyCardType puts the card background on it.
     */
    private ConstraintLayout container;
    private ImageView expiredIcon;
    private ImageView bankLogo;
    private TextView cardPlan;
    private TextView cardAccount;
    private TextView cardHolder;
    private TextView validTillText;
    private TextView validDate;
    private TextView availableVisit;
    private TextView unlimitedVisit;
    /**
     * Protected so subclasses can reach it; setupEquityStyle fills it through setStyledText.
     */
    protected TextView equityText;

    public DragonCardView(@NonNull Context context) {
        this(context, null);
    }

    public DragonCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragonCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, so an override of getCardLayoutRes or getLangConfig in a subclass
     * runs before that subclass's own field initializers.
     */
    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(getCardLayoutRes(), this, true);
        container = this;
        expiredIcon = findViewById(R.id.iv_expired);
        bankLogo = findViewById(R.id.iv_bank_logo);
        cardPlan = findViewById(R.id.tv_card_plan);
        cardAccount = findViewById(R.id.tv_card_account);
        // Each of these two calls runs only when the layout declares tv_card_account with that
        // view type.
        if (cardAccount instanceof MyTextView) {
            ((MyTextView) cardAccount).applyStyle(context, false);
        }
        if (cardAccount instanceof SkinSupportable) {
            ((SkinSupportable) cardAccount).applySkin(context, false);
        }
        cardHolder = findViewById(R.id.tv_card_holder);
        validTillText = findViewById(R.id.tv_valid_till);
        // tv_valid_till and tv_unlimited_visit are used without a null check, so any layout from
        // getCardLayoutRes must contain them; tv_card_tip, checked below, may be absent.
        validTillText.setText(LanguageManager.getString(getLangConfig().getValidTillKey()));
        validDate = findViewById(R.id.tv_valid_date);
        availableVisit = findViewById(R.id.tv_available_visit);
        unlimitedVisit = findViewById(R.id.tv_unlimited_visit);
        unlimitedVisit.setText(LanguageManager.getString(getLangConfig().getUnlimitedKey()));
        equityText = findViewById(R.id.tv_equity);
        View tipView = findViewById(R.id.tv_card_tip);
        if (tipView != null) {
            tipView.setVisibility(getLangConfig().isTipVisible() ? VISIBLE : GONE);
        }
    }

    /**
     * Both colour ids are resolved with ContextCompat.getColor. For availableVisit the text is set
     * only after the next layout pass, because only then is its width known; any other target gets
     * the text at once.
     */
    protected void setStyledText(TextView target, String fristText, String secondText, @ColorRes int fristColorId, @ColorRes int secondColorId, int fristTextSize, int secondTextSize) {
        final SpannableStringBuilder text = SpannableUtils.buildTwoColorText(
                fristText,
                secondText,
                ContextCompat.getColor(getContext(),fristColorId),
                ContextCompat.getColor(getContext(),secondColorId),
                fristTextSize,
                secondTextSize
        );
        // 有些文本太长了会超长，这时采用修改大小的方式使其适应
        if (target.getId() == availableVisit.getId()) {
            availableVisit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removed first so the listener runs once; setText below starts a new layout
                    // pass, which would otherwise call it again and stack another size span.
                    availableVisit.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Width of the whole spanned text on a single line with the view's paint,
                    // compared with the content width inside the padding.
                    float textLength = Layout.getDesiredWidth(text, availableVisit.getPaint());
                    float maxLength = availableVisit.getMeasuredWidth() - availableVisit.getPaddingStart() - availableVisit.getPaddingEnd();

                    if (textLength > maxLength) {

                        // Example: content width 200 px and text width 250 px give 0.8, and the
                        // span scales all the text to 0.7. The extra 0.1 leaves some room to
                        // spare.
                        float proportion = maxLength / textLength;
                        text.setSpan(
                                new RelativeSizeSpan(proportion - 0.1f),
                                0, text.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }

                    // Until this runs, availableVisit keeps whatever text it showed before.
                    availableVisit.setText(text);
                }
            });
        } else {
            target.setText(text);
        }
    }

    @LayoutRes
    protected int getCardLayoutRes()     {
        return R.layout.view_dragon_card;
    }

    public TextView getCardPlan() {
        return cardPlan;
    }

    /**
     * Fetched again on every call, so each caller sees the LangConfig that the provider returns at
     * that moment.
     */
    protected LangConfig getLangConfig()     {
        return LangConfigProvider.getInstance().getLangConfig();
    }

    protected float getProportion() {
        return getLangConfig().getCardProportion();
    }

    public TextView getUnlimitedVisit() {
        return unlimitedVisit;
    }

    public TextView getValidDate() {
        return validDate;
    }

    /**
     * Looks of the card for its kind; null (the default) keeps the layout's own look. visitText is
     * what follows the visit label (the visits left).
     */
    protected CardConfig createUnlimitedCardConfig(String visitText) {
        return null;
    }

    protected CardConfig createAlternateCardConfig(String visitText) {
        return null;
    }

    protected CardConfig createVisitCardConfig(String visitText) {
        return null;
    }

    /**
     * Styles the card for its limit code: "1" unlimited, "2" alternate, any other a card with
     * counted visits.
     */
    public void applyCardType(String limitCard, String visitText) {
        // A null or unknown code falls through to createVisitCardConfig, because "1".equals(null)
        // and "2".equals(null) are both false.
        CardConfig config = "1".equals(limitCard) ? createUnlimitedCardConfig(visitText)
                : "2".equals(limitCard) ? createAlternateCardConfig(visitText) : createVisitCardConfig(visitText);
        // All three create methods return null here, so without a subclass override the layout's
        // own look stays unchanged.
        if (config == null) {
            return;
        }
        container.setBackgroundResource(config.background);
        bankLogo.setImageResource(config.icon);
        cardPlan.setTextColor(ContextCompat.getColor(getContext(), config.planColor));
        cardAccount.setTextColor(ContextCompat.getColor(getContext(), config.accountColor));
        cardHolder.setTextColor(ContextCompat.getColor(getContext(), config.holderColor));
        validTillText.setTextColor(ContextCompat.getColor(getContext(), config.validTillColor));
        validDate.setTextColor(ContextCompat.getColor(getContext(), config.validDateColor));
        unlimitedVisit.setVisibility(config.unlimitedVisible ? VISIBLE : GONE);
        availableVisit.setVisibility(config.visitVisible ? VISIBLE : GONE);
        // Label and text share visitColor. Going through setStyledText means the visit line gets
        // the shrink-to-fit step.
        setStyledText(availableVisit, config.visitLabel, config.visitText, config.visitColor, config.visitColor,
                config.labelSize, config.textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 360 px with the default 0.6 gives an exact height of 216 px. A
        // proportion of 0 keeps the parent's height spec.
        float proportion = getProportion();
        // 高度按宽度的比例计算
        if (proportion != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(widthMeasureSpec) * proportion),
                    MeasureSpec.EXACTLY
            );
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     *
     * @param complimentaryCount 剩余赠送免费交通的次数
     */
    protected void setupEquityStyle(int complimentaryCount) {
        // Two spaces separate the label from the count. For a count of 3 the text is the label,
        // the spaces and "3", with the label in grey at size 12 and the count darker at size 16.
        setStyledText(
                equityText,
                LanguageManager.getString(getLangConfig().getComplimentaryKey()) + "  ",
                "" + complimentaryCount,
                R.color.color_999999, R.color.color_333333,
                12, 16);
    }

    /**
     * Default keys, proportion and tip visibility; a subclass can override any of them and be
     * returned by LangConfigProvider.
     */
    public static class LangConfig {

        protected String getValidTillKey() {
            return "cardlist_ValidTill";
        }

        protected String getUnlimitedKey() {
            return "Card_unlimitCard";
        }

        protected float getCardProportion() {
            return 0.6F;
        }

        protected boolean isTipVisible() {
            return false;
        }

        // for equity
        public String getComplimentaryKey() {
            return "Card_Complimentary_transport";
        }
    }

    /**
     * Background, bank icon, text colours and the visit line of one kind of card.
     */
    public static class CardConfig {
        /**
         * Fields are package-private and final, so applyCardType reads them directly and a config
         * never changes after construction.
         */
        final int background;
        final int icon;
        final int planColor;
        final int accountColor;
        final int holderColor;
        final int validTillColor;
        final int validDateColor;
        final String visitLabel;
        final String visitText;
        final int labelSize;
        final int textSize;
        final boolean unlimitedVisible;
        final boolean visitVisible;
        final int visitColor;

        public CardConfig(int background, int icon, @ColorRes int planColor, @ColorRes int accountColor,
                          @ColorRes int holderColor, @ColorRes int validTillColor, @ColorRes int validDateColor,
                          String visitLabel, String visitText, int labelSize, int textSize,
                          boolean unlimitedVisible, boolean visitVisible, @ColorRes int visitColor) {
            this.background = background;
            this.icon = icon;
            this.planColor = planColor;
            this.accountColor = accountColor;
            this.holderColor = holderColor;
            this.validTillColor = validTillColor;
            this.validDateColor = validDateColor;
            this.visitLabel = visitLabel;
            // A null visit text becomes an empty string, so the second part of the styled visit
            // line is never null.
            this.visitText = visitText == null ? "" : visitText;
            this.labelSize = labelSize;
            this.textSize = textSize;
            this.unlimitedVisible = unlimitedVisible;
            this.visitVisible = visitVisible;
            this.visitColor = visitColor;
        }
    }

    /**
     * Supplies the renderer that CardViewManager keeps under getKey().
     */

    public abstract static class CardBuilder {

        protected abstract String getKey();

        protected abstract CardRenderer createRenderer();
    }

    /**
     * Fills part of a card view from the card item shown in it; item may be null.
     */
    public interface CardRenderer {
        void render(View cardView, Object item);
    }

}

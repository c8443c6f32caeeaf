/*
 * Renders one card row. readAttributes picks a row layout from the dcl_type attribute and caches
 * its views. bind then fills the number, valid date, postmark and flag and hands styling to
 * applyStyle. The limitCard value chooses between a white-text unlimited look and a visit look
 * that shows a point count. Type "1" rows also own an optional badge that bind shows or hides.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import app.util.SpannableUtils;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.PostmarkView;
import com.lantavo.intlapp.utils.CardNoUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class DragonCardListView extends ConstraintLayout {

	private ConstraintLayout cardLayout;
	private ImageView logoView, flagView;
	private PostmarkView postmarkView;
	private TextView cardNumberView, validDateView, tipView;
	@Nullable
	private TextView limitBadge;
	/**
	 * Holds the dcl_type string, or "1" when it is unset; bind checks it before touching the
	 * badge.
	 */
	private String type;

	public DragonCardListView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragonCardListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.DragonCardListView);
		type = styled.getString(R.styleable.DragonCardListView_dcl_type);
		// The attribute value is copied out before recycle, because the TypedArray must not be
		// read after that call.
		styled.recycle();
		if (TextUtils.isEmpty(type))
			type = "1";
		int id = R.layout.include_dragon_card_list_item1;
		switch (type) {
			case "1":
				id = R.layout.include_dragon_card_list_item1;
				break;
			case "2":
				id = R.layout.include_dragon_card_list_item2;
				break;
			// Any type other than "1" or "2" keeps the item1 layout chosen above.
			default:
				break;
		}
		setBackgroundResource(R.drawable.bg_card_form);
		// Attaches to this view, so the findViewById calls below search the inflated row.
		LayoutInflater.from(context).inflate(id, this);

		cardLayout = findViewById(R.id.layout);
		logoView = findViewById(R.id.logo);
		flagView = findViewById(R.id.card_flag);
		postmarkView = findViewById(R.id.postmark);
		cardNumberView = findViewById(R.id.card_number);
		validDateView = findViewById(R.id.valid_until);
		tipView = findViewById(R.id.tip);
		// Is null when the chosen layout has no badge view, hence the @Nullable and the null check
		// in bind.
		limitBadge = findViewById(R.id.badge);
	}

	private void applyStyle(DragonCardEntity cardEntity, ConstraintLayout layout,
							String limitCard, ImageView logoView, TextView cardNumberView, TextView validDateView,
							TextView tipView) {
		// An empty or null limitCard is styled as a visit card.
		if (TextUtils.isEmpty(limitCard))
			limitCard = "0";
		switch (limitCard) {
			case "2":
			case "1":
				if (!TextUtils.isEmpty(cardEntity.getBankLogoThumbnails())) {
					// The dragon card drawable is the placeholder while the thumbnail loads and
					// the image used when there is no thumbnail.
					GlideUtils.loadImageWithPlaceholder(getContext(), cardEntity.getBankLogoThumbnails(), logoView, R.drawable.ic_dragon_card);
				} else {
					logoView.setImageResource(R.drawable.ic_dragon_card);
				}
				layout.setBackgroundResource(R.drawable.card_bg2);
				cardNumberView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				validDateView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				tipView.setTextSize(10);
				tipView.setText(LanguageUtils.getString("Availalbe_Visit_Unlimited"));
				tipView.setTextColor(0xffffffff);
				break;
			case "0":
				if (!TextUtils.isEmpty(cardEntity.getBankLogoThumbnails())) {
					GlideUtils.loadImageWithPlaceholder(getContext(), cardEntity.getBankLogoThumbnails(), logoView, R.drawable.ic_dragon_card_visit);
				} else {
					logoView.setImageResource(R.drawable.ic_dragon_card_visit);
				}
				layout.setBackgroundResource(R.drawable.card_bg1);
				cardNumberView.setTextColor(ContextCompat.getColor(getContext(), R.color.card_number_color));
				validDateView.setTextColor(ContextCompat.getColor(getContext(), R.color.card_valid_date_color));
				String visitLabel = LanguageUtils.getString("Availalbe_Visit");
				android.text.SpannableStringBuilder visitText = SpannableUtils.buildTwoColorText(visitLabel, "  " + cardEntity.getPointnum(), ContextCompat.getColor(getContext(), R.color.red), ContextCompat.getColor(getContext(), R.color.grey_202020), 8, 10);
				// Bold runs from visitLabel.length() to the end of the text, so when the label
				// leads only the spaced count is bold. For example, with count 3 the bold part is
				// the last three characters, two spaces and "3".
				SpannableUtils.applyStyle(visitText, Typeface.BOLD, visitLabel.length(), visitText.length());
				tipView.setText(visitText);
				break;
			// Other limitCard values change nothing, so a reused row keeps the colors, logo and
			// tip from its previous bind.
			default:
				break;
		}
	}

	/**
	 * @param ce      龙珠卡实体类
	 */
	public void bind(DragonCardEntity ce, boolean isIndex, boolean showBadge) {
		boolean nullItem = ce.getNullItem();
		// The card becomes INVISIBLE and keeps its space, while the flag and postmark go GONE; the
		// badge is left as it was.
		if (nullItem) {
			cardLayout.setVisibility(View.INVISIBLE);
			flagView.setVisibility(View.GONE);
			postmarkView.setVisibility(View.GONE);
		} else {
			cardLayout.setVisibility(View.VISIBLE);
			String validDate = ce.getValidDate();
			// Dates are formatted only when present, and an empty string clears the previous text.
			String validDateText = !TextUtils.isEmpty(validDate) ? DateUtils.formatValidDate(validDate, getContext()) : "";
			flagView.setVisibility(isIndex ? View.VISIBLE : View.GONE);
			// 控制邮戳展示
			MyApplication.updateCardStatusView(ce, postmarkView);
			// 0：VISIT卡 1、2：Unlimited卡
			String limitCard = ce.getLimitCard();
			cardNumberView.setText(CardNoUtils.formatCardNo(ce.getDragoncode()));
			validDateView.setText(validDateText);
			applyStyle(ce, cardLayout, limitCard, logoView, cardNumberView, validDateView, tipView);
			// Only item1 rows touch the badge. INVISIBLE rather than GONE keeps the row's layout
			// the same whether or not the badge shows.
			if (limitBadge != null && "1".equals(type)) {
				limitBadge.setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
}

/*
 * Lists the fields of one card received as a Serializable "cardInfo" extra, plus the lounge and
 * airport names, with translated labels and one row per line of the card's tips. bindCardViews
 * looks up every view and sets the label texts. initData then writes the values into those views,
 * so initView must have run first. Any exception while filling, such as a null card, is printed,
 * and every field after that point stays unfilled.
 */
package com.lantavo.en.activity.activity.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.CardNoUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class Card2DetailsActivity extends BaseActivity {

	/**
	 * Read from the intent in initData. When it is null, the first getter call throws, and the
	 * catch stops the fill there.
	 */
	private DragonCardEntity card;

	private MyTextView pointTitleLabel;
	private MyTextView complimentaryVisitLabel;
	private MyTextView complimentaryGuestLabel;
	private MyTextView complimentaryVisitValue;
	private MyTextView paidVisitLabel;
	private MyTextView paidGuestLabel;
	private MyTextView paidVisitValue;
	private RelativeLayout pointRow;
	private RelativeLayout cardholderRow;
	private LinearLayout complimentaryLayout;
	private LinearLayout paidLayout;

	private LinearLayout visitLayout;
	private MyTextView loungeText;
	private MyTextView airportText;
	private RelativeLayout airportLayout;
	private View airportDivider;

	private MyTextView cardDetailsTitle;
	private MyTextView passportNameLabel;
	private MyTextView planLabel;
	private MyTextView issuerLabel;
	private MyTextView cardNoLabel;
	private MyTextView pointNumLabel;
	private MyTextView guestVisitLabel;
	private MyTextView validTillLabel;
	private MyTextView notesTitleLabel;
	private MyTextView addVisitLabel;
	private MyTextView detailText;

	private MyTextView englishNameText;
	private MyTextView planText;
	private MyTextView agentNameText;
	private MyTextView dragonCodeText;
	private MyTextView pointNumValue;
	private MyTextView guestVisitText;
	private MyTextView cardNumberText;
	private MyTextView validTillText;
	private LinearLayout tipsContainer;
	private LinearLayout guestLayout;
	private LinearLayout planLayout;
	private LinearLayout tipsLayout;
	private LinearLayout cardDetailsLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_details;
	}

	@Override
	protected void initData() {
		try {
			card = (DragonCardEntity) this.getIntent().getSerializableExtra("cardInfo");
			String loungeName = this.getIntent().getStringExtra("loungeName");
			String airportName = this.getIntent().getStringExtra("airportName");
			// A null or empty airport name hides the airport row and its divider. The text view
			// still receives that value below.
			if (TextUtils.isEmpty(airportName)) {
				airportLayout.setVisibility(View.GONE);
				airportDivider.setVisibility(View.GONE);
			}

			airportText.setText(airportName);
			englishNameText.setText(card.getEnglishName());
			agentNameText.setText(card.getAgentName());
			dragonCodeText.setText(CardNoUtils.format(card.getDragoncode())); // 卡号
			validTillText.setText(DateUtils.formatDate(card.getEndValidDate(), this));// 有效期
			pointNumValue.setText(card.getPointnum());// 积分

			loungeText.setText(loungeName);

			// One row per line of the card tips
			String tips = card.getTips().trim();
			// The tips are trimmed first, so whitespace-only tips hide the whole section. If
			// getTips() returns null, the trim throws and the catch skips the tips section.
			if (tips.length() == 0) {
				tipsLayout.setVisibility(View.GONE);
			} else {
				tipsLayout.setVisibility(View.VISIBLE);

				if (tipsContainer != null) {
					// Clears rows from any earlier fill so lines are not added twice.
					tipsContainer.removeAllViews();
				}
				// For example, "A\nB\n\nC" splits into "A", "B", "" and "C", giving four rows, one
				// of them blank. Trailing newlines are already gone after the trim.
				String[] items = tips.split("\n");
				if (items.length != 0) {
					for (int index = 0; index < items.length; index++) {
						// Inflating with a null parent drops the root layout params from the item
						// XML, so addView gives the row the container's default params.
						View item = getLayoutInflater().inflate(R.layout.item_card_details_tips, null);
						((TextView) item.findViewById(R.id.tips_item_txt)).setText(items[index]);
						tipsContainer.addView(item);
					}
				} else {
					View item = getLayoutInflater().inflate(R.layout.item_card_details_tips, null);
					((TextView) item.findViewById(R.id.tips_item_txt)).setText(tips);
					tipsContainer.addView(item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();

		// Builds the bar with btn_back as the title bar and passes the builder to
		// applyImmersionBar instead of calling init() here.
		applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.btn_back));

	}

	@Override
	protected void initView() {

		bindCardViews();

	}

	/**
	 * Uses no card data, so the lookups and static labels are ready before initData reads the
	 * intent.
	 */
	private void bindCardViews() {

		cardDetailsTitle = (MyTextView) findViewById(R.id.title_text_card_details);
		passportNameLabel = (MyTextView) findViewById(R.id.label_passport_name);
		planLabel = (MyTextView) findViewById(R.id.label_plan);
		issuerLabel = (MyTextView) findViewById(R.id.label_issuer);
		cardNoLabel = (MyTextView) findViewById(R.id.label_card_no);
		pointNumLabel = (MyTextView) findViewById(R.id.label_point_num);
		guestVisitLabel = (MyTextView) findViewById(R.id.label_guest_visit);
		validTillLabel = (MyTextView) findViewById(R.id.label_valid_till);
		notesTitleLabel = (MyTextView) findViewById(R.id.title_text_notes);
		addVisitLabel = (MyTextView) findViewById(R.id.card_add_visit);
		detailText = (MyTextView) findViewById(R.id.text_detail);
		cardDetailsLayout = (LinearLayout) findViewById(R.id.layout_card_details);
		MyTextView loungeLabel = (MyTextView) findViewById(R.id.label_lounge);
		MyTextView airportLabel = (MyTextView) findViewById(R.id.label_airport);

		// The view array and the key array both hold 12 entries in matching order. Keep their
		// positions aligned when adding or removing a label.
		LanguageUtils.setTexts(new TextView[]{cardDetailsTitle, passportNameLabel, planLabel, issuerLabel, cardNoLabel, pointNumLabel, guestVisitLabel, validTillLabel, notesTitleLabel, addVisitLabel, loungeLabel, airportLabel},
				new String[]{"card_cardDetials", "V4.0_useLounge_cardDetails_passportName", "cardlist_Plan", "V4.0_useLounge_cardDetails_issuer", "cardlist_CardNo", "useLoungeV3.0_pointNum", "cardlist_GuestVisit", "V4.0_useLounge_cardDetails_validTill", "Lounge_AddVisit_notesTitle", "card_addvisit", "V4.0_useLounge_cardDetails_lounge", "V4.0_useLounge_cardDetails_airport"});

		pointTitleLabel = (MyTextView) findViewById(R.id.label_point_title);
		pointNumValue = (MyTextView) findViewById(R.id.value_point_num);

		complimentaryVisitLabel = (MyTextView) findViewById(R.id.label_complimentary_visit);
		complimentaryGuestLabel = (MyTextView) findViewById(R.id.label_complimentary_guest);
		complimentaryVisitValue = (MyTextView) findViewById(R.id.value_complimentary_visit);

		paidVisitLabel = (MyTextView) findViewById(R.id.label_paid_visit);
		paidGuestLabel = (MyTextView) findViewById(R.id.label_paid_guest);
		paidVisitValue = (MyTextView) findViewById(R.id.value_paid_visit);

		// These labels call MyApplication.translate directly. One "Cardholder guest" key serves
		// both the complimentary row and the paid row.
		pointTitleLabel.setText(MyApplication.translate("V4.0_useLounge_cardDetails_pointNum"));
		complimentaryVisitLabel.setText(MyApplication.translate("V4.0_Card_Complimentary_visit"));
		complimentaryGuestLabel.setText(MyApplication.translate("V4.0_Card_Cardholder_guest"));

		paidVisitLabel.setText(MyApplication.translate("V4.0_Card_Paid_visit"));
		paidGuestLabel.setText(MyApplication.translate("V4.0_Card_Cardholder_guest"));


		englishNameText = (MyTextView) findViewById(R.id.text_english_name);
		planText = (MyTextView) findViewById(R.id.text_plan);
		agentNameText = (MyTextView) findViewById(R.id.text_agent_name);
		dragonCodeText = (MyTextView) findViewById(R.id.text_dragon_code);
		guestVisitText = (MyTextView) findViewById(R.id.text_guest_visit);
		cardNumberText = (MyTextView) findViewById(R.id.text_card_number);
		validTillText = (MyTextView) findViewById(R.id.text_valid_till);
		tipsContainer = (LinearLayout) findViewById(R.id.container_tips);
		guestLayout = (LinearLayout) findViewById(R.id.layout_guest_visit);
		planLayout = (LinearLayout) findViewById(R.id.layout_plan);
		tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
		// Made clickable, but this class defines no onClick of its own, so taps go to the
		// inherited handler.
		cardholderRow = (RelativeLayout) findClickableView(R.id.cardholder_row, true);
		pointRow = (RelativeLayout) findClickableView(R.id.point_row, true);
		complimentaryLayout = (LinearLayout) findViewById(R.id.layout_complimentary_visit);
		paidLayout = (LinearLayout) findViewById(R.id.layout_paid_visit);
		visitLayout = (LinearLayout) findViewById(R.id.layout_visit);

		loungeText = (MyTextView) findViewById(R.id.text_lounge);
		airportText = (MyTextView) findViewById(R.id.text_airport);
		// Held in fields so initData can hide this row and its divider when no airport name is
		// given.
		airportLayout = (RelativeLayout) findViewById(R.id.airport_row);
		airportDivider = findViewById(R.id.airport_divider);

	}
}

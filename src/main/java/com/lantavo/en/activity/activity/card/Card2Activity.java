/*
 * Shows one membership card, passed as JSON in the "cardInfo" extra, with its QR code, and opens
 * Card2DetailsActivity when the details row is tapped. bindCardViews looks up the views, and
 * initData writes into them, so initView must have run before initData. initData parses the card
 * into a one-entry list, hides the empty-state layouts and binds the card view and QR image. An
 * empty extra finishes at once. A parse or binding failure shows the exception message and then
 * finishes. The lounge and airport names are only forwarded to the details screen.
 */
package com.lantavo.en.activity.activity.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.ui.NoCardFoundView;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import app.util.ActivityNavigator;
import app.util.QrCodeGenerator;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 指定会员卡查看详情
 */
public class Card2Activity extends BaseActivity {

	private String loungeName;
	private String airportName;

	/**
	 * Holds the single parsed card, which cardIndex (0) selects. onDestroy sets it to null.
	 */
	private List<DragonCardEntity> cards = new ArrayList<DragonCardEntity>();
	/**
	 * Set by showQrCode. openDetails sends it on and does nothing while it is still null.
	 */
	private DragonCardEntity card;

	private DragonCardView cardView;
	private ImageView qrImage;
	private ImageView moreButton;
	private ImageView noCardImage;
	private LinearLayout actionLayout;
	private RelativeLayout contentLayout;
	private LinearLayout loadingLayout;
	private NoInternetView noInternetView;
	private NoCardFoundView noCardView;
	private int cardIndex = 0; // 从哪个card开始显示

	private LinearLayout cardInfoLayout;
	private LinearLayout detailsLayout;
	private MyTextView accountTitle;
	private MyTextView cardDetailsLabel;
	private MyTextView addVisitLabel;
	private MyTextView changeMembershipButton;
	private MyTextView deleteButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_2;
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	@Override
	protected void initData() {
		String cardInfo = getIntent().getStringExtra("cardInfo");
		loungeName = getIntent().getStringExtra("loungeName");
		airportName = getIntent().getStringExtra("airportName");
		// With no braces, the if guards only the try, so an empty or missing extra goes straight
		// to finish().
		if (!TextUtils.isEmpty(cardInfo))
			try {
				hideEmptyViews();
				// Any exception in this block, whether from parsing, hideEmptyViews or binding, is
				// toasted in the catch and then falls through to finish().
				DragonCardEntity c = JSON.parseObject(cardInfo, DragonCardEntity.class);
				cardIndex = 0;
				cards.add(c);
				showCurrentCard();
				// Returning here is what skips finish() on success.
				return;
            } catch (Exception e) {
                ToastUtils.show(e.getMessage());
			}
		finish();
	}

	@Override
	protected void initView() {
		bindCardViews();
	}

	private void showCurrentCard() {
		// Shows the content and hides the loading, no-card, no-internet and bottom action layouts
		// before binding the card at cardIndex.
		contentLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		noCardView.setVisibility(View.GONE);
		noInternetView.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		bindCard(cardIndex);
	}

	private void bindCardViews() {
		cardView = (DragonCardView) findViewById(R.id.dragon_card);
		qrImage = (ImageView) findViewById(R.id.qr_code_content);
		accountTitle = (MyTextView) findViewById(R.id.my_account_title);
		cardDetailsLabel = (MyTextView) findViewById(R.id.card_details);
		addVisitLabel = (MyTextView) findViewById(R.id.card_add_visit);
		changeMembershipButton = (MyTextView) findViewById(R.id.change_membership_card);
		findClickableView(R.id.card_details_layout, true);
		cardInfoLayout = (LinearLayout) findClickableView(R.id.card_info_layout, true);
		noCardImage = (ImageView) findViewById(R.id.lnimv_nocard);
		moreButton = (ImageView) findViewById(R.id.linkImage);
		moreButton.setOnClickListener(this);
		deleteButton = (MyTextView) findViewById(R.id.card_delete);
		actionLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		actionLayout.setOnClickListener(this);
		detailsLayout = (LinearLayout) findViewById(R.id.card_details_title);

		accountTitle.setText(MyApplication.translate("UserCenter_ACCOUNT_QRCODE_title_v3"));
		changeMembershipButton.setText(MyApplication.translate("V4.0_MemberShips_Change My membership"));
		deleteButton.setText(MyApplication.translate("V4.0_MemberShips_deleteMemberShipCard_deleteBtn_title"));

		LanguageUtils.setTexts(new TextView[]{cardDetailsLabel, addVisitLabel}, new String[]{"card_cardDetials", "card_addvisit"});

		setTitleByKey("UserCenter_OrderCentre_Lounge_useLounge_titleV4");

		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		noCardView = (NoCardFoundView) findViewById(R.id.scv_nocard);

		noInternetView = (NoInternetView) findViewById(R.id.scnv_no_net);
		noInternetView.setClickCallback(new NoInternetView.ClickListener() {

			@Override
			public void onTryClick(View v) {
			}
		});
	}

	private void bindCard(int cardIndex) {
		DragonCardEntity card = cards.get(cardIndex);
		CardDataUtils.bindCard(cardView, card);
		// Both lines run after CardDataUtils.bindCard, so they override what it set: the plan is
		// hidden, and an empty end date shows as blank text.
		cardView.getCardPlan().setVisibility(View.GONE);
		cardView.getValidDate().setText(TextUtils.isEmpty(card.getEndValidDate()) ? "" : DateUtils.formatDate(card.getEndValidDate(), this));

		showQrCode(cardIndex);
	}

	private void showQrCode(int cardIndex) {
		try {
			// Records the shown card for openDetails. If anything fails here, the error is printed
			// and the QR image keeps its previous content.
			card = cards.get(cardIndex);

			cardInfoLayout.setVisibility(View.GONE);
			noCardImage.setVisibility(View.GONE);
			loadQrCode(card.getQrcode(), qrImage);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadQrCode(String qrCode, ImageView qrCodeImage) {
		try {
			// A null or empty code leaves the image untouched. Any other code becomes a 500 by 500
			// bitmap.
			if (qrCode != null && !"".equals(qrCode) && qrCode.length() >= 1) {
				Bitmap bitmap = QrCodeGenerator.generateQrCode(qrCode, 500, 500);
				qrCodeImage.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.card_details_layout) {
			openDetails();
		}
	}

	public void hideEmptyViews() {
		cardInfoLayout.setVisibility(View.GONE);
		detailsLayout.setVisibility(View.GONE);
	}

	// 查看会员卡详情
	private void openDetails() {
		if (card != null) {
			Bundle bundle = new Bundle();
			// Sent as a Serializable. Card2DetailsActivity reads it back with getSerializableExtra
			// under the same "cardInfo" key.
			bundle.putSerializable("cardInfo", card);
			bundle.putString("loungeName", loungeName);
			bundle.putString("airportName", airportName);
			bundle.putString("from", "Card2Activity");
			ActivityNavigator.startClassWithExtras(this, Card2DetailsActivity.class, bundle);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (cards != null) {
				cards = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

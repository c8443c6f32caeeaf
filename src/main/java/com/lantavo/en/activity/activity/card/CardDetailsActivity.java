/*
 * Shows the details of one card passed in through the launching intent and lets a logged-in user
 * go on to add a visit for it. initData fills fields that findViews sets from initViews, so it
 * depends on findViews having run first; otherwise the unset views throw and the catch block
 * swallows the error. initData reads the "from" and "cardInfo" extras, fills the text views and
 * hides each row the card's fields leave empty. The add-visit button checks the network and then
 * the login before it opens CardAddVisitActivity with the same card and source. A main-thread
 * "add_visit_pay_success" event closes this screen.
 */
package com.lantavo.en.activity.activity.card;

import android.content.Intent;
import android.os.Bundle;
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
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.CardNoUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardDetailsActivity extends BaseActivity {

    private MyTextView titleText;
    private MyTextView cardholderLabel;
    private MyTextView planLabel;
    private MyTextView issuerLabel;
    private MyTextView cardNoLabel;
    private MyTextView availableVisitLabel;
    private MyTextView guestVisitLabel;
    private MyTextView validTillLabel;
    private MyTextView notesTitle;
    private MyTextView addVisitText;

    private MyTextView englishNameView;
    private MyTextView cardPlanView;
    private MyTextView agentNameView;
    private MyTextView dragonCodeView;
    private MyTextView visitPointsView;
    private MyTextView visitDescView;
    private MyTextView pointsView;
    private MyTextView validDateView;
    private LinearLayout tipsContainer;
    private LinearLayout guestLayout;
    private LinearLayout limitLayout;
    private LinearLayout tipsLayout;
    private RelativeLayout addVisitButton;
    private LinearLayout topUpLayout;


    /**
     * Value of the "from" extra; it is only passed on unchanged to CardAddVisitActivity.
     */
    private String fromSource;

    /**
     * Null until initData reads the "cardInfo" extra; startAddVisit checks for null before using
     * it.
     */
    private DragonCardEntity cardEntity;

    private LinearLayout b2bLayout;
    private LinearLayout normalPointsLayout;
    private LinearLayout normalInfoLayout;
    private MyTextView totalPointsView;
    private MyTextView buyPointView;
    private MyTextView totalVisitView;
    private MyTextView complimentaryVisitView;
    private MyTextView complimentaryNoteView;
    private MyTextView complimentaryPointView;
    private MyTextView paidVisitView;
    private MyTextView guestLabelView;
    private RelativeLayout cardActionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_details;
    }

    @Override
    protected void initData() {

        // Every failure in this block is caught and only printed, and the screen stays partly
        // filled. That includes a missing "cardInfo" extra, which makes cardEntity null and throws
        // at the first getter.
        try {
            Intent intent = getIntent();
            fromSource = intent.getStringExtra("from");
            cardEntity = (DragonCardEntity) intent.getSerializableExtra("cardInfo");

            englishNameView.setText(cardEntity.getEnglishName());
            agentNameView.setText(cardEntity.getAgentName());

            dragonCodeView.setText(CardNoUtils.format(cardEntity.getDragoncode()));
            visitDescView.setText(cardEntity.getVisitDesc());

            // An empty plan hides both the plan row and the issuer row, not just the plan text.
            if (!TextUtils.isEmpty(cardEntity.getCardPlan())) {
                cardPlanView.setText(cardEntity.getCardPlan());
            } else {
                findViewById(R.id.plan_layout).setVisibility(View.GONE);
                findViewById(R.id.issurd_layout).setVisibility(View.GONE);
            }
            validDateView.setText(DateUtils.formatValidDate(cardEntity.getValidDate(), this));
            // Only "0" hides the top-up row. A null value keeps the row shown.
            if ("0".equals(cardEntity.getIsTopUp())) {
                topUpLayout.setVisibility(View.GONE);
            }
            // B2B cards swap the normal points and info blocks for the B2B block, and only that
            // branch fills the total, complimentary and bought point fields.
            if (cardEntity.isB2B()) {
                normalPointsLayout.setVisibility(View.GONE);
                normalInfoLayout.setVisibility(View.GONE);
                b2bLayout.setVisibility(View.VISIBLE);
                totalPointsView.setText(cardEntity.getPointnum());
                complimentaryPointView.setText(cardEntity.getComplimentarypoint());
                buyPointView.setText(cardEntity.getBuyPoint());
                // This overwrites the translated label that findViews put into the same view with
                // the card's own note.
                complimentaryNoteView.setText("" + cardEntity.getComplimentary_visit_note());
            } else {
                normalPointsLayout.setVisibility(View.VISIBLE);
                normalInfoLayout.setVisibility(View.VISIBLE);
                b2bLayout.setVisibility(View.GONE);
            }

            // The limit type picks which point value appears in visitPointsView. "0" shows
            // pointnum and hides the limit row. "1" shows the guest visit point and hides both the
            // limit row and the description. "2" keeps the limit row and fills both views, so the
            // guest point goes in visitPointsView and pointnum in pointsView. Any other value,
            // null included, hides the limit row, the guest row and the points tips.
            String limitCard = cardEntity.getLimitCard();
            if ("0".equals(limitCard)) {
                limitLayout.setVisibility(View.GONE);
                visitPointsView.setText(cardEntity.getPointnum());
            } else if ("1".equals(limitCard)) {
                limitLayout.setVisibility(View.GONE);
                visitDescView.setVisibility(View.GONE);
                visitPointsView.setText(cardEntity.getGuestVisitPoint());
            } else if ("2".equals(limitCard)) {
                visitPointsView.setText(cardEntity.getGuestVisitPoint());
                pointsView.setText(cardEntity.getPointnum());
            } else {
                limitLayout.setVisibility(View.GONE);
                findViewById(R.id.guest_layout).setVisibility(View.GONE);
                findViewById(R.id.points_tips).setVisibility(View.GONE);
            }
            // This runs after the limit branch, so an empty description hides the view even for
            // types "0" and "2".
            if (TextUtils.isEmpty(cardEntity.getVisitDesc())) {
                visitDescView.setVisibility(View.GONE);
            }
            // Null counts as empty, and trimming means tips that hold only whitespace also hide
            // the tips block.
            String tips = cardEntity.getTips() == null ? "" : cardEntity.getTips().trim();
            if (tips.length() == 0) {
                tipsLayout.setVisibility(View.GONE);
            } else {
                tipsLayout.setVisibility(View.VISIBLE);
                if (tipsContainer != null) {
                    // Clearing first means that filling the tips again does not leave the earlier
                    // rows in place.
                    tipsContainer.removeAllViews();
                }
                // One item view per line of the tips text
                String[] tipArr = tips.split("\n");
                if (tipArr.length != 0) {
                    for (int i = 0; i < tipArr.length; i++) {
                        // Because tips is trimmed and not empty, the split gives at least one
                        // element. For example, "a\n\nb" gives three rows: "a", an empty row and
                        // "b".
                        View tipView = getLayoutInflater().inflate(R.layout.layout_tip_view_item, null);
                        TextView tipTextView = tipView.findViewById(R.id.tip_text);
                        tipTextView.setText(tipArr[i]);
                        tipsContainer.addView(tipView);
                    }
                } else {
                    View tipView = getLayoutInflater().inflate(R.layout.layout_tip_view_item, null);
                    TextView tipTextView = tipView.findViewById(R.id.tip_text);
                    tipTextView.setText(tips);
                    tipsContainer.addView(tipView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // The back-button view is handed to ImmersionBar as the title bar, so the bar is laid out
        // against the status bar area.
        applyStatusBar(ImmersionBar.with(this).titleBar(R.id.iv_back));
    }

    @Override
    protected void initViews() {
        // This registration pairs with the unregister in onDestroy. Both must stay, or EventBus
        // keeps delivering to a destroyed activity.
        EventBus.getDefault().register(this);

        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent message) {
        // Any other message type is ignored. A finished add-visit payment closes these details so
        // the user does not come back to stale data.
        if (message == null) {
            return;
        }
        String type = message.getMessage();
        if ("add_visit_pay_success".equals(type)) {
            finish();
        }
    }

    private void findViews() {
        titleText = findViewById(R.id.title_text);
        cardholderLabel = findViewById(R.id.cardholder_label);
        planLabel = findViewById(R.id.plan_label);
        issuerLabel = findViewById(R.id.issurd_label);
        cardNoLabel = findViewById(R.id.card_no_label);
        availableVisitLabel = findViewById(R.id.avaliable_visit_label);
        guestVisitLabel = findViewById(R.id.guest_visit_label);
        validTillLabel = findViewById(R.id.validtill_label);
        notesTitle = findViewById(R.id.notes_title);
        addVisitText = findViewById(R.id.add_visit_text);
        visitPointsView = findViewById(R.id.points_info);
        topUpLayout = findViewById(R.id.top_up_layout);
        // The two arrays are matched by index, so the i-th view gets the text for the i-th key.
        // Both arrays must keep the same length and order.
        LanguageUtils.setTexts(
                new TextView[]{
                        titleText,
                        cardholderLabel,
                        planLabel,
                        issuerLabel,
                        cardNoLabel,
                        availableVisitLabel,
                        guestVisitLabel,
                        validTillLabel,
                        notesTitle,
                        addVisitText
                },
                new String[]{
                        "card_cardDetials",
                        "cardlist_Cardholder",
                        "cardlist_Plan",
                        "cardlist_Issuer",
                        "cardlist_CardNo",
                        "cardlist_AvailableVisit",
                        "cardlist_GuestVisit",
                        "cardView_VaildTill",
                        "Lounge_AddVisit_notesTitle",
                        "card_addvisit"
                });

        totalVisitView = findViewById(R.id.card_total_visit_label);
        totalPointsView = findViewById(R.id.card_total_points_info);
        complimentaryVisitView = findViewById(R.id.complimentary_visit);
        complimentaryNoteView = findViewById(R.id.cardholder_guest);
        complimentaryPointView = findViewById(R.id.card_bxy_points_info);
        paidVisitView = findViewById(R.id.paid_visit);
        guestLabelView = findViewById(R.id.cardholder_guest2);
        buyPointView = findViewById(R.id.paid_point);
        // The B2B labels are set once here from translation keys, and initData later fills only
        // their value views.
        totalVisitView.setText(MyApplication.translate("V4.0_Card_TotalAvailabelVisit"));
        complimentaryVisitView.setText(MyApplication.translate("V4.0_Card_Complimentary_visit"));
        complimentaryNoteView.setText(MyApplication.translate("V4.0_Card_Cardholder_guest"));
        paidVisitView.setText(MyApplication.translate("V4.0_Card_Paid_visit"));
        guestLabelView.setText(MyApplication.translate("V4.0_Card_Cardholder_guest"));
        englishNameView = findViewById(R.id.name_text);
        cardPlanView = findViewById(R.id.plan_text);
        agentNameView = findViewById(R.id.agent_text);
        dragonCodeView = findViewById(R.id.card_text);
        visitDescView = findViewById(R.id.visit_desc);
        pointsView = findViewById(R.id.points_text);
        validDateView = findViewById(R.id.time_text);
        tipsContainer = findViewById(R.id.tips_container);
        guestLayout = findViewById(R.id.guest_layout);
        limitLayout = findViewById(R.id.linearLayout3);
        tipsLayout = findViewById(R.id.tips_layout);
        // Clicks on add_visit_layout reach onClick below, which is the only view id it handles.
        addVisitButton = (RelativeLayout) findClickableView(R.id.add_visit_layout, true);
        cardActionView = (RelativeLayout) findClickableView(R.id.card_action, true);
        normalPointsLayout = findViewById(R.id.normal_points_layout);
        normalInfoLayout = findViewById(R.id.normal_info_layout);
        b2bLayout = findViewById(R.id.b2b_layout);
    }

    /**
     * The card and source are passed on under the same "cardInfo" and "from" keys this screen
     * reads.
     */
    private void startAddVisit() {
        if (cardEntity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardInfo", cardEntity);
        bundle.putString("from", fromSource);
        ActivityNavigator.startClassWithExtras(this, CardAddVisitActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.add_visit_layout == id) {
            // The network is checked before the login, so when offline the no-network dialog shows
            // even if the user is logged out.
            if (NetWorkUtils.isNetworkConnected(this)) {
                if (MyApplication.isLoggedIn()) {
                    startAddVisit();
                } else {
                    LoginUtils.toLogin(this);
                }
            } else {
                showNetworkError();
            }
        }
    }

    private void showNetworkError() {
        DialogUtils.showNoNetworkDialog(this);
    }
}

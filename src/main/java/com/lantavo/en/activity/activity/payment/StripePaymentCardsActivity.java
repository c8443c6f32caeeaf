/*
 * Shows the user's saved payment cards and lets them highlight one, delete several in an edit
 * mode, or add a new one. loadCards fetches the list, rebuilds the adapter with an add-card
 * footer, and stores a requestCode. showSavedTip reads that code once to choose a banner and then
 * resets it to 777: after adding a card it shows the saved message, after selecting one it shows
 * the server note. In edit mode, rows are removed locally and their ids are collected in
 * deletedCardIds. Pressing the action button again sends all collected ids in one delete request.
 * Back or a failed delete restores the list from originalCards.
 */
package com.lantavo.en.activity.activity.payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.PaymentCardEntity;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StripePaymentCardsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private CardAdapter cardAdapter;
    private RecyclerView recyclerView;

    /**
     * Adapter row index drawn as selected. It is -1 until the first load and is set to 0 by every
     * successful load. In edit mode it moves down as rows at or above it are removed, and
     * deletedCount records how many steps it moved so cancelEdit can add them back.
     */
    private int selectedPosition = -1;
    private int selectedTextColor;
    private TextView savedTipView;
    private int normalTextColor;
    private String cardNumberTips;
    private LinearLayout tipLayout;
    private TextView actionButton;
    private String editTitle;
    private String doneTitle;
    private boolean editMode;
    /**
     * Ids of cards removed in edit mode but not yet sent to the server; loadCards creates a new
     * empty list each time.
     */
    private List<String> deletedCardIds;
    private int deletedCount;
    /**
     * Live list the adapter shows and edits in place. originalCards is a copy taken right after a
     * load, which cancelEdit uses to restore the rows.
     */
    private List<PaymentCardEntity.PaymentCard> cards;
    private List<PaymentCardEntity.PaymentCard> originalCards;
    private String savedMessage;
    private Handler handler;
    // 777: plain reload, 658: reload after a card was added, 688: reload after a card was selected
    private int requestCode = 777;
    /**
     * Fingerprint of the card tapped last; loadCardNote sends it to the server.
     */
    private String fingerprint;
    /**
     * Note from the select-card response, shown in the banner only when requestCode is 688.
     */
    private String orderNote;

    /**
     * Opens the add-card screen with request code 567. Only an OK result reloads, using 658, so
     * the banner then shows savedMessage.
     */
    private void openAddCard() {
        ActivityNavigator.startClassForResult(this, StripePaymentCardAddActivity.class, 567,
                new ResultRequester.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 567 && resultCode == RESULT_OK) {
                            loadCards(658);
                        }
                    }
                });
    }

    /**
     * With nothing collected it only leaves edit mode and redraws. Otherwise a success reloads
     * with 777, so no banner is shown. A server error calls cancelEdit to put back the rows the
     * server kept, and a network error goes to onRequestError.
     */
    private void deleteSelectedCards() {
        if (deletedCardIds.size() == 0) {
            restoreTitle();
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
            return;
        }

        ApiRequest request = new ApiRequest(ApiUrls.DELETE_PAYMENT_CARDS);
        // Joins the ids with commas and no trailing comma; for example, ids a, b, c become
        // "a,b,c".
        String cardIds = "";
        for (int i = 0; i < deletedCardIds.size(); i++) {
            cardIds += deletedCardIds.get(i);
            if (i != deletedCardIds.size() - 1) {
                cardIds += ",";
            }
        }
        request.addParam("cardIds", cardIds);
        HttpClient.execute(request, new ResponseCallback<String>(this, true, false, 4098) {
            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                cancelEdit();
            }

            @Override
            public void onSuccess(String response) {
                restoreTitle();
                reloadCards();
            }

            @Override
            public void onError(Throwable error, boolean netError) {
                super.onError(error, netError);
                onRequestError();
            }
        });
    }

    private void reloadCards() {
        loadCards(777);
    }

    /**
     * Every load first resets all list and edit state, so deletions from before never carry into
     * the new list. It also stores the code that showSavedTip and onRetry read. The action button
     * stays hidden until the card count is known.
     */
    private void loadCards(int requestCode) {
        loadingView.showLoading();
        actionButton.setVisibility(View.GONE);

        this.requestCode = requestCode;
        cards = new ArrayList<>();
        originalCards = new ArrayList<>();
        deletedCardIds = new ArrayList<>();
        deletedCount = 0;
        HttpClient.execute(new ApiRequest(ApiUrls.PAYMENT_CARDS), new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                PaymentCardEntity data = JSON.parseObject(response, PaymentCardEntity.class);
                cards.addAll(data.getData());

                // A new adapter is built on each load, so the footer is added once per adapter and
                // is not doubled.
                cardAdapter = new CardAdapter(cards);
                // The Edit button appears only when at least one card exists.
                actionButton.setVisibility(cards.size() > 0 ? View.VISIBLE : View.GONE);

                View footerView = View.inflate(StripePaymentCardsActivity.this, R.layout.item_payment_card_footer, null);
                TextView footerTitle = (TextView) footerView.findViewById(R.id.tv_item_payment_card_footer_title);
                RelativeLayout footerLayout = (RelativeLayout) footerView.findViewById(R.id.ll_item_payment_card_footer_layout);
                // Footer clicks go to onClick, which matches the footer layout id and opens the
                // add-card screen.
                footerLayout.setOnClickListener(StripePaymentCardsActivity.this);
                footerTitle.setText(LanguageUtils.getString("My_Payment_Methods_Cards_New_Credit_Card_Title"));
                cardAdapter.addFooterView(footerView);
                cardAdapter.setOnItemClickListener(StripePaymentCardsActivity.this);
                recyclerView.setAdapter(cardAdapter);

                // The snapshot is taken only after cards is filled, so cancelEdit restores exactly
                // the rows the server returned.
                originalCards.addAll(cards);

                selectedPosition = 0;

                loadingView.showContent();
                //加载完信息后，判断是否需要展示提示
                showSavedTip();
            }

            @Override
            public void onError(Throwable error, boolean netError) {
                super.onError(error, netError);
                // requestCode is still the one passed in, so onRetry repeats the same kind of
                // reload and banner.
                loadingView.showError();
            }
        });
    }

    private void restoreTitle() {
        actionButton.setText(editTitle);
        editMode = false;
    }

    /**
     * Undoes the local edit. Example: the selection is at 3, and the user deletes the row at
     * position 0 twice; the selection goes 3→2→1 and deletedCount becomes 2, so restoring gives
     * 1+2=3.
     */
    private void cancelEdit() {
        restoreTitle();

        cards.clear();
        cards.addAll(originalCards);
        selectedPosition += deletedCount;
        deletedCount = 0;
        deletedCardIds.clear();
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only for a non-empty fingerprint. The note is read from "note" and followed by a reload
     * with 688 so it shows as the banner. If the key is missing or the body is not JSON, no note
     * is shown, but the list is still reloaded.
     */
    private void loadCardNote() {
        // An empty or null fingerprint does nothing, with no request and no reload.
        if (!TextUtils.isEmpty(fingerprint)) {
            ApiRequest request = new ApiRequest(ApiUrls.SELECT_PAYMENT_CARD);
            request.addParam("fingerprint", fingerprint);
            HttpClient.execute(request, new ResponseCallback<String>(this, true, false, 4098) {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        orderNote = object.optString("note");
                    } catch (Exception e) {
                        orderNote = null;
                        e.printStackTrace();
                    }
                    loadCards(688);
                }

                @Override
                public void onError(Throwable error, boolean b) {
                    super.onError(error, b);
                    onRequestError();
                }
            });
        }
    }

    /**
     * The banner text depends on requestCode: 658 uses savedMessage, 688 uses orderNote, and any
     * other code shows nothing. An empty message, such as a missing note, also shows nothing.
     */
    private void showSavedTip() {
        String message = null;
        switch (this.requestCode) {
            case 658:
                message = savedMessage;
                break;
            case 688:
                message = orderNote;
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.setBackgroundColor(ContextCompat.getColor(StripePaymentCardsActivity.this, R.color.colorF8E1FF));

            savedTipView.setText(message);
            // The banner slides in from 40dp above its place. Three seconds after that slide ends,
            // it slides back up, then it is hidden and its offset is reset so the next show starts
            // from the same spot.
            final int tipOffset = DensityUtils.dpToPx(StripePaymentCardsActivity.this, 40);
            tipLayout.setTranslationY(-tipOffset);
            tipLayout.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // This delayed hide runs through handler, so onDestroy can cancel it if the
                    // screen closes during those three seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipLayout.animate().translationY(-tipOffset).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    tipLayout.setVisibility(View.GONE);
                                    tipLayout.setTranslationY(0);
                                }
                            });
                        }
                    }, 3000);
                }
            }).start();
        }

        // Reset after each successful load, so a later plain reload or retry does not show the
        // same banner again.
        this.requestCode = 777;
    }

    @Override
    protected void addTitleBarItems(ConstraintLayout toolbar) {
        // initView sets this button's text, so it must be created here first. Its clicks reach
        // onClick.
        actionButton = (TextView) getLayoutInflater().inflate(R.layout.view_toolbar_title_subtitle, toolbar, false);
        actionButton.setOnClickListener(this);
        actionButton.setTextColor(ContextCompat.getColor(StripePaymentCardsActivity.this, R.color.color00B2FF));
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
        // Places the button right of the title, centred vertically in the toolbar.
        titleParams.startToEnd = R.id.tv_title;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        toolbar.addView(actionButton, titleParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycards;
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load uses code 777, so no banner is shown.
        reloadCards();
    }

    @Override
    protected void initView() {
        setTitleByKey("My_Payment_Methods_Cards_Title");

        editTitle = LanguageUtils.getString("My_Payment_Methods_Cards_Edit_Title");
        doneTitle = LanguageUtils.getString("My_Payment_Methods_Cards_Done_Title");
        actionButton.setText(editTitle);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        int space = DensityUtils.dpToPx(StripePaymentCardsActivity.this, 10);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space * 2, space, space * 2));

        normalTextColor = ContextCompat.getColor(StripePaymentCardsActivity.this, R.color.color888888);
        selectedTextColor = ContextCompat.getColor(StripePaymentCardsActivity.this, R.color.color108BE3);

        tipLayout = (LinearLayout) findViewById(R.id.ll_header_banner);
        savedTipView = (TextView) findViewById(R.id.tv_header_banner_title);
        savedMessage = LanguageUtils.getString("My_Payment_Methods_Cards_Saved_Successfully");
        // Default banner text; showSavedTip replaces it with the chosen message.
        savedTipView.setText(savedMessage);

        // Created here, before any load can finish, because showSavedTip posts the banner hide to
        // it.
        handler = new Handler();

        cardNumberTips = LanguageUtils.getString("Account_Add_Visit_Payment_List_Card_num_tips");
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back discards the unsent deletions instead of leaving the screen.
        if (editMode) {
            cancelEdit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_item_payment_card_footer_layout:
                openAddCard();
                break;
            case R.id.tv_toolbar_common_subtitle:
                // With an empty list, the button press goes to deleteSelectedCards; with no ids
                // collected, that only restores the title.
                if (editMode || cards.size() <= 0) {
                    deleteSelectedCards();
                } else {
                    actionButton.setText(doneTitle);
                    editMode = true;
                    if (cardAdapter != null) {
                        cardAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        if (!editMode) {
            if (selectedPosition != position) {
                fingerprint = cards.get(position).getFingerprint();
                loadCardNote();
            }
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadCards(requestCode);
    }

    /**
     * Draws each card as the tips text plus its last four digits, coloured by whether its row
     * equals selectedPosition, with a logo that falls back to bank_card. In edit mode the arrow
     * becomes a delete control; otherwise it shows the on or off selection state.
     */
    private class CardAdapter extends BaseQuickAdapter<PaymentCardEntity.PaymentCard, BaseViewHolder> {

        public CardAdapter(List<PaymentCardEntity.PaymentCard> cards) {
            super(R.layout.item_payment_card, cards);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, PaymentCardEntity.PaymentCard card) {
            ImageView arrowView = (ImageView) viewHolder.itemView.findViewById(R.id.iv_item_payment_arrow);
            // The delete listener captures this position. It stays correct because each removal
            // calls notifyDataSetChanged, which binds every row again with its new position.
            final int position = viewHolder.getLayoutPosition();
            viewHolder.setTextColor(R.id.tv_item_pay_select_title,
                    position == selectedPosition ? selectedTextColor : normalTextColor)
                    .setText(R.id.tv_item_pay_select_title, cardNumberTips + card.getLast4());

            ImageView logoView = (ImageView) viewHolder.itemView.findViewById(R.id.iv_item_pay_select_logo);
            GlideUtils.loadImage(StripePaymentCardsActivity.this,
                    card.getImgUrl(), logoView, R.drawable.bank_card);

            arrowView.setVisibility(View.VISIBLE);
            if (editMode) {
                arrowView.setBackgroundResource(R.drawable.card_select_state_delete);
                arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A removal at or above the selection moves the selection down by one. For
                        // example, with selection 2, removing row 1 or row 2 leaves it at 1.
                        if (selectedPosition >= position) {
                            selectedPosition--;
                            deletedCount++;
                        }
                        deletedCardIds.add(cards.get(position).getId());
                        cards.remove(position);
                        cardAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                arrowView.setClickable(false);
                arrowView.setBackgroundResource(position == selectedPosition ?
                        R.drawable.card_select_state_on :
                        R.drawable.card_select_state_off);
            }
        }
    }
}

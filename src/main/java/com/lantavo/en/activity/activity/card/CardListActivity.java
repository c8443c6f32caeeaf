/*
 * Lets the user pick which card is in use from a list passed in through the intent, and previews
 * the chosen card in a large card view. initData pads the list with invisible placeholder items
 * until it has at least four rows. It then builds CardAdapter with an add-card footer and binds
 * the card at selectedPosition to the preview. Tapping a real item moves selectedPosition and
 * redraws the rows. Confirm sends SET_CARD_IN_USE for that card; on success the activity saves the
 * card, finishes and opens MembershipActivity. Cancel and back either submit the first card (when
 * isDelete is set) or finish, opening membership first when the source is
 * "ActivateSuccessActivity".
 */
package com.lantavo.en.activity.activity.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.PostmarkView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.CardNoUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;
import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

public class CardListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private MyButton confirmButton;
    private MyButton cancelButton;
    private MyTextView cardInUseLabel;
    private MyTextView totalLabel1;
    private MyTextView totalCountView;
    private MyTextView totalLabel2;
    private RecyclerView recyclerView;
    private DragonCardView cardView;
    private View footerView;

    private CardAdapter adapter;
    /**
     * Index into cardList. It starts from the "selectPosition" extra, defaulting to 0, and only
     * item clicks and handleBackAction change it.
     */
    private int selectedPosition = 0;
    private ArrayList<DragonCardEntity> cardList;
    /**
     * Number of real cards before padding. It is what the total shows, so placeholders are never
     * counted.
     */
    private int cardCount = 0;
    private String fromSource;
    /**
     * When true, leaving the screen by cancel or back submits the card at position 0 instead of
     * simply finishing.
     */
    private boolean isDelete = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // padCardList reads the size of this list, so the "cardList" extra must be present
            // whenever extras exist.
            ArrayList<DragonCardEntity> cards = (ArrayList<DragonCardEntity>) bundle.getSerializable("cardList");
            selectedPosition = getIntent().getIntExtra("selectPosition", 0);
            fromSource = bundle.getString("from", "");
            isDelete = bundle.getBoolean("isDelete");
            padCardList(cards);

            adapter = new CardAdapter(cardList);
            // footerView and recyclerView come from initViews, so initViews must run before this
            // method.
            adapter.addFooterView(footerView);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            // With two real cards the list holds four items, yet the total still reads 2.
            totalCountView.setText(String.valueOf(cardCount));
            // The preview shows the card at the incoming "selectPosition", which must be less than
            // the padded list size.
            bindSelectedCard();
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        applyStatusBar(ImmersionBar.with(this).statusBarView(R.id.view_status));

    }

    @Override
    protected void initViews() {
        confirmButton = (MyButton) findClickableView(R.id.confirm_button, true);
        cancelButton = (MyButton) findClickableView(R.id.cancel_button, true);
        cardInUseLabel = (MyTextView) findClickableView(R.id.card_in_use, true);
        totalLabel1 = (MyTextView) findClickableView(R.id.total_label1, true);
        totalCountView = (MyTextView) findClickableView(R.id.total_count, true);
        totalLabel2 = (MyTextView) findClickableView(R.id.total_label2, true);
        MyTextView title = findViewById(R.id.title_view);

        confirmButton.setText(MyApplication.translate("selectMyMembership_confirm"));
        cancelButton.setText(MyApplication.translate("selectMyMembership_canecel"));
        cardInUseLabel.setText(MyApplication.translate("selectMyMembership_CardInUse"));
        totalLabel1.setText(MyApplication.translate("selectMyMebership_total1") + " ");
        totalLabel2.setText(" " + MyApplication.translate("selectMyMebership_total2"));
        title.setText(MyApplication.translate("V4.0_SelectMyMembership_CardInUse"));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardView = findViewById(R.id.postmark_layout);
        footerView = getLayoutInflater().inflate(R.layout.layout_card_item_add, null);
    }

    // Pads the list with placeholder items so that at least four entries are shown
    private void padCardList(ArrayList<DragonCardEntity> cards) {
        cardList = cards;
        cardCount = cards.size();
        if (cards.size() <= 4) {
            for (int i = 0; i < 4 - cardCount; i++) {
                cardList.add(new DragonCardEntity(true));
            }
        }
    }

    private void bindSelectedCard() {
        if (cardList.size() > 0) {
            CardDataUtils.bindCardView(cardView, cardList.get(selectedPosition));
        }
    }

    private class CardAdapter extends BaseQuickAdapter<DragonCardEntity, BaseViewHolder> {

        public CardAdapter(List<DragonCardEntity> data) {
            super(R.layout.layout_dragon_card_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DragonCardEntity item) {

            RelativeLayout root = helper.itemView.findViewById(R.id.root_layout);
            // Placeholders are made INVISIBLE rather than GONE, so they still take up row space
            // and keep the list at four rows.
            if (item.getNullItem()) {
                root.setVisibility(View.INVISIBLE);
            } else {
                root.setVisibility(View.VISIBLE);
                // Selection is matched by layout position. This works because the only extra view
                // is a footer placed after all data items.
                boolean isSelected = helper.getLayoutPosition() == selectedPosition;

                String validDate = item.getValidDate();
                String validDateStr = "";
                if (!TextUtils.isEmpty(validDate)) {
                    validDateStr = DateUtils.formatValidDate(validDate, CardListActivity.this);
                }

                // The in-use icon's visibility follows isSelected, so changing the selection needs
                // every row rebound (see onItemClick).
                helper.setText(R.id.valid_till_label, MyApplication.translate("selectMyMembership_Valid_Till"))
                        .setGone(R.id.icon_in_use, isSelected);

                String limitCard;

                PostmarkView postmarkView = helper.getView(R.id.postmark_view);
                MyApplication.updateCardStatusView(item, postmarkView);

                limitCard = item.getLimitCard();

                LinearLayout cardBgView = helper.itemView.findViewById(R.id.card_background);
                ImageView logoView = helper.itemView.findViewById(R.id.icon);
                MyTextView dcodeView = helper.itemView.findViewById(R.id.card_no_text);
                MyTextView validTillView = helper.itemView.findViewById(R.id.valid_date_text);

                dcodeView.setText(CardNoUtils.format(item.getDragoncode()));
                validTillView.setText(validDateStr);

                // "0" uses the normal background and icon with the mastercard text colours. "1"
                // and "2" use the e-card artwork with the visa text colours. Any other value
                // leaves the background, logo and colours unchanged.
                switch (limitCard) {
                    case "0":
                        // The bundled icon serves as Glide's fallback while the bank logo loads,
                        // and it is used directly when there is no logo URL.
                        if (!TextUtils.isEmpty(item.getBankLogoThumbnails())) {
                            GlideUtils.loadImage(CardListActivity.this, item.getBankLogoThumbnails(), logoView, R.mipmap.activity_card_normal_icon);
                        } else {
                            logoView.setImageResource(R.mipmap.activity_card_normal_icon);
                        }

                        cardBgView.setBackgroundResource(R.mipmap.activity_card_normal);
                        dcodeView.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.activity_membership_mastercard_text_note));
                        validTillView.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.activity_membership_mastercard_text_date));

                        break;
                    case "1":
                        if (!TextUtils.isEmpty(item.getBankLogoThumbnails())) {
                            GlideUtils.loadImage(CardListActivity.this, item.getBankLogoThumbnails(), logoView, R.mipmap.activity_card_e_icon);
                        } else {
                            logoView.setImageResource(R.mipmap.activity_card_e_icon);
                        }

                        cardBgView.setBackgroundResource(R.mipmap.activity_card_e);
                        dcodeView.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.activity_membership_visa_card_text_note));
                        validTillView.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.activity_membership_visa_card_text_note));
                        break;
                    case "2":
                        if (!TextUtils.isEmpty(item.getBankLogoThumbnails())) {
                            String logo = TextUtils.isEmpty(item.getBankLogoThumbnails()) ? "" : item.getBankLogoThumbnails();
                            GlideUtils.loadImage(CardListActivity.this, logo, logoView, R.mipmap.activity_card_e_icon);
                        } else {
                            logoView.setImageResource(R.mipmap.activity_card_e_icon);
                        }

                        cardBgView.setBackgroundResource(R.mipmap.activity_card_e);
                        dcodeView.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.activity_membership_visa_card_text_note));
                        validTillView.setTextColor(ContextCompat.getColor(CardListActivity.this, R.color.activity_membership_visa_card_text_note));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps on the current selection and on placeholder items are ignored. A full
        // notifyDataSetChanged rebinds both the old row and the new row so their in-use icons
        // update.
        if (selectedPosition != position && !cardList.get(position).getNullItem()) {
            selectedPosition = position;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * In delete mode the selection is reset to the first card and sent to the server. Otherwise
     * the screen just finishes, possibly opening membership on the way.
     */
    private void handleBackAction() {
        if (isDelete) {
            selectedPosition = 0;
            submitSelectedCard();
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // Only a launch from the activation-success screen opens membership on leave, using the
        // currently selected card without sending it to the server.
        if ("ActivateSuccessActivity".equals(fromSource)) {
            openMembership(cardList.get(selectedPosition));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.confirm_button) {
            submitSelectedCard();
        } else if (id == R.id.cancel_button) {
            handleBackAction();
        }
    }

    private void submitSelectedCard() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            ApiRequest request = new ApiRequest(ApiUrls.SET_CARD_IN_USE);
            // The card is read here, before the request, so a selection change during the request
            // does not change which card opens.
            final DragonCardEntity card = cardList.get(selectedPosition);
            request.addParam("dragonCode", card.getDragoncode());
            HttpClient.execute(request, new ResponseCallback<String>(this) {
                @Override
                public void onSuccess(String s) {
                    // The card is the one taken when the request was sent.
                    CardListActivity.this.finish();
                    openMembership(card);
                }
            });
        } else {
            DialogUtils.showNoNetworkDialog(this);
        }
    }

    private void openMembership(DragonCardEntity cardEntity) {
        if (cardEntity != null) {
            // The card is saved before MembershipActivity starts. A card due for renewal or with
            // status "expired" also sets the "request_expirycard" flag.
            CardEntityHelper.saveCard(cardEntity);
            if (cardEntity.isRenew() || cardEntity.getCardStatus().equals("expired")) {
                KeyValueStore.put("request_expirycard", Boolean.TRUE);
            }
            // The card's supported languages are applied before navigation.
            LanguagePackManager.applyLanguages(this, cardEntity.getSupportLangs());
        }
        // MembershipActivity starts even when cardEntity is null; it just skips the saving above.
        ActivityNavigator.startClass(this, MembershipActivity.class);

    }

    @Override
    public void onBackPressed() {
        // This runs the same leave logic as cancel, then lets the default back handling finish the
        // activity as well.
        handleBackAction();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Lists the user's saved bank cards from the server, lets the user tap one to make it the default,
 * and lets the user delete cards in an edit mode. loadCards is the hub: the first load, a retry, a
 * default change and a confirmed removal all end in it. It refills the cards list, picks the
 * highlighted row and leaves edit mode. The edit button, the back key and the delete icons work
 * together with pendingRemovals. Deletions are only hidden locally until Done sends them in one
 * request, and back or a failed request restores the last loaded list.
 */
package com.lantavo.en.activity.activity.payment;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.YandexPaymentCardEntity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class YandexPaymentCardsActivity
    extends BaseActivity
    implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

  private String doneTitle;
  private String editTitle;
  private TextView editButton;
  private CardAdapter cardAdapter;
  /**
   * Last list returned by the server. cancelEditing restores the adapter from it. It is replaced
   * only when a load succeeds.
   */
  private List<YandexPaymentCardEntity.YandexCard> cards = new ArrayList<>();
  /**
   * Cards the user deleted in edit mode that are not yet sent to the server. Cleared on cancel and
   * after a successful removal.
   */
  private List<YandexPaymentCardEntity.YandexCard> pendingRemovals = new ArrayList<>();

  @Override
  protected boolean isLoadingEnabled() {
    return true;
  }

  @Override
  protected void addTitleBarItems(ConstraintLayout rootView) {
    // The title-bar button toggles between the edit and done labels. It stays hidden until a load
    // returns at least one card.
    editButton =
        (TextView)
            this.getLayoutInflater()
                .inflate(R.layout.widget_sub_edit_button, rootView, false);
    editButton.setOnClickListener(this);
    editButton.setTextColor(ContextCompat.getColor(this, R.color.palette_white));
    editButton.setVisibility(View.GONE);

    ConstraintLayout.LayoutParams params =
        (ConstraintLayout.LayoutParams) editButton.getLayoutParams();
    // Places the button after the title and centres it vertically in the title bar.
    params.startToEnd = R.id.tv_sub_bar_title;
    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    rootView.addView(editButton, params);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_payment_card_yandex;
  }

  @Override
  protected boolean hasTitleBar() {
    return true;
  }

  @Override
  protected void initData() {
    super.initData();
    loadCards();
  }

  @Override
  protected void initViews() {
    setTitleByKey("My_Payment_Methods_Cards_Title");

    editTitle =
        LanguageUtils.getString("My_Payment_Methods_Cards_Edit_Title");
    doneTitle =
        LanguageUtils.getString("My_Payment_Methods_Cards_Done_Title");

    RecyclerView recyclerView = findViewById(R.id.rv_cards);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    int verticalSpacing = DensityUtils.dp2px(this, 10.0F);
    int horizontalPadding = DensityUtils.dp2px(this, 22.0F);

    recyclerView.addItemDecoration(
        new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(
              @NonNull Rect outRect,
              @NonNull View view,
              @NonNull RecyclerView parent,
              @NonNull RecyclerView.State state) {
            // With the footer added to the adapter, the last position is the footer. With 10dp
            // spacing, two cards and a footer get top offsets of 20, 10 and 30dp. An empty list
            // has only the footer at position 0, which takes the first branch and gets 20dp.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            // First item gets double spacing on top, the last (footer) triple, the rest single
            if (position == 0) {
              outRect.top = verticalSpacing * 2;
            } else if (position == state.getItemCount() - 1) {
              outRect.top = verticalSpacing * 3;
            } else {
              outRect.top = verticalSpacing;
            }

            outRect.left = horizontalPadding;
            outRect.right = horizontalPadding;
          }
        });

    cardAdapter = new CardAdapter();
    cardAdapter.addFooterView(getLayoutInflater().inflate(R.layout.rv_view_footer, recyclerView, false));
    cardAdapter.setOnItemClickListener(this);
    cardAdapter.setOnItemChildClickListener(this);
    recyclerView.setAdapter(cardAdapter);
  }

  @Override
  protected boolean isBackEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {

    // In edit mode, back only discards pending deletions and leaves edit mode. The activity closes
    // only when not editing.
    boolean consumed = cancelEditing();

    if (!consumed) {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    int id = v.getId();
    if (id == R.id.tv_edit) {

      // The same button means Done in edit mode and Edit otherwise.
      if (cardAdapter.isEditMode()) {
        confirmEditing();

      } else {
        startEditing();
      }
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    int viewId = view.getId();
    // A delete icon only deletes in edit mode. Outside it, the same icon acts as a tap that sets
    // the default card.
    if (viewId == R.id.iv_card_del && cardAdapter.isEditMode()) {
      YandexPaymentCardEntity.YandexCard card =
          (YandexPaymentCardEntity.YandexCard) cardAdapter.getData().get(position);

      LogUtils.log(tag, "add position =  " + position + " " + card + "  to remove.");
      pendingRemovals.add(card);
      // Only hidden from the list until the removal is confirmed
      cardAdapter.remove(position);

    } else {
      selectCard(position);
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Row taps are ignored while editing, so only the delete icon responds.
    if (!cardAdapter.isEditMode()) {
      selectCard(position);
    }
  }

  @Override
  public void onRetry(View view) {
    super.onRetry(view);
    loadCards();
  }

  private void removeSelectedCards() {

    // Joins the pending card ids with commas and no trailing separator, e.g. ids 5 and 9 become
    // "5,9".
    StringBuilder cardIds = new StringBuilder();
    for (int i = 0; i < pendingRemovals.size(); i++) {
      cardIds.append(pendingRemovals.get(i).getId());
      if (i != pendingRemovals.size() - 1) {
        cardIds.append(",");
      }
    }
    LogUtils.log(tag, "remove card ids: " +  cardIds.toString());

    ApiRequest request = new ApiRequest(ApiUrls.YANDEX_CARD_REMOVE);
    request.addParam("cardIds", cardIds.toString());

    HttpClient.execute(request, new ResponseCallback<BaseResponseEntity>(this, true, false, 0x1002) {

      @Override
      public void onError(String code, String error) {
        super.onError(code, error);
        // On failure the hidden cards reappear: cancelEditing clears the pending list and restores
        // the last loaded list.
        cancelEditing();
      }

      @Override
      public void onSuccess(BaseResponseEntity entity) {
        // The reload rebuilds the list from the server and leaves edit mode, so the button label
        // and mode need no reset here.
        pendingRemovals.clear();
        loadCards();
      }
    });
  }

  private void confirmEditing() {

    // Done with nothing deleted leaves edit mode by redrawing the current rows. No request is
    // made.
    if (ListUtils.isEmpty(pendingRemovals)) {
      editButton.setText(editTitle);
      cardAdapter.exitEditMode();

    } else {
      removeSelectedCards();
    }
  }

  /**
   * Returns true when it left edit mode, which tells onBackPressed the key was consumed. Restoring
   * from cards also brings back rows removed from the adapter.
   */
  private boolean cancelEditing() {

    if (cardAdapter.isEditMode()) {
      for (YandexPaymentCardEntity.YandexCard pendingRemoval : pendingRemovals) {
        LogUtils.log(tag, "clear pending to remove card " + pendingRemoval);
      }

      pendingRemovals.clear();
      editButton.setText(editTitle);
      cardAdapter.updateCards(cards);
      return true;
    }
    return false;
  }

  private void selectCard(int position) {
    // position indexes the adapter data, which excludes the footer.
    YandexPaymentCardEntity.YandexCard card =
        (YandexPaymentCardEntity.YandexCard) cardAdapter.getData().get(position);

    ApiRequest request = new ApiRequest(ApiUrls.YANDEX_CARD_SET_DEFAULT);
    request.addParam("cardId", card.getId());

    HttpClient.execute(request, new ResponseCallback<String>(this, true, false, 0x1002) {
      @Override
      public void onSuccess(String s) {
        // Highlights the row at once. The reload that follows recomputes the selection from the
        // server's default flag.
        cardAdapter.setSelectedPosition(position);
        loadCards();
      }
    });
  }

  private void startEditing() {
    editButton.setText(doneTitle);
    cardAdapter.enterEditMode();
  }

  private void loadCards() {
    // Show loading UI
    loadingView.showLoading();

    // Both error overloads show the retry view, for a server error code and for a thrown failure.
    // onRetry calls loadCards again.
    HttpClient.execute(new ApiRequest(ApiUrls.YANDEX_CARD_LIST), new ResponseCallback<YandexPaymentCardEntity>(this, false) {

      @Override
      public void onError(String code, String error) {
        super.onError(code, error);
        loadingView.showError();
      }

      @Override
      public void onSuccess(YandexPaymentCardEntity entity) {
        List<YandexPaymentCardEntity.YandexCard> yandexCardEntities =
            (List<YandexPaymentCardEntity.YandexCard>) entity.getList();
        // A null or empty server list leaves cards empty, which later hides the edit button.
        cards.clear();
        if (!ListUtils.isEmpty(yandexCardEntities)) {
          cards.addAll(yandexCardEntities);
        }

        // The first card flagged as default is highlighted, and row 0 is used when none is
        // flagged. For example, with cards A, B and C where B is default, the selection is 1.
        int selectedPosition = 0;
        for (int i = 0; i < cards.size(); i++) {

          if (((YandexPaymentCardEntity.YandexCard) cards.get(i)).isDefaultX()) {
            selectedPosition = i;
            break;
          }
        }
        // The selection is set before updateCards so that the redraw it triggers uses the new row.
        cardAdapter.setSelectedPosition(selectedPosition);
        cardAdapter.updateCards(cards);
        editButton.setText(editTitle);
        editButton.setVisibility(ListUtils.isEmpty(cardAdapter.getData()) ? View.GONE : View.VISIBLE);
        loadingView.showContent();
      }

      @Override
      public void onError(Throwable e, boolean netWork) {
        super.onError(e, netWork);

        loadingView.showError();
      }
    });
  }

  /**
   * Binds each card row. selectedPosition and editMode together decide the text colour and the
   * right-hand icon.
   */
  static class CardAdapter extends BaseQuickAdapter<YandexPaymentCardEntity.YandexCard, BaseViewHolder> {
    private int selectedPosition;
    // 0xAB: normal mode, 0xAC: edit mode
    private int editMode = 0xAB;

    private String endingText = LanguageUtils.getString("Card_ending_with");

    public CardAdapter() {
      this(null);
    }

    public CardAdapter(List<YandexPaymentCardEntity.YandexCard> data) {
      super(R.layout.yandex_rv_item_card, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, YandexPaymentCardEntity.YandexCard item) {
      ImageView ivCardDel = helper.getView(R.id.iv_card_del);
      int position = helper.getLayoutPosition();
      // Only the selected row outside edit mode gets the default text colour. Every row in edit
      // mode uses the other colour. Registering the icon as a child click routes it to
      // onItemChildClick.
      helper
          .setTextColor(
            R.id.tv_card,
              ContextCompat.getColor(
                  mContext,
                  position != selectedPosition || editMode == 0xAC
                      ? R.color.text_color_ticker_config_title
                      : R.color.text_color_default))
          .setText(R.id.tv_card, this.endingText + item.getLast4())
          .addOnClickListener(R.id.iv_card_del);

      ImageView ivBank = helper.getView(R.id.iv_bank);
      GlideUtils.loadImage(
          mContext, item.getImgUrl(), ivBank, R.drawable.yandex_pay_bank_card_visa);

      // In edit mode every row shows the remove icon. Otherwise the selected row shows the
      // selected icon and the others the unselected one.
      ivCardDel.setImageResource(
          isEditMode()
              ? R.drawable.bg_btn_remove_temp_card
              : position == selectedPosition
                  ? R.drawable.bg_my_payment_selected
                  : R.drawable.bg_my_payment_method);
    }

    public boolean isEditMode() {
      return editMode == 0xAC;
    }

    public void enterEditMode() {
      editMode = 0xAC;
      // Redraws all rows so each one swaps its icon and colour.
      notifyDataSetChanged();
    }

    public void exitEditMode() {
      // Passing null leaves the data as it is, so rows hidden during editing stay hidden.
      updateCards(null);
    }

    /**
     * Always leaves edit mode. A null list redraws without replacing the adapter data.
     */
    public void updateCards(List<YandexPaymentCardEntity.YandexCard> cards) {
      editMode = 0xAB;

      if (cards != null) {
        replaceData(cards);
      } else {
        notifyDataSetChanged();
      }
    }

    public void setSelectedPosition(int position) {
      this.selectedPosition = position;
    }
  }
}

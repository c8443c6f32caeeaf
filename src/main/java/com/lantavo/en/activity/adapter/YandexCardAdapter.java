/*
 * Binds saved Yandex payment cards into a single-choice list. selectedPosition, starting at 0, is
 * the one piece of shared state. selectPosition or updateSelection move it and refresh the list.
 * convert compares each row's layout position with it to set the selected look, and
 * getSelectedCard reads the card at that index.
 */
package com.lantavo.en.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.net.entity.YandexPaymentCardEntity;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class YandexCardAdapter extends BaseQuickAdapter<YandexPaymentCardEntity.YandexCard, BaseViewHolder> {

    // Currently selected item position.
    private int selectedPosition;
    /**
     * Looked up once when the adapter is built and reused for every bound row.
     */
    private String cardEndingText = LanguageUtils.getString("Card_ending_with");

    public YandexCardAdapter() {
        this(null);
    }

    public YandexCardAdapter(@Nullable List<YandexPaymentCardEntity.YandexCard> data) {
        super(R.layout.item_yandex_card, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, YandexPaymentCardEntity.YandexCard yandexCard) {
        // Check if current position is selected.
        boolean isSelected = selectedPosition == holder.getLayoutPosition();

        // A new-card entry shows its own label; any other card shows the prefix, a space and its
        // last four digits, for example the prefix followed by " 1234".
        String cardText = yandexCard.isNewBankCard()
                ? LanguageUtils.getString("Yandex_NewCard")
                : cardEndingText + " " + yandexCard.getLast4();

        // Visibility of the checked icon depends only on whether this is the row at layout
        // position 0, not on the selection.
        holder.setGone(R.id.iv_card_checked, holder.getLayoutPosition() == 0)
                .setText(R.id.tv_card_ending, cardText);

        ConstraintLayout item = holder.getView(R.id.cl_card);
        item.setSelected(isSelected);

        TextView cardEnding = holder.getView(R.id.tv_card_ending);
        cardEnding.setSelected(isSelected);

        ImageView logo = holder.getView(R.id.iv_bank_logo);
        // Saved cards load their bank logo, passing the default user drawable to GlideUtils; the
        // new-card entry hides the logo.
        if (!yandexCard.isNewBankCard()) {
            logo.setVisibility(View.VISIBLE);

            GlideUtils.loadImage(mContext, yandexCard.getImgUrl(), logo, R.drawable.ic_yandex_user_img);
        } else {
            logo.setVisibility(View.GONE);
        }
    }

    public YandexPaymentCardEntity.YandexCard getSelectedCard() {
        // selectedPosition must index an item of the data list; List.get throws otherwise, for
        // example on an empty list.
        return getData().get(selectedPosition);
    }

    /**
     * Change the selected position.
     */
    public void selectPosition(int position) {
        updateSelection(position, false);
    }

    /**
     * Change the selected position.
     *
     * @param wantCancel when true, the list is not refreshed.
     */
    public void updateSelection(int position, boolean wantCancel) {
        selectedPosition = position;

        // A full refresh rebinds every row, so the old row loses its selected state and the new
        // one gains it.
        if (!wantCancel) notifyDataSetChanged();
    }

    /**
     * Returns the item's unique ID.
     */
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are unique but not tied to a particular card.
        return position;
    }

}

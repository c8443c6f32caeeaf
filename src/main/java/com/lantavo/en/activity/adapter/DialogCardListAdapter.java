/*
 * Binds each card row in a dialog list. The row's background and a disabled checkbox both reflect
 * the entity's select flag, so the checkbox only displays a selection made elsewhere. A container
 * is then refilled with one inflated title/value line per cardinfo entry.
 */
package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.ExpiryCardEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.MyTextView;

import java.util.List;

public class DialogCardListAdapter extends BaseQuickAdapter<ExpiryCardEntity.ListBean, BaseViewHolder> {

    /**
     * Built once from the constructor's context and reused for every inflated line.
     */
    private final LayoutInflater inflater;
    Context context;

    public DialogCardListAdapter(Context context, List<ExpiryCardEntity.ListBean> data) {
        super(R.layout.adapter_dialog_card_list_item, data);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExpiryCardEntity.ListBean item) {
        boolean isSelect = item.isSelect();
        holder.getView(R.id.ll_root).setBackgroundResource(isSelect ?
                R.drawable.brightcolor_cardview_circular_bead_foreground_yellow :
                R.drawable.cardview_circular_bead_foreground_yellow);

        CheckBox cbIsCheck = holder.getView(R.id.cb_isCheck);
        cbIsCheck.setEnabled(false);
        cbIsCheck.setChecked(isSelect);

        LinearLayout llItem = holder.getView(R.id.ll_item);
        // A recycled row still holds the lines of the card it showed before, so the container is
        // cleared first; a card with no cardinfo ends with an empty container.
        llItem.removeAllViews();
        if (DateUtils.isNotEmpty(item.getCardinfo())) {
            for (ExpiryCardEntity.ListBean.CardinfoBean cardinfoBean : item.getCardinfo()) {
                // Inflating with the container as parent but attachToRoot false applies its layout
                // params, and addView then attaches the line.
                View view = this.inflater.inflate(R.layout.expiry_date_dialog_item, llItem, false);
                MyTextView tvTitle = (MyTextView) view.findViewById(R.id.tv_expriy_title);
                MyTextView tvValue = (MyTextView) view.findViewById(R.id.tv_expriy_value);
                tvTitle.setText(cardinfoBean.getTitle());
                tvValue.setText(cardinfoBean.getValue());
                llItem.addView(view);
            }
        }
    }
}

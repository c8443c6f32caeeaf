/*
 * Shows selectable cards; each row is a DragonCardListView told whether it is selected and whether
 * it is the default card. replaceWithSelected loads the data and sets both the default and the
 * selected index. setSelectedPosition later moves only the selection, updating the entities' flags
 * and redrawing just the two affected rows.
 */
package com.lantavo.en.activity.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.ui.DragonCardListView;
import com.lantavo.intlapp.utils.ListUtils;

import java.util.List;

public class DragonCardListAdapter extends BaseQuickAdapter<DragonCardEntity, BaseViewHolder> {

    /**
     * Both indexes stay -1 until replaceWithSelected receives a non-empty list.
     */
    private int defaultPosition = -1;
    private int selectedPosition = -1;

    public DragonCardListAdapter(int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DragonCardEntity item) {
        DragonCardListView itemView = (DragonCardListView) holder.itemView;
        itemView.bind(item, item.isListSelected(), defaultPosition == holder.getLayoutPosition());
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    public void replaceWithSelected(List<DragonCardEntity> data, int selectedPosition) {

        // A null or empty list is ignored, leaving the data and indexes unchanged; otherwise
        // selectedPosition must be a valid index into data.
        if (!ListUtils.isEmpty(data)) {
            this.defaultPosition = selectedPosition;
            this.selectedPosition = selectedPosition;
            data.get(selectedPosition).setListSelected(true);
            replaceData(data);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Needs a selection set by replaceWithSelected, because get(-1) throws. After
        // replaceWithSelected(list, 2), setSelectedPosition(0) clears and redraws row 2, then
        // flags and redraws row 0; defaultPosition stays 2.
        if (this.selectedPosition != selectedPosition) {
            getData().get(this.selectedPosition).setListSelected(false);
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            getData().get(this.selectedPosition).setListSelected(true);
            notifyItemChanged(this.selectedPosition);
        }
    }
}

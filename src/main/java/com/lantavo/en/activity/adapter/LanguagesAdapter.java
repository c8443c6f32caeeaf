/*
 * Lists the available languages and marks the selected row with a highlight colour and a check
 * icon. The selection is a layout position that comes from the constructor, from
 * setSelectedPosition, or from updateLanguages. updateLanguages matches each item's param against
 * the app's current language.
 */
package com.lantavo.en.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.LanguageSettingItemEntity;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class LanguagesAdapter extends BaseQuickAdapter<LanguageSettingItemEntity, BaseViewHolder> {

    /**
     * A value of -1, used by the no-argument constructor, leaves every row unmarked.
     */
    private int selectedPosition;

    public LanguagesAdapter() {
        this(-1, null);
    }

    public LanguagesAdapter(int selectedPosition, @Nullable List<LanguageSettingItemEntity> data) {
        super(R.layout.item_language, data);
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LanguageSettingItemEntity item) {
        helper.setText(R.id.tv_language_name, item.getName());
        TextView tv = helper.getView(R.id.tv_language_name);
        ImageView ivChecked = helper.getView(R.id.iv_checked);

        // The row's layout position is compared with the selection, so colour and check icon
        // always change together.
        tv.setTextColor(ContextCompat.getColor(mContext,
                selectedPosition == helper.getLayoutPosition() ? R.color.color_error_state : R.color.color_text_ok));
        ivChecked.setVisibility(selectedPosition == helper.getLayoutPosition() ? View.VISIBLE : View.GONE);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full rebind redraws both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    /**
     * The selection moves to the first item whose param equals the current language. If none
     * matches, or the list is empty, the old selection is kept. The data is replaced in every
     * case.
     */
    public void updateLanguages(List<LanguageSettingItemEntity> languages) {
        if (!ListUtils.isEmpty(languages)) {
            for (int i = 0; i < languages.size(); i++) {
                LanguageSettingItemEntity item = languages.get(i);
                if (LanguageUtils.getLanguage().equals(item.getParam())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        replaceData(languages);
    }
}

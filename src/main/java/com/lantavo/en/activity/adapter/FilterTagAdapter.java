/*
 * Binds each filter group to a row holding its title and a flow of tag chips. The inner
 * TagFlowAdapter inflates one TextView per TagEntity and reports that entity's stored flag as the
 * chip's selected state. The click listener flips the same flag on the entity. Selection therefore
 * lives in the FilterEntity's value list, not in the view, and whoever holds that list can read
 * the choices back.
 */
package com.lantavo.en.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.FilterEntity;
import com.lantavo.global.net.entity.TagEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class FilterTagAdapter extends BaseQuickAdapter<FilterEntity, BaseViewHolder> {

    public FilterTagAdapter(@Nullable List<FilterEntity> data) {
        super(R.layout.item_filter_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterEntity filterEntity) {
        helper.setText(R.id.tv_filter_group_title, filterEntity.getTitle());

        TagFlowLayout flowLayout = helper.getView(R.id.flow_filter_tags);
        flowLayout.setAdapter(new TagFlowAdapter(filterEntity.getValueList()));
        // The limit equals the number of tags in the group, so any combination of chips, up to all
        // of them, can be selected at once.
        flowLayout.setMaxSelectCount(filterEntity.getValueList().size());
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The entity is read from the group's own list by the chip's position, so the flag
                // that is toggled is the same object the adapter renders.
                TagEntity tagEntity = filterEntity.getValueList().get(position);
                tagEntity.setSelected(!tagEntity.isSelected());
                return true;
            }
        });
    }

    private class TagFlowAdapter extends TagAdapter<TagEntity> {

        public TagFlowAdapter(List<TagEntity> data) {
            super(data);
        }

        @Override
        public View getView(FlowLayout parent, int position, TagEntity tagEntity) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_tag_text,
                    parent, false);
            tv.setText(tagEntity.getValue());

            return tv;
        }

        /**
         * Called by the layout when the adapter is applied, so a rebound row shows the flags
         * toggled during earlier clicks.
         */
        @Override
        public boolean setSelected(int position, TagEntity tagEntity) {
            return tagEntity.isSelected();
        }
    }
}

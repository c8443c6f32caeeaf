/*
 * Shows filter groups, each a title over a tag flow layout of its values, and keeps the user's
 * choices in one JSONObject shared by all rows. In that object the key is the group title and the
 * value is an array of the chosen value strings. Call setFilterJson before binding to restore
 * saved state. Each bind reads the state back through findSelectedPositions to pre-check tags, the
 * tag listeners write changes into it, and getFilterJson serializes it. The group at adapter
 * position 0 is handled by the tag-click listener; every other group is handled by the select
 * listener.
 */
package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.LoungeFilterEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LoungeFilterAdapter extends BaseQuickAdapter<LoungeFilterEntity.FilterListBean, BaseViewHolder> {

    private final LayoutInflater inflater;
    Context context;
    /**
     * Maps each group title to a JSONArray of the selected value strings. One object serves all
     * rows, and setFilterJson replaces it as a whole rather than merging into it.
     */
    JSONObject filterJson;

    public LoungeFilterAdapter(Context context) {
        super(R.layout.item_lounge_filter);
        this.context = context;
        inflater = LayoutInflater.from(context);
        filterJson = new JSONObject();
    }

    @Override
    protected void convert(BaseViewHolder helper, LoungeFilterEntity.FilterListBean item) {

        final String title = item.getTitle();
        helper.setText(R.id.tv_title, title);
        final TagFlowLayout flowLayout = helper.getView(R.id.flowlayout_filter);
        final List<String> values = item.getValues();

        // Restores checks by matching strings, not stored indexes, so selections survive when rows
        // are recycled and bound again.
        Set<Integer> set = findSelectedPositions(title, values);

        final int position = helper.getAdapterPosition();
        // the first filter group defaults to its first tag
        if (position == 0 && set.size() == 0) {
            // This checks only the view. No entry is written to filterJson here, so getFilterJson
            // leaves out this default until the user taps a tag.
            set.add(0);
        }

        TagAdapter adapter = new TagAdapter<String>(values) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_lounge_filter_tag, flowLayout, false);
                tv.setText(s);
                return tv;
            }

        };
        flowLayout.setAdapter(adapter);

        // An empty set leaves every tag in the group unchecked.
        if (set.size() > 0) {
            adapter.setSelectedList(set);
        }

        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // Group 0 is written by the tag-click listener below, so the select listener must
                // not write it as well.
                if (position == 0) {
                    return;
                }

                // When nothing is selected, the key is removed rather than stored as an empty
                // array, so the group drops out of the serialized JSON.
                if (selectPosSet.size() <= 0) {
                    filterJson.remove(title);
                    return;
                }

                Iterator<Integer> iterator = selectPosSet.iterator();

                if (filterJson.containsKey(title)) {
                    filterJson.remove(title);
                }
                int index = 0;
                JSONArray selectJsonArray = new JSONArray();

                // Converts positions to value strings in the order the set yields them. For
                // example, positions {0,2} of ["A","B","C"] store ["A","C"].
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    selectJsonArray.add(index, values.get(next));
                    index++;
                }
                filterJson.put(title, selectJsonArray);
            }
        });

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {

                // the first filter group is single-choice
                if (position == 0) {

                    if (filterJson.containsKey(title)) {
                        filterJson.remove(title);
                    }

                    JSONArray selectJsonArray = new JSONArray();
                    // Checks only the tapped child, unchecks the rest, and stores a one-element
                    // array. For example, tapping tag 2 of ["A","B","C"] stores title → ["C"].
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View childAt = parent.getChildAt(i);
                        if (childAt instanceof TagView) {
                            boolean isChecked = i == tagPosition;
                            ((TagView) childAt).setChecked(isChecked);
                            if (!isChecked) {
                                continue;
                            }
                            selectJsonArray.add(values.get(i));
                        }
                    }
                    filterJson.put(title, selectJsonArray);
                }

                return false;
            }
        });

    }

    /**
     * Returns the index of every value whose string appears in the stored array, or an empty set
     * when the title has no key. Duplicate values are all marked: stored ["B"] with values
     * ["A","B","B"] gives {1,2}.
     */
    private Set<Integer> findSelectedPositions(String key, List<String> values) {
        Set<Integer> set = new HashSet<>();
        if (filterJson.containsKey(key)) {
            JSONArray jsonArray = filterJson.getJSONArray(key);
            int index = 0;
            for (String str : values) {
                if (jsonArray.contains(str)) {
                    set.add(index);
                }
                index++;
            }
        }
        return set;
    }

    public String getFilterJson() {
        return filterJson.toJSONString();
    }

    public void setFilterJson(String filterJson) {
        // A null or empty string resets the state to an empty object. Rows that are already bound
        // keep their checks until they are bound again.
        this.filterJson = TextUtils.isEmpty(filterJson) ? new JSONObject() : JSON.parseObject(filterJson);
    }
}

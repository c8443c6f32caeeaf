// Stand-in for zhy's FlowLayout library, com.zhy.view.flowlayout.TagAdapter (not on Maven Central).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of a TagFlowLayout: one view per datum, and which of them start selected.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    private final Set<Integer> preChecked = new HashSet<>();
    private TagFlowLayout owner;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Whether the tag starts selected, besides the positions given to setSelectedList.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }

    public void setSelectedList(Set<Integer> positions) {
        preChecked.clear();
        if (positions != null) {
            preChecked.addAll(positions);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return preChecked;
    }

    void setOwner(TagFlowLayout owner) {
        this.owner = owner;
    }

    public void notifyDataChanged() {
        if (owner != null) {
            owner.onChanged();
        }
    }
}

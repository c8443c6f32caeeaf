package com.lantavo.en.activity.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * The row a search list shows when nothing matches: its text and the view type that draws it.
 */
public class SearchEmptyEntity implements MultiItemEntity, Serializable {

    private final String title;
    private final int itemType;

    public SearchEmptyEntity(String title, int itemType) {
        this.title = title;
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

/*
 * Home list item for the network-error state, reporting type ITEM_TYPE_NET_ERROR (0x09) and
 * DEFAULT_SPAN_SIZE, which is 2.
 */
package com.lantavo.en.activity.net.entity;

/**
 * 首页，联网失败展示
 */
public class InternetEntity implements HomeMultipleEntity {

    @Override
    public int getItemType() {
        return ITEM_TYPE_NET_ERROR;
    }

    @Override
    public int getSpanSize() {
        return DEFAULT_SPAN_SIZE;
    }
}

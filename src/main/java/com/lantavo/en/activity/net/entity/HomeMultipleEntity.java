package com.lantavo.en.activity.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页 item type
 */
public interface HomeMultipleEntity extends MultiItemEntity {

    /**
     * Values must stay distinct: the adapter picks a layout per item type.
     */
    int ITEM_TYPE_DEALS = 0x04;

    int ITEM_TYPE_FLIGHT = 0x05;

    int ITEM_TYPE_DISCOUNTS = 0x06;

    /**
     * item type :  服务
     */
    int ITEM_TYPE_SERVICE = 0x08;

    /**
     * item type :  联网错误
     */
    int ITEM_TYPE_NET_ERROR = 0x09;
    /**
     * item type :  数据空
     */
    int ITEM_TYPE_DATA_EMPTY = 0x10;

    /**
     * These are hex values: ITEM_TYPE_DATA_EMPTY is 0x10, which is 16, so 0x0A to 0x0F are still
     * unused here.
     */
    int ITEM_TYPE_PRODUCT = 0x07;

    /**
     * Discounts SpanSize
     */
    int DISCOUNT_SPAN_SIZE = 1;

    /**
     * 默认SpanSize
     */
    int DEFAULT_SPAN_SIZE = 2;

    /**
     * 获取当前item type 的 span size
     */
    int getSpanSize();
}

/*
 * Builds a selection tree for feedback: each FeedbackEntity is one level with a title, a depth and
 * a list of items. Each item may point to a child FeedbackEntity for the next level down.
 * setFeedbackItemEntities stamps the level's depth onto every item it stores, so items get the
 * right getLevel value only when attached through it. Item kinds are integer bit constants, and
 * the item checks compare the stored type for exact equality.
 */
package com.lantavo.en.activity.net.entity;

import androidx.annotation.NonNull;

import java.util.List;

public class FeedbackEntity {

    /**
     * 反馈
     */
    public static final int TYPE_FEEDBACK        = 1 << 0;
    /**
     * Each type is a distinct single bit, 1 << n, from 1 up to 1 << 14 = 16384. AIRPORT takes bit
     * 12 and SALESMARKETING bit 11, though they are declared in the other order.
     */
    public static final int TYPE_ENQULRY         = 1 << 1;
    public static final int TYPE_COMPLAINT       = 1 << 2;
    /**
     * APP 问题
     */
    public static final int TYPE_APP             = 1 << 3;
    public static final int TYPE_MEMBERSHIP      = 1 << 4;
    /**
     * 其他
     */
    public static final int TYPE_ORTHER          = 1 << 5;
    /**
     * 点评服务员工
     */
    public static final int TYPE_REVIEWSERVICE   = 1 << 6;
    /**
     * 贵宾厅
     */
    public static final int TYPE_LOUNGE          = 1 << 7;
    /**
     * 餐饮
     */
    public static final int TYPE_DINING          = 1 << 8;
    /**
     * 地面交通
     */
    public static final int TYPE_TRANSPORT       = 1 << 9;
    public static final int TYPE_MEETGREET       = 1 << 10;
    /**
     * 机场
     */
    public static final int TYPE_AIRPORT         = 1 << 12;
    /**
     * 营销
     */
    public static final int TYPE_SALESMARKETING  = 1 << 11;
    public static final int TYPE_PRODUCT         = 1 << 13;
    /**
     * 结束标记
     */
    public static final int TYPE_FINISH          = 1 << 14;

    String title;
    List<FeedbackItemEntity> mFeedbackItemEntities;
    /**
     * Depth of this level in the tree; setFeedbackItemEntities copies it into each item.
     */
    int level;

    public FeedbackEntity(String title, int level) {
        this.title = title;
        this.level = level;
    }

    public List<FeedbackItemEntity> getFeedbackItemEntities() {
        return mFeedbackItemEntities;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets each item's level to this node's level, then keeps the same list reference, so later
     * changes to the caller's list show here. An empty list is stored as it is. A null list throws
     * NullPointerException in the loop before anything is stored.
     */
    public void setFeedbackItemEntities(List<FeedbackItemEntity> feedbackItemEntities) {
        for (FeedbackItemEntity feedbackItemEntity : feedbackItemEntities) {
            feedbackItemEntity.setLevel(level);
        }
        mFeedbackItemEntities = feedbackItemEntities;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    String selectName;


    /**
     * One selectable entry. Its type is one of the constants above, and the owning FeedbackEntity
     * fills in its level.
     */
    public static class FeedbackItemEntity implements Cloneable{
        String name;
        ProductListEntity.ProductEntity productEntity;
        AirportEntity airportEntity;
        FeedbackEntity childeFeedbackEntity;
        int type;
        int level;
        boolean select;

        /**
         * Object.clone makes a shallow copy: the copy shares productEntity, airportEntity and the
         * child FeedbackEntity with the original. Only type, level and select are independent
         * primitives; implementing Cloneable is what keeps super.clone from throwing.
         */
        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public AirportEntity getAirportEntity() {
            return airportEntity;
        }

        public void setAirportEntity(AirportEntity airportEntity) {
            this.airportEntity = airportEntity;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setChildeFeedbackEntity(FeedbackEntity childeFeedbackEntity) {
            this.childeFeedbackEntity = childeFeedbackEntity;
        }


        public int getLevel() {
            return level;
        }

        /**
         * Package-private, so code outside this package can set an item's level only through the
         * parent's setFeedbackItemEntities.
         */
        void setLevel(int level) {
            this.level = level;
        }

        public FeedbackItemEntity(String name,int type) {
            this.name = name;
            this.type = type;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        @NonNull
        public String toString() {
            return name;
        }

        public int getType() {
            return type;
        }

        public FeedbackEntity getChildeItemEntity() {
            return childeFeedbackEntity;
        }

        /**
         * Exact match against one constant; a type holding several bits would match none of these
         * checks.
         */
        public boolean isFeedback(){
            return type == TYPE_FEEDBACK;
        }

        public boolean isEnqulry(){
            return type == TYPE_ENQULRY;
        }

        public boolean isComplaint(){
            return type == TYPE_COMPLAINT;
        }

        public ProductListEntity.ProductEntity getProductEntity() {
            return productEntity;
        }

        public void setProductEntity(ProductListEntity.ProductEntity productEntity) {
            this.productEntity = productEntity;
        }

        public void setType(int type) {
            this.type = type;
        }

    }
}

/*
 * Maps the second-version membership plan response. The base response is typed with DataBean,
 * which holds a description, a tips text and the list of plans, and this class adds a success
 * flag. Each ListBean plan carries its currency, current and original price, discount tag, type,
 * visit fees and free visit count. Each plan also reports a fixed item type, so a multi-type
 * adapter can mix plans with other items such as MembershipPlanV2IntroEntity.
 */
package com.lantavo.en.activity.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class MembershipPlanV2Entity extends BaseResponseEntity<MembershipPlanV2Entity.DataBean> implements Serializable {


    /**
     * Primitive, so it reads false unless set.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    public static class DataBean implements Serializable {

        private String desc;
        private String tips;
        /**
         * Plans kept in the order they were stored. getList returns this same list, which is null
         * until set.
         */
        private List<ListBean> list;

        public String getDesc() {
            return desc;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getTips() {
            return tips;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * One plan row. Unlike MembershipPlanEntity, its id is an int and it keeps no style or
         * add-visits state, so moving a plan between the two types means converting the id to a
         * string.
         */
        public static class ListBean implements Serializable, MultiItemEntity {

            private String currencyType;
            private String currencySymbol;
            /**
             * price and originalPrice are both strings, and nothing here compares them, so any
             * discount shown from them must be worked out by the caller.
             */
            private String discountTag;
            private String price;
            private String originalPrice;
            private String type;
            private String typeDesc;
            private String guestVisitFee;
            private String memberVisitFee;
            /**
             * id and memberFreeVisitTime are ints, so each reads 0 when never set.
             */
            private int id;
            private int memberFreeVisitTime;

            public String getCurrencySymbol() {
                return currencySymbol;
            }

            public String getCurrencyType() {
                return currencyType;
            }

            public String getDiscountTag() {
                return discountTag;
            }

            public String getGuestVisitFee() {
                return guestVisitFee;
            }

            public int getId() {
                return id;
            }

            // adapter view type of a membership plan item
            @Override
            public int getItemType() {
                // Every plan returns this same constant. It differs from the intro item's 744, so
                // the adapter picks a different layout for each.
                return 745;
            }

            public int getMemberFreeVisitTime() {
                return memberFreeVisitTime;
            }

            public String getMemberVisitFee() {
                return memberVisitFee;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public String getPrice() {
                return price;
            }

            public String getType() {
                return type;
            }

            public String getTypeDesc() {
                return typeDesc;
            }

            public void setCurrencySymbol(String currencySymbol) {
                this.currencySymbol = currencySymbol;
            }

            public void setCurrencyType(String currencyType) {
                this.currencyType = currencyType;
            }

            public void setDiscountTag(String discountTag) {
                this.discountTag = discountTag;
            }

            public void setGuestVisitFee(String guestVisitFee) {
                this.guestVisitFee = guestVisitFee;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMemberFreeVisitTime(int memberFreeVisitTime) {
                this.memberFreeVisitTime = memberFreeVisitTime;
            }

            public void setMemberVisitFee(String memberVisitFee) {
                this.memberVisitFee = memberVisitFee;
            }

            public void setOriginalPrice(String originalPrice) {
                this.originalPrice = originalPrice;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTypeDesc(String typeDesc) {
                this.typeDesc = typeDesc;
            }
        }
    }
}

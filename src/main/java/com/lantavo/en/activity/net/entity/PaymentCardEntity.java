/*
 * Wraps a list of payment cards in a BaseResponseEntity and overrides the base getData so it
 * returns that list typed as PaymentCard. Each PaymentCard is Serializable, so it can go into an
 * Intent or Bundle. It also implements MultiItemEntity, so a multi-type adapter from that library
 * can choose its row layout from getItemType.
 */
package com.lantavo.en.activity.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class PaymentCardEntity extends BaseResponseEntity {

    /**
     * Null until set. getData returns this same reference, not a copy, so a caller's changes show
     * here.
     */
    private List<PaymentCard> data;

    @Override
    public List<PaymentCard> getData() {
        return data;
    }

    public void setData(List<PaymentCard> data) {
        this.data = data;
    }

    public static class PaymentCard implements Serializable, MultiItemEntity {

        private String id;
        private String imgUrl;
        private String last4;
        private String cardType;
        private String fingerprint;
        private boolean hasBillingDetail;
        /**
         * Defaults to 1, so every card gets the same view type unless setItemType gives it
         * another, for example to mix a different row kind into the same list.
         */
        private int itemType = 1;

        public String getCardType() {
            return cardType;
        }

        public String getFingerprint() {
            return fingerprint;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public String getLast4() {
            return last4;
        }

        public boolean isHasBillingDetail() {
            return hasBillingDetail;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
        }

        public void setHasBillingDetail(boolean hasBillingDetail) {
            this.hasBillingDetail = hasBillingDetail;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setLast4(String last4) {
            this.last4 = last4;
        }

        /**
         * Prints every field, with null values shown as the text null.
         */
        @Override
        public String toString() {
            return "PaymentCard{" +
                    "id='" + id + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", last4='" + last4 + '\'' +
                    ", cardType='" + cardType + '\'' +
                    ", fingerprint='" + fingerprint + '\'' +
                    ", hasBillingDetail=" + hasBillingDetail +
                    ", itemType=" + itemType +
                    '}';
        }
    }
}

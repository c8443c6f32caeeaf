/*
 * Describes a response whose payload is a list of saved payment cards. Each YandexCard holds an
 * id, an image URL, the last four digits, a method id and two flags, all filled from JSON by field
 * name and read through plain getters and setters. The base class type parameter fixes the payload
 * as List<YandexCard>.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YandexPaymentCardEntity extends BaseResponseEntity<List<YandexPaymentCardEntity.YandexCard>> {

    public static class YandexCard {
        private String id;
        private String imgUrl;
        private String last4;
        private String methodId;
        /**
         * The JSON key is a Java keyword, so Gson maps it onto defaultCard; isDefaultX and
         * setDefaultX read and write this same field.
         */
        @SerializedName("default")
        private boolean defaultCard;
        private boolean isNewBankCard;
        public String getId() {
            return this.id;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        public String getLast4() {
            return this.last4;
        }

        public String getMethodId() {
            return this.methodId;
        }

        public boolean isDefaultX() {
            return this.defaultCard;
        }

        public boolean isNewBankCard() {
            return this.isNewBankCard;
        }

        public void setDefaultX(boolean defaultX) {
            this.defaultCard = defaultX;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLast4(String last4) {
            this.last4 = last4;
        }

        public void setMethodId(String methodId) {
            this.methodId = methodId;
        }

        public void setNewBankCard(boolean isNewBankCard) {
            this.isNewBankCard = isNewBankCard;
        }

        /**
         * Prints every field except methodId.
         */
        public String toString() {
            return "YandexCard{imgUrl='" + this.imgUrl + "', last4='" + this.last4 + "', defaultX=" + this.defaultCard + ", id='" + this.id + "', isNewBankCard=" + this.isNewBankCard + '}';
        }
    }
}

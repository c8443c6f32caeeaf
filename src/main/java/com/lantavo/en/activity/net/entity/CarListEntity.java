/*
 * A car-list response: the available car types, each with code, name, price, currency, images and
 * capacity, plus an isFromUK flag. CarEntity is Serializable so it can be passed between screens.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CarListEntity extends BaseResponseEntity {


    /**
     * Read through isIsFromUK and written through setIsFromUK, names that follow this field's "is"
     * prefix.
     */
    private boolean isFromUK;
    /**
     * null until set; callers should check for null before iterating.
     */
    private List<CarEntity> carList;

    public List<CarEntity> getCarList() {
        return carList;
    }

    public boolean isIsFromUK() {
        return isFromUK;
    }

    public void setCarList(List<CarEntity> carList) {
        this.carList = carList;
    }

    public void setIsFromUK(boolean isFromUK) {
        this.isFromUK = isFromUK;
    }

    /**
     * Each String field starts as "" so its getter returns an empty string, not null, unless a
     * setter or a deserializer stores null.
     */
    public static class CarEntity implements Serializable {

        private String cityCode = "";
        private String carType = "";
        private String carCode = "";
        private String typeDesc = "";
        private String carName = "";
        private String currency = "";
        /**
         * Kept as text, so any sum or compare needs parsing by the caller.
         */
        private String price = "";
        private String selectedImgUrl = "";
        private String unSelectedImgUrl = "";
        /**
         * Also text, separate from personLimit.
         */
        private String capacity = "";
        /**
         * Numeric passenger limit; 0 when never set.
         */
        private int personLimit;

        public String getCapacity() {
            return capacity;
        }

        public String getCarCode() {
            return carCode;
        }

        public String getCarName() {
            return carName;
        }

        public String getCarType() {
            return carType;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCurrency() {
            return currency;
        }

        public int getPersonLimit() {
            return personLimit;
        }

        public String getPrice() {
            return price;
        }

        public String getSelectedImgUrl() {
            return selectedImgUrl;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public String getUnSelectedImgUrl() {
            return unSelectedImgUrl;
        }

        public void setCapacity(String capacity) {
            this.capacity = capacity;
        }

        public void setCarCode(String carCode) {
            this.carCode = carCode;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setPersonLimit(int personLimit) {
            this.personLimit = personLimit;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSelectedImgUrl(String selectedImgUrl) {
            this.selectedImgUrl = selectedImgUrl;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public void setUnSelectedImgUrl(String unSelectedImgUrl) {
            this.unSelectedImgUrl = unSelectedImgUrl;
        }
    }


}

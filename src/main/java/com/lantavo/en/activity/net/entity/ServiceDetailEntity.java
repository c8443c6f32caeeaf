/*
 * Response carrying a long currentTime, an int maxNum, a tip text and one DetailBean, on top of
 * BaseResponseEntity. DetailBean groups a service's identity and pricing fields, with amounts held
 * as strings and ids, counts and categories held as ints, plus a list of ApplyItemsBean name and
 * url pairs. None of these classes is Parcelable or Serializable, and every member reads or sets
 * one field.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class ServiceDetailEntity extends BaseResponseEntity {

    /**
     * Primitive long, 0 until set; nothing here turns it into a date or applies a time zone.
     */
    private long currentTime;
    /**
     * Null when unset, so a chained call such as getDetail().getName() throws NullPointerException
     * unless the detail was set.
     */
    private DetailBean detail;
    /**
     * Int that reads 0 when unset, so a caller cannot tell an absent value from an explicit zero.
     */
    private int maxNum;
    private String tip;

    public long getCurrentTime() {
        return currentTime;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getTip() {
        return tip;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public static class DetailBean {

        private String airportCode;
        private int airportId;
        /**
         * Money-like values stay strings as set; this class does no parsing, rounding or currency
         * checks.
         */
        private String apersonCost;
        private String batchMoney;
        /**
         * The int fields here (batchNum, id, level, mode, type, airportId) read 0 until set.
         */
        private int batchNum;
        private String code;
        private String currencyType;
        private int id;
        private String imgUrl;
        private int level;
        private String levelname;
        private int mode;
        private String name;
        private int type;
        /**
         * Null until set. The getter returns this list itself, not a copy, so edits by a caller
         * show here.
         */
        private List<ApplyItemsBean> applyItems;

        public String getAirportCode() {
            return airportCode;
        }

        public int getAirportId() {
            return airportId;
        }

        public String getApersonCost() {
            return apersonCost;
        }

        public List<ApplyItemsBean> getApplyItems() {
            return applyItems;
        }

        public String getBatchMoney() {
            return batchMoney;
        }

        public int getBatchNum() {
            return batchNum;
        }

        public String getCode() {
            return code;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelname() {
            return levelname;
        }

        public int getMode() {
            return mode;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setAirportCode(String airportCode) {
            this.airportCode = airportCode;
        }

        public void setAirportId(int airportId) {
            this.airportId = airportId;
        }

        public void setApersonCost(String apersonCost) {
            this.apersonCost = apersonCost;
        }

        public void setApplyItems(List<ApplyItemsBean> applyItems) {
            this.applyItems = applyItems;
        }

        public void setBatchMoney(String batchMoney) {
            this.batchMoney = batchMoney;
        }

        public void setBatchNum(int batchNum) {
            this.batchNum = batchNum;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCurrencyType(String currencyType) {
            this.currencyType = currencyType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLevelname(String levelname) {
            this.levelname = levelname;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * A name and url pair with no checks on either value; both may be null.
         */
        public static class ApplyItemsBean {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

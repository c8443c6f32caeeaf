/*
 * Holds a timestamp and a list of DetailBean records, on top of whatever BaseResponseEntity
 * supplies. Both classes are plain holders: every getter returns the stored field as is and every
 * setter overwrites it. There are no checks, copies or derived values, so fields stay at Java
 * defaults (0, false or null) until set.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class ServiceEntity extends BaseResponseEntity {

    /**
     * A long, so values past 2,147,483,647 fit without overflow; it stays 0 when never set.
     */
    private long currentTime;
    private List<DetailBean> detail;

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it alter this
     * object; null until setDetail is called.
     */
    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * One record in the detail list; its numeric fields default to 0 and its text fields to null
     * when never set.
     */
    public static class DetailBean {

        private String airportCode;
        private int airportId;
        /**
         * Kept as a String, like batchMoney, so no number parsing or rounding happens here;
         * callers must convert before any arithmetic.
         */
        private String apersonCost;
        private String batchMoney;
        private int batchNum;
        private String code;
        private String currencyType;
        private int id;
        private String imgUrl;
        private int level;
        private String levelname;

        public String getAirportCode() {
            return airportCode;
        }

        public int getAirportId() {
            return airportId;
        }

        public String getApersonCost() {
            return apersonCost;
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

        public void setAirportCode(String airportCode) {
            this.airportCode = airportCode;
        }

        public void setAirportId(int airportId) {
            this.airportId = airportId;
        }

        public void setApersonCost(String apersonCost) {
            this.apersonCost = apersonCost;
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
    }
}

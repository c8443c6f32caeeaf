/*
 * Plain holder of four strings (coin sign, display price, lounge name and code), each null until
 * its setter runs. Unlike the other entity holders beside it, it does not implement Serializable.
 */
package com.lantavo.en.activity.entity;

public class LoungePurchaseInfo {
    private String coinSign;
    private String showPrice;
    private String loungeName;
    private String code;

    public String getCode() {
        return code;
    }

    public String getCoinSign() {
        return coinSign;
    }

    public String getLoungeName() {
        return loungeName;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoinSign(String coinSign) {
        this.coinSign = coinSign;
    }

    public void setLoungeName(String loungeName) {
        this.loungeName = loungeName;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }
}

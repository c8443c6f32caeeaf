/*
 * Holds a lounge price response with a currency sign, a display price, a zero-price string and two
 * flags for single purchase and member access. It has only plain getters and setters, and nothing
 * is derived or checked.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class LoungePriceEntity extends BaseResponseEntity {

    private String coinSign;
    private String priceZero = "";
    private String showprice;
    /**
     * Both flags are boxed Booleans, so they stay null until set, and unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean isSingleBuy;
    private Boolean memberAccess;

    public String getCoinSign() {
        return coinSign;
    }

    public String getPriceZero() {
        return priceZero;
    }

    public String getShowprice() {
        return showprice;
    }

    public Boolean getSingleBuy() {
        return isSingleBuy;
    }

    public Boolean isMemberAccess() {
        return memberAccess;
    }

    public void setCoinSign(String coinSign) {
        this.coinSign = coinSign;
    }

    public void setMemberAccess(Boolean memberAccess) {
        this.memberAccess = memberAccess;
    }

    public void setPriceZero(String priceZero) {
        this.priceZero = priceZero;
    }

    public void setShowprice(String showprice) {
        this.showprice = showprice;
    }

    public void setSingleBuy(Boolean singleBuy) {
        isSingleBuy = singleBuy;
    }
}

/*
 * Response body carrying several logo image strings plus note, state and userIdentity, each read
 * and written through a plain accessor pair. All fields start null.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class DragonImageEntity extends BaseResponseEntity {
    private String cardLogo;
    private String couponLogo;
    private String indexLogo;
    private String note;
    private String orderLogo;
    private String state;
    private String userIdentity;
    private String userLogo;

    public String getCardLogo() {
        return cardLogo;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }

    public String getCouponLogo() {
        return couponLogo;
    }

    public void setCouponLogo(String couponLogo) {
        this.couponLogo = couponLogo;
    }

    public String getIndexLogo() {
        return indexLogo;
    }

    public void setIndexLogo(String indexLogo) {
        this.indexLogo = indexLogo;
    }

    /**
     * Overrides the base response accessor so note is read from and written to the field declared
     * here. Code holding this object as a BaseResponseEntity still gets this value rather than the
     * base implementation's.
     */
    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderLogo() {
        return orderLogo;
    }

    public void setOrderLogo(String orderLogo) {
        this.orderLogo = orderLogo;
    }

    /**
     * state works like note: both the getter and setter overrides stay on this class's own field,
     * so base-typed callers see the same value.
     */
    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

}

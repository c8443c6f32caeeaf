/*
 * Holds three offer values and a tip text for each, all as Strings, on a BaseResponseEntity
 * subclass with pass-through accessors.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class DiningDiscountOptionEntity extends BaseResponseEntity {

    /**
     * The three values start as "0", matching the start value DiningDetailEntity.DiningInfo uses
     * for fields of these names, so their getters return "0" until set. The tip fields have no
     * start value and return null until set.
     */
    private String freeoffer = "0";
    private String mealCoupon = "0";
    private String flashSale = "0";
    /**
     * The underscore names give accessors such as getFlashSale_tip, which break the plain
     * camel-case pattern of the other getters.
     */
    private String flashSale_tip;
    private String freeoffer_tip;
    private String mealCoupon_tip;

    public String getFlashSale() {
        return flashSale;
    }

    public String getFlashSale_tip() {
        return flashSale_tip;
    }

    public String getFreeoffer() {
        return freeoffer;
    }

    public String getFreeoffer_tip() {
        return freeoffer_tip;
    }

    public String getMealCoupon() {
        return mealCoupon;
    }

    public String getMealCoupon_tip() {
        return mealCoupon_tip;
    }

    public void setFlashSale(String flashSale) {
        this.flashSale = flashSale;
    }

    public void setFlashSale_tip(String flashSale_tip) {
        this.flashSale_tip = flashSale_tip;
    }

    public void setFreeoffer(String freeoffer) {
        this.freeoffer = freeoffer;
    }

    public void setFreeoffer_tip(String freeoffer_tip) {
        this.freeoffer_tip = freeoffer_tip;
    }

    public void setMealCoupon(String mealCoupon) {
        this.mealCoupon = mealCoupon;
    }

    public void setMealCoupon_tip(String mealCoupon_tip) {
        this.mealCoupon_tip = mealCoupon_tip;
    }

}

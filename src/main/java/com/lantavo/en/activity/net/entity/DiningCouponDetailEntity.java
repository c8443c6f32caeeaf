/*
 * Holds the detail of one dining coupon as a flat set of fields on a BaseResponseEntity subclass.
 * Each field has a getter and setter that store and return the value unchanged. Nothing here
 * validates, formats or cross-checks fields, so related values such as the numeric face value and
 * its text descriptions stay in step only if whoever fills the object keeps them so.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class DiningCouponDetailEntity extends BaseResponseEntity {

    private String agentName;
    /**
     * Primitive int, so an object whose setter never runs reports 0, and a caller cannot tell an
     * unset airport id from a real 0.
     */
    private int airportId;
    private String airportName;
    /**
     * Spelled with a lowercase t, so its accessors are getCointype and setCointype.
     * DiningCouponListEntity.DiningCouponItemEntity uses coinType with getCoinType, so code
     * copying data between the two must map the names by hand.
     */
    private String cointype;
    private String couponCode;
    private String couponCodeDesc;
    private String enNotice;
    private String enNoticeTitle;
    /**
     * Kept as a String rather than a number, so any calculation using it must first parse it and
     * must handle a null or non-numeric value at the call site.
     */
    private String exchangeRate;
    /**
     * Dates are plain strings that are never parsed here, so ordering or comparing expiryDate and
     * useDate requires the caller to parse them first.
     */
    private String expiryDate;
    /**
     * The int face value and the two description strings below are independent fields.
     * setFaceValue does not touch faceValueDesc or foreignFaceValueDesc, so changing one leaves
     * the others showing the old amount.
     */
    private int faceValue;
    private String faceValueDesc;
    private String foreignFaceValueDesc;
    private String iconUrl;
    private String notice;
    private String priceSign;
    /**
     * Defaults to 0, like the other int fields, when no setter runs.
     */
    private int resCount;
    private String statusDesc;
    private String title;
    private String useDate;
    private String useResCode;
    private String useResName;

    public String getAgentName() {
        return agentName;
    }

    public int getAirportId() {
        return airportId;
    }

    public String getAirportName() {
        return airportName;
    }

    public String getCointype() {
        return cointype;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponCodeDesc() {
        return couponCodeDesc;
    }

    public String getEnNotice() {
        return enNotice;
    }

    public String getEnNoticeTitle() {
        return enNoticeTitle;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public String getFaceValueDesc() {
        return faceValueDesc;
    }

    public String getForeignFaceValueDesc() {
        return foreignFaceValueDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNotice() {
        return notice;
    }

    public String getPriceSign() {
        return priceSign;
    }

    public int getResCount() {
        return resCount;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getUseDate() {
        return useDate;
    }

    public String getUseResCode() {
        return useResCode;
    }

    public String getUseResName() {
        return useResName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAirportId(int airportId) {
        this.airportId = airportId;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public void setCointype(String cointype) {
        this.cointype = cointype;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponCodeDesc(String couponCodeDesc) {
        this.couponCodeDesc = couponCodeDesc;
    }

    public void setEnNotice(String enNotice) {
        this.enNotice = enNotice;
    }

    public void setEnNoticeTitle(String enNoticeTitle) {
        this.enNoticeTitle = enNoticeTitle;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFaceValue(int faceValue) {
        this.faceValue = faceValue;
    }

    public void setFaceValueDesc(String faceValueDesc) {
        this.faceValueDesc = faceValueDesc;
    }

    public void setForeignFaceValueDesc(String foreignFaceValueDesc) {
        this.foreignFaceValueDesc = foreignFaceValueDesc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPriceSign(String priceSign) {
        this.priceSign = priceSign;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public void setUseResCode(String useResCode) {
        this.useResCode = useResCode;
    }

    public void setUseResName(String useResName) {
        this.useResName = useResName;
    }
}

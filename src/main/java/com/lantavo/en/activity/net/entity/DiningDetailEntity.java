/*
 * Carries one dining venue's detail as a currentTime value beside a DiningInfo object that holds
 * the venue fields. DiningInfo is a static nested Serializable bean, so it can be passed or stored
 * apart from the response that carried it. Every accessor stores or returns its field with no
 * checks. All fields start null or 0 except three offer fields, which start as "0".
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class DiningDetailEntity extends BaseResponseEntity {

    /**
     * A long set only through setCurrentTime. Nothing in this class compares it with any field of
     * DiningInfo.
     */
    private long currentTime;
    /**
     * Null until setDetail runs, so callers must check getDetail before reading any venue field
     * through it.
     */
    private DiningInfo detail;

    public long getCurrentTime() {
        return currentTime;
    }

    public DiningInfo getDetail() {
        return detail;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDetail(DiningInfo detail) {
        this.detail = detail;
    }

    public static class DiningInfo implements Serializable {
        /**
         * Besides id, the only numeric field of DiningInfo. It is an int that reads 0 when unset.
         */
        private int adtype;
        private String boardinggate;
        private String businesshours;
        private String city;
        /**
         * Named clazz, so its accessors are getClazz and setClazz. DiningListEntity.DiningItem
         * uses the same name.
         */
        private String clazz;
        private String code;
        /**
         * Flag-like fields such as couponsupport, flashsupport and freesupport are Strings, not
         * booleans, so callers compare text. Unlike the three fields below, they start null, so a
         * comparison written as constant.equals(value) stays false for an unset field instead of
         * throwing.
         */
        private String couponsupport;
        private String discount;
        private String discountNum;
        private String flashDiscount;
        private String flashId;
        private String flashsupport;
        private String freediscount;
        /**
         * These three start as "0" instead of null, so getFreeoffer, getFlashSale and
         * getMealCoupon return "0" until their setters run. Calling a setter with null replaces
         * that start value with null. DiningDiscountOptionEntity gives fields of the same three
         * names the same "0" start.
         */
        private String freeoffer  = "0";
        private String flashSale  = "0";
        private String mealCoupon = "0";
        private String freesupport;
        /**
         * A primitive long, while DiningListEntity.DiningItem keeps its id as a String. Matching a
         * list item to this detail needs a conversion such as Long.parseLong, which throws
         * NumberFormatException on null or non-numeric text.
         */
        private long id;
        /**
         * Holds the list passed to setImagesList. getImagesList returns that same reference, so it
         * is null when unset, and changes a caller makes to it reach this object.
         */
        private List<ImageInfo> imagesList;
        private String imgUrl;
        private String inspection;
        private String location;
        private String name;
        private String overview;
        private String region;
        private String remark;
        private String rule;
        private String tel;
        private String terminal;
        private String type;

        public int getAdtype() {
            return adtype;
        }

        public String getBoardinggate() {
            return boardinggate;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public String getCity() {
            return city;
        }

        public String getClazz() {
            return clazz;
        }

        public String getCode() {
            return code;
        }

        public String getCouponsupport() {
            return couponsupport;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountNum() {
            return discountNum;
        }

        public String getFlashDiscount() {
            return flashDiscount;
        }

        public String getFlashId() {
            return flashId;
        }

        public String getFlashSale() {
            return flashSale;
        }

        public String getFlashsupport() {
            return flashsupport;
        }

        public String getFreediscount() {
            return freediscount;
        }

        public String getFreeoffer() {
            return freeoffer;
        }

        public String getFreesupport() {
            return freesupport;
        }

        public long getId() {
            return id;
        }

        public List<ImageInfo> getImagesList() {
            return imagesList;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInspection() {
            return inspection;
        }

        public String getLocation() {
            return location;
        }

        public String getMealCoupon() {
            return mealCoupon;
        }

        public String getName() {
            return name;
        }

        public String getOverview() {
            return overview;
        }

        public String getRegion() {
            return region;
        }

        public String getRemark() {
            return remark;
        }

        public String getRule() {
            return rule;
        }

        public String getTel() {
            return tel;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getType() {
            return type;
        }

        public void setAdtype(int adtype) {
            this.adtype = adtype;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCouponsupport(String couponsupport) {
            this.couponsupport = couponsupport;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setDiscountNum(String discountNum) {
            this.discountNum = discountNum;
        }

        public void setFlashDiscount(String flashDiscount) {
            this.flashDiscount = flashDiscount;
        }

        public void setFlashId(String flashId) {
            this.flashId = flashId;
        }

        public void setFlashSale(String flashSale) {
            this.flashSale = flashSale;
        }

        public void setFlashsupport(String flashsupport) {
            this.flashsupport = flashsupport;
        }

        public void setFreediscount(String freediscount) {
            this.freediscount = freediscount;
        }

        public void setFreeoffer(String freeoffer) {
            this.freeoffer = freeoffer;
        }

        public void setFreesupport(String freesupport) {
            this.freesupport = freesupport;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImagesList(List<ImageInfo> imagesList) {
            this.imagesList = imagesList;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setMealCoupon(String mealCoupon) {
            this.mealCoupon = mealCoupon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOverview(String overview) {
            this.overview = overview;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

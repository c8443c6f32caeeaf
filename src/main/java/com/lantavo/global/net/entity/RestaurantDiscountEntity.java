package com.lantavo.global.net.entity;

/**
 * A dining offer.
 */
public class RestaurantDiscountEntity {

    private String discountTag;
    private String discountTagType;
    private String discountRemark;
    private String fixedContent;

    public String getDiscountTag() {
        return discountTag;
    }

    public void setDiscountTag(String discountTag) {
        this.discountTag = discountTag;
    }

    public String getDiscountTagType() {
        return discountTagType;
    }

    public void setDiscountTagType(String discountTagType) {
        this.discountTagType = discountTagType;
    }

    public String getDiscountRemark() {
        return discountRemark;
    }

    public void setDiscountRemark(String discountRemark) {
        this.discountRemark = discountRemark;
    }

    public String getFixedContent() {
        return fixedContent;
    }

    public void setFixedContent(String fixedContent) {
        this.fixedContent = fixedContent;
    }
}

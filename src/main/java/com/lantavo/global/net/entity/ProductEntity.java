package com.lantavo.global.net.entity;

import java.util.List;

/**
 * A lounge, restaurant or spa in a list. productType: "1" lounge, "2" dining, "3" spa.
 */
public class ProductEntity {

    private String code;
    private String productType;
    private String name;
    private String imgUrl;
    private String terminal;
    private String departureTypeName;
    private String inspection;
    private String businessHours;
    private List<FacilitiesEntity> facilities;
    private List<RestaurantDiscountEntity> restaurantDiscountList;
    /**
     * Kind of a favourite: "N" lounge, "R" restaurant.
     */
    private String collectionType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getDepartureTypeName() {
        return departureTypeName;
    }

    public void setDepartureTypeName(String departureTypeName) {
        this.departureTypeName = departureTypeName;
    }

    public String getInspection() {
        return inspection;
    }

    public void setInspection(String inspection) {
        this.inspection = inspection;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public List<FacilitiesEntity> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<FacilitiesEntity> facilities) {
        this.facilities = facilities;
    }

    public List<RestaurantDiscountEntity> getRestaurantDiscountList() {
        return restaurantDiscountList;
    }

    public void setRestaurantDiscountList(List<RestaurantDiscountEntity> restaurantDiscountList) {
        this.restaurantDiscountList = restaurantDiscountList;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }
}

package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Details of a restaurant.
 */
public class DiningDetailsEntity {

    private String code;
    private String name;
    private String imgUrl;
    private List<String> imagesList;
    private String airportName;
    private String terminal;
    private String departureTypeName;
    private String region;
    private String position;
    private String cuisine;
    private String description;
    private String businessHours;
    private List<BusinessHourEntity> newBusinessHourList;
    private List<RestaurantDiscountEntity> restaurantDiscountList;
    private List<String> terms;
    private boolean isCollectionFlag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public List<String> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<String> imagesList) {
        this.imagesList = imagesList;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public List<BusinessHourEntity> getNewBusinessHourList() {
        return newBusinessHourList;
    }

    public void setNewBusinessHourList(List<BusinessHourEntity> newBusinessHourList) {
        this.newBusinessHourList = newBusinessHourList;
    }

    public List<RestaurantDiscountEntity> getRestaurantDiscountList() {
        return restaurantDiscountList;
    }

    public void setRestaurantDiscountList(List<RestaurantDiscountEntity> restaurantDiscountList) {
        this.restaurantDiscountList = restaurantDiscountList;
    }

    public List<String> getTerms() {
        return terms;
    }

    public void setTerms(List<String> terms) {
        this.terms = terms;
    }

    public boolean isCollectionFlag() {
        return isCollectionFlag;
    }

    public void setCollectionFlag(boolean isCollectionFlag) {
        this.isCollectionFlag = isCollectionFlag;
    }
}

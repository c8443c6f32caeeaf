package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Details of a lounge.
 */
public class LoungeDetailsEntity {

    private String code;
    private String name;
    private String imgUrl;
    private List<String> imagesList;
    private String airportName;
    private String terminal;
    private String departureTypeName;
    private String region;
    private String location;
    private String businessHours;
    private List<BusinessHourEntity> newBusinessHourList;
    private List<FacilitiesEntity> facilities;
    private RuleEntity rule;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public List<FacilitiesEntity> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<FacilitiesEntity> facilities) {
        this.facilities = facilities;
    }

    public RuleEntity getRule() {
        return rule;
    }

    public void setRule(RuleEntity rule) {
        this.rule = rule;
    }

    public boolean isCollectionFlag() {
        return isCollectionFlag;
    }

    public void setCollectionFlag(boolean isCollectionFlag) {
        this.isCollectionFlag = isCollectionFlag;
    }
}

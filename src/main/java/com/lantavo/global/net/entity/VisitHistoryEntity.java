package com.lantavo.global.net.entity;

/**
 * One visit (a redeemed lounge/dining/spa entry); counts come as strings.
 */
public class VisitHistoryEntity {

    private String orderNo;
    private String visitName;
    private String airportName;
    private String iataCode;
    private String cityName;
    private String countryName;
    private String visitTime;
    private String visitDateTime;
    private String location;
    private String dpId;
    private String allocatedVisits;
    private String purchasedVisits;
    private String totalVisits;
    private String image;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getVisitName() {
        return visitName;
    }

    public void setVisitName(String visitName) {
        this.visitName = visitName;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getVisitDateTime() {
        return visitDateTime;
    }

    public void setVisitDateTime(String visitDateTime) {
        this.visitDateTime = visitDateTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getAllocatedVisits() {
        return allocatedVisits;
    }

    public void setAllocatedVisits(String allocatedVisits) {
        this.allocatedVisits = allocatedVisits;
    }

    public String getPurchasedVisits() {
        return purchasedVisits;
    }

    public void setPurchasedVisits(String purchasedVisits) {
        this.purchasedVisits = purchasedVisits;
    }

    public String getTotalVisits() {
        return totalVisits;
    }

    public void setTotalVisits(String totalVisits) {
        this.totalVisits = totalVisits;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

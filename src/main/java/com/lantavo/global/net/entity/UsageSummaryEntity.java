package com.lantavo.global.net.entity;

/**
 * One line of the usage summary: a visit used or visits purchased (usageType 2).
 */
public class UsageSummaryEntity {

    private String usageName;
    private String visitUsageNum;
    private String usageTime;
    private int usageType;
    private String cityName;
    private String airportName;

    public String getUsageName() {
        return usageName;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }

    public String getVisitUsageNum() {
        return visitUsageNum;
    }

    public void setVisitUsageNum(String visitUsageNum) {
        this.visitUsageNum = visitUsageNum;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public int getUsageType() {
        return usageType;
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }
}

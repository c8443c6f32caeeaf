package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Product list query, sent as the JSON body. Unset fields are left out.
 */
public class ProductListParamEntity {

    private String trafficSiteCode;
    private List<String> terminal;
    private List<String> area;
    private List<String> type;
    private List<String> security;

    public String getTrafficSiteCode() {
        return trafficSiteCode;
    }

    public void setTrafficSiteCode(String trafficSiteCode) {
        this.trafficSiteCode = trafficSiteCode;
    }

    public List<String> getTerminal() {
        return terminal;
    }

    public void setTerminal(List<String> terminal) {
        this.terminal = terminal;
    }

    public List<String> getArea() {
        return area;
    }

    public void setArea(List<String> area) {
        this.area = area;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public List<String> getSecurity() {
        return security;
    }

    public void setSecurity(List<String> security) {
        this.security = security;
    }
}

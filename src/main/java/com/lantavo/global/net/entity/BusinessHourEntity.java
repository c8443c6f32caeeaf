package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Opening hours of one period, one time range per entry.
 */
public class BusinessHourEntity {

    private List<String> timeScope;

    public List<String> getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(List<String> timeScope) {
        this.timeScope = timeScope;
    }
}

/*
 * Wraps a list of CommonAirportEntity rows.
 */
package com.lantavo.en.activity.net.entity;

import java.util.List;

public class CommonAirportListEntity {

    /**
     * null until setList is called.
     */
    private List<CommonAirportEntity> list;

    public List<CommonAirportEntity> getList() {
        return list;
    }

    public void setList(List<CommonAirportEntity> list) {
        this.list = list;
    }
}

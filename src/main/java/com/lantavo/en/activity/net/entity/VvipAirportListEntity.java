/*
 * Wraps a list of VvipAirportEntity records; the getter returns the stored reference, null until
 * set.
 */
package com.lantavo.en.activity.net.entity;

import java.util.List;

public class VvipAirportListEntity {
    private List<VvipAirportEntity> list;

    public List<VvipAirportEntity> getList() {
        return list;
    }

    public void setList(List<VvipAirportEntity> list) {
        this.list = list;
    }
}

package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Airports the user recently viewed.
 */
public class AirportViewedEntity {

    private List<AirportEntity> list;

    public List<AirportEntity> getList() {
        return list;
    }

    public void setList(List<AirportEntity> list) {
        this.list = list;
    }
}

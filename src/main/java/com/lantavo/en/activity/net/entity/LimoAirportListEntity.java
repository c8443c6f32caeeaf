/*
 * Plain holder for a List of LimoAirportEntity that does not extend BaseResponseEntity. The list
 * stays null until it is set.
 */
package com.lantavo.en.activity.net.entity;

import java.util.List;

public class LimoAirportListEntity {
    private List<LimoAirportEntity> list;

    public List<LimoAirportEntity> getList() {
        return list;
    }

    public void setList(List<LimoAirportEntity> list) {
        this.list = list;
    }

}

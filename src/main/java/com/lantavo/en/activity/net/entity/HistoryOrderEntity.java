/*
 * Carries a List of OrderHistoryEntity together with an int totalPage, which stays 0 if never set.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class HistoryOrderEntity extends BaseResponseEntity {
    private int totalPage;
    private List<OrderHistoryEntity> list;

    /**
     * Narrows the base getList to this element type so callers need no cast. It returns null until
     * setList runs.
     */
    @Override
    public List<OrderHistoryEntity> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setList(List<OrderHistoryEntity> list) {
        this.list = list;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

}

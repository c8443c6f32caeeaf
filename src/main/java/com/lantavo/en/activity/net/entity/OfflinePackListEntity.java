/*
 * Response holding a list of offline packs. getList overrides the base response's getter to return
 * this class's own list field.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class OfflinePackListEntity extends BaseResponseEntity {

    private List<OfflinePackEntity> list;

    @Override
    public List<OfflinePackEntity> getList() {
        return list;
    }

    public void setList(List<OfflinePackEntity> list) {
        this.list = list;
    }
}

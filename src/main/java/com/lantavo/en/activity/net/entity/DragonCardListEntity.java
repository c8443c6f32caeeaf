/*
 * Typed response wrapper whose getList override returns this class's own DragonCardEntity list in
 * place of the base response's version; it is null until setList stores one.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class DragonCardListEntity extends BaseResponseEntity {

    private List<DragonCardEntity> list;

    @Override
    public List<DragonCardEntity> getList() {
        return list;
    }

    public void setList(List<DragonCardEntity> list) {
        this.list = list;
    }
}

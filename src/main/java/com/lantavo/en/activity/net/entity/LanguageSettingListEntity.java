/*
 * Wraps a List of LanguageSettingItemEntity in a BaseResponseEntity and overrides getList with
 * that element type. The list is null until setList runs.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class LanguageSettingListEntity extends BaseResponseEntity {
    private List<LanguageSettingItemEntity> list;

    @Override
    public List<LanguageSettingItemEntity> getList() {
        return list;
    }

    public void setList(List<LanguageSettingItemEntity> list) {
        this.list = list;
    }

}

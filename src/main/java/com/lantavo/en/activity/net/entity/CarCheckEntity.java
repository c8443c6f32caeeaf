/*
 * Carries a success flag and a list of CarListEntity.CarEntity items in its own fields.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class CarCheckEntity extends BaseResponseEntity {


    private boolean success;
    private List<CarListEntity.CarEntity> data;
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns this class's own data field, which hides any data held by the base class.
     */
    @Override
    public List<CarListEntity.CarEntity> getData() {
        return data;
    }

    public void setData(List<CarListEntity.CarEntity> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

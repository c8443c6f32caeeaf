package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Answer of the sign-up and activation steps: data holds the uuid that identifies the pending
 * registration in the next steps.
 */
public class UUIDEntity extends BaseResponseEntity<UUIDEntity.DataBean> {

    public static class DataBean {

        private String uuid;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}

package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Answer of the member-access registration: the pending user and the order it has to pay.
 */
public class PrepareUserEntity extends BaseResponseEntity<PrepareUserEntity.DataBean> {

    public static class DataBean {

        private String uuid;
        private String orderNo;
        private String userId;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

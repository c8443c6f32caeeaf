/*
 * Holds a state string, a success flag and a list of DataBean items, and does not extend
 * BaseResponseEntity, unlike several neighbouring entities. DataBean items are plain holders.
 * Their extra isLoca flag has its own accessors, and nothing else in this class reads or sets it.
 */
package com.lantavo.en.activity.net.entity;

import java.util.List;

public class WelcomeEntity {

    private String state;
    private List<DataBean> data;
    private boolean success;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {

        private String imgUrl;
        private String remark;
        /**
         * status is an int with no range check, defaulting to 0 when never set.
         */
        private int status;
        private int id;
        private String updateBy;
        private String createBy;
        /**
         * updateTime and createTime are long, so values past the int range fit; they default to 0
         * when never set and are never converted here.
         */
        private long updateTime;
        private long createTime;
        /**
         * Defaults to false; its getter shares the field's name, isLoca, and setLoca assigns it
         * without this. because the parameter is named loca and does not shadow the field.
         */
        private boolean isLoca;

        public boolean isLoca() {
            return isLoca;
        }

        public void setLoca(boolean loca) {
            isLoca = loca;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public int getId() {
            return id;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public String getCreateBy() {
            return createBy;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}

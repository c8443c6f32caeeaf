package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * The welcome note shown once an account is registered: a title, a text and the date the offer
 * in it holds until.
 */
public class RegiestTipEntity extends BaseResponseEntity {
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String validDate;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getValidDate() {
            return validDate;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }
    }
}

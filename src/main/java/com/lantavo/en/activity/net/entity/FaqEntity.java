package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

/**
 * The FAQ list: each entry a question and its answer.
 */
public class FaqEntity extends BaseResponseEntity {
    private List<ListBean> list;

    @Override
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * 问题
         */
        private String title;
        /**
         * 答案
         */
        private String context;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}

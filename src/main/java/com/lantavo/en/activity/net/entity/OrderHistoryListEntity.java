/*
 * Types the base response with DataBean, which pairs one page of OrderHistoryEntity items with the
 * total page count, so a caller can compare its current page against that count.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class OrderHistoryListEntity extends BaseResponseEntity<OrderHistoryListEntity.DataBean> {

    public static class DataBean {

        /**
         * Primitive int, so it reads 0 until set.
         */
        private int totalPage;
        private List<OrderHistoryEntity> list;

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
}

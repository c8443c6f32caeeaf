package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The lounge filters of one airport (LOUNGE_FILTER): groups of values, each group under a title.
 */
public class LoungeFilterEntity extends BaseResponseEntity {

    private List<FilterListBean> filterList;

    public List<FilterListBean> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<FilterListBean> filterList) {
        this.filterList = filterList;
    }

    public static class FilterListBean implements Serializable {

        private String title;
        private List<String> values;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }
}

/*
 * Holds a filter response: a title and a list of groups, where each group has its own title and a
 * list of option strings. Nothing here tracks which options are selected, and both lists are null
 * until set.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class MultipleFilterEntity extends BaseResponseEntity {

    private String title;
    private List<ValueEntity> valueList;

    public String getTitle() {
        return title;
    }

    public List<ValueEntity> getValueList() {
        return valueList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueList(List<ValueEntity> valueList) {
        this.valueList = valueList;
    }

    /**
     * One filter group. innerList keeps the order it was stored in, and duplicates are not
     * removed.
     */
    public static class ValueEntity implements Serializable {

        private String innerTitle;
        private List<String> innerList;

        public List<String> getInnerList() {
            return innerList;
        }

        public String getInnerTitle() {
            return innerTitle;
        }

        public void setInnerList(List<String> innerList) {
            this.innerList = innerList;
        }

        public void setInnerTitle(String innerTitle) {
            this.innerTitle = innerTitle;
        }
    }
}

/*
 * Serializable tree of card entries: two tip strings and a state at the top, then a list of
 * entries, each with an id, a selection flag and title/value rows. Every nested class implements
 * Serializable too, since serializing the tree would throw NotSerializableException on the first
 * element whose class did not.
 */
package com.lantavo.en.activity.net.entity;

import java.io.Serializable;
import java.util.List;

public class ExpiryCardEntity implements Serializable {

    /**
     * Both tips start as "" so an unset tip reads as empty text, while state and list start as
     * null.
     */
    private String tip = "";
    private String remingMeLaterTip = "";
    private String state;
    private List<ListBean> list;

    public String getRemingMeLaterTip() {
        return remingMeLaterTip;
    }

    public void setRemingMeLaterTip(String remingMeLaterTip) {
        this.remingMeLaterTip = remingMeLaterTip;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String id;
        private List<CardinfoBean> cardinfo;

        /**
         * Not set by any constructor, so it starts false; setSelect is the only method here that
         * changes it.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<CardinfoBean> getCardinfo() {
            return cardinfo;
        }

        public void setCardinfo(List<CardinfoBean> cardinfo) {
            this.cardinfo = cardinfo;
        }

        /**
         * One title/value row of an entry; both strings start null.
         */
        public static class CardinfoBean implements Serializable {

            private String title;
            private String value;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}

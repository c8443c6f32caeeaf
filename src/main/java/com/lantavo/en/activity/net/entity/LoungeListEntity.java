/*
 * Models a lounge list reply over BaseResponseEntity with sid, type and a List of TaglistBean, and
 * declares two nested beans. LoungeItem holds one lounge's summary fields plus an int loungeType
 * and an isNull flag; the outer class keeps no field of that type. TaglistBean holds a tag's
 * group, name and count, along with a changeable isSelect flag. Neither nested class implements
 * Serializable, unlike the nested beans in LoungeDetailEntity.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class LoungeListEntity extends BaseResponseEntity {
    /**
     * sid and type are Strings held as given; the class reads neither.
     */
    private String sid;
    private String type;
    /**
     * Null until setTaglist runs, and setTaglist keeps the caller's List. Toggling isSelect on a
     * TaglistBean in that List is therefore seen through getTaglist.
     */
    private List<TaglistBean> taglist;

    public String getSid() {
        return sid;
    }

    public List<TaglistBean> getTaglist() {
        return taglist;
    }

    public String getType() {
        return type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTaglist(List<TaglistBean> taglist) {
        this.taglist = taglist;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One lounge summary with plain accessors. loungeType is an int kept apart from the String
     * type, and producttype is a third, separate String.
     */
    public static class LoungeItem {
        /**
         * 列表类型
         */
        private int loungeType;
        /**
         * An int id, whereas LoungeDetailEntity.LoungeInfo uses a long; values above
         * Integer.MAX_VALUE can't be held here.
         */
        private int id;
        private String code;
        private String type;
        private String terminal;
        private String boardinggate;
        private String businesshours;
        private String inspection;
        /**
         * star and reviews are Strings, so sorting or averaging requires parsing them first, and
         * either may be null.
         */
        private String star;
        private String reviews;
        private String imgUrl;
        private String name;
        /**
         * 产品类型
         */
        private String producttype;
        /**
         * 是否有效数据
         */
        private boolean isNull;

        public String getBoardinggate() {
            return boardinggate;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public String getCode() {
            return code;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInspection() {
            return inspection;
        }

        public int getLoungeType() {
            return loungeType;
        }

        public String getName() {
            return name;
        }

        public String getProducttype() {
            return producttype;
        }

        public String getReviews() {
            return reviews;
        }

        public String getStar() {
            return star;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns false both when the field was set false and when it was never set, so the two
         * cases look the same.
         */
        public boolean isNull() {
            return isNull;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public void setLoungeType(int loungeType) {
            this.loungeType = loungeType;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Assigns without this because the parameter is named aNull and so does not shadow the
         * field.
         */
        public void setNull(boolean aNull) {
            isNull = aNull;
        }

        public void setProducttype(String producttype) {
            this.producttype = producttype;
        }

        public void setReviews(String reviews) {
            this.reviews = reviews;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One tag row holding group, tagName and count as Strings, plus isSelect. isSelect defaults to
     * false, so every tag starts unselected.
     */
    public static class TaglistBean {
        private String group;
        private boolean isSelect;
        /**
         * count is text, not a number: comparing counts requires parsing, and count is null when
         * never set.
         */
        private String count;
        private String tagName;

        public String getCount() {
            return count;
        }

        public String getGroup() {
            return group;
        }

        public String getTagName() {
            return tagName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        /**
         * Pairs with isSelect() as the accessors for the isSelect field, so under the JavaBeans
         * pattern the property name is select.
         */
        public void setSelect(boolean select) {
            this.isSelect = select;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}

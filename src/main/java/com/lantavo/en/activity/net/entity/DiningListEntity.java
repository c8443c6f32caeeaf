/*
 * Holds a page of dining venues as a list of DiningItem beans, with sid and type strings, on a
 * BaseResponseEntity subclass whose getList it overrides. DiningItem can also act as a
 * placeholder: newNullItem returns an item whose isNull flag is true and whose other fields keep
 * their start values. All accessors store and return fields unchanged.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class DiningListEntity extends BaseResponseEntity {
    private List<DiningItem> list;
    private String sid;
    private String type;

    /**
     * Returns the stored list itself, so changes made through the result reach this object. The
     * result is null until setList runs.
     */
    @Override
    public List<DiningItem> getList() {
        return list;
    }

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public void setList(List<DiningItem> list) {
        this.list = list;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class DiningItem implements Serializable {
        private String businesshours;
        private String clazz;
        private String code;
        private String flashdiscount;
        /**
         * Several fields start with values instead of null: flashsupport, freesupport and
         * couponsupport start as "0", freediscount and boardinggate as empty strings, and star as
         * "4". Any item built without calling those setters, including one from newNullItem,
         * reports these values.
         */
        private String flashsupport = "0";
        private String freediscount = "";
        private String freesupport = "0";
        private String boardinggate = "";
        /**
         * Kept as a String, while DiningDetailEntity.DiningInfo stores its id as a long.
         */
        private String id;
        private String imgUrl;
        private String inspection;
        private String name;
        private String producttype;
        private String reviews;
        private String star = "4";
        private String terminal;
        private String type;
        private String couponsupport = "0";
        /**
         * Written only through setNull and read through isNull. It is false for every item except
         * one built by newNullItem or changed by setNull(true).
         */
        private boolean isNull;

        /**
         * Builds an item through the no-argument constructor and sets only the flag. Such a
         * placeholder reports null for name, id, code and imgUrl and "4" for star, so code that
         * shows items should check isNull before reading them.
         */
        public static DiningItem newNullItem() {
            DiningItem diningItem = new DiningItem();
            diningItem.setNull(true);
            return diningItem;
        }

        public String getBoardinggate() {
            return boardinggate;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public String getClazz() {
            return clazz;
        }

        public String getCode() {
            return code;
        }

        public String getCouponsupport() {
            return couponsupport;
        }

        public String getFlashdiscount() {
            return flashdiscount;
        }

        public String getFlashsupport() {
            return flashsupport;
        }

        public String getFreediscount() {
            return freediscount;
        }

        public String getFreesupport() {
            return freesupport;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInspection() {
            return inspection;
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

        public boolean isNull() {
            return isNull;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCouponsupport(String couponsupport) {
            this.couponsupport = couponsupport;
        }

        public void setFlashdiscount(String flashdiscount) {
            this.flashdiscount = flashdiscount;
        }

        public void setFlashsupport(String flashsupport) {
            this.flashsupport = flashsupport;
        }

        public void setFreediscount(String freediscount) {
            this.freediscount = freediscount;
        }

        public void setFreesupport(String freesupport) {
            this.freesupport = freesupport;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The parameter is named aNull because the field takes the name isNull. The boolean getter
         * isNull() also shares the field's name.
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
}

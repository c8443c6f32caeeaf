/*
 * Response holding a type, a sid and a list of ProductEntity items; getList overrides the base
 * accessor to return the typed list. ProductEntity is a Serializable, Cloneable holder of a
 * product's display fields. There are three ways to make one: a fifteen-value factory, a copy
 * factory that passes another entity's values through that factory, and a placeholder with isNull
 * set. clone copies every field and then clears the title, while the copy factory also drops type,
 * clazz and isNull.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class ProductListEntity extends BaseResponseEntity {

    private String type;
    private String sid;
    /**
     * Null until set. getList returns this same list, not a copy.
     */
    private List<ProductEntity> list;

    @Override
    public List<ProductEntity> getList() {
        return list;
    }

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public void setList(List<ProductEntity> list) {
        this.list = list;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class ProductEntity implements Serializable, Cloneable {

        private long id;
        private String imgUrl;
        private String name;
        private String code;
        private String terminal;
        /**
         * The star text "4" is the default for entities built by the no-arg constructor,
         * newNullInstance included. newInstance always overwrites it with its argument, even a
         * null one.
         */
        private String star = "4";
        private String businesshours;
        private String reviews;
        private String boardinggate;
        private String inspection;
        private String clazz;
        private String flashdiscount;
        /**
         * These four default to "" rather than null on the same constructor path. newInstance
         * replaces them with whatever is passed, so a null argument leaves null.
         */
        private String flashsupport = "";
        private String freesupport = "";
        private String freediscount = "";
        private String couponsupport = "";

        private String type;
        /**
         * Marks a placeholder built by newNullInstance; every other field of that placeholder
         * keeps its default.
         */
        private boolean isNull;
        private String title;

        /**
         * Sets fifteen fields and leaves type, clazz, title and isNull at null, null, null and
         * false. The last argument, couponNum, is stored in couponsupport.
         */
        public static ProductEntity newInstance(long id, String name, String businesshours, String reviews, String terminal, String star, String code, String boardinggate, String inspection, String imgUrl, String flashdiscount, String flashsupport, String freesupport, String freediscount, String couponNum) {
            ProductEntity entity = new ProductEntity();
            entity.setId(id);
            entity.setName(name);
            entity.setBusinesshours(businesshours);
            entity.setReviews(reviews);
            entity.setTerminal(terminal);
            entity.setStar(star);
            entity.setCode(code);
            entity.setBoardinggate(boardinggate);
            entity.setInspection(inspection);
            entity.setImgUrl(imgUrl);
            entity.setFlashdiscount(flashdiscount);
            entity.setFlashsupport(flashsupport);
            entity.setFreesupport(freesupport);
            entity.setFreediscount(freediscount);
            entity.setCouponsupport(couponNum);
            return entity;
        }

        /**
         * Copies through the fifteen-argument factory, so the result has no type, clazz or title
         * and has isNull false even when the source was a placeholder. Use clone to keep type,
         * clazz and isNull. A null entity throws NullPointerException at the first getter.
         */
        public static ProductEntity newInstance(ProductEntity entity) {
            return newInstance(entity.getId(), entity.getName(), entity.getBusinesshours(), entity.getReviews(), entity.getTerminal(), entity.getStar(), entity.getCode(), entity.getBoardinggate(), entity.getInspection(), entity.getImgUrl(), entity.getFlashdiscount(), entity.getFlashsupport(), entity.getFreesupport(), entity.getFreediscount(), entity.getCouponsupport());
        }

        /**
         * Placeholder with isNull true; its star is still "4" and its four support strings are
         * still "".
         */
        public static ProductEntity newNullInstance() {
            ProductEntity nullEntity = new ProductEntity();
            nullEntity.setNull(true);
            return nullEntity;
        }

        /**
         * Shallow copy through Object.clone, so every field is carried over, type, clazz and
         * isNull included. Sharing the String fields is harmless because strings are immutable.
         */
        @Override
        public ProductEntity clone() {
            ProductEntity cloneEntity = null;
            try {
                cloneEntity = (ProductEntity) super.clone();
                // The title is reset so the copy does not carry a heading set on the source; set
                // it again on the copy if one is needed.
                cloneEntity.setTitle(null);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return cloneEntity;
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

        public long getId() {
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

        public String getReviews() {
            return reviews;
        }

        public String getStar() {
            return star;
        }

        public String getTerminal() {
            return terminal;
        }

        /**
         * Neither factory fills this field, and clone clears it, so only an explicit setTitle
         * gives it a value.
         */
        public String getTitle() {
            return title;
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

        public void setId(long id) {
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

        public void setNull(boolean aNull) {
            isNull = aNull;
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

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据. list holds the sections (type "0" deals, "1" lounge, "2" restaurant, ...), products
 * the recommended product cards. The top-level currentTime changes on every response and is left
 * out when HomeTask compares the cache with online data.
 */
public class HomeIndexEntity extends BaseResponseEntity {

    private String currentTime;
    private List<IndexInfo> list;
    private List<Product> products;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public List<IndexInfo> getList() {
        return list;
    }

    public void setList(List<IndexInfo> list) {
        this.list = list;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * One horizontal section of the home list (view type 7).
     */
    public static class IndexInfo implements HomeMultipleEntity, Serializable {

        private String type;
        private String title;
        private List<InnerData> innerArray;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<InnerData> getInnerArray() {
            return innerArray;
        }

        public void setInnerArray(List<InnerData> innerArray) {
            this.innerArray = innerArray;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_PRODUCT;
        }

        @Override
        public int getSpanSize() {
            return DEFAULT_SPAN_SIZE;
        }
    }

    /**
     * One card of a section: a lounge, a restaurant or a deal.
     */
    public static class InnerData implements Serializable {

        private String id;
        private String imgUrl;
        private String name;
        private String businesshours;
        private String star;
        private String reviews;
        private String terminal;
        private String type;
        private String inspection;
        private String flashsupport;
        private String couponsupport;
        private String freesupport;
        private String freediscount;
        private String flashdiscount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getReviews() {
            return reviews;
        }

        public void setReviews(String reviews) {
            this.reviews = reviews;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInspection() {
            return inspection;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public String getFlashsupport() {
            return flashsupport;
        }

        public void setFlashsupport(String flashsupport) {
            this.flashsupport = flashsupport;
        }

        public String getCouponsupport() {
            return couponsupport;
        }

        public void setCouponsupport(String couponsupport) {
            this.couponsupport = couponsupport;
        }

        public String getFreesupport() {
            return freesupport;
        }

        public void setFreesupport(String freesupport) {
            this.freesupport = freesupport;
        }

        public String getFreediscount() {
            return freediscount;
        }

        public void setFreediscount(String freediscount) {
            this.freediscount = freediscount;
        }

        public String getFlashdiscount() {
            return flashdiscount;
        }

        public void setFlashdiscount(String flashdiscount) {
            this.flashdiscount = flashdiscount;
        }
    }

    /**
     * A recommended product card (view type 8). color is hex digits without '#', e.g. "FF8800".
     */
    public static class Product implements HomeMultipleEntity, Serializable {

        private String type;
        private String title;
        private String description;
        private String cover;
        private String color;
        private String script;
        private String slogan;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getScript() {
            return script;
        }

        public void setScript(String script) {
            this.script = script;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_SERVICE;
        }

        @Override
        public int getSpanSize() {
            return DEFAULT_SPAN_SIZE;
        }
    }
}

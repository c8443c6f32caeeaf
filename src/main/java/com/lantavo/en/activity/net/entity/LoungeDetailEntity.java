/*
 * Models a lounge detail reply over BaseResponseEntity: one LoungeInfo under detail, a long
 * currentTime and a lang string. LoungeInfo is a Serializable bean of text fields, a long id and a
 * List of ImageInfo, with a plain getter and setter for each field. Nothing here checks, parses or
 * links the fields; each value is kept exactly as set.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class LoungeDetailEntity extends BaseResponseEntity {

    /**
     * Null until setDetail runs, so calls such as getDetail().getName() need a null check first.
     */
    private LoungeInfo detail;
    /**
     * Reads 0 when never set. The class applies no unit or clock conversion to it.
     */
    private long currentTime;
    /**
     * lang is stored as given; this class does not use it to choose among LoungeInfo's text
     * fields.
     */
    private String lang;

    public long getCurrentTime() {
        return currentTime;
    }

    public LoungeInfo getDetail() {
        return detail;
    }

    public String getLang() {
        return lang;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDetail(LoungeInfo detail) {
        this.detail = detail;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Holds a single lounge. Its id is a long, while LoungeListEntity.LoungeItem uses an int id,
     * so values above 2147483647 fit here but not there.
     */
    public static class LoungeInfo implements Serializable {
        /**
         * boardinggate and businesshours keep these lowercase joined names, and their accessors
         * repeat the spelling exactly. LoungeListEntity.LoungeItem uses the same two spellings.
         */
        private String boardinggate;
        private String businesshours;
        private String cityName;
        private String name;
        private String inspection;
        private String location;
        /**
         * cityName, location, region and terminal are independent Strings; none is derived from
         * another.
         */
        private String region;
        private String remark;
        private String code;
        private String terminal;
        private String type;
        /**
         * applyItems is a single String, not a list, and the class does no splitting of it.
         */
        private String applyItems;
        private long id;
        /**
         * overview and rule are free text held exactly as given, with no length limit or
         * formatting applied.
         */
        private String overview;
        private String rule;
        /**
         * Null until setImagesList runs, and that setter keeps the caller's List reference. imgUrl
         * is a separate single String that is not drawn from this list.
         */
        private List<ImageInfo> imagesList;
        /**
         * 产品图片
         */
        private String imgUrl;

        public String getApplyItems() {
            return applyItems;
        }

        public String getBoardinggate() {
            return boardinggate;
        }

        public String getBusinesshours() {
            return businesshours;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCode() {
            return code;
        }

        public long getId() {
            return id;
        }

        public List<ImageInfo> getImagesList() {
            return imagesList;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInspection() {
            return inspection;
        }

        public String getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        public String getOverview() {
            return overview;
        }

        public String getRegion() {
            return region;
        }

        public String getRemark() {
            return remark;
        }

        public String getRule() {
            return rule;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getType() {
            return type;
        }

        public void setApplyItems(String applyItems) {
            this.applyItems = applyItems;
        }

        public void setBoardinggate(String boardinggate) {
            this.boardinggate = boardinggate;
        }

        public void setBusinesshours(String businesshours) {
            this.businesshours = businesshours;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImagesList(List<ImageInfo> imagesList) {
            this.imagesList = imagesList;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInspection(String inspection) {
            this.inspection = inspection;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOverview(String overview) {
            this.overview = overview;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}

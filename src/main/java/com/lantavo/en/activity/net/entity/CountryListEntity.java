/*
 * A country-list response whose items also form the Room table t_country_phone. Each item holds
 * name, code, ISO2, phone prefix, first letter and list position.
 */
package com.lantavo.en.activity.net.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.lantavo.en.activity.api.ApiUrls;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CountryListEntity extends BaseResponseEntity {



    private List<CountryItem> list;

    @Override
    public List<CountryItem> getList() {
        return list;
    }

    public void setList(List<CountryItem> list) {
        this.list = list;
    }



    /**
     * Nested static, so Room can build it without an outer instance.
     */
    @Entity(tableName = "t_country_phone")
    public static class CountryItem implements Serializable {


        @PrimaryKey
        private int id;
        private String name;

        /**
         * Set from ApiUrls.getLanguage() when the object is built, so entries loaded under one
         * language keep it until setLanguage is called.
         */
        private String language = ApiUrls.getLanguage();

        private String countryCode;
        private String firstWord;
        private String telabbr;
        private String countryISO2;

        /**
         * Starts at 0 and only changes through setPosition.
         */
        private int position = 0;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryISO2() {
            return countryISO2;
        }

        public String getFirstWord() {
            return firstWord;
        }

        public int getId() {
            return id;
        }

        public String getLanguage() {
            return language;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public String getTelabbr() {
            return telabbr;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCountryISO2(String countryISO2) {
            this.countryISO2 = countryISO2;
        }

        public void setFirstWord(String firstWord) {
            this.firstWord = firstWord;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTelabbr(String telabbr) {
            this.telabbr = telabbr;
        }

        /**
         * Returns the name, or null if no name was set.
         */
        @Override
        public String toString() {
            return name;
        }
    }

}

package com.lantavo.global.net.entity;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A country and its dialling code, stored in the t_country_phone table.
 */
@Entity(tableName = "t_country_phone")
public class CountryPhoneEntity {

    @PrimaryKey
    private Long id;
    private String name;
    /**
     * Index letter of the name.
     */
    private String firstWord;
    /**
     * Dialling code without the "+", e.g. "44".
     */
    private String telabbr;
    private String language;
    /**
     * Index in the server's list, so stored rows keep the server's order.
     */
    private int position;
    /**
     * ISO 3166 alpha-2 code of the country.
     */
    private String ios2;
    private String regionalFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public String getTelabbr() {
        return telabbr;
    }

    public void setTelabbr(String telabbr) {
        this.telabbr = telabbr;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getIos2() {
        return ios2;
    }

    public void setIos2(String ios2) {
        this.ios2 = ios2;
    }

    public String getRegionalFlag() {
        return regionalFlag;
    }

    public void setRegionalFlag(String regionalFlag) {
        this.regionalFlag = regionalFlag;
    }

    /**
     * An entry can be listed and selected only with both a name and a dialling code.
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(telabbr);
    }

    @Override
    public String toString() {
        return "CountryPhoneEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", firstWord='" + firstWord + '\'' +
                ", telabbr='" + telabbr + '\'' +
                ", language='" + language + '\'' +
                ", position=" + position +
                ", ios2='" + ios2 + '\'' +
                ", regionalFlag='" + regionalFlag + '\'' +
                '}';
    }
}

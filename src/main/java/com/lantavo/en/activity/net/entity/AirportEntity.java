/*
 * Holds one airport record, with its city, country, state, codes and time zone, and serves both as
 * a list row for BRVAH multi-type adapters and as the base of a Room table. Three static factories
 * fill different subsets of fields for different product flows; every field they skip keeps its
 * Java default. The language is stamped from ApiUrls.getLanguage() when the object is built, not
 * when it is saved or read. clone() gives a shallow copy, so a copy can be edited without changing
 * the entity it came from.
 */
package com.lantavo.en.activity.net.entity;

import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.api.ApiUrls;

import java.io.Serializable;

public class AirportEntity implements Serializable, Cloneable, MultiItemEntity {

    @PrimaryKey
    private long id;
    private String name;
    private String iataCode;
    private long cityId;
    private String cityName;
    private long countryid;
    private String countryName;
    private int type;
    private String sid;
    private String stateId;
    private String stateName;
    private String keyWord;
    private String iso2;
    /**
     * Taken once, in the field initializer, so an entity built before a language switch keeps the
     * old value until setLanguage is called.
     */
    private String language = ApiUrls.getLanguage();
    private String code;
    private int abroad;
    private String initial;
    private String cityCode;
    private String timeZone;


    /**
     * Excluded from the Room table, so a title set for display is lost after a round trip through
     * the database.
     */
    @Ignore
    private String title;

    @Ignore
    private int itemType = 354;
    private String source;

    /**
     * Object.clone copies every field by reference. All fields are primitives or immutable
     * Strings, so the copy and the original change independently. The class implements Cloneable,
     * so super.clone does not throw and the null fallback is not reached in practice.
     */
    @Override
    public AirportEntity clone() {
        AirportEntity o = null;
        try {
            o = (AirportEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getAbroad() {
        return abroad;
    }

    public String getCityCode() {
        return cityCode;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCode() {
        return code;
    }

    public String getCountryName() {
        return countryName;
    }

    public long getCountryid() {
        return countryid;
    }

    public String getIataCode() {
        return iataCode;
    }

    public long getId() {
        return id;
    }

    public String getInitial() {
        return initial;
    }

    public String getIso2() {
        return iso2;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public String getSource() {
        return source;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAbroad(int abroad) {
        this.abroad = abroad;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryid(long countryid) {
        this.countryid = countryid;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    /**
     * Changing this after the entity is in an adapter's list only takes effect once that row is
     * bound again.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fills identity, names, city and country ids, type and source. abroad, cityCode, timeZone,
     * code and initial stay null or 0. For example, newCommonInstance(5, "X", "XXX", "C", 9, "N",
     * 3, 1, "s").getCode() is null.
     */
    public static AirportEntity newCommonInstance(long id,
                                                  String name,
                                                  String iataCode,
                                                  String cityName,
                                                  long cityId,
                                                  String countryName,
                                                  long countryid,
                                                  int type,
                                                  String source) {
        AirportEntity entity = new AirportEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setIataCode(iataCode);
        entity.setCityName(cityName);
        entity.setCityId(cityId);
        entity.setCountryName(countryName);
        entity.setCountryid(countryid);
        entity.setType(type);
        entity.setSource(source);
        return entity;
    }


    /**
     * Unlike newCommonInstance, this sets abroad, cityCode, timeZone, code and initial, but not
     * source, which stays null.
     */
    public static AirportEntity newLimoInstance(long id,
                                                String name,
                                                String iataCode,
                                                String cityName,
                                                long cityId,
                                                String countryName,
                                                long countryid,
                                                int abroad,
                                                String cityCode,
                                                String timeZone,
                                                int type, String code, String initial) {
        AirportEntity entity = new AirportEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setIataCode(iataCode);
        entity.setCityName(cityName);
        entity.setCityId(cityId);
        entity.setCountryName(countryName);
        entity.setCountryid(countryid);
        entity.setAbroad(abroad);
        entity.setCityCode(cityCode);
        entity.setTimeZone(timeZone);
        entity.setType(type);
        entity.setCode(code);
        entity.setInitial(initial);
        return entity;
    }

    /**
     * Same fields as newLimoInstance, with the parameters in a different order: altName is stored
     * in initial, and code is the last parameter. Callers must pass them in this order, because
     * swapping two Strings compiles without error.
     */
    public static AirportEntity newVvipInstance(long id,
                                                String name,
                                                String iataCode, String cityName, long cityId, String countryName, long countryid,
                                                int abroad, String cityCode, String timeZone, int type, String altName, String code) {
        AirportEntity entity = new AirportEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setIataCode(iataCode);
        entity.setCityName(cityName);
        entity.setCityId(cityId);
        entity.setCountryName(countryName);
        entity.setCountryid(countryid);
        entity.setAbroad(abroad);
        entity.setCityCode(cityCode);
        entity.setTimeZone(timeZone);
        entity.setType(type);
        entity.setInitial(altName);
        entity.setCode(code);
        return entity;
    }

    /**
     * Lists every field, including the unsaved title and itemType, for logging.
     */
    @Override
    public String toString() {
        return "AirportEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", iataCode='" + iataCode + '\'' +
                ", cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", countryid=" + countryid +
                ", countryName='" + countryName + '\'' +
                ", type=" + type +
                ", sid='" + sid + '\'' +
                ", stateId='" + stateId + '\'' +
                ", stateName='" + stateName + '\'' +
                ", keyWord='" + keyWord + '\'' +
                ", iso2='" + iso2 + '\'' +
                ", language='" + language + '\'' +
                ", code='" + code + '\'' +
                ", abroad=" + abroad +
                ", initial='" + initial + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", itemType=" + itemType +
                '}';
    }
}

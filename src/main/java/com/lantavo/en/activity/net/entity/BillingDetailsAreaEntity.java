/*
 * One billing-form row that groups country, area code and phone number, each with its own
 * InputChecker. It reports item type 555, which sets it apart from the 599 single-field rows of
 * BillingDetailsNormalEntity in the same multi-type list.
 */
package com.lantavo.en.activity.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.ui.InputChecker;

public class BillingDetailsAreaEntity implements MultiItemEntity {



    /**
     * 国家
     */
    private String country;
    /**
     * Each of the three inputs has its own checker, so they can be validated one at a time.
     * Checkers are null until set, so callers must check for null first.
     */
    private InputChecker countryChecker;
    /**
     * The picked country record is kept beside the free text in country. Nothing here keeps the
     * two in step, so whoever sets one must update the other.
     */
    private CountryListEntity.CountryItem countryItem;

    /**
     * 区号
     */
    private String areaCode;
    private InputChecker areaCodeChecker;

    /**
     * 电话号码
     */
    private String phoneNumber;
    private InputChecker phoneChecker;

    /**
     * Leaves all text, checkers and the country item null.
     */
    public BillingDetailsAreaEntity() {
    }

    /**
     * Sets only the three text values. The checkers and countryItem stay null until their setters
     * run.
     */
    public BillingDetailsAreaEntity(String country, String areaCode, String phoneNumber) {
        this.country = country;
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public InputChecker getAreaCodeChecker() {
        return areaCodeChecker;
    }

    public String getCountry() {
        return country;
    }

    public InputChecker getCountryChecker() {
        return countryChecker;
    }

    public CountryListEntity.CountryItem getCountryItem() {
        return countryItem;
    }

    /**
     * A fixed constant; setting fields never changes the row's layout type.
     */
    @Override
    public int getItemType() {
        return 555;
    }

    public InputChecker getPhoneChecker() {
        return phoneChecker;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaCodeChecker(InputChecker areaCodeChecker) {
        this.areaCodeChecker = areaCodeChecker;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryChecker(InputChecker countryChecker) {
        this.countryChecker = countryChecker;
    }

    public void setCountryItem(CountryListEntity.CountryItem countryItem) {
        this.countryItem = countryItem;
    }

    public void setPhoneChecker(InputChecker phoneChecker) {
        this.phoneChecker = phoneChecker;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

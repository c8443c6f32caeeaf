package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Filter values available for products at an airport.
 */
public class ProductFiltersEntity implements Parcelable {

    private List<String> terminal;
    private List<String> area;
    private List<String> security;
    private List<String> type;

    public ProductFiltersEntity() {
    }

    protected ProductFiltersEntity(Parcel in) {
        terminal = in.createStringArrayList();
        area = in.createStringArrayList();
        security = in.createStringArrayList();
        type = in.createStringArrayList();
    }

    public List<String> getTerminal() {
        return terminal;
    }

    public void setTerminal(List<String> terminal) {
        this.terminal = terminal;
    }

    public List<String> getArea() {
        return area;
    }

    public void setArea(List<String> area) {
        this.area = area;
    }

    public List<String> getSecurity() {
        return security;
    }

    public void setSecurity(List<String> security) {
        this.security = security;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(terminal);
        dest.writeStringList(area);
        dest.writeStringList(security);
        dest.writeStringList(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductFiltersEntity> CREATOR = new Creator<ProductFiltersEntity>() {
        @Override
        public ProductFiltersEntity createFromParcel(Parcel in) {
            return new ProductFiltersEntity(in);
        }

        @Override
        public ProductFiltersEntity[] newArray(int size) {
            return new ProductFiltersEntity[size];
        }
    };
}

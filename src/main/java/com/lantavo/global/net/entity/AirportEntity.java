package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import airport.nearby.AirportSearchUtils;

/**
 * An airport (traffic site). The stored columns are those of the t_airport table; the fields
 * marked @Ignore only live in memory.
 */
public class AirportEntity implements Parcelable, MultiItemEntity {

    @PrimaryKey
    private Long id;
    private String code;
    private String name;
    private String country;
    private String city;
    private String iataCode;
    private String language;
    /**
     * Index in the server's list, so stored rows keep the server's order.
     */
    private int position;
    private String firstWord;

    /**
     * Text a search matched. The matched part of name, country, city or iataCode is then
     * replaced by "%@".
     */
    @Ignore
    private String searchKeyword;
    /**
     * Product types available at the airport: "1" lounge, "2" dining, "3" spa.
     */
    @Ignore
    private List<String> supportProducts;
    /**
     * Row type in the search list, SearchAirportAdapter.TYPE_AIRPORT unless set otherwise.
     */
    @Ignore
    private int itemType = 2;
    @Ignore
    private String airportTitle;

    public AirportEntity() {
    }

    protected AirportEntity(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        code = in.readString();
        name = in.readString();
        country = in.readString();
        city = in.readString();
        iataCode = in.readString();
        language = in.readString();
        position = in.readInt();
        firstWord = in.readString();
        searchKeyword = in.readString();
        supportProducts = in.createStringArrayList();
        itemType = in.readInt();
        airportTitle = in.readString();
    }

    /**
     * Copy for keeping or passing on a search result: the "%@" placeholders are filled with the
     * matched text again, and the search-only state is dropped.
     */
    public static AirportEntity newAirportEntity(AirportEntity airport) {
        AirportEntity entity = new AirportEntity();
        String keyword = airport.getSearchKeyword();
        entity.setId(airport.getId());
        entity.setCode(airport.getCode());
        entity.setName(AirportSearchUtils.replacePlaceholder(airport.getName(), keyword));
        entity.setCountry(AirportSearchUtils.replacePlaceholder(airport.getCountry(), keyword));
        entity.setCity(AirportSearchUtils.replacePlaceholder(airport.getCity(), keyword));
        entity.setIataCode(AirportSearchUtils.replacePlaceholder(airport.getIataCode(), keyword));
        entity.setLanguage(airport.getLanguage());
        entity.setPosition(airport.getPosition());
        entity.setFirstWord(airport.getFirstWord());
        entity.setSupportProducts(airport.getSupportProducts());
        return entity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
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

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public List<String> getSupportProducts() {
        return supportProducts;
    }

    public void setSupportProducts(List<String> supportProducts) {
        this.supportProducts = supportProducts;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getAirportTitle() {
        return airportTitle;
    }

    public void setAirportTitle(String airportTitle) {
        this.airportTitle = airportTitle;
    }

    @Override
    public String toString() {
        return "AirportEntity{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", iataCode='" + iataCode + '\'' +
                ", language='" + language + '\'' +
                ", position=" + position +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(iataCode);
        dest.writeString(language);
        dest.writeInt(position);
        dest.writeString(firstWord);
        dest.writeString(searchKeyword);
        dest.writeStringList(supportProducts);
        dest.writeInt(itemType);
        dest.writeString(airportTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AirportEntity> CREATOR = new Creator<AirportEntity>() {
        @Override
        public AirportEntity createFromParcel(Parcel in) {
            return new AirportEntity(in);
        }

        @Override
        public AirportEntity[] newArray(int size) {
            return new AirportEntity[size];
        }
    };
}

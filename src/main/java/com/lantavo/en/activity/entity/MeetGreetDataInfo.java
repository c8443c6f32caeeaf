/*
 * Serializable holder that collects a car type, flight date and time, a flight object, airport,
 * city, district, address, pickup time, unit price, product detail, passenger count, passenger
 * contact, notes and service type. Every getter and setter only reads or writes its field, with no
 * checks or derived values. The nested PassengerEntity carries the contact strings and is
 * Serializable, so a holder with a passenger attached can still be serialized.
 */
package com.lantavo.en.activity.entity;

import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CityAreaEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.net.entity.ServiceDetailEntity;

import java.io.Serializable;

/**
 * Serialization succeeds only when every attached object, including the unshown entity types, is
 * Serializable. Without a declared serialVersionUID, changing the field set breaks reading older
 * serialized copies.
 */
public class MeetGreetDataInfo implements Serializable {
    private LimousineCarTypeEntity limousineCarTypeEntity;

    /**
     * flightDate and flightTime are plain strings kept apart from the flight object, and nothing
     * here keeps the three consistent.
     */
    private String flightDate;
    private String flightTime;
    private FlightInfoEntity.FlightResultBean.FlightInfo flight;

    private AirportEntity airportEntity;
    private CityAreaEntity.CityBean city;
    private CityAreaEntity.CityBean.AreaBean district;
    /**
     * address and pickupTime start as ""; the other String fields start as null.
     */
    private String address = "";

    private String pickupTime = "";

    /**
     * The price is kept as a String and is never parsed or formatted here.
     */
    private String unitPrice;
    private ServiceDetailEntity.DetailBean productDetail;
    /**
     * Defaults to 0 and accepts any int, with no range check.
     */
    private int numOfPassenger;
    private PassengerEntity passengerEntity;
    private String notes;
    private String serviceType;

    public String getAddress() {
        return address;
    }

    /**
     * Returns null until setAirportEntity runs; this class creates no default AirportEntity.
     */
    public AirportEntity getAirportEntity() {
        return airportEntity;
    }

    public CityAreaEntity.CityBean getCity() {
        return city;
    }

    public CityAreaEntity.CityBean.AreaBean getDistrict() {
        return district;
    }

    public FlightInfoEntity.FlightResultBean.FlightInfo getFlight() {
        return flight;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public LimousineCarTypeEntity getLimousineCarTypeEntity() {
        return limousineCarTypeEntity;
    }

    public String getNotes() {
        return notes;
    }

    public int getNumOfPassenger() {
        return numOfPassenger;
    }

    public PassengerEntity getPassengerEntity() {
        return passengerEntity;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public ServiceDetailEntity.DetailBean getProductDetail() {
        return productDetail;
    }

    public String getServiceType() {
        return serviceType;
    }
    public String getUnitPrice() {
        return unitPrice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAirportEntity(AirportEntity airportEntity) {
        this.airportEntity = airportEntity;
    }

    public void setCity(CityAreaEntity.CityBean city) {
        this.city = city;
    }

    public void setDistrict(CityAreaEntity.CityBean.AreaBean district) {
        this.district = district;
    }

    public void setFlight(FlightInfoEntity.FlightResultBean.FlightInfo flight) {
        this.flight = flight;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public void setLimousineCarTypeEntity(LimousineCarTypeEntity limousineCarTypeEntity) {
        this.limousineCarTypeEntity = limousineCarTypeEntity;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumOfPassenger(int numOfPassenger) {
        this.numOfPassenger = numOfPassenger;
    }

    public void setPassengerEntity(PassengerEntity passengerEntity) {
        this.passengerEntity = passengerEntity;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setProductDetail(ServiceDetailEntity.DetailBean productDetail) {
        this.productDetail = productDetail;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public static class LimousineCarTypeEntity implements Serializable {
    }

    /**
     * All four contact strings are null until set and are stored exactly as given.
     */
    public static class PassengerEntity implements Serializable {
        private String fullName;
        /**
         * Kept apart from mobileNumber and set only through setCountyCode, with no format check.
         */
        private String countyCode;
        private String mobileNumber;
        private String email;

        public String getCountyCode() {
            return countyCode;
        }

        public String getEmail() {
            return email;
        }

        public String getFullName() {
            return fullName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setCountyCode(String countyCode) {
            this.countyCode = countyCode;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }
    }
}

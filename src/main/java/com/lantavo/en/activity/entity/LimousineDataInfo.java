/*
 * Serializable holder for an airport, city, district, map entity, address, flight, date, time and
 * train number, plus an int type that starts at 1. getAirportEntity is the only member that does
 * more than read or write a field: it creates an empty AirportEntity on its first read.
 */
package com.lantavo.en.activity.entity;

import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CityAreaEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.net.entity.MapEntity;

import java.io.Serializable;

/**
 * Java serialization requires every non-null referenced object to be Serializable as well. With no
 * serialVersionUID declared, the JVM derives one from the class shape, so adding or removing
 * fields prevents older serialized copies from being read back.
 */
public class LimousineDataInfo implements Serializable {
    /**
     * Starts at 1; setType stores any int without checking it.
     */
    private int type = 1;
    private AirportEntity airportEntity;
    private CityAreaEntity.CityBean city;
    private CityAreaEntity.CityBean.AreaBean district;
    private MapEntity mapEntity;
    /**
     * address, date, time and trainNo start as "", so their getters return "" rather than null
     * unless a setter stores null.
     */
    private String address = "";
    private FlightInfoEntity.FlightResultBean.FlightInfo flight;
    private String date = "";
    private String time = "";
    private String trainNo = "";

    public String getAddress() {
        return address;
    }

    /**
     * Creates and keeps an empty AirportEntity the first time it finds none, so it never returns
     * null. Changes the caller makes to the returned object stay in this holder. After
     * setAirportEntity(null), the next call creates a fresh one.
     */
    public AirportEntity getAirportEntity() {
        if (airportEntity == null) {
            airportEntity = new AirportEntity();
        }
        return airportEntity;
    }

    public CityAreaEntity.CityBean getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public CityAreaEntity.CityBean.AreaBean getDistrict() {
        return district;
    }

    public FlightInfoEntity.FlightResultBean.FlightInfo getFlight() {
        return flight;
    }

    public MapEntity getMapEntity() {
        return mapEntity;
    }

    public String getTime() {
        return time;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public int getType() {
        return type;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistrict(CityAreaEntity.CityBean.AreaBean district) {
        this.district = district;
    }

    public void setFlight(FlightInfoEntity.FlightResultBean.FlightInfo flight) {
        this.flight = flight;
    }

    public void setMapEntity(MapEntity mapEntity) {
        this.mapEntity = mapEntity;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public void setType(int type) {
        this.type = type;
    }
}

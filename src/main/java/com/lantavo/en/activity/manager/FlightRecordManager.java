package com.lantavo.en.activity.manager;

import com.lantavo.en.activity.entity.LimousineDataInfo;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.net.entity.MapEntity;

/**
 * The limousine trip being booked: the booking screen starts a new record and puts the airport,
 * address and pick-up/drop-off type in it; the fill-in screens add flight (or train), date and
 * time; the car screen reads it all back. Kept in memory for the process; null before the first
 * booking screen.
 */
public class FlightRecordManager {

    private static LimousineDataInfo data;

    private FlightRecordManager() {
    }

    public static LimousineDataInfo getLimousineData() {
        return data;
    }

    /**
     * Starts an empty record.
     */
    public static void reset() {
        data = new LimousineDataInfo();
    }

    public static void save(AirportEntity airport, String address, int type, MapEntity mapEntity) {
        LimousineDataInfo info = record();
        info.setAirportEntity(airport);
        info.setAddress(address);
        info.setType(type);
        info.setMapEntity(mapEntity);
    }

    public static void setServiceType(int type) {
        record().setType(type);
    }

    public static void setFlight(FlightInfoEntity.FlightResultBean.FlightInfo flight) {
        record().setFlight(flight);
    }

    /**
     * The number typed for a train trip (no flight looked up).
     */
    public static void setFlightNo(String no) {
        record().setTrainNo(no);
    }

    public static void setDate(String date) {
        record().setDate(date);
    }

    public static void setTime(String time) {
        record().setTime(time);
    }

    private static LimousineDataInfo record() {
        if (data == null) {
            reset();
        }
        return data;
    }
}

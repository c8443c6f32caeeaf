package com.lantavo.en.activity.manager;

import com.lantavo.en.activity.entity.MeetGreetDataInfo;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.net.entity.ServiceDetailEntity;

/**
 * The meet-and-greet booking being filled in, step by step: airport and service type from the
 * booking screen, product and passengers from the detail screen, flight, contact and notes from
 * the fill-in screens. The review screen sends it as the order. Kept in memory for the process.
 */
public class Analytics {

    private static final MeetGreetDataInfo info = new MeetGreetDataInfo();

    private Analytics() {
    }

    public static MeetGreetDataInfo getMeetGreetInfo() {
        return info;
    }

    public static void setAirport(AirportEntity airport) {
        info.setAirportEntity(airport);
    }

    public static AirportEntity getAirport() {
        return info.getAirportEntity();
    }

    public static void setServiceType(String type) {
        info.setServiceType(type);
    }

    public static void setServiceDetail(ServiceDetailEntity.DetailBean detail) {
        info.setProductDetail(detail);
    }

    public static ServiceDetailEntity.DetailBean getService() {
        return info.getProductDetail();
    }

    public static void setPassengerCount(int count) {
        info.setNumOfPassenger(count);
    }

    public static void setUnitPrice(String price) {
        info.setUnitPrice(price);
    }

    public static void setFlightInfo(FlightInfoEntity.FlightResultBean.FlightInfo flight) {
        info.setFlight(flight);
    }

    public static FlightInfoEntity.FlightResultBean.FlightInfo getFlightInfo() {
        return info.getFlight();
    }

    public static void setFlightDate(String date) {
        info.setFlightDate(date);
    }

    public static void setFlightTime(String time) {
        info.setFlightTime(time);
    }

    public static void setPassenger(MeetGreetDataInfo.PassengerEntity passenger) {
        info.setPassengerEntity(passenger);
    }

    public static MeetGreetDataInfo.PassengerEntity getPassenger() {
        return info.getPassengerEntity();
    }

    public static void setNotes(String notes) {
        info.setNotes(notes);
    }

    public static String getNotes() {
        return info.getNotes();
    }
}

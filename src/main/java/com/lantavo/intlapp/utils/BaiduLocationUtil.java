package com.lantavo.intlapp.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import app.util.LocationLogListener;

/**
 * One Baidu LocationClient and the listeners that receive its fixes.
 */
public class BaiduLocationUtil {

    /**
     * What the SDK reports as latitude and longitude when it has no fix.
     */
    public static final double INVALID_COORDINATE = 4.9E-324;

    private final LocationClient client;

    public BaiduLocationUtil(Context context) {
        client = new LocationClient(context);
    }

    /**
     * A single battery-saving fix with GPS allowed, without address or place details.
     */
    public LocationClientOption getDefaultOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setScanSpan(0);
        option.setIsNeedAddress(false);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setOpenGps(true);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public LocationClientOption getLocationOption() {
        return client.getLocOption();
    }

    /**
     * Registers the listener and starts the client.
     */
    public void startLocation(LocationLogListener listener) {
        registerListener(listener);
        start();
    }

    public void registerListener(LocationLogListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(LocationLogListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /**
     * Asks a started client for a fresh fix.
     */
    public void requestLocation() {
        client.requestLocation();
    }
}

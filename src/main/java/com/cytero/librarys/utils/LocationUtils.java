package com.cytero.librarys.utils;

import android.content.Context;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Keeps the latest location fix for pages that need the user's place.
 */
public class LocationUtils implements TencentLocationListener {

    private static LocationUtils instance;
    private TencentLocation location;

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * Starts listening for fixes, one every five minutes.
     */
    public void startLocation(Context context) {
        TencentLocationManager.getInstance(context).requestLocationUpdates(
                TencentLocationRequest.create().setInterval(5 * 60 * 1000).setRequestLevel(3), this);
    }

    /**
     * The latest fix, or null while there is none.
     */
    public TencentLocation getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            this.location = location;
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}

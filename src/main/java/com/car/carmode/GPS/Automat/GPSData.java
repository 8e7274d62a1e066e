package com.car.carmode.GPS.Automat;

import android.location.Location;

/**
 * Plain holder with no logic. The location starts null and the timestamp starts at 0.
 */
public class GPSData {

    /**
     * No fix is assumed until a caller sets one.
     */
    private boolean gpsFix = false;
    private Location mLastLocation;
    private float mLastLocationMillis;

    public GPSData(){}

    public Location getLastLocation() {
        return mLastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        mLastLocation = lastLocation;
    }

    public boolean isGpsFix() {
        return gpsFix;
    }

    public void setGpsFix(boolean gpsFix) {
        this.gpsFix = gpsFix;
    }

    public float getLastLocationMillis() {
        return mLastLocationMillis;
    }

    public void setLastLocationMillis(float lastLocationMillis) {
        mLastLocationMillis = lastLocationMillis;
    }
}

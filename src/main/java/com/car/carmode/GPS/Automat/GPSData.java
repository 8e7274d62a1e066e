/*
 * Mutable holder for the last location, its time in milliseconds and a fix flag; GPSAutomatLab
 * owns one instance and forwards its getters and setters here.
 */
package com.car.carmode.GPS.Automat;

import android.location.Location;

public class GPSData {

    /**
     * Starts false, with a null location and zero millis, until the setters run.
     */
    private boolean gpsFix = false;
    private Location mLastLocation;
    private long mLastLocationMillis;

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

    public long getLastLocationMillis() {
        return mLastLocationMillis;
    }

    public void setLastLocationMillis(long lastLocationMillis) {
        mLastLocationMillis = lastLocationMillis;
    }
}

/*
 * Single method that receives each new Location update.
 */
package com.car.carmode.GPS.Manager;

import android.location.Location;

public interface GPSCallback {
    void onGPSUpdate(Location location);
}

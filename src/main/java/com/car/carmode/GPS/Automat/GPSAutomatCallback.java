/*
 * Four no-argument notifications for changes in the GPS provider and signal.
 */
package com.car.carmode.GPS.Automat;

public interface GPSAutomatCallback {
    void onProviderEnabled();
    void onGotTheSpeed();
    void onProviderDisabled();
    void onGPSSignalLost();
}

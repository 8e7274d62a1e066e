/*
 * Receives each sensor event that CompassManager forwards.
 */
package com.car.carmode.Compass;

import android.hardware.SensorEvent;

public interface CompassCallback {
    void onSensorChanged(final SensorEvent event);
}

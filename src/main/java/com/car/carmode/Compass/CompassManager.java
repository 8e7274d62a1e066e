/*
 * Registers a single listener for accelerometer and magnetic field readings and forwards each
 * event to a settable CompassCallback. The sensor manager, listener and callback are static, so
 * all instances share them. startListening must run before stopListening, which unregisters the
 * listener from both sensors.
 */
package com.car.carmode.Compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class CompassManager {
    private static SensorManager sensorManager = null;
    private static SensorEventListener listener = null;
    private static CompassCallback callback = null;
    public CompassManager(){

        // Each constructor call replaces the shared static listener; events arriving while no
        // callback is set are dropped.
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if( callback != null){
                    callback.onSensorChanged(sensorEvent);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
    }

    public void startListening(Context context){
        if(sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        // Both sensors feed the same listener at SENSOR_DELAY_UI, so the callback receives
        // interleaved events and must check event.sensor to tell them apart.
        sensorManager.registerListener(
                listener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI
        );
        sensorManager.registerListener(
                listener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI
        );
    }

    public void stopListening(Context context){
        sensorManager.unregisterListener(listener);
    }

    public void setCompassCallback(CompassCallback compassCallback){
        callback = compassCallback;
    }
}

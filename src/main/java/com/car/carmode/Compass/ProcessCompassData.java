package com.car.carmode.Compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Turns the accelerometer and magnetic field readings into the heading. The heading is averaged
 * over the last readings as directions (through their sines and cosines), so that an average
 * across north stays at north.
 */
public class ProcessCompassData {

    private static final int NUMBER_OF_AVERAGED_READINGS = 10;

    private float[] mGravity;
    private float[] mGeomagnetic;
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientation = new float[3];
    private final ArrayDeque<Float> mAzimuts = new ArrayDeque<>();

    public void process(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
        }
        // Both sensors must have reported before there is a heading to compute.
        if (mGravity != null && mGeomagnetic != null
                && SensorManager.getRotationMatrix(mRotationMatrix, null, mGravity, mGeomagnetic)) {
            SensorManager.getOrientation(mRotationMatrix, mOrientation);
            if (mAzimuts.size() == NUMBER_OF_AVERAGED_READINGS) {
                mAzimuts.removeFirst();
            }
            mAzimuts.addLast(mOrientation[0]);
        }
    }

    /**
     * From 0 up to 360; 0 until both sensors have reported.
     */
    public double getAverageAzimutInDegrees() {
        double sines = 0;
        double cosines = 0;
        for (float azimut : mAzimuts) {
            sines += Math.sin(azimut);
            cosines += Math.cos(azimut);
        }
        return (Math.toDegrees(Math.atan2(sines, cosines)) + 360) % 360;
    }
}

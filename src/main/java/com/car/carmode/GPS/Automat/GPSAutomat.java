/*
 * Holds one integer GPS state, which is meant to be one of the four constants; setState stores any
 * int without checking it.
 */
package com.car.carmode.GPS.Automat;

public class GPSAutomat{
    public static final int GPS_DISABLED = 0;
    public static final int GPS_LOADING = 1;
    public static final int GPS_WORKING_NORMALLY = 2;
    public static final int NO_GPS_SIGNAL = 3;

    int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}

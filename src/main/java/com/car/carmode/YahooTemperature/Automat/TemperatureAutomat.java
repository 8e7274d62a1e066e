/*
 * Holds the temperature display's state as one int taken from the constants below; setState
 * accepts any int without checking it.
 */
package com.car.carmode.YahooTemperature.Automat;

public class TemperatureAutomat {
    public static final int SHOWING_NO_INTERNET_CONNECTION = 0;
    public static final int SHOWING_TEMPERATURE = 1;
    public static final int READY_TO_CALL_WEATHER_API = 2;
    public static final int SHOWING_ERROR = 3;
    public static final int WAITING_FOR_LOCATION = 4;

    /**
     * Defaults to 0, which is SHOWING_NO_INTERNET_CONNECTION.
     */
    private int state;

    TemperatureAutomat() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


}

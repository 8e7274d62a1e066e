package com.car.carmode.YahooTemperature.Automat;

import android.content.Context;

/**
 * Save the state of the temperature in a singleton class
 * with this we can show the last state of the temperature
 * even when going back to the app's screen
 */

public class TemperatureAutomatLab {

    private TemperatureData mData;
    /**
     * This is static, apart from the instance, and stays referenced until it is replaced.
     */
    private static TemperatureAutomatCallback sTemperatureAutomatCallback;
    private TemperatureAutomat mTemperatureAutomat = new TemperatureAutomat();

    private static TemperatureAutomatLab sTemperatureAutomatLab;

    private TemperatureAutomatLab(Context context) {
        mData = new TemperatureData();
    }

    public static TemperatureAutomatLab get(Context context) {
        // Created once on first use and kept for the life of the process, so state and data
        // survive leaving the screen.
        if(sTemperatureAutomatLab == null) {
            // Only the application context is handed on, so no Activity is tied to the singleton.
            sTemperatureAutomatLab =
                    new TemperatureAutomatLab(context.getApplicationContext());
        }
        return sTemperatureAutomatLab;
    }

    public TemperatureAutomat getTemperatureAutomat() {
        return mTemperatureAutomat;
    }

    public TemperatureData getData() {
        return mData;
    }

    public void setData(TemperatureData data) {
        mData = data;
    }

    public static TemperatureAutomatCallback getTemperatureAutomatCallback() {
        return sTemperatureAutomatCallback;
    }

    public static void setTemperatureAutomatCallback(
            TemperatureAutomatCallback temperatureAutomatCallback) {
        sTemperatureAutomatCallback = temperatureAutomatCallback;
    }

    /**
     * Returns the last state set, possibly by NetworkBroadcastListener while the screen was away.
     */
    public int getTemperatureStateAfterResume() {
        return mTemperatureAutomat.getState();
    }

}

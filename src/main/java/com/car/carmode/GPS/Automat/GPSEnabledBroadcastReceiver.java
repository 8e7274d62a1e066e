package com.car.carmode.GPS.Automat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.car.carmode.AppInformation;

/**
 * Registered on the application context for android.location.PROVIDERS_CHANGED, so it keeps the
 * GPS state in step with the GPS provider while the dashboard is away. A change of some other
 * provider leaves a state other than GPS_DISABLED as it is.
 */
public class GPSEnabledBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GPSAutomatLab gpsAutomatLab = GPSAutomatLab.get(context);
        if (!AppInformation.isGpsEnabled(context)) {
            gpsAutomatLab.setGPSState(GPSAutomat.GPS_DISABLED);
        } else if (gpsAutomatLab.getGPSState() == GPSAutomat.GPS_DISABLED) {
            gpsAutomatLab.setGPSState(GPSAutomat.GPS_LOADING);
        }
    }
}

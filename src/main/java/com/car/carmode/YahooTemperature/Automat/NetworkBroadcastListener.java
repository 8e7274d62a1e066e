/*
 * Handles connectivity broadcasts by switching the shared temperature automat between its
 * ready-to-call-the-weather-API and no-internet states. It then tells the registered callback
 * which of the two happened.
 */
package com.car.carmode.YahooTemperature.Automat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Check whether the network status is good or bad
 */

public class NetworkBroadcastListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as disconnected, while a network that is still connecting
        // already counts as connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // The online branch also needs a registered callback. Without one, even a live network
        // falls through to the else branch and stores the no-internet state.
        if(isConnected && TemperatureAutomatLab.getTemperatureAutomatCallback() != null) {
            TemperatureAutomatLab.get(context).getTemperatureAutomat()
                    .setState(TemperatureAutomat.READY_TO_CALL_WEATHER_API);
            if(TemperatureAutomatLab.getTemperatureAutomatCallback() != null) {
                TemperatureAutomatLab
                        .getTemperatureAutomatCallback()
                        .onInternetConnected();
            }
        } else {
            // The state is stored whether or not a callback exists; only the notification needs
            // one.
            TemperatureAutomatLab.get(context).getTemperatureAutomat()
                    .setState(TemperatureAutomat.SHOWING_NO_INTERNET_CONNECTION);
            if(TemperatureAutomatLab.getTemperatureAutomatCallback() != null) {
                TemperatureAutomatLab
                        .getTemperatureAutomatCallback()
                        .onNoInternetConnectionAvaiable();
            }
        }
    }
}

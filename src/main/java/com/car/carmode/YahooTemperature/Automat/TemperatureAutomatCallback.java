/*
 * Events a temperature display receives: weather request success or failure, connectivity changes,
 * readiness to request, and first data.
 */
package com.car.carmode.YahooTemperature.Automat;

import com.car.carmode.YahooTemperature.Data.Channel;

public interface TemperatureAutomatCallback {
    void onRequestSuccessed(Channel channel);

    void onRequestFailed();

    void onInternetConnected();

    void onNoInternetConnectionAvaiable();

    void onReadyToSendRequestToYahoo();

    void onGotFirstTemperatureData();
}

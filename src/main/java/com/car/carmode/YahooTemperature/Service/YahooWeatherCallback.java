/*
 * Reports a weather service outcome: a Channel on success, or the causing exception on failure.
 */
package com.car.carmode.YahooTemperature.Service;

import com.car.carmode.YahooTemperature.Data.Channel;

public interface YahooWeatherCallback {

    void weatherServiceSuccess(Channel channel);
    void weatherServiceFailure(Exception exception);

}

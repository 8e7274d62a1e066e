/*
 * Lets data classes fill their own fields from a JSON object.
 */
package com.car.carmode.YahooTemperature.Data;

import org.json.JSONObject;

public interface JSONPopulater {
    void populate(JSONObject data);
}

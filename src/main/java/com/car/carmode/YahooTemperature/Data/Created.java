/*
 * Keeps the "created" field of a JSON object as a string; optString tolerates a missing key
 * instead of throwing.
 */
package com.car.carmode.YahooTemperature.Data;

import org.json.JSONObject;

public class Created implements JSONPopulater {
    String dateString;

    public String getDateString() {
        return dateString;
    }

    @Override
    public void populate(JSONObject data) {
        dateString = data.optString("created");
    }
}

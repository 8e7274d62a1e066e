package com.car.carmode.YahooTemperature.Data;

import org.json.JSONObject;

public class Condition implements JSONPopulater {
    /**
     * In Fahrenheit, the unit that the weather query asks for by default.
     */
    private int temperature;

    public int getTemperature() {
        return temperature;
    }

    @Override
    public void populate(JSONObject data) {
        temperature = data.optInt("temp");
    }
}

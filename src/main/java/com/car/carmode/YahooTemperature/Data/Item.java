/*
 * Holds the item object of the weather response, keeping only its "condition" object, which is
 * parsed into a Condition.
 */
package com.car.carmode.YahooTemperature.Data;

import org.json.JSONObject;

public class Item implements JSONPopulater {
    private Condition condition;

    public Condition getCondition() {
        return condition;
    }

    @Override
    public void populate(JSONObject data) {
        condition = new Condition();
        condition.populate(data.optJSONObject("condition"));
    }
}

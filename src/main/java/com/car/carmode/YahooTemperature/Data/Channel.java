/*
 * Holds the weather response's channel object, keeping only its "item" object, parsed into an
 * Item.
 */
package com.car.carmode.YahooTemperature.Data;

import org.json.JSONObject;

public class Channel implements JSONPopulater {
    private Item item;

    public Item getItem() {
        return item;
    }

    @Override
    public void populate(JSONObject data) {
        item = new Item();
        item.populate(data.optJSONObject("item"));
    }
}

package com.torrolin.animatedstickeronvideo.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Google Play in-app billing helper's SkuDetails: a product's details, read from
 * the JSON the store sends for it. The stand-in store sends none, so Inventory holds none.
 */
public class SkuDetails {
    private final String json;
    private final JSONObject fields;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.fields = new JSONObject(json);
    }

    public String getType() {
        return fields.optString("type");
    }

    public String getPrice() {
        return fields.optString("price");
    }

    public String getPriceCurrencyCode() {
        return fields.optString("price_currency_code");
    }

    public long getPriceAmountMicros() {
        return fields.optLong("price_amount_micros");
    }

    public String getTitle() {
        return fields.optString("title");
    }

    public String getDescription() {
        return fields.optString("description");
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}

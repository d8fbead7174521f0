/*
 * Envelope for StickersSettings plus an API status code; getStickersSettings parses it from a JSON
 * string with Gson.
 */
package com.fendavan.rokostickers.data;

import com.google.gson.Gson;

public class StickersSettingsItem {
    public StickersSettings data;
    public String apiStatusCode;


    public static StickersSettingsItem getStickersSettings(String value) {

        return new Gson().fromJson(value, StickersSettingsItem.class);
    }
}

/*
 * Envelope for share settings plus an API status code; Gson fills it from JSON by field name.
 */
package com.fendavan.rokostickers.data;

import com.google.gson.Gson;

public class SharedListItem {
    public ShareSettings data;
    public String apiStatusCode;


    public static SharedListItem getShareSettings(String value) {

        return new Gson().fromJson(value, SharedListItem.class);
    }
}

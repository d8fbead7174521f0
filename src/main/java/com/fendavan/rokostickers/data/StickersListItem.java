/*
 * Envelope for a page of StickersList entries with a has-more flag and API status code;
 * getStickersListItem parses it from JSON with Gson.
 */
package com.fendavan.rokostickers.data;

import com.google.gson.Gson;

import java.util.List;

public class StickersListItem {
    public boolean hasMoreRecords;
    public List<StickersList> data;
    public String apiStatusCode;


    public static StickersListItem getStickersListItem(String value) {

        return new Gson().fromJson(value, StickersListItem.class);
    }
}

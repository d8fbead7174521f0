/*
 * Gson envelope sent as one request body: a session id, device context and a batch of events.
 */
package com.fendavan.rokostickers.analytics;

import com.google.gson.Gson;

import java.util.List;

public class Analytics {

    public String applicationSessionUUID;
    public ApplicationContext applicationContext;

    public List<Event> events;

    public Analytics() {
    }

    public static String toJson(Analytics entity) {
        return new Gson().toJson(entity);
    }

}

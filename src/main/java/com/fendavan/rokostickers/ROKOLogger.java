/*
 * Queues analytics events in memory and sends them in batches from one background thread, saving
 * an unsent batch in KeyValueStore so it survives a restart. start must run first: it builds the
 * Analytics envelope, restores any saved batch and launches the thread. The thread calls
 * sendEvents, then waits on mMutex. addEvent wakes it early once the queue reaches
 * MIN_EVENTS_COUNT. Callers and the thread share pendingEvents and lock it by its own monitor.
 */
package com.fendavan.rokostickers;

import android.content.Context;

import com.google.gson.Gson;
import com.fendavan.common.http.AsyncHttpClient;
import com.fendavan.common.util.Logg;
import com.fendavan.common.util.Logger;
import com.fendavan.common.util.Util;
import com.fendavan.rokostickers.analytics.Analytics;
import com.fendavan.rokostickers.analytics.ApplicationContext;
import com.fendavan.rokostickers.analytics.Event;
import com.fendavan.share.utils.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

public class ROKOLogger {

    private static final Object mMutex = new Object();
    private static Context sCtx;

    private static boolean stopped = false;
    public static int TRACKING_INTERVAL = 5000;
    public static int MIN_EVENTS_COUNT = 50;
    private static List<Event> pendingEvents = new ArrayList<Event>();
    private static Thread bgThread;
    /**
     * Loops until stopped is set. An interrupt only ends the current wait, and the loop then sends
     * again.
     */
    private static Runnable loggerTask = new Runnable() {
        @Override
        public void run() {
            while (! stopped) {
                sendEvents();

                synchronized(mMutex) {
                    try {
                        // The wait never drops below 1000 ms, so a TRACKING_INTERVAL of 200 still
                        // waits 1000.
                        mMutex.wait(Math.max(1000, TRACKING_INTERVAL));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    protected static Analytics analytics;
    private static AsyncHttpClient sClient = new AsyncHttpClient();
    private static final String KEY_PENDING_EVENTS = "_pending_events";
    private static KeyValueStore keyValueStore;

    static void start(Context ctx) {
        sCtx = ctx;

        analytics = new Analytics();
        analytics.applicationSessionUUID = UUID.randomUUID().toString();
        analytics.applicationContext = ApplicationContext.createApplicationContext(sCtx);

        keyValueStore = new KeyValueStore(ctx);
        try {
            // A saved batch replaces the fresh envelope, including its session UUID and device
            // context, and its events rejoin the queue.
            List<String> result = keyValueStore.getValue(KEY_PENDING_EVENTS);
            if (result != null && result.size() > 0) {
                analytics = new Gson().fromJson(result.get(0), Analytics.class);
                pendingEvents.addAll(analytics.events);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A second start reuses the running thread but replaces analytics and keyValueStore.
        if (bgThread == null) {
            bgThread = new Thread(loggerTask);
            bgThread.start();
        }

    }

    protected static void sendEvents() {

        // This size is read without the lock, so an event added right after the check waits for
        // the next cycle.
        if (pendingEvents.size() == 0) return;
        Logg.d("sendEvents size = " + pendingEvents.size());

        try {
            synchronized (pendingEvents) {
                // Copying and clearing under the lock lets callers keep adding events while the
                // request runs.
                List<Event> events = new ArrayList<>(pendingEvents);
                pendingEvents.clear();
                analytics.events = events;
            }
            RequestBuilder req = new RequestBuilder();
            req.appendPath(Util.HTTP_ANALYTICS);
            StringEntity entity = null;
            try {
                entity = new StringEntity(Analytics.toJson(analytics), "utf-8");
                entity.setContentEncoding("UTF-8");
                entity.setContentType("application/json");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Any non-null response counts as success. A null result or an exception falls through
            // to the re-queue below.
            String result = sClient.syncPost(req.toString(), null, entity, "application/json");
            Logger.d("Analytics sending result = " + result);

            if (result != null) {
                analytics.events.clear();
                keyValueStore.clearKey(KEY_PENDING_EVENTS);
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        synchronized (pendingEvents) {
            // Inserting at index 0 puts the failed batch ahead of events queued meanwhile, so the
            // original order holds.
            pendingEvents.addAll(0, analytics.events);
        }
        // on failure, replace the previously stored events with the current batch
        keyValueStore.clearKey(KEY_PENDING_EVENTS);
        keyValueStore.addEntry(KEY_PENDING_EVENTS, Analytics.toJson(analytics));
    }

    
    public static void addEvent(Event ... events) {
        // A null varargs array is ignored.
        if (events != null) addEvent(Arrays.asList(events));

    }

    public static void addEvent(Collection<Event > events) {
        if (events != null) {
            synchronized (pendingEvents) {
                pendingEvents.addAll(events);
                // With MIN_EVENTS_COUNT at 50, adding the 50th event wakes the sender without
                // waiting out the interval. The locks are taken pendingEvents first, then mMutex.
                if (pendingEvents.size() >= MIN_EVENTS_COUNT) {
                    synchronized (mMutex) {
                        mMutex.notify();
                    }
                }
            }
        }
    }
}

/*
 * Answers a GET request twice when it can: first with the body last stored for the same URL in a
 * private SharedPreferences file, then with a fresh body from the network. The stored copy is read
 * and handed to the listener on the caller's thread before any work starts. A new thread then
 * fetches through AsyncHttpClient, stores the body under the URL, and gives it to the listener
 * twice: once on that thread and once through the main looper.
 */
package com.fendavan.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fendavan.common.http.AsyncHttpClient;
import com.fendavan.common.util.Logger;

import java.util.Map;

import org.apache.http.util.EntityUtils;

/**
 * Calls a server API and keeps the last response of each URL, so the next call can answer from
 * it before the network does.
 */
public class HttpApiHelper {

    public enum CallbackType { CacheFirst }

    public interface StringResponseListener {
        /** Runs on the calling thread for the stored copy, and on the main thread for a fresh response. */
        void onResponse(String response, boolean isCacheData);

        /** Runs on the background thread that fetched the response. */
        void onBackgrounResponse(String content, boolean isCacheData);
    }

    private static final String CACHE_NAME = "http_api_cache";
    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    /**
     * CacheFirst: the stored copy for this URL, if any, answers at once; then the URL is fetched
     * off the main thread and stored. A failed fetch calls nothing.
     */
    public static void callAPI(Context context, CallbackType type, final String url,
                               final Map<String, String> params, final StringResponseListener listener) {
        final SharedPreferences cache = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        // The key is the URL alone. Calls to one URL with different params therefore share one
        // stored copy.
        String cached = cache.getString(url, null);
        // On the first call for a URL nothing is stored, so the listener hears only the fresh
        // response.
        if (cached != null) {
            listener.onResponse(cached, true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response;
                try {
                    response = EntityUtils.toString(sClient.syncGetRaw(url, params).getEntity(), "UTF-8");
                } catch (Exception e) {
                    Logger.e("callAPI " + url, e);
                    return;
                }
                // The body is stored before either callback runs. By the time a listener hears of
                // it, the next call for this URL already finds it. commit writes synchronously on
                // this background thread.
                cache.edit().putString(url, response).commit();
                listener.onBackgrounResponse(response, false);
                // A Handler on the main looper moves the second onResponse onto the main thread.
                // It runs after onBackgrounResponse has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response, false);
                    }
                });
            }
        }).start();
    }
}

/*
 * Fetches a URL's whole body on a new thread and hands it to an HttpTask, which is posted to the
 * main looper. Nothing runs on failure. The request uses the caller's method and no timeouts, and
 * the thread waits as long as the connection does.
 */
package com.fendavan.share.net;

import android.os.Handler;
import android.os.Looper;

import com.fendavan.common.util.IOUtils;
import com.fendavan.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    /**
     * Requests url off the main thread; the task gets the body and runs on the main thread. A
     * failed request is only logged, and the task does not run.
     */
    public static void getUrlDataAsyncFull(final String method, final String url, final HttpTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    // A status of 400 or more throws here. An error answer is only logged, and the
                    // task never runs.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    IOUtils.streamCopy(in, body);
                    in.close();
                    // The data is set before the post, so run on the main thread always finds it.
                    task.setData(body.toByteArray());
                    new Handler(Looper.getMainLooper()).post(task);
                } catch (IOException e) {
                    Logger.e("getUrlDataAsyncFull " + url, e);
                } finally {
                    // Runs after the body has been copied into memory, so disconnecting cannot cut
                    // the task's data short.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}

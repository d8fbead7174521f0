/*
 * Holds the log tag for share code and logs at info level under it.
 */
package com.fendavan.share.utils;

import android.util.Log;

public class Constants {

    public static final String TAG = "Share";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

/*
 * Static wrappers over android.util.Log that write under a fixed tag and only while DEBUG is true.
 */
package com.fendavan.common.util;

import android.util.Log;

public class Logg {
    
    private static final String TAG ="KnowMe";

    /**
     * With this constant false, every method here does nothing.
     */
    private static final boolean DEBUG = true;
    
    /**
     * The caller's tag is appended, so "Net" logs under "KnowMe-Net".
     */
    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(TAG + "-" + tag, msg);
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, msg);
    }

    public static void e(Throwable e, String msg) {
        if (DEBUG) Log.e(TAG, msg);
    }
}

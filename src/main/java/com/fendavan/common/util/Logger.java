/*
 * Adds error-with-stack-trace and heap-usage logging on top of the inherited e and d calls.
 */
package com.fendavan.common.util;

import android.util.Log;

/**
 * Logg with the two calls it lacks: an error with its stack trace, and a memory report.
 */
public class Logger extends Logg {

    public static void e(String msg, Throwable t) {
        e(t, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void printMemory(String msg) {
        Runtime rt = Runtime.getRuntime();
        // Used is total minus free, in KB, shown against the heap limit.
        d(msg + " - used " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K of " + rt.maxMemory() / 1024 + "K");
    }
}

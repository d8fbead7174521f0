/*
 * Builds ImageFetcher instances at a fixed 100-pixel size on the application context. One is kept
 * for the whole process, and callers can also get their own. Every fetcher, shared or not, goes
 * through ImageCache.getInstance, so all share one memory and disk cache. clearMemoryCache empties
 * that shared memory level for all of them.
 */
package com.fendavan.common.image;

import android.content.Context;

/**
 * Hands out fetchers on the application context; all of them share the one ImageCache.
 */
public class SharedImageFetcher {

    private static final int IMAGE_SIZE = 100;

    private static ImageFetcher sFetcher;

    public static synchronized ImageFetcher getSharedFetcher(Context context) {
        if (sFetcher == null) {
            // The application context is used, so this static field never holds an Activity.
            sFetcher = new ImageFetcher(context.getApplicationContext(), IMAGE_SIZE);
        }
        return sFetcher;
    }

    /**
     * A fetcher of the caller's own, loading on threadCount threads of its own.
     */
    public static ImageFetcher getNewFetcher(Context context, int threadCount) {
        ImageFetcher fetcher = new ImageFetcher(context.getApplicationContext(), IMAGE_SIZE);
        // Set before any load, because the pool is built from mThreadCount on the first load.
        fetcher.mThreadCount = threadCount;
        return fetcher;
    }

    public static void clearMemoryCache() {
        ImageCache.clearMemoryCache();
    }
}

/*
 * Loads bitmaps into views at a configured width and height, and leaves the actual producing to
 * subclasses through processBitmap and processPreviewBitmap. loadImage records the task as the
 * view's latest, then shows a memory-cache hit at once. Otherwise a lazily built fixed pool checks
 * the shared ImageCache's disk level, opening it once on a worker, before asking the subclass.
 * Results are posted to the main thread, where show drops any result whose task is no longer the
 * view's latest.
 */
package com.fendavan.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for views at a default size, through the memory cache, the disk cache and then
 * processBitmap, which the subclass gives.
 */
public abstract class ImageResizer {

    private static final int DEFAULT_THREAD_COUNT = 2;

    /**
     * Size subclasses are expected to produce. setImageSize changes both fields together.
     */
    protected int mImageWidth;
    protected int mImageHeight;
    protected ImageCache mImageCache;
    /**
     * Read only when the pool is first built, so it must be set before the first load to have any
     * effect.
     */
    int mThreadCount = DEFAULT_THREAD_COUNT;

    private final Resources mResources;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;
    /**
     * Guarded by the synchronized initDiskCache, so the disk cache is opened at most once per
     * resizer.
     */
    private boolean mDiskCacheStarted;
    /** The last task each view was given; a late result for an older task is dropped. */
    private final Map<View, ImageFetchTask> mViewTasks = Collections.synchronizedMap(new WeakHashMap<View, ImageFetchTask>());

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mResources = context.getResources();
        mImageCache = ImageCache.getInstance(context);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    public void setImageSize(int size) {
        mImageWidth = size;
        mImageHeight = size;
    }

    public abstract void loadImage(String url, View imageView);

    /**
     * A bitmap in the memory cache shows at once. Otherwise a worker takes it from the disk cache,
     * or else from processBitmap, showing the task's preview first when it has one.
     */
    public void loadImage(final ImageFetchTask task, final View view) {
        // Registered first, so any result still in flight for an older task on this view is
        // dropped by show.
        mViewTasks.put(view, task);
        Bitmap cached = mImageCache.getBitmapFromMemCache(task.getStoreKey());
        if (cached != null) {
            // A memory hit is shown on the calling thread without posting. The listener runs
            // before loadImage returns.
            show(task, view, cached, true);
            return;
        }
        executor().execute(new Runnable() {
            @Override
            public void run() {
                // The disk cache is opened here on a worker, never on the caller's thread.
                initDiskCache();
                Bitmap bitmap = mImageCache.getBitmapFromDiskCache(task.getStoreKey());
                if (bitmap == null) {
                    if (task.getPreviewUrl() != null) {
                        // The preview is looked up under its own key and is never put into the
                        // memory cache.
                        Bitmap preview = mImageCache.getBitmapFromDiskCache(task.getPreviewKey());
                        if (preview == null) {
                            preview = processPreviewBitmap(task);
                        }
                        // Posted with done false: the preview takes the view but the listener is
                        // not told.
                        post(task, view, preview, false);
                    }
                    bitmap = processBitmap(task);
                }
                // A null result is not cached, so the next load of the task tries again.
                if (bitmap != null) {
                    mImageCache.addBitmapToMemCache(task.getStoreKey(), bitmap);
                }
                // Posted even when bitmap is null, so the listener still learns that the load
                // ended.
                post(task, view, bitmap, true);
            }
        });
    }

    private synchronized ExecutorService executor() {
        if (mExecutor == null) {
            // Built on first use with mThreadCount threads. Every later load shares it.
            mExecutor = Executors.newFixedThreadPool(mThreadCount);
        }
        return mExecutor;
    }

    private synchronized void initDiskCache() {
        if (!mDiskCacheStarted) {
            initDiskCacheInternal();
            mDiskCacheStarted = true;
        }
    }

    protected void initDiskCacheInternal() {
        mImageCache.initDiskCache();
    }

    private void post(final ImageFetchTask task, final View view, final Bitmap bitmap, final boolean done) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                show(task, view, bitmap, done);
            }
        });
    }

    private void show(ImageFetchTask task, View view, Bitmap bitmap, boolean done) {
        // A task that is no longer the view's latest is dropped entirely, and its listener is not
        // called either.
        if (!task.equals(mViewTasks.get(view))) return;
        if (bitmap != null) {
            // A null bitmap leaves whatever drawable the task already shows.
            task.setDrawable(new BitmapDrawable(mResources, bitmap));
        }
        if (done && task.getListener() != null) {
            task.getListener().onImageFetched(task, bitmap);
        }
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still covers the asked size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * 1 when no size is asked (zero or less).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // The factor doubles while halving once more would still cover both asked sizes. Example:
        // a 100x100 image asked at 24x24 goes to 2 (50 >= 24), then 4 (25 >= 24), and stops
        // because 12 < 24. It is decoded at 25x25.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    protected abstract Bitmap processBitmap(ImageFetchTask fetchTask);

    protected abstract Bitmap processPreviewBitmap(ImageFetchTask fetchTask);
}

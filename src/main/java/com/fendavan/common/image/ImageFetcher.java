/*
 * Fetches images over HTTP for the resizing and caching pipeline it extends. Each public loadImage
 * overload packs its arguments into a BaseImageFetchTask, using the fetcher's default size or an
 * explicit square size, and passes it to the inherited loadImage for a task. processBitmap and
 * processPreviewBitmap then download into a temp file, decode it sampled to the task's size, save
 * the bitmap to the image cache under the task's key and delete the temp file. The temp directory
 * is chosen in the constructors and created during disk cache setup.
 */
package com.fendavan.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendavan.common.http.AsyncHttpClient;
import com.fendavan.common.util.IOUtils;
import com.fendavan.common.util.Logger;
import com.fendavan.rokostickers.data.IconFile;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;

/**
 * A simple subclass of {@link ImageResizer} that fetches and resizes images fetched from a URL.
 */
public class ImageFetcher extends ImageResizer {

    private static final String TAG = "ImageFetcher";
    private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    private static final String HTTP_CACHE_DIR = "http";
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    private DiskLruCache mHttpDiskCache;
    private File tempDir;
    private boolean mHttpDiskCacheStarting = true;
    private final Object mHttpDiskCacheLock = new Object();

    private static final int DISK_CACHE_INDEX = 0;

    /**
     * Shared by every download this fetcher makes; downloadUrlToStream issues synchronous requests
     * through it.
     */
    AsyncHttpClient mClient = new AsyncHttpClient();

    /**
     * Initialize providing a target image width and height.
     *
     * @param context
     * @param imageWidth
     * @param imageHeight
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        init(context);
    }

    /**
     * Initialize providing a single target image size (used for both width and height);
     *
     * @param context
     * @param imageSize
     */
    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        init(context);
    }

    private void init(Context context) {
        // Only warns with a toast and a log entry; construction continues, and downloads are still
        // attempted without a connection.
        checkConnection(context);
        // Downloads land here before decoding; the directory itself is created later by
        // initHttpDiskCache.
        tempDir = ImageCache.getDiskCacheDir(context, "temp");
    }

    @Override
    protected void initDiskCacheInternal() {
        super.initDiskCacheInternal();
        // Chained after the parent's disk cache setup, so the temp directory is created together
        // with the disk cache.
        initHttpDiskCache();
    }

    private void initHttpDiskCache() {
        // mkdirs also creates any missing parent directories.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    private void checkConnection(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Toast.makeText(context, "No connection!", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "checkConnection - no connection found");
        }
    }

    public void loadImage(IconFile iconFile, ImageView imageView) {
        // The icon URL serves as both the fetch URL and the key, and a positive objectId is added
        // to the key prefix, so icons that share a URL but have different ids are cached
        // separately.
        loadImage(new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, iconFile.url, iconFile.url, mImageWidth, mImageHeight, iconFile.objectId), imageView);
    }

    public void loadImage(IconFile iconFile, ImageView imageView, int size) {
        loadImage(new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, iconFile.url, iconFile.url, size, size, iconFile.objectId), imageView);
    }

    public BaseImageFetchTask createFetchTask(View imageView, String url) {
        // Builds a task without starting it, so a caller can add a listener or a preview before
        // loading it.
        return new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, url, url, mImageWidth, mImageHeight);
    }

    public BaseImageFetchTask createFetchTask(View imageView, String url, int size) {
        return new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, url, url, size, size);
    }

    @Override
    public void loadImage(String url, View imageView) {
        loadImage(new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, url, url, mImageWidth, mImageHeight), imageView);
    }

    public void loadImage(String url, View imageView, int size) {
        loadImage(new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, url, url, size, size), imageView);
    }

    public void loadImage(String url, String alternativeUrl, String key, View imageView) {
        // The given key is used for caching instead of the URL; alternativeUrl is only tried when
        // the main download yields no bitmap.
        loadImage(new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, url, alternativeUrl, key, mImageWidth, mImageHeight), imageView);
    }

    public void loadImage(String url, String alternativeUrl, String key, View imageView, int size) {
        loadImage(new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, url, alternativeUrl, key, size, size), imageView);
    }

    public void loadImage(String url, String key, ImageView imageView) {
        loadImage(new BaseImageFetchTask(imageView, BaseImageFetchTask.TaskType.IMAGE_SRC, url, key, mImageWidth, mImageHeight), imageView);
    }

    /**
     * The main process method, which will be called by the ImageWorker in the
     * AsyncTask background thread.
     *
     * @param fetchTask
     *            The task describing the image, in this case, a regular http URL
     * @return The downloaded and resized bitmap
     */
    @Override
    protected Bitmap processBitmap(ImageFetchTask fetchTask) {
        Logger.d("processBitmap - " + fetchTask.getImageUrl());

        File temp = null;
        Bitmap bmp = null;
        // A null or empty URL returns null at once, before any temp file is created.
        if (TextUtils.isEmpty(fetchTask.getImageUrl())) {
            return null;
        }
        try {
            // createTempFile gives each call its own file name, so parallel calls never write to
            // the same file.
            temp = File.createTempFile("imgtemp", ".tmp", tempDir);

            try {

                // Failures here are caught locally so the alternative URL can still be tried; a
                // false return from the download also leaves bmp null.
                if (downloadUrlToStream(fetchTask.getImageUrl(), new FileOutputStream(temp))) {
                    bmp = decodeSampledBitmapFromFile(temp.getAbsolutePath(), fetchTask.getDesiredWidth(), fetchTask.getDesiredHeight());
                    // For images with alpha, the raw downloaded file is also kept under the
                    // original, unprefixed key, alongside the resized bitmap saved in finally.
                    if (bmp != null && mImageCache != null && bmp.hasAlpha()) {
                        mImageCache.saveBitmapToDisk(fetchTask.getOriginalKey(), temp);
                    }
                }
            } catch (Exception ee) {
                Logger.e(ee.getMessage(), ee);
            }

            String url = fetchTask.getAlternativeUrl();
            if (bmp == null && url != null && url.length() > 0) {
                Logger.d("Error download image from main url, try alternative url: " + url);
                // A new FileOutputStream truncates the same temp file, so the fallback download
                // replaces whatever the first attempt left. Errors from this attempt reach the
                // outer catch blocks.
                if (downloadUrlToStream(url, new FileOutputStream(temp))) {
                    bmp = decodeSampledBitmapFromFile(temp.getAbsolutePath(), fetchTask.getDesiredWidth(), fetchTask.getDesiredHeight());
                }
            }
        } catch (final OutOfMemoryError e) {
            Logger.e(e.getMessage(), e);
            Logger.printMemory("OOM in ImageFetcher");
            // Running out of memory while decoding empties the shared memory cache to free space
            // for later loads.
            SharedImageFetcher.clearMemoryCache();
        } catch (Exception exc) {
            Logger.e("processBitmap - " + exc, exc);
        } finally {
            // Runs on every path, so a bitmap decoded before a later error is still cached under
            // the size-prefixed store key.
            if (bmp != null && mImageCache != null) {
                mImageCache.saveBitmapToDisk(fetchTask.getStoreKey(), bmp);
            }
            if (temp != null) {
                // The temp file is removed whether or not decoding worked; only the cached copies
                // remain.
                temp.delete();
            }
        }

        return bmp;
    }

    @Override
    protected Bitmap processPreviewBitmap(ImageFetchTask fetchTask) {
        // Same flow as processBitmap, but for the preview URL and size, with no empty-URL check
        // and no fallback URL, and the result is cached under the preview key.
        Logger.d("processPreviewBitmap - " + fetchTask.getPreviewUrl());

        File temp = null;
        Bitmap bmp = null;

        try {
            temp = File.createTempFile("imgtemp", ".tmp", tempDir);

            try {

                if (downloadUrlToStream(fetchTask.getPreviewUrl(), new FileOutputStream(temp))) {
                    bmp = decodeSampledBitmapFromFile(temp.getAbsolutePath(), fetchTask.getPreviewWidth(), fetchTask.getPreviewHeight());
                }
            } catch (Exception ee) {
                Logger.e(ee.getMessage(), ee);
            }
        } catch (final OutOfMemoryError e) {
            Logger.e(e.getMessage(), e);
            Logger.printMemory("OOM in ImageFetcher");
            SharedImageFetcher.clearMemoryCache();
        } catch (Exception exc) {
            Logger.e("processPreviewBitmap - " + exc, exc);
        } finally {
            if (bmp != null && mImageCache != null) {
                mImageCache.saveBitmapToDisk(fetchTask.getPreviewKey(), bmp);
            }
            if (temp != null) {
                temp.delete();
            }
        }

        return bmp;
    }

    /**
     * Download the content of a URL and write it to the given stream.
     *
     * @param urlString
     *            The URL to fetch
     * @param outputStream
     *            The stream to write to; it is closed afterwards
     * @return true if the content was copied, false on an I/O error
     */
    public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            HttpResponse response = mClient.syncGetRaw(urlString, null);

            in = new BufferedInputStream(response.getEntity().getContent(), IO_BUFFER_SIZE);
            // Both sides are buffered with IO_BUFFER_SIZE, so the body is copied in 8 KB chunks.
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
            IOUtils.streamCopy(in, out);
            // True only means the body was copied; the HTTP status is not checked here, so whether
            // it was a usable image is decided later by decoding.
            return true;
        } catch (final IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + urlString, e);
        } finally {
            try {
                // Closing the buffered wrapper flushes it and closes the caller's stream; if setup
                // failed before the wrapper existed, the caller's stream is closed directly
                // instead.
                if (out != null) {
                    out.close();
                } else {
                    outputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            }
        }
        // Reached only after an IOException; any other exception passes to the caller once the
        // finally block has closed the streams.
        return false;
    }
}

/*
 * Keeps images at two levels shared by every loader in the process, reached through getInstance.
 * Bitmaps live in an LruCache sized in kilobytes. Encoded image bytes live in a DiskLruCache under
 * the app's cache directory, each entry named by the hex MD5 of its key. initDiskCache must run
 * before any disk read or write does anything. Until then, reads return null and saves return
 * quietly. Both save paths stream bytes into the entry through saveToDisk; reads decode the entry
 * straight into a Bitmap.
 */
package com.fendavan.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.fendavan.common.util.IOUtils;
import com.fendavan.common.util.Logger;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One cache for the whole process: bitmaps in memory, and image files on disk through
 * DiskLruCache, whose entries are named by the MD5 of the key. The disk cache opens in
 * initDiskCache, off the main thread; until then nothing is stored on disk.
 */
public class ImageCache {

    /**
     * Most bytes the disk cache holds before DiskLruCache evicts the least recently used entries.
     */
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    private static final String DISK_CACHE_DIR = "images";
    /**
     * Each entry holds one value, because the cache opens with a value count of 1, so index 0 is
     * the only one.
     */
    private static final int DISK_CACHE_INDEX = 0;

    /**
     * Created on the first getInstance call. Later calls return it whatever context they pass.
     */
    private static ImageCache sInstance;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;
    private DiskLruCache mDiskCache;

    public static synchronized ImageCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCache(context);
        }
        return sInstance;
    }

    private ImageCache(Context context) {
        // An eighth of the heap, counted in kilobytes.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in kilobytes to match the limit. A 100x100 ARGB_8888 bitmap is 40000
                // bytes, which counts as 39 KB after integer division.
                return bitmap.getByteCount() / 1024;
            }
        };
        mDiskCacheDir = getDiskCacheDir(context, DISK_CACHE_DIR);
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }

    public static synchronized void clearMemoryCache() {
        if (sInstance != null) {
            sInstance.mMemoryCache.evictAll();
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public synchronized void initDiskCache() {
        // Only a successful open sticks. A failed open leaves mDiskCache null, so a later call
        // tries again.
        if (mDiskCache != null) return;
        try {
            mDiskCacheDir.mkdirs();
            // Arguments are directory, app version 1, one value per entry, and the size limit.
            mDiskCache = DiskLruCache.open(mDiskCacheDir, 1, 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            Logger.e("initDiskCache", e);
        }
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        if (mDiskCache == null) return null;
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(hashKey(key));
            // No entry for this key.
            if (snapshot == null) return null;
            try {
                return BitmapFactory.decodeStream(snapshot.getInputStream(DISK_CACHE_INDEX));
            } finally {
                // The snapshot is closed only after the stream has been decoded, because closing
                // it would end the stream.
                snapshot.close();
            }
        } catch (IOException e) {
            Logger.e("getBitmapFromDiskCache " + key, e);
            return null;
        }
    }

    public void saveBitmapToDisk(String key, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so any bitmap saved here decodes back with the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try {
            saveToDisk(key, new ByteArrayInputStream(png.toByteArray()));
        } catch (IOException e) {
            Logger.e("saveBitmapToDisk " + key, e);
        }
    }

    /**
     * The file's bytes are copied as they are, without decoding, so the entry keeps the file's own
     * format.
     */
    public void saveBitmapToDisk(String key, File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                saveToDisk(key, in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.e("saveBitmapToDisk " + key, e);
        }
    }

    private void saveToDisk(String key, InputStream in) throws IOException {
        if (mDiskCache == null) return;
        // null while another thread writes the same entry; that writer stores it.
        DiskLruCache.Editor editor = mDiskCache.edit(hashKey(key));
        // Returns without storing while another editor is open on this entry.
        if (editor == null) return;
        OutputStream out = editor.newOutputStream(DISK_CACHE_INDEX);
        try {
            IOUtils.streamCopy(in, out);
        } finally {
            out.close();
        }
        // Publishes the entry only after its stream is closed. Before commit, readers do not see
        // the new value.
        editor.commit();
    }

    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x pads with leading zeros, so
            // every entry name is exactly 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Decodes images into thumbnails. The Uri form samples a content Uri down toward 240x400 with
 * ImageResizer's power-of-two rule. The byte form decodes at full size.
 */
package com.fendavan.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fendavan.common.image.ImageResizer;

import java.io.IOException;
import java.io.InputStream;

public class Util {

    private static final int THUMB_WIDTH = 240;
    private static final int THUMB_HEIGHT = 400;

    /**
     * The image decoded down to about THUMB_WIDTH x THUMB_HEIGHT.
     */
    public static Bitmap createImageThumb(Uri uri, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first stream is used up by the bounds-only decode, so a second one is opened for the
        // pixels.
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Example: a 1080x1920 image goes to factor 2 (540x960), then 4 (270x480), and stops
        // because 135 < 240. It is decoded at 270x480.
        options.inSampleSize = ImageResizer.calculateInSampleSize(options, THUMB_WIDTH, THUMB_HEIGHT);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static Bitmap createImageThumb(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}

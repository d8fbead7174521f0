package com.fendavan.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fendavan.common.image.ImageResizer;
import com.fendavan.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public class Util {

    private static final int THUMB_WIDTH = 240;
    private static final int THUMB_HEIGHT = 400;

    /**
     * The image decoded down to about width x height; null when there is no image or it can't be
     * read.
     */
    public static Bitmap createImageThumb(Uri uri, int width, int height, Context context) {
        if (uri == null) return null;
        try {
            return decodeThumb(uri, width, height, context);
        } catch (IOException e) {
            Logger.e("createImageThumb " + uri, e);
            return null;
        }
    }

    public static Bitmap createImageThumb(Uri uri, Context context) throws IOException {
        return decodeThumb(uri, THUMB_WIDTH, THUMB_HEIGHT, context);
    }

    public static Bitmap createImageThumb(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static Bitmap decodeThumb(Uri uri, int width, int height, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = ImageResizer.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

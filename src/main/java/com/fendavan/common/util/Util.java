/*
 * Reads the server address from the app's manifest into static fields that other code reads
 * afterwards. loadMeta must run first, because until then both fields are null.
 */
package com.fendavan.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fendavan.share.utils.RequestBuilder;

/**
 * The server's address comes from the app's manifest:
 * {@code <meta-data android:name="com.fendavan.rokostickers.SERVER_URL" android:value="http://host:port/" />}
 */
public class Util {

    public static final String META_SERVER_URL = "com.fendavan.rokostickers.SERVER_URL";

    public static String HTTP_HOST;
    public static String HTTP_ANALYTICS;

    public static void loadMeta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // HTTP_HOST stays null when the manifest has no meta-data block. It keeps its earlier
            // value when the package lookup fails.
            HTTP_HOST = info.metaData != null ? info.metaData.getString(META_SERVER_URL) : null;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("loadMeta", e);
        }
        RequestBuilder analytics = new RequestBuilder();
        analytics.appendPath(HTTP_HOST);
        analytics.appendPath("analytics");
        HTTP_ANALYTICS = analytics.toString();
    }
}

package com.fendavan.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Turns a prepared intent into a send of the channel's type and offers it in a chooser.
 */
public class IntentUtil {

    public static void shareViaEmail(Context context, String title, Intent intent) {
        share(context, title, intent, "message/rfc822");
    }

    public static void shareViaSms(Context context, String title, Intent intent) {
        share(context, title, intent, imageOrText(intent));
    }

    public static void shareViaTwitter(Context context, String title, Intent intent) {
        share(context, title, intent, imageOrText(intent));
    }

    public static void shareViaFaceBook(Context context, String title, Intent intent, String type) {
        share(context, title, intent, type);
    }

    private static String imageOrText(Intent intent) {
        // An attached EXTRA_STREAM means an image is sent. Otherwise only text is.
        return intent.hasExtra(Intent.EXTRA_STREAM) ? "image/*" : "text/plain";
    }

    /**
     * A context that is not an Activity starts the chooser in a new task.
     */
    private static void share(Context context, String title, Intent intent, String type) {
        // The caller's intent is changed in place: its action and type are overwritten.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(type);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

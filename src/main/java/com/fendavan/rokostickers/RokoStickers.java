/*
 * start wraps the application context, loads metadata, starts event logging and sets up sharing.
 * getInstance returns null until start runs.
 */
package com.fendavan.rokostickers;

import android.content.Context;
import android.content.ContextWrapper;

import com.fendavan.common.util.Util;
import com.fendavan.share.ShareManager;

public class RokoStickers extends ContextWrapper {

    static final String KEY_PENDING_EVENTS = "pending_events";

    private static RokoStickers sInstance;

    /**
     * Each call builds a new instance and reruns every initialiser.
     */
    public static void start(Context context) {
        sInstance = new RokoStickers(context.getApplicationContext());
    }

    public static RokoStickers getInstance() {
        return sInstance;
    }

    private RokoStickers(Context base) {
        super(base);
        Util.loadMeta(base);
        ROKOLogger.start(base);
        ShareManager.init(base);
    }
}

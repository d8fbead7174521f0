/*
 * Test helpers. They start a StubServer on a directory, write its URL into the app's manifest
 * meta-data the way an app would, and poll for background results. Each poll lets the main looper
 * run whatever was posted to it. Tests call startStub before code that reads the server setting,
 * and use waitFor wherever results arrive through the main looper.
 */
package com.fendavan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.fendavan.common.util.Util;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Test support: the server's stand-in on this machine, the app's manifest setting pointed at it,
 * and waiting for background work while the main looper runs.
 */
public class StubHost {

    public static final String DATA_DIR = "stubs/data";

    public static StubServer startStub(String dir) throws IOException {
        StubServer stub = new StubServer(0, dir).start();
        // Done before any code under test calls Util.loadMeta, which reads this setting.
        pointServerAt(stub.url());
        return stub;
    }

    /** What an app writes in its manifest's meta-data. */
    public static void pointServerAt(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package info for the app, which getApplicationInfo returns in tests.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Robolectric may give an app with no meta-data block, so one is created before writing.
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString(Util.META_SERVER_URL, url);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The main looper does not run on its own under Robolectric. Idling it runs the
            // Runnables that background threads posted, then the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Gives up after 15 seconds, polling every 20 ms.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

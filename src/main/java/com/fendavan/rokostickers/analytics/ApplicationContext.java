/*
 * Gathers device and app details into plain fields that go out with every analytics batch.
 */
package com.fendavan.rokostickers.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

public class ApplicationContext {
    public String timezone;
    /**
     * Starts empty so it stays non-null when there is no telephony service.
     */
    public String carrier = "";
    public String deviceType;
    public String deviceModel;
    public String applicationVersion;
    public String operatingSystem;


    static public ApplicationContext createApplicationContext(Context context) {
        ApplicationContext appCtx = new ApplicationContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            appCtx.carrier = tm.getNetworkOperatorName();
        }
        try {
            // If the lookup fails, applicationVersion stays null and the other fields are still
            // set.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appCtx.applicationVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appCtx.deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        appCtx.deviceType = "Android";
        appCtx.operatingSystem = Build.VERSION.RELEASE;
        // Short standard-time name that ignores daylight saving, so a Paris zone gives "CET" even
        // in summer.
        appCtx.timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        return appCtx;
    }
}

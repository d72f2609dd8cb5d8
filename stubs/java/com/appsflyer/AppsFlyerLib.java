// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): served versions have no static API,
// and the install/event tracking server is an ad service, so this one only logs each call.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";

    private static String sAppsFlyerKey = null;
    private static String sAppUserId = null;

    private AppsFlyerLib() {
    }

    public static synchronized void setAppsFlyerKey(String key) {
        sAppsFlyerKey = key;
    }

    public static synchronized void setAppUserId(String id) {
        sAppUserId = id;
    }

    public static void setCollectIMEI(boolean collect) {
        Log.i(TAG, "collect IMEI: " + collect);
    }

    public static void setCollectMACAddress(boolean collect) {
        Log.i(TAG, "collect MAC address: " + collect);
    }

    /**
     * Logs the launch (install) of the app.
     */
    public static synchronized void sendTracking(Context context) {
        Log.i(TAG, "launch of " + context.getPackageName() + " (key " + sAppsFlyerKey + ", user " + sAppUserId + ")");
    }

    public static synchronized void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.i(TAG, "event '" + eventName + "' = '" + eventValue + "' in " + context.getPackageName()
                + " (key " + sAppsFlyerKey + ", user " + sAppUserId + ")");
    }
}

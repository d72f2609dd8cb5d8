// Stand-in for Google Play services' analytics API (com.google.android.gms.analytics.Tracker): the
// library needs the Play services app (its base would replace the common stand-in).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Logs each hit (with android.util.Log, tag "GoogleAnalytics") instead of sending it. Values set on
 * the tracker, such as the screen name, go with every later hit.
 */
public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final Map<String, String> mValues = new HashMap<>();

    Tracker(String trackingId) {
        mValues.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        synchronized (mValues) {
            mValues.put("&cd", screenName);
        }
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>();
        synchronized (mValues) {
            hit.putAll(mValues);
        }
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}

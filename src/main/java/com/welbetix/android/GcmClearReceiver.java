/*
 * Broadcast receiver that ignores the intent's contents and calls
 * LovelyApplication.clearListingNotification on every broadcast.
 */
package com.welbetix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmClearReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LovelyApplication.clearListingNotification();
    }
}

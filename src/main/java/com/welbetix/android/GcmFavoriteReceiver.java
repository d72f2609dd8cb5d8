/*
 * Handles a broadcast that toggles a listing's favorite state for a user, using the listing id,
 * content type, user id and current state carried in the intent extras. Each call injects the
 * Retrofit service, then chooses create or delete from the is_favorite flag. It posts a
 * "Favorited" or "Unfavorited" notification at once, before the request finishes. Both inner
 * callbacks share the receiver's notification manager: a failed request cancels the app's
 * notifications immediately, and a successful one cancels them 3.5 seconds later.
 */
package com.welbetix.android;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;

import java.util.HashMap;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmFavoriteReceiver extends BroadcastReceiver {

    private Intent                    mService;
    /**
     * Read later by both callbacks, so it is set before either request is sent.
     */
    private NotificationManager       mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;
    private Context                   mContext;

    /**
     * Stays null until onReceive calls the application's inject method.
     */
    @Inject LovelyService  mLovelyService;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The context is kept for the builders, and the inject call that follows must run before
        // mLovelyService is used.
        mContext = context;
        ((LovelyApplication) mContext.getApplicationContext()).inject(this);

        mService = new Intent();
        mService.setComponent(new ComponentName(context, GcmIntentService.class));

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        String propertyId = extras.getString("listing_id");
        LovelyInventoryContentType contentType = (LovelyInventoryContentType)extras.get("listing_content_type");
        String userId = extras.getString("user_id");
        // getBoolean returns false when the extra is missing, so an absent flag leads to creating
        // a favorite.
        Boolean isFavorite = extras.getBoolean("is_favorite");

        LovelyInventory lovelyInventory = new LovelyInventory();
        lovelyInventory.setId(propertyId);
        lovelyInventory.setContentType(contentType);

        // The extra tells the current state, so the action toggles it
        if (!isFavorite) {
            // Request body for createFavorite; content_type is sent as the enum's strName, so
            // contentType must not be null on this path.
            HashMap body = new HashMap<>();
            body.put("object_id", propertyId);
            body.put("content_type", contentType.strName());
            mNotificationBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle("Favorited")
                    .setAutoCancel(true);
            mLovelyService.createFavorite(userId, body, new FavoriteRequestCallback());
        }
        else {
            mNotificationBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle("Unfavorited")
                    .setAutoCancel(true);
            mLovelyService.deleteFavorite(userId, propertyId, new UnfavoriteRequestCallback());
        }
        // Posted with id 1 right away, so a second broadcast replaces this notification instead of
        // adding another.
        mNotificationManager.notify(1, mNotificationBuilder.build());
    }


    private class FavoriteRequestCallback implements Callback<LovelyFavorite> {

        public static final String REQUEST_TAG = "favorite_listing_request";

        @Override
        public void failure(final RetrofitError cause) {
            // cancelAll removes every notification this app has posted, not only id 1.
            mNotificationManager.cancelAll();
        }

        @Override
        public void success(final LovelyFavorite favorite, final Response response) {
            // The Handler binds to the looper of the thread running this callback and clears the
            // notifications after 3500 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mNotificationManager.cancelAll();
                }
            }, 3500);
        }
    }

    private class UnfavoriteRequestCallback implements Callback<LovelyFavorite> {
        @Override
        public void failure(final RetrofitError cause) {
            mNotificationManager.cancelAll();
        }

        @Override
        public void success(final LovelyFavorite favorite, final Response response) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mNotificationManager.cancelAll();
                }
            }, 3500);
        }
    }
}

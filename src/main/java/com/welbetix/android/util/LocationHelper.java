/*
 * Reports whether device location is switched on and supplies a one-shot observable of the current
 * location. The enabled check reads secure settings in a way that depends on API level. The
 * observable requests low-power updates, stops after the first result, and yields null if nothing
 * arrives within five seconds.
 */
package com.welbetix.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LocationHelper {

    private static final int LOCATION_TIMEOUT_MS = 5000;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isLocationEnabled(final Context context) {
        boolean locationEnabled;
        // LOCATION_MODE is only available from API 19
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before API 19, location counts as on when the allowed-providers setting is
            // non-empty.
            locationEnabled = !TextUtils.isEmpty(locationProviders);
        } else {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);

            // Any mode except off, including device-only or battery-saving, counts as enabled; a
            // missing setting defaults to off.
            switch (locationMode) {
                case Settings.Secure.LOCATION_MODE_OFF:
                    locationEnabled = false;
                    break;
                default:
                    locationEnabled = true;
            }
        }

        return locationEnabled;
    }

    public static Observable<Location> getLocationObservable(final Context context) {

        final ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(context);

        // Request a low-power location update, emitting null if none arrives before the timeout
        final LocationRequest req = LocationRequest.create()
                .setInterval(100)
                .setFastestInterval(100)
                .setPriority(LocationRequest.PRIORITY_LOW_POWER);

        // The timeout switches to a single null on the main thread after LOCATION_TIMEOUT_MS,
        // first() then takes either that null or the first location, and the result is delivered
        // on the main thread.
        return locationProvider.getUpdatedLocation(req)
                .timeout(LOCATION_TIMEOUT_MS, TimeUnit.MILLISECONDS, Observable.just(null), AndroidSchedulers.mainThread())
                .first()
                .observeOn(AndroidSchedulers.mainThread());
    }
}

// Stand-in for ReactiveLocation (pl.charmas.android.reactivelocation.ReactiveLocationProvider): the
// library is not served; this one reads android.location.LocationManager instead of Play services.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Device locations as rx Observables.
 */
public class ReactiveLocationProvider {
    private final Context mContext;

    public ReactiveLocationProvider(Context context) {
        mContext = context;
    }

    /**
     * Emits the newest last known fix of the enabled providers, if any, then every update of those
     * providers (but the passive one), at most once per request interval each, on the main looper.
     * It never completes; unsubscribing removes the location listener.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        subscriber.onNext(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        manager.removeUpdates(listener);
                    }
                }));

                List<String> providers = manager.getProviders(true);
                Location lastKnown = null;
                for (String provider : providers) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                        lastKnown = location;
                    }
                }
                if (lastKnown != null) {
                    subscriber.onNext(lastKnown);
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                for (String provider : providers) {
                    // The passive provider only repeats the fixes of the others.
                    if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                        continue;
                    }
                    manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, Looper.getMainLooper());
                }
            }
        });
    }
}

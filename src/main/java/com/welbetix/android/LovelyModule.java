/*
 * Supplies the application-wide objects of the Dagger graph: the application and its preferences,
 * account, search and tracking helpers, the cache directory, an HTTP client with a disk cache, an
 * image loader built on that client, and the formatter and container objects. It is constructed
 * with the running LovelyApplication, and most providers are singletons, so dependents share one
 * instance; the container and three formatter-style providers are not. Providers depend on each
 * other by type: Application feeds the preferences, helpers and cache directory, File feeds
 * OkHttpClient, and OkHttpClient feeds Picasso.
 */
package com.welbetix.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.segment.analytics.Analytics;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.welbetix.android.activity.AlertListingsActivity;
import com.welbetix.android.activity.AlertMapActivity;
import com.welbetix.android.activity.CreateAlertMapActivity;
import com.welbetix.android.activity.CreatePasswordActivity;
import com.welbetix.android.activity.EditRenterCardActivity;
import com.welbetix.android.activity.FiltersActivity;
import com.welbetix.android.activity.FloorplanActivity;
import com.welbetix.android.activity.FullScreenPicturesActivity;
import com.welbetix.android.activity.ListingActivity;
import com.welbetix.android.activity.LocationSearchActivity;
import com.welbetix.android.activity.OnboardingActivity;
import com.welbetix.android.activity.SendEmailActivity;
import com.welbetix.android.activity.SettingsActivity;
import com.welbetix.android.data.api.ApiModule;
import com.welbetix.android.ui.AppContainer;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.LovelyInventoryWrapper;
import com.welbetix.android.util.LovelyPicturesUrlFormatter;
import com.welbetix.android.util.LovelyPriceFormatter;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.PriceFormatter;
import com.welbetix.android.util.SearchManager;
import com.welbetix.android.util.TrackingUtil;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.IOException;

import javax.inject.Singleton;

/**
 * Root module of the application graph. The activity modules add to it, so the entry points
 * listed here may only use bindings of this graph. library = true because some bindings are
 * only used by the graphs that add to it.
 */
@Module(
        includes = ApiModule.class,
        library = true,
        injects = {
                GcmIntentService.class,
                GcmFavoriteReceiver.class,
                OnboardingActivity.class,
                SettingsActivity.class,
                SendEmailActivity.class,
                FloorplanActivity.class,
                FullScreenPicturesActivity.class,
                ListingActivity.class,
                FiltersActivity.class,
                LocationSearchActivity.class,
                CreateAlertMapActivity.class,
                AlertListingsActivity.class,
                AlertMapActivity.class,
                EditRenterCardActivity.class,
                CreatePasswordActivity.class
        }
)
public final class LovelyModule {
    private static final String TAG = "LovelyModule";

    // Upper bound in bytes for the on-disk HTTP cache: 50 * 1024 * 1024 = 52,428,800.
    private static final long HTTP_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    // Kept as LovelyApplication but offered to the graph only as Application, through
    // provideApplication.
    private final LovelyApplication app;

    public LovelyModule(LovelyApplication app) {
        this.app = app;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return app;
    }

    // The account file. PreferencesUtil keeps "general_preferences" apart, because AccountManager
    // clears this whole file on logout.
    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Provides
    @Singleton
    PreferencesUtil providePreferencesUtil(Application app) {
        return new PreferencesUtil(app);
    }

    @Provides
    @Singleton
    AccountManager provideAccountManager(SharedPreferences prefs, Application app, PreferencesUtil preferencesUtil) {
        return new AccountManager(prefs, app, preferencesUtil);
    }

    @Provides
    @Singleton
    SearchManager provideSearchManager(Application app) {
        return new SearchManager(app);
    }

    @Provides
    @Singleton
    Tracker provideTracker(Application app) {
        // The tracker is configured from the R.xml.legacy_analytics resource; @Singleton keeps it
        // to one tracker per graph.
        return GoogleAnalytics.getInstance(app).newTracker(R.xml.legacy_analytics);
    }

    // Reads its write key from R.string.analytics_write_key.
    @Provides
    @Singleton
    Analytics provideAnalytics(Application app) {
        return Analytics.with(app);
    }

    @Provides
    @Singleton
    TrackingUtil provideTrackingUtil(Tracker tracker, Analytics analytics) {
        return new TrackingUtil(tracker, analytics);
    }

    // One app-wide directory: RenterCardFragment writes renter_card.jpg into it and
    // ListingDetailsFragment reads it back.
    @Provides
    @Singleton
    File provideCacheDir(Application app) {
        // The platform cache directory, which Android may clear when storage runs low, so files
        // written here can disappear.
        return app.getCacheDir();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(File cacheDir) {
        OkHttpClient client = new OkHttpClient();
        try {
            // The cache gets its own "http" subdirectory, keeping its files apart from others in
            // the cache directory such as renter_card.jpg.
            client.setCache(new Cache(new File(cacheDir, "http"), HTTP_CACHE_SIZE));
        } catch (IOException e) {
            // If the cache cannot be installed, the error is logged and the client is still
            // returned, only without a disk cache.
            Log.e(TAG, "Unable to install the HTTP cache", e);
        }
        return client;
    }

    @Provides
    @Singleton
    Picasso providePicasso(Application app, OkHttpClient client) {
        // Routing Picasso through the shared client makes image downloads use the same HTTP cache
        // as other requests.
        return new Picasso.Builder(app)
                .downloader(new OkHttpDownloader(client))
                .build();
    }

    @Provides
    AppContainer provideAppContainer() {
        // Unscoped, but returning the constant means every request still receives the same object.
        return AppContainer.DEFAULT;
    }

    @Provides
    FeedbackBarContainer provideFeedbackBarContainer() {
        return FeedbackBarContainer.DEFAULT;
    }

    @Provides
    @Singleton
    FormatUtil provideFormatUtil() {
        return new FormatUtil();
    }

    @Provides
    PicturesUrlFormatter providePicturesUrlFormatter() {
        // Unscoped, so each injection point receives its own LovelyPicturesUrlFormatter.
        return new LovelyPicturesUrlFormatter();
    }

    @Provides
    PriceFormatter providePriceFormatter() {
        return new LovelyPriceFormatter();
    }

    @Provides
    InventoryWrapper provideInventoryWrapper() {
        return new LovelyInventoryWrapper();
    }
}

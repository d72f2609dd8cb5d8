/*
 * Dagger module that extends the application graph from LovelyModule with bindings tied to one
 * activity: the activity itself as a ForActivity Context, and a title controller wrapping it. It
 * is incomplete because the listed fragments also rely on bindings from the parent graph, and it
 * is a library module so bindings that no fragment uses are tolerated. One instance is built per
 * activity, and because both provider methods are singletons, every fragment injected from a graph
 * holding it gets the same Context and the same controller.
 */
package com.welbetix.android.ui;

import android.content.Context;

import com.welbetix.android.LovelyModule;
import com.welbetix.android.activity.BaseActivity;
import com.welbetix.android.fragment.AlertListingFragment;
import com.welbetix.android.fragment.AlertMapFragment;
import com.welbetix.android.fragment.AlertsFragment;
import com.welbetix.android.fragment.CreateAlertMapFragment;
import com.welbetix.android.fragment.CreatePasswordFragment;
import com.welbetix.android.fragment.EditRenterCardFragment;
import com.welbetix.android.fragment.FavoriteFragment;
import com.welbetix.android.fragment.FiltersFragment;
import com.welbetix.android.fragment.FloorplanImageFragment;
import com.welbetix.android.fragment.FullScreenImageFragment;
import com.welbetix.android.fragment.ImageDetailFragment;
import com.welbetix.android.fragment.ListingDetailsFragment;
import com.welbetix.android.fragment.ListingFragment;
import com.welbetix.android.fragment.LocationSearchFragment;
import com.welbetix.android.fragment.LogInFragment;
import com.welbetix.android.fragment.OnboardingFragment;
import com.welbetix.android.fragment.RenterCardFragment;
import com.welbetix.android.fragment.ResetPasswordFragment;
import com.welbetix.android.fragment.SearchMapFragment;
import com.welbetix.android.fragment.SendEmailFragment;
import com.welbetix.android.fragment.SettingsFragment;
import com.welbetix.android.fragment.SignUpFragment;
import com.welbetix.android.fragment.WebViewFragment;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The injects list must match the INJECTS keys in ActivityModule$$ModuleAdapter; a fragment listed
 * in only one of the two places will fail to inject.
 */
@Module(
        addsTo = LovelyModule.class,
        library = true,
        injects = {
                AlertListingFragment.class,
                AlertMapFragment.class,
                AlertsFragment.class,
                CreateAlertMapFragment.class,
                EditRenterCardFragment.class,
                FavoriteFragment.class,
                FiltersFragment.class,
                ImageDetailFragment.class,
                FloorplanImageFragment.class,
                FullScreenImageFragment.class,
                ListingDetailsFragment.class,
                ListingFragment.class,
                LogInFragment.class,
                ResetPasswordFragment.class,
                RenterCardFragment.class,
                SearchMapFragment.class,
                SendEmailFragment.class,
                SettingsFragment.class,
                SignUpFragment.class,
                CreatePasswordFragment.class,
                WebViewFragment.class,
                OnboardingFragment.class,
                LocationSearchFragment.class
        },
        complete = false
)
public class ActivityModule {

    // This field holds a reference to the activity for the module's whole lifetime, so the module,
    // and any graph built with it, should not outlive that activity.
    private final BaseActivity activity;

    public ActivityModule(BaseActivity activity) {this.activity = activity;}

    // The ForActivity qualifier keeps this binding apart from an unqualified Context. Singleton
    // scope means every request in this graph gets the same activity instance.
    @ForActivity
    @Provides
    @Singleton
    Context provideActivityContext() {
        return activity;
    }

    // Singleton, so all fragments in this graph share one controller that sets the title of the
    // same activity.
    @Provides @Singleton
    ActivityTitleController provideTitleController() {
        return new ActivityTitleController(activity);
    }
}

/*
 * Dagger 1 module that extends the LovelyModule graph to inject ListingDetailsActivity and binds
 * IntentDataHelper to one shared LovelyIntentDataHelper.
 */
package com.welbetix.android.data;

import com.welbetix.android.LovelyModule;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.util.IntentDataHelper;
import com.welbetix.android.util.LovelyIntentDataHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        injects = { ListingDetailsActivity.class },
        complete = false,
        library = false,
        addsTo = LovelyModule.class
)
public class LovelyIntentModule {

    // Intent Helpers

    @Singleton
    @Provides
    IntentDataHelper provideIntentDataHelper() {
        // Built once per graph, because the method is @Singleton.
        return new LovelyIntentDataHelper();
    }
}

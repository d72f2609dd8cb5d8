/*
 * Dagger 1 module added to the LovelyModule graph to inject LinkedInAuthActivity. It supplies one
 * singleton Retrofit proxy for LinkedIn's auth API and one for its profile API.
 */
package com.welbetix.android.data.api;

import com.welbetix.android.LovelyModule;
import com.welbetix.android.activity.LinkedInAuthActivity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;

@Module(
        injects = { LinkedInAuthActivity.class },
        complete = false,
        library = true,
        addsTo = LovelyModule.class
)
public final class LinkedInModule {

    // Service

    @Provides
    @Singleton
    LinkedInAuthService provideLinkedInAuthService() {
        // Builds its own RestAdapter with no custom client, converter or interceptor, so
        // Retrofit's defaults apply. The lovely.linkedin.auth.url property can override the base
        // URL, and logging is off.
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("lovely.linkedin.auth.url", "https://www.linkedin.com/uas/oauth2"))
                .setLogLevel(LogLevel.NONE)
                .build()
                .create(LinkedInAuthService.class);
    }

    @Provides
    @Singleton
    LinkedInApiService provideLinkedInApiService() {
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("lovely.linkedin.api.url", "https://api.linkedin.com/v1"))
                .setLogLevel(LogLevel.NONE)
                .build()
                .create(LinkedInApiService.class);
    }
}

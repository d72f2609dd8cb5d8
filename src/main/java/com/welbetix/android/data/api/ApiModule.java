/*
 * Dagger 1 library module that assembles the Retrofit stack. An OkClient over an injected
 * OkHttpClient, a fixed endpoint, BASIC logging, injected ApiHeaders and a Gson converter feed one
 * RestAdapter, from which the LovelyService proxy is made. Each provider is @Singleton, so the
 * graph shares one instance of each.
 */
package com.welbetix.android.data.api;

import com.crittercism.app.Crittercism;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.welbetix.android.data.api.model.adapter.LatLngBoundsAdapter;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

@Module(
        injects = {},
        complete = false,
        library = true
)
public final class ApiModule {
    @Provides
    @Singleton
    Client provideClient(OkHttpClient client) {
        return new OkClient(client);
    }

    @Provides
    @Singleton
    Endpoint provideEndpoint() {
        // The lovely.api.url system property overrides the default base URL. It is read once, when
        // the singleton is first built.
        return Endpoints.newFixedEndpoint(System.getProperty("lovely.api.url", "https://api.rentals.example"));
    }

    @Provides
    @Singleton
    LogLevel provideRetrofitLogLevel() {
        return LogLevel.BASIC;
    }

    // Gson maps camelCase fields to snake_case names, uses a second-precision date pattern with no
    // zone, writes null fields as JSON null and uses LatLngBoundsAdapter for map bounds.
    @Provides
    @Singleton
    RestAdapter provideRestAdapter(
            Endpoint endpoint,
            Client client,
            ApiHeaders headers,
            LogLevel logLevel) {

        // Retrofit adapter properties.
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(client)
                .setRequestInterceptor(headers)
                .setConverter(new GsonConverter(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .serializeNulls()
                        .registerTypeAdapter(LatLngBounds.class, new LatLngBoundsAdapter())
                        .create()))
                .setLogLevel(logLevel)
                .setLog(new RestAdapter.Log() {
                    // Only request lines, response lines and lines starting with { become
                    // Crittercism breadcrumbs. Other lines are dropped, and any exception is
                    // swallowed.
                    @Override
                    public void log(String message) {
                        try {
                            String time = String.valueOf(System.currentTimeMillis());
                            if (message == null) {
                                return;
                            } else if (message.startsWith("--->") || message.startsWith("<---")) {
                                message = message.replaceAll("[\\S]+://[\\S]+\\.com", "");

                                // Shorten the request/response arrows.
                                message = message.replace("---", "-");

                                // Each breadcrumb is the last six digits of the millisecond clock,
                                // the thread id and the message, as in "123456|[12]-> HTTP GET
                                // /api/users/".
                                Crittercism.leaveBreadcrumb(time.substring(time.length() - 6)
                                        + "|["
                                        + Thread.currentThread().getId()
                                        + "]"
                                        + message);
                            } else if (message.startsWith("{")) {
                                // JSON lines are recorded without stripping or shortening.
                                Crittercism.leaveBreadcrumb(time.substring(time.length() - 6)
                                        + "|["
                                        + Thread.currentThread().getId()
                                        + "]"
                                        + message);
                            }
                        } catch (Throwable t) {
                            // do nothing
                        }
                    }
                })
                .build();
    }

    @Provides
    @Singleton
    LovelyService provideLovelyService(RestAdapter restAdapter) {
        // The proxy sends each call through this adapter's client, headers and converter.
        return restAdapter.create(LovelyService.class);
    }
}

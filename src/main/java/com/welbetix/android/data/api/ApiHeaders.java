package com.welbetix.android.data.api;

import com.welbetix.android.BuildConfig;
import com.welbetix.android.util.AccountManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RequestInterceptor;

/**
 * Adds the API version and, once a session exists, its token to every API request. The token is
 * read per request, so a new session is used as soon as the AccountManager stores it.
 */
@Singleton
public final class ApiHeaders implements RequestInterceptor {

    private final AccountManager mAccountManager;

    @Inject
    public ApiHeaders(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", "application/json; version=" + BuildConfig.API_VERSION);
        String token = mAccountManager.getAuthToken();
        if (token != null) {
            request.addHeader("Authorization", "Token " + token);
        }
    }
}

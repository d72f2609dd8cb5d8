/*
 * Retrofit interface that trades a LinkedIn authorization code for an access token. The code,
 * redirect URI, client id and secret go as query parameters, and the callback receives the token.
 */
package com.welbetix.android.data.api;

import com.welbetix.android.data.api.model.LinkedInToken;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LinkedInAuthService {
    @GET("/accessToken?grant_type=authorization_code")
    void getAccessToken(
            @Query("code") String code,
            @Query("redirect_uri") String callback,
            @Query("client_id") String clientId,
            @Query("client_secret") String clientSecret,
            Callback<LinkedInToken> tokenCallback);
}

/*
 * Retrofit interface for one LinkedIn profile call that asks for JSON with only two profile
 * fields, passing the token as a query parameter.
 */
package com.welbetix.android.data.api;

import com.welbetix.android.data.api.model.LinkedInProfile;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LinkedInApiService {
    @GET("/people/~:(public-profile-url,picture-url)?format=json")
    void getPublicProfile(
            @Query("oauth2_access_token") String accessToken,
            Callback<LinkedInProfile> profileCallback);
}

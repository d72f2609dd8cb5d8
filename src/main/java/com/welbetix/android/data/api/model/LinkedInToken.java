package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * LinkedIn OAuth2 access token response. Read with the default Gson, so the JSON names are given
 * here.
 */
public class LinkedInToken {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}

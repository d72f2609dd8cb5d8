package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Session returned by session creation, login and token exchange. The user id is null for an
 * anonymous session.
 */
public class LovelySession {

    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

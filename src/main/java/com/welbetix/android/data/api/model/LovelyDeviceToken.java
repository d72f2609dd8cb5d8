package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * GCM registration id as stored by the API for the user, with the id the API gave it.
 */
public class LovelyDeviceToken {

    @SerializedName("id")
    private String id;
    @SerializedName("token")
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}

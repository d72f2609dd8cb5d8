package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * User returned by the /api/users/ endpoints. Only the name and email are read by the app.
 */
public class LovelyUser {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("email")
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}

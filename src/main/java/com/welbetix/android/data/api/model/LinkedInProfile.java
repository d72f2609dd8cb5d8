/*
 * Holds a public profile link and a picture link as plain mutable strings, both null until set,
 * with no parceling or checks.
 */
package com.welbetix.android.data.api.model;

public class LinkedInProfile {

    private String publicProfileUrl;
    private String pictureUrl;

    public String getPublicProfileUrl() {
        return publicProfileUrl;
    }

    public void setPublicProfileUrl(String publicProfileUrl) {
        this.publicProfileUrl = publicProfileUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}

/*
 * Holds the request parameter key used to mark a favorite listing.
 */
package com.welbetix.android.request;

public class FavoriteListingRequest {
    public static final String FAVORITE = "favorite";
}

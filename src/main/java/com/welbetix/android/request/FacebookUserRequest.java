/*
 * Holds the request parameter keys for a Facebook id and token.
 */
package com.welbetix.android.request;

public class FacebookUserRequest {

    public static final String KEY_ID = "facebook_id";
    public static final String KEY_TOKEN = "facebook_token";


}

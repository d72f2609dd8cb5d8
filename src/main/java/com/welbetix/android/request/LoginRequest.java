/*
 * Holds username and password parameter keys plus a separate cache key string.
 */
package com.welbetix.android.request;

public class LoginRequest {

    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    public static final String CACHE_KEY = "AUTH_REQUEST";
}

/*
 * Holds keys for registering a token with the backend: enabled flag, OS and token.
 */
package com.welbetix.android.request;

public class RegisterGCMToBackendRequest {

    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_OS = "os";
    public static final String KEY_TOKEN = "token";
}

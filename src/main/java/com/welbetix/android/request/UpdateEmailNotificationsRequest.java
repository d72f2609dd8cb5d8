/*
 * Holds the email notification toggle key and a favorite key.
 */
package com.welbetix.android.request;

public class UpdateEmailNotificationsRequest {
    public static final String KEY_ENABLE_NOTIFICATIONS = "emailOn";
    public static final String FAVORITE = "favorite";
}

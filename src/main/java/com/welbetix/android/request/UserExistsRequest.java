package com.welbetix.android.request;

/**
 * Request for checking if user exists
 */
public class UserExistsRequest {

    /**
     * The value "email" equals MessageRequest.EMAIL; each class keeps its own constant.
     */
    public static final String KEY_EMAIL = "email";

}

/*
 * Holds message request keys: target content type and object id, body, email, first and last name,
 * and a renter card attached flag.
 */
package com.welbetix.android.request;

public class MessageRequest {

    public static final String CONTENT_TYPE = "content_type";
    public static final String OBJECT_ID = "object_id";
    public static final String BODY = "body";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String IS_RENTER_CARD_ATTACHED = "is_renter_card_attached";
}

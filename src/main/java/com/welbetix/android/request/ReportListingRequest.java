/*
 * Holds the keys for reporting a listing: content type, object id, a reason and optional other
 * text.
 */
package com.welbetix.android.request;

public class ReportListingRequest {

    public static final String KEY_REPORT_CONTENT_TYPE = "content_type";
    public static final String KEY_REPORT_OBJECT_ID = "object_id";
    public static final String KEY_REPORT_REASON = "reason";
    public static final String KEY_REPORT_OTHER_TEXT = "other_text";


}

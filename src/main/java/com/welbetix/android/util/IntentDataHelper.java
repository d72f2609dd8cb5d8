package com.welbetix.android.util;

import android.content.Intent;

import com.welbetix.android.data.api.model.LovelyInventoryContentType;

/**
 * Helper interface for extracting information from a received intent.
 */
public interface IntentDataHelper {

    /**
     * Reads the inventory id and content type from the intent for the getters below.
     */
    void handleIntentData(Intent intentData);

    String getInventoryId();

    LovelyInventoryContentType getContentType();
}

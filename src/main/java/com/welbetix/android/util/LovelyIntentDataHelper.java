package com.welbetix.android.util;

import android.content.Intent;
import android.net.Uri;

import com.welbetix.android.data.api.model.LovelyInventoryContentType;

/**
 * Reference implementation of {@link IntentDataHelper} for being able to handle Lovely deep link intents
 */
public class LovelyIntentDataHelper implements IntentDataHelper {

    private String mInventoryId;
    private LovelyInventoryContentType mContentType;

    @Override
    public void handleIntentData(final Intent intentData) {
        // The intent must carry a data Uri.
        final Uri data = intentData.getData();
        String id = data.getQueryParameter("lid");
        // "lid" wins over "bid" when both are present, giving a listing.
        LovelyInventoryContentType contentType = LovelyInventoryContentType.LISTING;
        if (id == null) {
            id = data.getQueryParameter("bid");
            contentType = LovelyInventoryContentType.BUILDING;
        }

        // only set if the id is actually found
        if (id != null) {
            mInventoryId = id;
            mContentType = contentType;
        }
    }

    @Override
    public String getInventoryId() {
        return mInventoryId;
    }

    @Override
    public LovelyInventoryContentType getContentType() {
        return mContentType;
    }

}

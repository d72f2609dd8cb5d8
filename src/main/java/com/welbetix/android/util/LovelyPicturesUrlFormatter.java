package com.welbetix.android.util;

import android.net.Uri;

/**
 * Lovely-specific implementation of {@link PicturesUrlFormatter} for the purposes of formatting cloud picture uris
 * based on the requested size
 */
public class LovelyPicturesUrlFormatter implements PicturesUrlFormatter {

    private static final Uri PICTURES_URI = Uri.parse(System.getProperty("lovely.photos.url", "http://photos-cdn.example/chafe"));

    @Override
    public String formatSmallImageUrl(String imageId) {
        return getPictureUri(11, imageId);
    }

    @Override
    public String formatLargeImageUrl(String imageId) {
        return getPictureUri(5, imageId);
    }

    /**
     * The size becomes its own path segment before the file name, so id "abc" at size 11 gives
     * base + "/11/abc.jpg". The id is not escaped.
     */
    private String getPictureUri(final int size, final String imageId) {
        final Uri.Builder builder = PICTURES_URI.buildUpon();
        return builder.appendPath(String.valueOf(size)).appendEncodedPath(String.format("%s.jpg", imageId))
                .toString();
    }

}

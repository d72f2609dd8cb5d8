/*
 * Contract for deriving small and large image URLs from one base URL.
 */
package com.welbetix.android.util;

public interface PicturesUrlFormatter {
    public String formatSmallImageUrl(String baseUrl);
    public String formatLargeImageUrl(String baseUrl);
}

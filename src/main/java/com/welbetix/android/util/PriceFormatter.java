/*
 * Contract for formatting dollar amounts, singly or as a min–max range, for display.
 */
package com.welbetix.android.util;

import android.content.Context;

public interface PriceFormatter {

    public String getPriceString(Context context, Integer dollarAmount);

    public String getMinMaxPriceString(Context context, Integer minPrice, Integer maxPrice);
}

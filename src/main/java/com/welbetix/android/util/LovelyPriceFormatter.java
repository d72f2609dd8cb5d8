/*
 * Turns single prices and price ranges into whole-dollar strings through a shared FormatUtil and
 * returns an empty string when no price is given.
 */
package com.welbetix.android.util;

import android.content.Context;

/**
 * Lovely-specific implementation of {@link PriceFormatter} for the purposes of formatting prices as whole US dollar
 * amounts
 */
public class LovelyPriceFormatter implements PriceFormatter {

    /**
     * Creating this when the class loads also applies the whole-dollar settings to FormatUtil's
     * shared currency format.
     */
    private static final FormatUtil CURRENCY_FORMAT = new FormatUtil();

    @Override
    public String getPriceString(final Context context, final Integer price) {
        return price != null ? CURRENCY_FORMAT.formatCurrency(price.intValue()) : "";
    }

    @Override
    public String getMinMaxPriceString(final Context context, final Integer minPrice, final Integer maxPrice) {
        final String priceString;
        // Two different prices give a range such as "$1,000 - $1,500", and equal ones give a
        // single amount; with only one price, that one is shown, and with neither the result is
        // empty.
        if (minPrice != null && maxPrice != null) {
            if (!minPrice.equals(maxPrice)) {
                priceString = CURRENCY_FORMAT.formatCurrency(minPrice.intValue()) + " - " +
                        CURRENCY_FORMAT.formatCurrency(maxPrice.intValue());
            } else {
                priceString = CURRENCY_FORMAT.formatCurrency(minPrice.intValue());
            }
        } else if (minPrice != null) {
            priceString = CURRENCY_FORMAT.formatCurrency(minPrice.intValue());
        } else if (maxPrice != null) {
            priceString = CURRENCY_FORMAT.formatCurrency(maxPrice.intValue());
        } else {
            priceString = "";
        }

        return priceString;
    }
}

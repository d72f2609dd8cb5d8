package com.welbetix.android.util;

/**
 * String helpers that need no Context.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Whole values print without decimals (2.0 gives "2"); others as Float.toString (1.5 gives
     * "1.5"). Unlike FormatUtil.getFormattedFloat, zero gives "0", since there is no Context to
     * read the not-applicable text from. The value must be non-null.
     */
    public static String formatFloat(Float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(value);
    }
}

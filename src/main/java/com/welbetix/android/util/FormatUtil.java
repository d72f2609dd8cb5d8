/*
 * Formats money, relative times, listing links, and bed, bath, square-foot and decimal counts into
 * display text. Currency work goes through one shared US dollar NumberFormat that each constructor
 * call sets up for whole dollars. Each object builds its own PrettyTime, which reports durations
 * counted in seconds as "just now". The static count formatters take their wording from string and
 * plural resources and substitute a not-applicable string when a value is missing.
 */
package com.welbetix.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.welbetix.android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.TimeFormat;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

public class FormatUtil {

    /**
     * Static, so every FormatUtil shares this instance, and each constructor call applies the same
     * settings to it again.
     */
    private final static NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.US);
    private final PrettyTime prettyTime;

    public FormatUtil() {
        // With no fraction digits, format(1234) gives "$1,234"; parse-integer-only makes "$12.50"
        // parse as 12.
        currencyInstance.setMaximumFractionDigits(0);
        currencyInstance.setParseIntegerOnly(true);
        if (currencyInstance instanceof DecimalFormat) {
            ((DecimalFormat) currencyInstance).setDecimalSeparatorAlwaysShown(false);
        }
        prettyTime = new PrettyTime(Locale.US);
        // Each of the four methods returns the same literal and ignores the duration and any text
        // passed in.
        TimeFormat justNowPattern = new TimeFormat() {
            @Override
            public String format(Duration duration) {
                return "just now";
            }

            @Override
            public String formatUnrounded(Duration duration) {
                return "just now";
            }

            @Override
            public String decorate(Duration duration, String s) {
                return "just now";
            }

            @Override
            public String decorateUnrounded(Duration duration, String s) {
                return "just now";
            }
        };
        //override default capacities for certain time units
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Millisecond.class);
        // Pairs the Second unit with the fixed format above, so a duration PrettyTime expresses in
        // seconds prints as "just now" with no number or past/future wording.
        prettyTime.registerUnit(prettyTime.getUnit(Second.class), justNowPattern);
    }

    public PrettyTime getPrettyTime() {
        return prettyTime;
    }

    public String formatCurrency(final Long money) {
        // Null gives an empty string rather than a currency value.
        return (money == null) ? "" : formatCurrency(money.intValue());
    }

    public String formatCurrency(final int money) {
        return currencyInstance.format(money);
    }

    public long parseCurrency(final String money) {
        try {
            return currencyInstance.parse(money).longValue();
        } catch (ParseException e) {
            // When the currency parser rejects the text, such as "1,200" with no dollar sign,
            // every non-digit is stripped and the rest is parsed, giving 1200; any minus sign is
            // lost. Text with no digits leaves an empty string, which fails to parse and returns
            // -1.
            String digits = money.replaceAll("\\D+", "");
            try {
                return Long.parseLong(digits);
            } catch (NumberFormatException e2) {
                return -1;
            }
        }
    }

    public static String generateListingUrl(final String listingId) {
        final String id = listingId.startsWith("/") ? listingId.substring(1) : listingId;
        final Uri.Builder builder = Uri.parse("https://listings.example").buildUpon();

        builder.appendEncodedPath(id);

        return builder.toString();
    }

    public static String formatBedCount(final Context context, final Float bedCountString) {
        return formatBedCount(context, bedCountString, true);
    }

    public static String formatBedCount(final Context context, final Float bedCountString, boolean isPlural) {
        final Resources r = context.getResources();
        final String bedCountText;
        // Null gives the not-applicable text, in the beds wording or the bare wording depending on
        // isPlural.
        if(bedCountString == null) {
            bedCountText = isPlural ? r.getString(R.string.not_applicable_beds)
                    : r.getString(R.string.not_applicable);
        } else if(bedCountString == 0) {
            bedCountText = r.getString(R.string.studio);
        } else {
            if (isPlural) {
                // The rounded count only picks the plural form, while the shown number keeps the
                // fraction: 1.5 rounds to 2 for the form but displays "1.5", and 2.0 displays "2".
                int bedCount = Math.round(bedCountString);
                bedCountText = r.getQuantityString(R.plurals.bed_content, bedCount,
                        bedCountString == bedCount ?
                                String.valueOf(bedCount)
                                : String.valueOf(bedCountString));
            } else {
                bedCountText = getFormattedFloat(context, bedCountString);
            }
        }

        return bedCountText;
    }

    public static String formatBathCount(final Context context, final Float bathCountString) {

        // Null is treated as zero, so missing and zero bath counts both show the not-applicable
        // text.
        final Float bathCount = bathCountString == null ? 0.0f : bathCountString;
        final String bathCountText;
        if(bathCount == 0) {
            // 2 is the plural for use with a text value here
            bathCountText = context.getResources().getQuantityString(R.plurals.bath_content, 2,
                    context.getResources().getString(R.string.not_applicable));
        } else {
            // As with beds, 2.5 baths selects the plural form for 3 but displays "2.5".
            int bathInt = Math.round(bathCount);
            bathCountText = context.getResources().getQuantityString(R.plurals.bath_content, bathInt,
                    bathCount == bathInt ?
                            String.valueOf(bathInt)
                            : String.valueOf(bathCount));
        }


        return bathCountText;
    }

    public static String formatSquareFeet(final Context context, final Integer squareFeetValue) {
        // Null and zero both fall to the not-applicable text; other values get the default
        // locale's grouping, e.g. 1200 as "1,200" in a US locale.
        final Integer squareFeet = squareFeetValue == null ? 0 : squareFeetValue;
        final String squareFeetText;
        if(squareFeet != 0) {
            squareFeetText = String.format(context.getResources().getString(R.string.sqft),
                    NumberFormat.getInstance().format(squareFeet));
        } else {
            squareFeetText = String.format(context.getResources().getString(R.string.sqft),
                    context.getResources().getString(R.string.not_applicable));
        }

        return squareFeetText;
    }

    public static String getFormattedFloat(final Context context, final Float floatToFormat) {
        final String output;
        // Zero is treated the same as a missing value.
        if(floatToFormat == null || floatToFormat == 0){
            output = context.getString(R.string.not_applicable);
        } else if(floatToFormat == Math.round(floatToFormat)) {
            output = String.format("%d", Math.round(floatToFormat));
        } else {
            output = String.format("%s", floatToFormat);
        }

        return output;
    }

}

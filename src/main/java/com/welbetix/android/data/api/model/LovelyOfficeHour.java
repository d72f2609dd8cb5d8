/*
 * Models one day's opening hours as strings from JSON: the day as a lowercase name and the times
 * as 24-hour HH:mm:ss. The formatted getters parse a time with the input format and render it as a
 * 12-hour clock through the shared static formats. getDayAsDayOfWeek maps the day string onto the
 * nested enum, which pairs it with a string resource and a Calendar constant. Equality and hashing
 * use only the day, and the Parcelable code writes and reads the three strings in the same order.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welbetix.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LovelyOfficeHour implements Parcelable {

    /**
     * Parses the wire format, such as "09:05:00". Both formats are static and shared by every
     * instance.
     */
    private static SimpleDateFormat INPUT_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    /**
     * h is the 1-12 hour, so "13:30:00" becomes "1:30 PM" and "00:15:00" becomes "12:15 AM".
     */
    private static SimpleDateFormat OUTPUT_TIME_FORMAT = new SimpleDateFormat("h:mm a");

    @SerializedName("close_time") private String closeTime;
    @SerializedName("day_of_week") private String dayOfWeek;
    @SerializedName("open_time") private String openTime;

    public LovelyOfficeHour(final String dayOfWeek, final String openTime, final String closeTime) {
        super();
        this.dayOfWeek = dayOfWeek;
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public DayOfWeek getDayAsDayOfWeek() {
        // Yields null when the day string is null or is not one of the exact lowercase names.
        return DayOfWeek.from(dayOfWeek);
    }

    /**
     * A null close time stays null, text that fails to parse becomes an empty string, and a valid
     * time is reformatted, so "09:05:00" gives "9:05 AM".
     */
    public String getFormattedCloseTime() {
        String closeTime;
        if (this.closeTime == null) {
            closeTime = this.closeTime;
        } else {
            closeTime = "";
            try {
                closeTime = OUTPUT_TIME_FORMAT.format(INPUT_TIME_FORMAT.parse(this.closeTime));
            } catch (ParseException e) {

            }
        }

        return closeTime;
    }

    /**
     * Works like getFormattedCloseTime but on openTime: null stays null and unparsable text gives
     * an empty string.
     */
    public String getFormattedOpenTime() {
        String openTime;
        if (this.openTime == null) {
            openTime = this.openTime;
        } else {
            openTime = "";
            try {
                openTime = OUTPUT_TIME_FORMAT.format(INPUT_TIME_FORMAT.parse(this.openTime));
            } catch (ParseException e) {

            }
        }

        return openTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LovelyOfficeHour)) return false;

        LovelyOfficeHour that = (LovelyOfficeHour) o;

        // Only the day decides equality, so two entries for the same day with different hours are
        // equal and hash alike.
        if (!dayOfWeek.equals(that.dayOfWeek)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return dayOfWeek.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(closeTime);
        out.writeString(dayOfWeek);
        out.writeString(openTime);
    }

    public static final Parcelable.Creator<LovelyOfficeHour> CREATOR =
            new Parcelable.Creator<LovelyOfficeHour>() {
                public LovelyOfficeHour createFromParcel(Parcel in) {
                    return new LovelyOfficeHour(in);
                }

                public LovelyOfficeHour[] newArray(int size) {
                    return new LovelyOfficeHour[size];
                }
            };

    /**
     * Reads in the order writeToParcel writes: closeTime, dayOfWeek, openTime.
     */
    private LovelyOfficeHour(Parcel in) {
        closeTime = in.readString();
        dayOfWeek = in.readString();
        openTime = in.readString();
    }

    public enum DayOfWeek {

        MONDAY ("monday", R.string.monday, Calendar.MONDAY),
        TUESDAY("tuesday", R.string.tuesday, Calendar.TUESDAY),
        WEDNESDAY("wednesday", R.string.wednesday, Calendar.WEDNESDAY),
        THURSDAY("thursday", R.string.thursday, Calendar.THURSDAY),
        FRIDAY("friday", R.string.friday, Calendar.FRIDAY),
        SATURDAY("saturday", R.string.saturday, Calendar.SATURDAY),
        SUNDAY("sunday", R.string.sunday, Calendar.SUNDAY);

        public final String dayOfWeekString;
        /**
         * String resource holding the localised day name.
         */
        public final int dayOfWeekResource;
        /**
         * Calendar's day number, so callers can compare against Calendar.DAY_OF_WEEK values.
         */
        public final int dayOfWeekInt;

        DayOfWeek(final String dayOfWeekString,
                  final int dayOfWeekResource,
                  final int dayOfWeekInt) {
            this.dayOfWeekString = dayOfWeekString;
            this.dayOfWeekResource = dayOfWeekResource;
            this.dayOfWeekInt = dayOfWeekInt;
        }

        /**
         * Scans the constants for an exact, case-sensitive match, so "monday" finds MONDAY but
         * "Monday" or null returns null.
         */
        public static DayOfWeek from(final String dayOfWeek) {
            DayOfWeek toReturn = null;
            for (final DayOfWeek current : DayOfWeek.values()) {
                if (current.dayOfWeekString != null && current.dayOfWeekString.equals(dayOfWeek)) {
                    toReturn = current;
                    break;
                }
            }

            return toReturn;
        }
    }
}

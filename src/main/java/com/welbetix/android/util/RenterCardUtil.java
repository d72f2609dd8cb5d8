/*
 * Moves renter-card fields between a LovelyRenterCard, a Bundle and the server's date format.
 * makeRenterCardBundle stores nullable Integers as a -1 sentinel, because Bundle ints are
 * primitive; the matching get* readers turn -1 back into null, so a Bundle should be built and
 * read with the same keys and helpers. hasRenterCard and isVerified only inspect fields of a card
 * and never touch a Bundle.
 */
package com.welbetix.android.util;

import android.os.Bundle;

import com.welbetix.android.data.api.model.LovelyPetsType;
import com.welbetix.android.data.api.model.LovelyRenterCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RenterCardUtil {
    /**
     * Sentinel for a missing number; a genuine value of -1 therefore reads back as null.
     * Bundle.getInt returns 0 for an absent key, so a Bundle not built by makeRenterCardBundle
     * yields 0 rather than null.
     */
    private static final int NULL_NUMBER = -1;

    public static final String KEY_PHONE="phone";
    public static final String KEY_CREDIT_SCORE="credit_score";
    public static final String KEY_INCOME="income";
    public static final String KEY_MOVE_IN_DATE="move_in_date";
    public static final String KEY_EMPLOYER="employer";
    public static final String KEY_JOB_TITLE="job_title";
    public static final String KEY_PETS_ID="pets_id";
    public static final String KEY_ROOMMATES="roommates";

    /**
     * True as soon as any one of the eight fields is non-null; a card with every field null counts
     * as no renter card. The card itself must not be null.
     */
    public static boolean hasRenterCard(LovelyRenterCard card) {
        return card.getPhone() != null ||
                card.getJobTitle() != null ||
                card.getEmployer() != null ||
                card.getIncome() != null ||
                card.getCreditScore() != null ||
                card.getMoveInDate() != null ||
                card.getRoommates() != null ||
                card.getPetsId() != null;
    }

    public static Bundle makeRenterCardBundle(
            String phone,
            String jobTitle,
            String employer,
            Integer income,
            Integer creditScore,
            String moveInDate,
            Integer roommates,
            LovelyPetsType petsType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        // The conditional unboxes income only when it is non-null, so a null argument stores -1
        // instead of throwing.
        bundle.putInt(KEY_INCOME, income == null ? NULL_NUMBER : income );
        bundle.putInt(KEY_ROOMMATES, roommates == null ? NULL_NUMBER : roommates);
        bundle.putInt(KEY_CREDIT_SCORE, creditScore == null ? NULL_NUMBER : creditScore);
        bundle.putString(KEY_MOVE_IN_DATE, moveInDate);
        bundle.putString(KEY_EMPLOYER, employer);
        bundle.putString(KEY_JOB_TITLE, jobTitle);
        // Only the pets type's id() is stored; getPetsId returns that number, not a
        // LovelyPetsType.
        bundle.putInt(KEY_PETS_ID, petsType != null ? petsType.id() : NULL_NUMBER);
        return bundle;
    }

    /**
     * Example: a creditScore of 720 passed to makeRenterCardBundle reads back as 720, while null
     * was stored as -1 and reads back as null.
     */
    public static Integer getCreditScore(Bundle renterCard) {
        return renterCard.getInt(KEY_CREDIT_SCORE) == NULL_NUMBER ?
            null : renterCard.getInt(KEY_CREDIT_SCORE);
    }

    public static Integer getIncome(Bundle renterCard) {
        return renterCard.getInt(KEY_INCOME) == NULL_NUMBER ?
            null : renterCard.getInt(KEY_INCOME);
    }

    public static String getPhone(Bundle renterCard) {
        return renterCard.getString(KEY_PHONE);
    }

    public static Integer getPetsId(Bundle renterCard) {
        return renterCard.getInt(KEY_PETS_ID) == NULL_NUMBER ?
            null : renterCard.getInt(KEY_PETS_ID);
    }

    public static Integer getRoommates(Bundle renterCard) {
        return renterCard.getInt(KEY_ROOMMATES) == NULL_NUMBER ?
            null : renterCard.getInt(KEY_ROOMMATES);
    }

    public static String getEmployer(Bundle renterCard) {
        return renterCard.getString(KEY_EMPLOYER);
    }

    public static String getJobTitle(Bundle renterCard) {
        return renterCard.getString(KEY_JOB_TITLE);
    }

    /**
     * Converts the "MM/dd/yyyy" input to "yyyy-MM-dd", e.g. "07/04/2016" becomes "2016-07-04".
     * Returns null when the text is missing or does not parse.
     */
    public static String getMoveInDate(Bundle renterCard) {
        // Both formats use the default locale and time zone, so the calendar day survives the
        // round trip.
        String moveInDate = renterCard.getString(KEY_MOVE_IN_DATE);
        String moveInDateServerFormat = null;
        // SimpleDateFormat is lenient by default, so out-of-range input rolls over instead of
        // failing: "13/01/2016" parses as January 1, 2017 and comes out as "2017-01-01".
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A ParseException is swallowed, leaving the null set above as the result.
        try {
            if (moveInDate != null) {
                Date moveInDateFormatted = inputDateFormat.parse(moveInDate);
                moveInDateServerFormat = serverDateFormat.format(moveInDateFormatted);
            }
        } catch (ParseException aException) {

        }

        return moveInDateServerFormat;
    }

    /**
     * Verification rests only on whether the card has a LinkedIn URL; the card must not be null.
     */
    public static boolean isVerified(LovelyRenterCard renterCard) {
        return renterCard.getLinkedinUrl() != null;
    }
}

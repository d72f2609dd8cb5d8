/*
 * Holds a renter's profile details as decoded from JSON, keeping the move-in date as a string in
 * yyyy-MM-dd'T'HH:mm:ss form. The date getter and setter convert between that string and Date.
 * toHashMap builds the outgoing map with the date reduced to yyyy-MM-dd and the phone stripped of
 * separators, while parseMovingDate reads MM/dd/yyyy text. Parcelling writes nullable numbers as
 * -1 and maps -1 back to null, so the private Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LovelyRenterCard implements Parcelable {

    /**
     * Marks an absent number or pets type in a parcel. An actual value of -1 also reads back as
     * null.
     */
    private static final int NULL_INT = -1;

    private static SimpleDateFormat MOVE_IN_DATE_INPUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Public MM/dd/yyyy format that parseMovingDate reads with.
     */
    public static SimpleDateFormat MOVE_IN_DATE_OUTPUT_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Date-only form used when sending the move-in date, and as a fallback when parsing the stored
     * string.
     */
    private static SimpleDateFormat FUCKED_UP_MOVE_IN_DATE_OUTPUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    @SerializedName("phone") private String phone;
    @SerializedName("linkedin_url") private String linkedinUrl;
    @SerializedName("private_photo_url") private String privatePhotoUrl;
    @SerializedName("allow_renter_card_share") private Boolean allowRenterCardShare;
    @SerializedName("employer") private String employer;
    @SerializedName("pets_id") private LovelyPetsType petsId;
    @SerializedName("job_title") private String jobTitle;
    @SerializedName("income") private Integer income;
    @SerializedName("move_in_date") private String moveInDate;
    @SerializedName("credit_score") private Integer creditScore;
    @SerializedName("roommates") private Integer roommates;

    /**
     * The Date is stored as a formatted string, and a null date leaves moveInDate null.
     * privatePhotoUrl and allowRenterCardShare are not set here and start out null.
     */
    public LovelyRenterCard(String phone, String employer, LovelyPetsType petsId, String jobTitle, Integer income, Date moveInDate, Integer creditScore, Integer roommates, String linkedinUrl) {
        this.phone = phone;
        this.employer = employer;
        this.petsId = petsId;
        this.jobTitle = jobTitle;
        this.income = income;
        if (moveInDate != null) {
            this.moveInDate = MOVE_IN_DATE_INPUT_FORMAT.format(moveInDate);
        }
        this.creditScore = creditScore;
        this.roommates = roommates;
        this.linkedinUrl = linkedinUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public String getPrivatePhotoUrl() {
        return privatePhotoUrl;
    }

    public void setPrivatePhotoUrl(String privatePhotoUrl) {
        this.privatePhotoUrl = privatePhotoUrl;
    }

    public Boolean getAllowRenterCardShare() {
        return allowRenterCardShare;
    }

    public void setAllowRenterCardShare(Boolean allowRenterCardShare) {
        this.allowRenterCardShare = allowRenterCardShare;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public LovelyPetsType getPetsId() {
        return petsId;
    }

    public void setPetsId(LovelyPetsType petsId) {
        this.petsId = petsId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    /**
     * Tries the full timestamp form first, then the date-only form. Returns null if the string is
     * null or matches neither pattern.
     */
    public Date getMoveInDate() {
        Date parsedMoveInDate = null;
        if (moveInDate != null) {
            try {
                parsedMoveInDate = MOVE_IN_DATE_INPUT_FORMAT.parse(moveInDate);
            } catch (ParseException e) {
                try {
                    // Fall back to the date-only format.
                    parsedMoveInDate = FUCKED_UP_MOVE_IN_DATE_OUTPUT_FORMAT.parse(moveInDate);
                } catch (ParseException e1) {
                }
            }
        }
        return parsedMoveInDate;
    }

    public void setMoveInDate(Date moveInDate) {
        // Null clears the stored string; any other Date is formatted in the full timestamp form.
        this.moveInDate = moveInDate == null ? null : MOVE_IN_DATE_INPUT_FORMAT.format(moveInDate);
    }

    public Integer getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(Integer creditScore) {
        this.creditScore = creditScore;
    }

    public Integer getRoommates() {
        return roommates;
    }

    public void setRoommates(Integer roommates) {
        this.roommates = roommates;
    }

    /**
     * Returns null both for null input and for text that is not MM/dd/yyyy, swallowing the parse
     * error.
     */
    public static Date parseMovingDate(String movingDateString) {
        Date date = null;
        try {
            date = movingDateString == null ? null : MOVE_IN_DATE_OUTPUT_FORMAT.parse(movingDateString);
        } catch (ParseException e) {
        }

        return date;
    }

    /**
     * Every key except linkedin_url is added even when its value is null. pets_id holds the enum
     * constant itself, and move_in_date goes out in the date-only form.
     */
    public HashMap<String, Object> toHashMap() {
        final HashMap<String, Object> toReturn = new HashMap<>(8);

        toReturn.put("credit_score", creditScore);
        toReturn.put("employer", employer);
        toReturn.put("income", income);
        toReturn.put("job_title", jobTitle);
        toReturn.put("move_in_date", getFuckedUpMovinDateFormat());
        toReturn.put("pets_id", petsId);
        // stripSeparators keeps only the dialable characters, dropping spaces, dashes and
        // parentheses.
        toReturn.put("phone", PhoneNumberUtils.stripSeparators(phone));
        toReturn.put("roommates", roommates);
        if (linkedinUrl != null) {
            toReturn.put("linkedin_url", linkedinUrl);
        }

        return toReturn;
    }

    private String getFuckedUpMovinDateFormat() {
        // Parses the stored string back into a Date through getMoveInDate, then reformats it as
        // yyyy-MM-dd.
        return moveInDate == null ? null : FUCKED_UP_MOVE_IN_DATE_OUTPUT_FORMAT.format(getMoveInDate());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phone);
        out.writeString(linkedinUrl);
        out.writeString(privatePhotoUrl);
        // A null share flag is written as 0 and reads back as false.
        out.writeInt(allowRenterCardShare != null && allowRenterCardShare ? 1 : 0);
        out.writeString(employer);
        // A null pets type is written as -1, which LovelyPetsType.fromId turns back into null.
        out.writeInt(petsId != null ? petsId.id() : NULL_INT );
        out.writeString(jobTitle);
        out.writeInt(income != null ? income : NULL_INT);
        out.writeString(moveInDate);
        out.writeInt(creditScore != null ? creditScore : NULL_INT);
        out.writeInt(roommates != null ? roommates : NULL_INT);
    }

    public static final Parcelable.Creator<LovelyRenterCard> CREATOR =
            new Parcelable.Creator<LovelyRenterCard>() {
                public LovelyRenterCard createFromParcel(Parcel in) {
                    return new LovelyRenterCard(in);
                }

                public LovelyRenterCard[] newArray(int size) {
                    return new LovelyRenterCard[size];
                }
            };

    /**
     * Each read mirrors a write in writeToParcel. Each nullable integer is first boxed from the
     * raw int, then a value of -1 is replaced with null.
     */
    private LovelyRenterCard(Parcel in) {

        phone = in.readString();
        linkedinUrl = in.readString();
        privatePhotoUrl = in.readString();
        allowRenterCardShare = in.readInt() == 1;
        employer = in.readString();
        petsId = LovelyPetsType.fromId(in.readInt());
        jobTitle = in.readString();

        income = in.readInt();
        if (income == NULL_INT) {
            income = null;
        }

        moveInDate = in.readString();

        creditScore = in.readInt();
        if (creditScore == NULL_INT) {
            creditScore = null;
        }

        roommates = in.readInt();
        if (roommates == NULL_INT) {
            roommates = null;
        }
    }
}

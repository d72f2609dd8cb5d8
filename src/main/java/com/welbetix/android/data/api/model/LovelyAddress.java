/*
 * Street address made of an optional house number and a street name, which can be passed between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must write
 * and read the two fields in the same order, number then street. A null number is sent as the
 * NULL_INT sentinel.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LovelyAddress implements Parcelable {

    /**
     * Sentinel for a null number. A real number of -1 therefore comes back from a parcel as null.
     */
    private static final int NULL_INT = -1;

    @SerializedName("number")
    private Integer number;

    @SerializedName("street")
    private String street;

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public LovelyAddress(Integer number, String street) {
        this.number = number;
        this.street = street;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(number != null ? number : NULL_INT);
        out.writeString(street);
    }

    public static final Parcelable.Creator<LovelyAddress> CREATOR
            = new Parcelable.Creator<LovelyAddress>() {

        @Override
        public LovelyAddress createFromParcel(Parcel parcel) {
            return new LovelyAddress(parcel);
        }

        @Override
        public LovelyAddress[] newArray(int size) {
            return new LovelyAddress[size];
        }
    };

    private LovelyAddress(Parcel in) {
        number = in.readInt();
        // Turns the sentinel back into null, so an address written with number null reads back as
        // null.
        number = number == NULL_INT ? null : number;
        street = in.readString();
    }
}

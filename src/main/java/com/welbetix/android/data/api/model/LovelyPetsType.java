/*
 * Encodes which pets a renter has as an id from 0 to 3. Gson maps the JSON strings "0" through "3"
 * onto the constants, strName gives a readable label, and BOTH covers dog and cat together.
 */
package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

public enum LovelyPetsType {

    @SerializedName("0") NONE(0, "None"), @SerializedName("1") DOG(1, "Dog"), @SerializedName("2") CAT(2, "Cat"), @SerializedName("3") BOTH(3, "Dog, Cat");

    private final int id;
    private final String strName;

    private LovelyPetsType(final int id, final String strName) {
        this.id = id;
        this.strName = strName;
    }

    public int id() {
        return id;
    }

    public String strName() {
        return strName;
    }

    /**
     * Any id outside 0 to 3 yields null, including the -1 that LovelyRenterCard writes to a parcel
     * for a missing pets type.
     */
    public static LovelyPetsType fromId(final int id) {
        LovelyPetsType lovelyPetsType = null;
        if (id == NONE.id()) {
            lovelyPetsType = NONE;
        } else if (id == DOG.id()) {
            lovelyPetsType = DOG;
        } else if (id == CAT.id()) {
            lovelyPetsType = CAT;
        } else if (id == BOTH.id()) {
            lovelyPetsType = BOTH;
        }

        return lovelyPetsType;
    }
}

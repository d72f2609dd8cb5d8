/*
 * Maps location kinds between their JSON names, numeric ids and display strings. Gson uses the
 * SerializedName values, and fromId turns a stored numeric id back into a constant.
 */
package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

public enum LovelyLocationType {

    @SerializedName("neighborhood") NEIGHBORHOOD(3, "neighborhood"), @SerializedName("city") CITY(4, "city");

    private final int id;
    private final String strName;

    private LovelyLocationType(final int id, final String strName) {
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
     * Returns null for any id other than 3 or 4, so callers must handle an unknown id.
     */
    public static LovelyLocationType fromId(final int id) {
        LovelyLocationType lovelyLocationType = null;
        if (id == NEIGHBORHOOD.id()) {
            lovelyLocationType = NEIGHBORHOOD;
        } else if (id == CITY.id()) {
            lovelyLocationType = CITY;
        }

        return lovelyLocationType;
    }
}

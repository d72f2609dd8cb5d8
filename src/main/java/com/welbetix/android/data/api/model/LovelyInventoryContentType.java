package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

public enum LovelyInventoryContentType {
    /**
     * These ids are what LovelyInventory writes to a parcel and fromId reads back, so each must
     * stay unique and unchanged. The SerializedName strings are the JSON values Gson maps to each
     * constant.
     */
    @SerializedName("listing") LISTING(1, "listing"),
    @SerializedName("building") BUILDING(2, "building");

    private final int id;
    private final String strName;

    LovelyInventoryContentType(int id, String strName) {
        this.id = id;
        this.strName = strName;
    }

    public int id() { return id; }

    public String strName() { return strName; }

    /**
     * Returns a LovelyInventoryContentType enum value given a LovelyInventoryContentType id
     * @param id int to be converted to an instance of a LovelyInventoryContentType enum
     * @return an instance of LovelyInventoryContentType, LISTING if the id is unknown
     */
    public static LovelyInventoryContentType fromId(int id) {
        LovelyInventoryContentType result = LISTING;

        if (id == LISTING.id())
            result = LISTING;
        else if (id == BUILDING.id())
            result = BUILDING;

        return result;
    }
}

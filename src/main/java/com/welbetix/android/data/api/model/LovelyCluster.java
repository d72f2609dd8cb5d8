/*
 * Map cluster point with a position, a parent id and the inventories grouped under it. Gson fills
 * it from server fields, and it is passed between components as a Parcelable. getState looks up
 * each inventory in InventoryDbHelper to choose a display state code from its favorited, viewed
 * and fresh flags. Equality and hashing use only id, and the parcel code writes and reads the
 * fields in one fixed order with a -1 sentinel for null numbers.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welbetix.android.data.db.InventoryDb;
import com.welbetix.android.data.db.InventoryDbHelper;

import java.util.List;

public class LovelyCluster implements LovelyObject, Parcelable {

    /**
     * Sentinel for null numbers in a parcel. It is also written as a double, so a real latitude or
     * longitude of -1.0 reads back as null.
     */
    private static final int NULL_INT = -1;

    @SerializedName("id")
    private String id;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("inventory")
    private List<LovelyInventory> lovelyInventories;

    @SerializedName("inventory_ct")
    private Integer inventoryCount;

    public LovelyCluster(String id, String parentId, Double latitude, Double longitude, List<LovelyInventory> lovelyInventories,
                         Integer inventoryCount) {
        this.id = id;
        this.parentId = parentId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.lovelyInventories = lovelyInventories;
        this.inventoryCount = inventoryCount;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public List<LovelyInventory> getLovelyInventories() {
        return lovelyInventories;
    }

    public void setLovelyInventories(List<LovelyInventory> lovelyInventories) {
        this.lovelyInventories = lovelyInventories;
    }

    public Integer getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(Integer inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    /**
     * Returns 4 as soon as any inventory is favorited. Otherwise it returns 3 if any is fresh and
     * isFreshSupported is true, 2 if all are viewed, and 0 otherwise, including for a null or
     * empty list. For example, one viewed fresh item and one unviewed item give 3 with fresh
     * support and 0 without it.
     */
    public int getState(InventoryDbHelper inventoryDbHelper, boolean isFreshSupported) {
        int state = 0;

        if (lovelyInventories != null && !lovelyInventories.isEmpty()) {
            boolean areAllViewed = true;
            boolean isAnyFresh = false;
            for (LovelyInventory lovelyInventory : lovelyInventories) {
                // One database lookup per inventory. The loop stops early only on a favorite, so
                // every item is looked up otherwise.
                InventoryDb inventoryDb = inventoryDbHelper.select(lovelyInventory);
                if (inventoryDb.isFavorited()) {
                    return 4;
                }
                // Once one unviewed item is found, the flag stays false and isViewed is not
                // checked again.
                if (areAllViewed) {
                    areAllViewed = inventoryDb.isViewed();
                }
                // isFresh is given the database row, so freshness depends on stored state as well
                // as on the inventory itself.
                if (!isAnyFresh) {
                    isAnyFresh = lovelyInventory.isFresh(inventoryDb);
                }
            }

            // Fresh takes priority over all viewed, but only when the caller supports fresh.
            if (isAnyFresh && isFreshSupported) {
                return 3;
            }

            if (areAllViewed) {
                return 2;
            }
        }

        return state;
    }

    /**************************************************************
     * Object Overrides
     *************************************************************/

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LovelyCluster)) return false;

        LovelyCluster lovelyCluster = (LovelyCluster) o;

        // Only ids are compared, so clusters with the same id but different contents are equal.
        return id.equals(lovelyCluster.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**************************************************************
     * Parcelable Implementation
     *************************************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(parentId);
        // Null coordinates are written as -1.0 so the reader can tell them apart from set values.
        out.writeDouble(latitude != null ? latitude : NULL_INT);
        out.writeDouble(longitude != null ? longitude : NULL_INT);
        // The inventories are written with writeList and read back with LovelyInventory's class
        // loader.
        out.writeList(lovelyInventories);
        out.writeInt(inventoryCount != null ? inventoryCount : NULL_INT);
    }

    public static final Parcelable.Creator<LovelyCluster> CREATOR
            = new Parcelable.Creator<LovelyCluster>() {

        @Override
        public LovelyCluster createFromParcel(Parcel parcel) {
            return new LovelyCluster(parcel);
        }

        @Override
        public LovelyCluster[] newArray(int size) {
            return new LovelyCluster[size];
        }
    };

    private LovelyCluster(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        // Reads in the same order as writeToParcel, turning each -1 sentinel back into null.
        latitude = in.readDouble();
        latitude = latitude == NULL_INT ? null : latitude;
        longitude = in.readDouble();
        longitude = longitude == NULL_INT ? null : longitude;
        lovelyInventories = in.readArrayList(LovelyInventory.class.getClassLoader());
        inventoryCount = in.readInt();
        // Same sentinel mapping as above, written the other way round: any value other than -1 is
        // kept.
        inventoryCount = inventoryCount != NULL_INT ? inventoryCount : null;
    }
}

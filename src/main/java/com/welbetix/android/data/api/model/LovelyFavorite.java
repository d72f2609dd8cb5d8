/*
 * Holds one favorite record that Gson fills from JSON through the @SerializedName keys, and lets
 * it pass between Android components as a Parcelable. Equality and hashing depend on id alone, so
 * two instances with the same id match in sets and maps even when their other fields differ.
 * writeToParcel and the private Parcel constructor must keep one field order: id, createDate,
 * read, inventory.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LovelyFavorite implements LovelyObject, Parcelable {

    @SerializedName("create_date")
    private String createDate;
    @SerializedName("id")
    private String id;
    @SerializedName("read")
    private Boolean read;
    @SerializedName("inventory")
    private LovelyInventory inventory;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public LovelyInventory getInventory() {
        return inventory;
    }

    public void setInventory(LovelyInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LovelyFavorite)) return false;

        LovelyFavorite that = (LovelyFavorite) o;

        // Only id is compared here, and hashCode uses the same field, so equal objects always hash
        // alike.
        if (!this.id.equals(that.id)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.createDate);
        // Parcel has no boolean slot here, so the flag goes out as 1 or 0; a null read is written
        // as 0 and comes back as false, not null.
        out.writeInt(this.read != null && this.read ? 1 : 0);
        out.writeParcelable(this.inventory, flags);
    }

    public static final Parcelable.Creator<LovelyFavorite> CREATOR
            = new Parcelable.Creator<LovelyFavorite>() {
        public LovelyFavorite createFromParcel(Parcel in) {
            return new LovelyFavorite(in);
        }

        public LovelyFavorite[] newArray(int size) {
            return new LovelyFavorite[size];
        }
    };

    private LovelyFavorite(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.read = in.readInt() == 1;
        // The nested Parcelable needs a class loader that can find LovelyInventory to be rebuilt.
        this.inventory = in.readParcelable(LovelyInventory.class.getClassLoader());
    }
}

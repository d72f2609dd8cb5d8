/*
 * Holds a location as Gson maps it from JSON, including a Google Maps LatLngBounds bounding box,
 * and passes it between Android components as a Parcelable. Two locations are equal when their
 * type and objectId match. Parceling writes and reads the fields in one fixed order, with -1
 * standing in for a null coordinate or type.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;

/**
 * A POJO class that represents a location JSON object
 */
public class LovelyLocation implements Parcelable {

    /**
     * Any coordinate read back as exactly -1 becomes null, the same as a coordinate that was null
     * when written.
     */
    private static final int NULL_INT = -1;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("name")
    private String name;

    @SerializedName("object_id")
    private String objectId;

    @SerializedName("name_key")
    private String nameKey;

    @SerializedName("search_name")
    private String searchName;

    @SerializedName("type")
    private LovelyLocationType lovelyLocationType;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("bbox")
    private LatLngBounds boundingBox;


    public LovelyLocation() {}

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public LovelyLocationType getLovelyLocationType() {
        return lovelyLocationType;
    }

    public void setLovelyLocationType(LovelyLocationType lovelyLocationType) {
        this.lovelyLocationType = lovelyLocationType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public LatLngBounds getLatLngBounds() {
        return boundingBox;
    }

    public void setBoundingBox(LatLngBounds boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;

        if (this == o) { result = true; }
        else if (!(o instanceof LovelyLocation)) { result = false; }
        else {
            LovelyLocation that = (LovelyLocation) o;

            // Compares the enum by reference, then dereferences objectId, so objectId must be
            // non-null on this object.
            if (this.lovelyLocationType != that.lovelyLocationType) {
                result = false;
            } else if (!this.objectId.equals(that.objectId)) {
                result =false;
            }
        }

        return  result;
    }

    @Override
    public int hashCode() {
        // Hashes only objectId; locations that differ only in type share a hash, which stays
        // consistent with equals because equality requires a matching objectId.
        return objectId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(this.longitude != null ? this.longitude : NULL_INT);
        out.writeString(this.name);
        out.writeString(this.objectId);
        out.writeString(this.nameKey);
        out.writeString(this.searchName);
        // A null type is written as -1, and the reader passes whatever int it finds to
        // LovelyLocationType.fromId.
        out.writeInt(this.lovelyLocationType != null ? this.lovelyLocationType.id() : NULL_INT);
        out.writeDouble(this.latitude != null ? this.latitude : NULL_INT);
        out.writeParcelable(this.boundingBox, flags);
    }

    public static final Parcelable.Creator<LovelyLocation> CREATOR = new Parcelable.Creator<LovelyLocation>() {

        @Override
        public LovelyLocation createFromParcel(Parcel in) {
            return new LovelyLocation(in);
        }

        @Override
        public LovelyLocation[] newArray(int size) {
            return new LovelyLocation[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes: longitude, name, objectId, nameKey, searchName,
     * type, latitude, then bounding box.
     */
    private LovelyLocation(Parcel in) {
        this.longitude = in.readDouble();
        this.longitude = this.longitude == NULL_INT ? null : this.longitude;
        this.name = in.readString();
        this.objectId = in.readString();
        this.nameKey = in.readString();
        this.searchName = in.readString();
        this.lovelyLocationType = LovelyLocationType.fromId(in.readInt());
        this.latitude = in.readDouble();
        this.latitude = this.latitude == NULL_INT ? null : this.latitude;
        // LatLngBounds is itself Parcelable, so it is read with its own class loader; a null box
        // written by writeParcelable reads back as null.
        this.boundingBox = in.readParcelable(LatLngBounds.class.getClassLoader());
    }

}

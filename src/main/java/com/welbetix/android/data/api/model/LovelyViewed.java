/*
 * Records that an item of a given content type and object id was viewed, along with its creation
 * date. It is decoded from JSON and can be passed between components as a Parcelable. getId and
 * setId expose the object id, and identity rests on the content type and object id alone.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LovelyViewed implements Parcelable {

    @SerializedName("content_type") private LovelyInventoryContentType contentType;
    @SerializedName("create_date") private String createDate;
    @SerializedName("object_id") private String objectId;

    /**
     * The no-arg constructor leaves every field null until it is set.
     */
    public LovelyViewed() {

    }

    public LovelyInventoryContentType getContentType() {
        return contentType;
    }

    public void setContentType(LovelyInventoryContentType contentType) {
        this.contentType = contentType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return objectId;
    }

    public void setId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LovelyViewed)) return false;

        LovelyViewed that = (LovelyViewed) o;

        // createDate is ignored, so two views of the same item at different times compare equal.
        if (contentType != that.contentType) return false;
        if (!objectId.equals(that.objectId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal views share a hash.
        int result = contentType.hashCode();
        result = 31 * result + objectId.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The content type is written as its numeric id. The Parcel constructor rebuilds it with
        // fromId and reads the three values in this same order.
        out.writeInt(contentType.id());
        out.writeString(createDate);
        out.writeString(objectId);
    }

    public static final Parcelable.Creator<LovelyViewed> CREATOR =
            new Parcelable.Creator<LovelyViewed>() {
                public LovelyViewed createFromParcel(Parcel in) {
                    return new LovelyViewed(in);
                }

                public LovelyViewed[] newArray(int size) {
                    return new LovelyViewed[size];
                }
            };

    private LovelyViewed(Parcel in) {
        contentType = LovelyInventoryContentType.fromId(in.readInt());
        createDate = in.readString();
        objectId = in.readString();
    }
}

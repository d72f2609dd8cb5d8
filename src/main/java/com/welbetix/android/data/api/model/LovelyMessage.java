/*
 * Holds one message as Gson decodes it from JSON and lets it move between Android components as a
 * Parcelable. Two messages are equal when they share an object id and content type, whatever their
 * read flag, body or date. Parcelling writes the six fields in a fixed order, and the private
 * Parcel constructor reads them back in that same order.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LovelyMessage implements Parcelable {

    @SerializedName("read")
    private Boolean read;
    @SerializedName("create_date")
    private String createDate;
    @SerializedName("is_renter_card_attached")
    private Boolean isRenterCardAttached;
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("content_type")
    private LovelyInventoryContentType contentType;
    @SerializedName("body")
    private String body;

    public LovelyMessage() {}

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Boolean getIsRenterCardAttached() {
        return isRenterCardAttached;
    }

    public void setIsRenterCardAttached(Boolean isRenterCardAttached) {
        this.isRenterCardAttached = isRenterCardAttached;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public LovelyInventoryContentType getContentType() {
        return contentType;
    }

    public void setContentType(LovelyInventoryContentType contentType) {
        this.contentType = contentType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LovelyMessage)) return false;

        LovelyMessage that = (LovelyMessage) o;

        // Equality depends only on contentType and objectId. The read flag, body, createDate and
        // the renter-card flag are ignored, so the read and unread copies of a message compare
        // equal.
        if (contentType != that.contentType) return false;
        if (!objectId.equals(that.objectId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = objectId.hashCode();
        // Combines the same two fields that equals compares, so equal messages produce the same
        // hash.
        result = 31 * result + contentType.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Boolean wrappers become 1 or 0. A null flag is written as 0 and so reads back as false,
        // not null.
        out.writeInt(read != null && read ? 1 : 0);
        out.writeString(createDate);
        out.writeInt(isRenterCardAttached != null && isRenterCardAttached ? 1 : 0);
        out.writeString(objectId);
        // The content type is written as its numeric id and rebuilt with fromId when read back.
        out.writeInt(contentType.id());
        out.writeString(body);
    }

    public static final Parcelable.Creator<LovelyMessage> CREATOR =
            new Parcelable.Creator<LovelyMessage>() {
                public LovelyMessage createFromParcel(Parcel in) {
                    return new LovelyMessage(in);
                }

                public LovelyMessage[] newArray(int size) {
                    return new LovelyMessage[size];
                }
            };

    /**
     * Reads must follow the order in writeToParcel exactly, since swapping two reads would put
     * values into the wrong fields.
     */
    private LovelyMessage(Parcel in) {
        read = in.readInt() == 1;
        createDate = in.readString();
        isRenterCardAttached = in.readInt() == 1;
        objectId = in.readString();
        contentType = LovelyInventoryContentType.fromId(in.readInt());
        body = in.readString();
    }
}

/*
 * Holds one floorplan record that Gson fills from JSON through the @SerializedName keys:
 * availability, bed and bath counts, price range, size, title and photos. It is also a Parcelable,
 * and writeToParcel and the private Parcel constructor must handle its eleven fields in the same
 * order. Null numbers are sent as NULL_INT and null flags as 0, so numbers come back as null while
 * flags come back as false. equals and hashCode use only id.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LovelyFloorplan implements LovelyObject, Parcelable {

    // Stands for a null number when parcelled
    private static final int NULL_INT = -1;
    @SerializedName("available")
    private Boolean available;
    /**
     * Float rather than Integer, so a fractional count such as 1.5 can be held; beds uses the same
     * type.
     */
    @SerializedName("baths")
    private Float baths;
    @SerializedName("beds")
    private Float beds;
    @SerializedName("create_date")
    private String createDate;
    @SerializedName("expired")
    private Boolean expired;
    @SerializedName("id")
    private String id;
    @SerializedName("max_price")
    private Integer maxPrice;
    @SerializedName("min_price")
    private Integer minPrice;
    @SerializedName("square_feet")
    private Integer squareFeet;
    @SerializedName("title")
    private String title;
    @SerializedName("photos")
    private List<String> photos;

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Float getBaths() {
        return baths;
    }

    public void setBaths(Float baths) {
        this.baths = baths;
    }

    public Float getBeds() {
        return beds;
    }

    public void setBeds(Float beds) {
        this.beds = beds;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getSquareFeet() {
        return squareFeet;
    }

    public void setSquareFeet(Integer squareFeet) {
        this.squareFeet = squareFeet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LovelyFloorplan)) return false;

        LovelyFloorplan that = (LovelyFloorplan) o;

        // Only id is compared; hashCode uses the same field, so equal objects always hash alike.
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
        // A null available flag is written as 0 and reads back as false; expired below works the
        // same way.
        out.writeInt(this.available != null && this.available ? 1 : 0);
        // writeFloat widens NULL_INT to -1.0f; the reader compares the float with NULL_INT, which
        // Java widens again, so -1.0f becomes null.
        out.writeFloat(this.baths != null ? this.baths : NULL_INT);
        out.writeFloat(this.beds != null ? this.beds : NULL_INT);
        out.writeString(this.createDate);
        out.writeInt(this.expired != null && this.expired ? 1 : 0);
        out.writeString(this.id);
        // maxPrice, minPrice and squareFeet share the NULL_INT marker, each undone by its own
        // check in the Parcel constructor.
        out.writeInt(this.maxPrice != null ? this.maxPrice : NULL_INT);
        out.writeInt(this.minPrice != null ? this.minPrice : NULL_INT);
        out.writeInt(this.squareFeet != null ? this.squareFeet : NULL_INT);
        out.writeString(this.title);
        // writeList handles a null list, so photos may be null when parcelled.
        out.writeList(this.photos);
    }

    public static final Parcelable.Creator<LovelyFloorplan> CREATOR
            = new Parcelable.Creator<LovelyFloorplan>() {
        public LovelyFloorplan createFromParcel(Parcel in) {
            return new LovelyFloorplan(in);
        }

        public LovelyFloorplan[] newArray(int size) {
            return new LovelyFloorplan[size];
        }
    };

    /**
     * Reads follow writeToParcel's order exactly; Parcel values carry no names, so a reorder on
     * one side would shift every later field.
     */
    private LovelyFloorplan(Parcel in) {
        this.available = in.readInt() == 1;
        this.baths = in.readFloat();
        // The float is first boxed into the field and then swapped for null if it equals NULL_INT;
        // the int fields below follow the same two steps.
        this.baths = baths == NULL_INT ? null : baths;
        this.beds = in.readFloat();
        this.beds = beds == NULL_INT ? null : beds;
        this.createDate = in.readString();
        this.expired = in.readInt() == 1;
        this.id = in.readString();
        this.maxPrice = in.readInt();
        this.maxPrice = maxPrice == NULL_INT ? null : maxPrice;
        this.minPrice = in.readInt();
        this.minPrice = minPrice == NULL_INT ? null : minPrice;
        this.squareFeet = in.readInt();
        this.squareFeet = squareFeet == NULL_INT ? null : squareFeet;
        this.title = in.readString();
        // The String class loader is passed to readArrayList, which rebuilds the photos written by
        // writeList.
        this.photos = in.readArrayList(String.class.getClassLoader());
    }
}

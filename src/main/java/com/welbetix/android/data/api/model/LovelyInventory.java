/*
 * Holds one inventory entry, either a listing or a building according to contentType, as Gson maps
 * it from JSON, and passes it between Android components as a Parcelable. Most members are plain
 * accessors. The derived values are getCreateDate, which parses create_date in US/Pacific and
 * falls back to the current time, and isFresh, which combines that time with a stored viewed flag.
 * getFormattedPhone, getFloorplanCount and getFormattedOfficeHours are also derived. Identity is
 * the pair of id and content type, used by both equals and hashCode, and writeToParcel and the
 * private Parcel constructor must handle fields in the same order.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welbetix.android.data.db.InventoryDb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;

public class LovelyInventory implements LovelyObject, Parcelable {

    /**
     * Written to the parcel in place of a null Float, Double or Integer; the Parcel constructor
     * turns any read value equal to -1 back into null, so a field holding exactly -1 also comes
     * back as null.
     */
    private static final int NULL_INT = -1;

    /**
     * Used both to interpret create_date strings and to take the current time in isFresh, so both
     * ends of the hour difference are measured in one zone.
     */
    private static final String DEFAULT_TIMEZONE = "US/Pacific";

    /**
     * The pattern has milliseconds but no zone offset, so the zone set in the static block decides
     * which instant each string means; one instance is shared by every object of this class.
     */
    private static SimpleDateFormat LAST_POST_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");


    static {
        // Runs once when the class loads, before any getCreateDate call can parse with this
        // format.
        LAST_POST_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone(DEFAULT_TIMEZONE));
    }

    // JSON objects
    @SerializedName("abstract")
    private String description;

    @SerializedName("amenities")
    private List<Integer> amenities;

    /**
     * Represents address JSON object
     */
    @SerializedName("address")
    private LovelyAddress address;

    /**
     * This can either be a float value or an integer.
     * Example is 1 bedroom, 1.5 bathroom
     */
    @SerializedName("baths")
    private Float baths;

    @SerializedName("beds")
    private Float beds;

    @SerializedName("baths_array")
    private List<Float> bathsArray;

    @SerializedName("beds_array")
    private List<Float> bedsArray;

    /**
     * Kept as the raw server string; getCreateDate parses it again on every call instead of
     * storing a Date.
     */
    @SerializedName("create_date")
    private String createDate;

    @SerializedName("email")
    private String email;

    /**
     * Like every Boolean field here, a null value is parceled as 0 and so reads back as false.
     */
    @SerializedName("expired")
    private Boolean expired;

    @SerializedName("is_featured")
    private Boolean isFeatured;

    /**
     * Together with contentType this forms the identity used by equals and hashCode; both
     * dereference it, so it must be non-null before either is called.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("location_title")
    private String locationTitle;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("absolute_url")
    private String absoluteUrl;

    @SerializedName("default_photo_sum")
    private String defaultPhotoSum;

    @SerializedName("move_in_date")
    private String moveInDate;

    @SerializedName("open_end")
    private String openEnd;

    @SerializedName("open_start")
    private String openStart;

    @SerializedName("phone")
    private String phone;

    @SerializedName("phone_extension")
    private String phoneExtension;

    @SerializedName("photos")
    private List<String> photos;

    @SerializedName("price")
    private Integer price;

    @SerializedName("square_feet")
    private Integer squareFeet;

    @SerializedName("title")
    private String title;

    @SerializedName("is_partner")
    private Boolean isVerified;

    @SerializedName("cats_allowed")
    private Boolean catsAllowed;

    @SerializedName("dogs_allowed")
    private Boolean dogsAllowed;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("floorplan_set")
    private List<LovelyFloorplan> floorplanSet;

    @SerializedName("max_price")
    private Integer maxPrice;

    @SerializedName("min_price")
    private Integer minPrice;

    @SerializedName("office_hours")
    private List<LovelyOfficeHour> officeHours;

    @SerializedName("has_availability")
    private Boolean hasAvailability;

    /**
     * Must be non-null before parceling or hashing, because writeToParcel and hashCode call
     * methods on it.
     */
    @SerializedName("content_type")
    private LovelyInventoryContentType contentType;

    /**
     * Server-provided count; getFloorplanCount consults it only when floorplanSet is null.
     */
    @SerializedName("floorplan_count")
    private Integer floorplanCount;

    /**
     * Stores every argument as given, with no null checks or copying, so lists passed in stay
     * shared with the caller.
     */
    public LovelyInventory(String description, List<Integer> amenities, LovelyAddress address, Float baths, Float beds, List<Float> bathsArray, List<Float> bedsArray, String createDate, String email, Boolean expired, Boolean isFeatured, String id, Double latitude, String locationTitle, Double longitude, String absoluteUrl, String defaultPhotoSum, String moveInDate, String openEnd, String openStart, String phone, String phoneExtension, List<String> photos, Integer price, Integer squareFeet, String title, Boolean isVerified, Boolean catsAllowed, Boolean dogsAllowed, String city, String state, List<LovelyFloorplan> floorplanSet, Integer maxPrice, Integer minPrice, List<LovelyOfficeHour> officeHours, Boolean hasAvailability, LovelyInventoryContentType contentType, Integer floorplanCount) {
        this.description = description;
        this.amenities = amenities;
        this.address = address;
        this.baths = baths;
        this.beds = beds;
        this.bathsArray = bathsArray;
        this.bedsArray = bedsArray;
        this.createDate = createDate;
        this.email = email;
        this.expired = expired;
        this.isFeatured = isFeatured;
        this.id = id;
        this.latitude = latitude;
        this.locationTitle = locationTitle;
        this.longitude = longitude;
        this.absoluteUrl = absoluteUrl;
        this.defaultPhotoSum = defaultPhotoSum;
        this.moveInDate = moveInDate;
        this.openEnd = openEnd;
        this.openStart = openStart;
        this.phone = phone;
        this.phoneExtension = phoneExtension;
        this.photos = photos;
        this.price = price;
        this.squareFeet = squareFeet;
        this.title = title;
        this.isVerified = isVerified;
        this.catsAllowed = catsAllowed;
        this.dogsAllowed = dogsAllowed;
        this.city = city;
        this.state = state;
        this.floorplanSet = floorplanSet;
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        this.officeHours = officeHours;
        this.hasAvailability = hasAvailability;
        this.contentType = contentType;
        this.floorplanCount = floorplanCount;
    }

    /**
     * No-argument constructor that Gson can use when deserializing; every field stays null until a
     * JSON value is assigned.
     */
    public LovelyInventory() {}

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Integer> getAmenities() {
        return amenities;
    }

    public void setAmenities(List<Integer> amenities) {
        this.amenities = amenities;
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

    public List<Float> getBathsArray() {
        return bathsArray;
    }

    public void setBathsArray(List<Float> bathsArray) {
        this.bathsArray = bathsArray;
    }

    public List<Float> getBedsArray() {
        return bedsArray;
    }

    public void setBedsArray(List<Float> bedsArray) {
        this.bedsArray = bedsArray;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public Boolean getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses createDate with the shared US/Pacific format on each call; a string that cannot be
     * parsed yields the current time instead, which makes isFresh treat such an entry as zero
     * hours old.
     */
    public Date getCreateDate() {
        Date result;
        try {
            result = LAST_POST_DATE_FORMAT.parse(createDate);
        } catch (ParseException e) {
            result = new Date();
        }
        return result;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAbsoluteUrl() {
        return absoluteUrl;
    }

    public void setAbsoluteUrl(String absoluteUrl) {
        this.absoluteUrl = absoluteUrl;
    }

    public String getMoveInDate() {
        return moveInDate;
    }

    public void setMoveInDate(String moveInDate) {
        this.moveInDate = moveInDate;
    }

    public String getOpenEnd() {
        return openEnd;
    }

    public void setOpenEnd(String openEnd) {
        this.openEnd = openEnd;
    }

    public String getOpenStart() {
        return openStart;
    }

    public void setOpenStart(String openStart) {
        this.openStart = openStart;
    }

    /**
     * Format the phone string as required
     */
    public String getFormattedPhone() {
        String result;

        // Format number as follows if extension is included:
        // phone,extension#
        if (phone != null && phone.length() > 0 &&
                phoneExtension != null && phoneExtension.length() > 0) {
            // For example, phone 5551234 with extension 89 gives 5551234,89#.
            result = String.format("%s,%s#", phone, phoneExtension);
        } else if (phone != null && phone.length() > 0) {
            result = String.format("%s", phone);
        } else {
            // Reached when phone is null or empty, whatever the extension holds, so an extension
            // alone is never shown and callers get an empty string, never null.
            result = "";
        }

        return  result;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public Integer getPrice() {
        return this.price;
    }

    public void setPrice(Integer price) {
        this.price = price;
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

    public Boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    public List<LovelyFloorplan> getFloorplanSet() {
        return floorplanSet;
    }

    /**
     * The loaded floorplan list takes precedence over the server's floorplan_count, even when the
     * list is empty and gives 0. The count is used only when the list is null; with neither, 0.
     */
    public int getFloorplanCount() {
        int result;
        if (floorplanSet != null) {
            result = floorplanSet.size();
        } else {
            result = this.floorplanCount != null ? this.floorplanCount : 0;
        }
        return result;
    }

    public void setFloorplanCount(Integer floorplanCount) {
       this.floorplanCount = floorplanCount;
    }

    public void setFloorplanSet(List<LovelyFloorplan> floorplanSet) {
        this.floorplanSet = floorplanSet;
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

    public LovelyAddress getAddress() {
        return address;
    }

    public void setAddress(LovelyAddress address) {
        this.address = address;
    }

    public String getDefaultPhotoSum() {
        return defaultPhotoSum;
    }

    public void setDefaultPhotoSum(String defaultPhotoSum) {
        this.defaultPhotoSum = defaultPhotoSum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<LovelyOfficeHour> getOfficeHours() {
        return officeHours;
    }

    public void setOfficeHours(List<LovelyOfficeHour> officeHours) {
        this.officeHours = officeHours;
    }

    public Boolean getHasAvailability() {
        return hasAvailability;
    }

    public void setHasAvailability(Boolean hasAvailability) {
        this.hasAvailability = hasAvailability;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Boolean getCatsAllowed() {
        return catsAllowed;
    }

    public void setCatsAllowed(Boolean catsAllowed) {
        this.catsAllowed = catsAllowed;
    }

    public Boolean getDogsAllowed() {
        return dogsAllowed;
    }

    public void setDogsAllowed(Boolean dogsAllowed) {
        this.dogsAllowed = dogsAllowed;
    }

    /**
     * Applies the same non-null, non-empty test as getFormattedPhone, so this is false exactly
     * when getFormattedPhone returns an empty string.
     */
    public boolean hasPhone() {
        boolean result;
        if (this.phone != null && this.phone.length() > 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public LovelyInventoryContentType getContentType() { return contentType; }

    public void setContentType(LovelyInventoryContentType contentType) { this.contentType = contentType; }

    /**
     * A viewed entry is never fresh; a null inventoryDb counts as not viewed, and then freshness
     * means at most 24 whole hours between creation and now, both taken in US/Pacific.
     */
    public boolean isFresh(InventoryDb inventoryDb) {
        boolean result = false;

        if (inventoryDb != null && inventoryDb.isViewed()) {
            // Inventory has been viewed
            result = false;
        } else {
            // Calculate new or fresh inventory details
            LocalDateTime NOW = LocalDateTime.now(DateTimeZone.forID(DEFAULT_TIMEZONE));
            // Hours.hoursBetween counts whole hours and drops the remainder: created 24 h 50 min
            // ago gives 24 and is fresh, 25 h ago gives 25 and is not. A creation time in the
            // future gives a negative count and is also fresh, as is an unparsable date, which
            // getCreateDate replaces with now.
            Hours between = Hours.hoursBetween(new LocalDateTime(getCreateDate(), DateTimeZone.forID(DEFAULT_TIMEZONE)), NOW);

            if (between.getHours() <= 24) {
                result = true;
            }
        }

        return result;
    }

    /**
     * A helper method to return the formatted hours so that it can be used for display.
     * Days without office hours are kept in the list with empty hours.
     */
    public List<LovelyOfficeHour> getFormattedOfficeHours() {
        List<LovelyOfficeHour> result;

        if (this.officeHours != null && this.officeHours.size() > 0) {
            // Seven placeholders with null hours, in Monday-to-Sunday order, fix the display order
            // whatever order the server sends.
            result = new ArrayList<>();

            // Always add in monday through sunday to the list
            result.add(new LovelyOfficeHour(LovelyOfficeHour.DayOfWeek.MONDAY.dayOfWeekString, null, null));
            result.add(new LovelyOfficeHour(LovelyOfficeHour.DayOfWeek.TUESDAY.dayOfWeekString, null, null));
            result.add(new LovelyOfficeHour(LovelyOfficeHour.DayOfWeek.WEDNESDAY.dayOfWeekString, null, null));
            result.add(new LovelyOfficeHour(LovelyOfficeHour.DayOfWeek.THURSDAY.dayOfWeekString, null, null));
            result.add(new LovelyOfficeHour(LovelyOfficeHour.DayOfWeek.FRIDAY.dayOfWeekString, null, null));
            result.add(new LovelyOfficeHour(LovelyOfficeHour.DayOfWeek.SATURDAY.dayOfWeekString, null, null));
            result.add(new LovelyOfficeHour(LovelyOfficeHour.DayOfWeek.SUNDAY.dayOfWeekString, null, null));

            // Update the day of the week if there is a corresponding hour
            for (LovelyOfficeHour officeHour : this.officeHours) {
                // indexOf matches through LovelyOfficeHour.equals, so a server entry replaces the
                // placeholder it equals, and an entry equal to none of them is left out of the
                // result.
                int index = result.indexOf(officeHour);
                if (index >= 0) {
                    result.set(index, officeHour);
                }
            }
        } else {
            // Null or empty input is returned as is, the same list object or null, without the
            // seven-day padding.
            result = this.officeHours;
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both are LovelyInventory objects with the same contentType and equal ids;
        // other fields such as price or title are ignored, so an updated copy of the same entry
        // counts as equal.
        boolean result = true;

        if (this == o) { result = true; }
        else if (!(o instanceof LovelyInventory)) { result = false; }
        else {
            LovelyInventory that = (LovelyInventory) o;

            if (this.contentType != that.contentType) {
                result = false;
            } else if (!this.id.equals(that.id)) {
                result =false;
            }
        }

        return  result;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, 31 times the id hash plus the content
        // type hash, so equal objects always get equal hashes.
        int result = id.hashCode();
        result = 31 * result + getContentType().hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here is the parcel format: the private Parcel constructor reads the same
        // fields in the same order, so adding, removing or moving a write needs the matching
        // change there, or every later field is read into the wrong place.
        out.writeString(this.description);
        out.writeList(this.amenities);
        out.writeParcelable(this.address, flags);
        // A null Float becomes -1.0; for example, baths 1.5 is written as 1.5 and a missing baths
        // as -1.0, which the reader turns back into null.
        out.writeFloat(this.baths != null ? this.baths : NULL_INT);
        out.writeFloat(this.beds != null ? this.beds : NULL_INT);
        out.writeList(this.bathsArray);
        out.writeList(this.bedsArray);
        out.writeString(this.createDate);
        out.writeString(this.email);
        // Booleans become 1 for true and 0 for false or null.
        out.writeInt(this.expired != null && this.expired ? 1 : 0);
        out.writeInt(this.isFeatured != null && this.isFeatured ? 1 : 0);
        out.writeString(this.id);
        out.writeDouble(this.latitude != null ? this.latitude : NULL_INT);
        out.writeString(this.locationTitle);
        out.writeDouble(this.longitude != null ? this.longitude : NULL_INT);
        out.writeString(this.absoluteUrl);
        out.writeString(this.defaultPhotoSum);
        out.writeString(this.moveInDate);
        out.writeString(this.openEnd);
        out.writeString(this.openStart);
        out.writeString(this.phone);
        out.writeString(this.phoneExtension);
        out.writeList(this.photos);
        out.writeInt(this.price != null ? this.price : NULL_INT);
        out.writeInt(this.squareFeet != null ? this.squareFeet : NULL_INT);
        out.writeString(this.title);
        out.writeInt(this.isVerified != null && this.isVerified ? 1 : 0);
        out.writeInt(this.catsAllowed != null && this.catsAllowed ? 1 : 0);
        out.writeInt(this.dogsAllowed != null && this.dogsAllowed ? 1 : 0);
        out.writeString(this.city);
        out.writeString(this.state);
        out.writeList(this.floorplanSet);
        out.writeInt(this.maxPrice != null ? this.maxPrice : NULL_INT);
        out.writeInt(this.minPrice != null ? this.minPrice : NULL_INT);
        out.writeList(this.officeHours);
        out.writeInt(this.hasAvailability != null && this.hasAvailability ? 1 : 0);
        // The enum is sent as its numeric id, 1 or 2, rather than by name, and decoded with
        // LovelyInventoryContentType.fromId.
        out.writeInt(this.contentType.id());
        out.writeInt(this.floorplanCount != null ? this.floorplanCount : NULL_INT);
    }

    /**
     * Required by the Parcelable contract; Android calls createFromParcel to rebuild objects that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<LovelyInventory> CREATOR = new Parcelable.Creator<LovelyInventory>() {

        @Override
        public LovelyInventory createFromParcel(Parcel in) {
            return new LovelyInventory(in);
        }

        @Override
        public LovelyInventory[] newArray(int size) {
            return new LovelyInventory[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    private LovelyInventory(Parcel in) {
        this.description = in.readString();
        this.amenities = in.readArrayList(Integer.class.getClassLoader());
        this.address = in.readParcelable(LovelyAddress.class.getClassLoader());
        this.baths = in.readFloat();
        // Undoes the sentinel: the unboxed value is compared with NULL_INT, and -1 becomes null.
        this.baths = this.baths == NULL_INT ? null : this.baths;
        this.beds = in.readFloat();
        this.beds = this.beds == NULL_INT ? null : this.beds;
        this.bathsArray = in.readArrayList(Float.class.getClassLoader());
        this.bedsArray = in.readArrayList(Float.class.getClassLoader());
        this.createDate = in.readString();
        this.email = in.readString();
        // Every Boolean arrives non-null here, even if it was null before parceling.
        this.expired = in.readInt() == 1;
        this.isFeatured = in.readInt() == 1;
        this.id = in.readString();
        this.latitude = in.readDouble();
        this.latitude = this.latitude == NULL_INT ? null : this.latitude;
        this.locationTitle = in.readString();
        this.longitude = in.readDouble();
        this.longitude = this.longitude == NULL_INT ? null : this.longitude;
        this.absoluteUrl = in.readString();
        this.defaultPhotoSum = in.readString();
        this.moveInDate = in.readString();
        this.openEnd = in.readString();
        this.openStart = in.readString();
        this.phone = in.readString();
        this.phoneExtension = in.readString();
        this.photos = in.readArrayList(String.class.getClassLoader());
        this.price = in.readInt();
        this.price = this.price == NULL_INT ? null : this.price;
        this.squareFeet = in.readInt();
        this.squareFeet = this.squareFeet == NULL_INT ? null : this.squareFeet;
        this.title = in.readString();
        this.isVerified = in.readInt() == 1;
        this.catsAllowed = in.readInt() == 1;
        this.dogsAllowed = in.readInt() == 1;
        this.city = in.readString();
        this.state = in.readString();
        this.floorplanSet = in.readArrayList(LovelyFloorplan.class.getClassLoader());
        this.maxPrice = in.readInt();
        this.maxPrice = this.maxPrice == NULL_INT ? null : this.maxPrice;
        this.minPrice = in.readInt();
        this.minPrice = this.minPrice == NULL_INT ? null : this.minPrice;
        this.officeHours = in.readArrayList(LovelyOfficeHour.class.getClassLoader());
        this.hasAvailability = in.readInt() == 1;
        // fromId maps an unrecognized id to LISTING, so this field is never null after reading.
        this.contentType = LovelyInventoryContentType.fromId(in.readInt());
        this.floorplanCount = in.readInt();
        this.floorplanCount = this.floorplanCount == NULL_INT ? null : this.floorplanCount;

    }
}

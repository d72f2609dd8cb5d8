/*
 * Saved search alert: Gson maps the server fields onto it, and it can be built from a
 * LovelyFilters plus a name, a map bounding box and an email flag. getFilters turns the price,
 * beds, pets, photos and keywords criteria into one readable sentence for the UI. toSearchFilters
 * and toHashMap turn it back into search filters and a request map. Equality and hashing use only
 * id, and the Parcelable code writes and reads the fields in one fixed order.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.welbetix.android.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LovelyAlert implements LovelyObject, Parcelable {

    private static final String TAG = LovelyAlert.class.getSimpleName();
    /**
     * Sentinel for null Integer fields in a parcel. A real price or frequency of -1 reads back as
     * null.
     */
    private static final int NULL_INT = -1;

    /**
     * One formatter shared by every alert to format the price bounds.
     */
    private static final FormatUtil CURRENCY_FORMAT = new FormatUtil();

    public static final String ALERT = "alert";
    public static final String ALERT_ID = "alert_id";
    public static final String ALERT_NAME = "alert_name";

    @SerializedName("id")
    private String id;

    @SerializedName("beds")
    private List<Integer> beds;

    @SerializedName("cats_allowed")
    private Boolean catsAllowed;

    @SerializedName("code")
    private String code;

    @SerializedName("create_date")
    private String createDate;

    @SerializedName("dogs_allowed")
    private Boolean dogsAllowed;

    @SerializedName("image_preview_path")
    private String imagePreviewPath;

    @SerializedName("frequency")
    private Integer frequency;

    @SerializedName("keywords")
    private String keywords;

    @SerializedName("allow_email_notification")
    private Boolean allowEmailNotification;

    @SerializedName("max_price")
    private Integer maxPrice;

    @SerializedName("min_price")
    private Integer minPrice;

    @SerializedName("require_photos")
    private Boolean requirePhotos;

    @SerializedName("title")
    private String title;

    @SerializedName("bbox")
    private LatLngBounds boundingBox;

    /**
     * Has no serialized name and is not written to the parcel, so it is null after an alert is
     * restored from a parcel.
     */
    private Integer freshCount;

    /**
     * Copies the search criteria from the filters. id, code, createDate, frequency and
     * imagePreviewPath stay null until set. The beds list is shared, not copied, so later sorting
     * in getBedsFilter also reorders the caller's list.
     */
    public LovelyAlert(LovelyFilters alertFilters, String alertName, Boolean allowEmailNotification, LatLngBounds mapBoundingBox) {
        beds = alertFilters.getBeds();
        catsAllowed = alertFilters.getCatsAllowed();
        dogsAllowed = alertFilters.getDogsAllowed();
        keywords = alertFilters.getKeywords();
        maxPrice = alertFilters.getMaxPrice();
        minPrice = alertFilters.getMinPrice();
        requirePhotos = alertFilters.getRequirePhotos();

        title = alertName;
        this.allowEmailNotification = allowEmailNotification;
        boundingBox = mapBoundingBox;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getAllowEmailNotification() {
        return allowEmailNotification;
    }

    public void setAllowEmailNotification(Boolean allowEmailNotification) {
        this.allowEmailNotification = allowEmailNotification;
    }

    public List<Integer> getBeds() {
        return beds;
    }

    public void setBeds(List<Integer> beds) {
        this.beds = beds;
    }

    public Boolean getCatsAllowed() {
        return catsAllowed;
    }

    public void setCatsAllowed(Boolean catsAllowed) {
        this.catsAllowed = catsAllowed;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Boolean getDogsAllowed() {
        return dogsAllowed;
    }

    public void setDogsAllowed(Boolean dogsAllowed) {
        this.dogsAllowed = dogsAllowed;
    }

    public String getImagePreviewPath() {
        return imagePreviewPath;
    }

    public void setImagePreviewPath(String imagePreviewPath) {
        this.imagePreviewPath = imagePreviewPath;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Boolean getRequirePhotos() {
        return requirePhotos;
    }

    public void setRequirePhotos(Boolean requirePhotos) {
        this.requirePhotos = requirePhotos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLngBounds getBoundingBox() {
        return boundingBox;
    }

    public Integer getFreshCount() {
        return freshCount;
    }

    public void setFreshCount(Integer freshCount) {
        this.freshCount = freshCount;
    }

    /**************************************************************
     * UI Related
     *************************************************************/

    private String getPriceFilter() {
        // A negative or null bound counts as unset. For example, min 500 with no max gives the
        // formatted 500 followed by " - Any Price", and both unset gives "Any Price".
        String price;

        if (minPrice != null && minPrice >= 0 && maxPrice != null && maxPrice >= 0) {
            price = CURRENCY_FORMAT.formatCurrency(minPrice) + " - " + CURRENCY_FORMAT.formatCurrency(maxPrice);
        } else if (minPrice != null && minPrice >= 0) {
            price = CURRENCY_FORMAT.formatCurrency(minPrice) + " - Any Price";
        } else if (maxPrice != null && maxPrice >= 0) {
            price = "Any Price" + " - " + CURRENCY_FORMAT.formatCurrency(maxPrice);
        } else {
            price = "Any Price";
        }

        return price;
    }

    /**
     * Null or empty gives "All beds". The single values 0, 1 and 4 have fixed labels ("Studios",
     * "1 bed", "4+ beds"), and any other single value n gives "n beds".
     */
    private String getBedsFilter() {
        String bedsString = "";

        if (beds == null || beds.size() == 0) {
            bedsString = "All beds";
        } else {
            // Sorts the field itself, so the stored list stays ascending after the first call.
            Collections.sort(beds);

            if (beds.size() == 1) {
                switch (beds.get(0)) {
                    case 0: {
                        bedsString = "Studios";
                        break;
                    }
                    case 1: {
                        bedsString = "1 bed";
                        break;
                    }
                    case 4: {
                        bedsString = "4+ beds";
                        break;
                    }
                    default: {
                        bedsString = String.valueOf(beds.get(0)) + " beds";
                    }
                }
            } else {
                // Checks whether the sorted values form a gapless run. [0,1,2] gives "Studio-2
                // beds" and [3,4] gives "3-4+ beds".
                boolean isBedAscending = true;
                int lastbedCount = beds.get(0);

                for (int i = 1; i < beds.size(); i++) {
                    if (lastbedCount + 1 != beds.get(i)) {
                        isBedAscending = false;
                        break;
                    }
                    lastbedCount = beds.get(i);
                }

                if (isBedAscending) {
                    switch (beds.get(0)) {
                        case 0: {
                            bedsString = "Studio-";
                            break;
                        }
                        default: {
                            bedsString = String.valueOf(beds.get(0)) + "-";
                            break;
                        }
                    }

                    switch (beds.get(beds.size() - 1)) {
                        case 4: {
                            bedsString += "4+ beds";
                            break;
                        }
                        default: {
                            bedsString += String.valueOf(beds.get(beds.size() - 1)) + " beds";
                            break;
                        }
                    }
                } else {
                    // Values with gaps are joined by "/". [0,2,3] gives "Studio/2/3 beds" and
                    // [1,4] gives "1/4 beds".
                    for (int i = 0; i < beds.size(); i++) {
                        switch (beds.get(i)) {
                            case 0: {
                                bedsString += "Studio";
                                break;
                            }
                            default: {
                                bedsString += String.valueOf(beds.get(i));
                                break;
                            }
                        }

                        if (i + 1 < beds.size()) {
                            bedsString += "/";
                        }
                    }
                    bedsString += " beds";
                }
            }
        }

        return bedsString;
    }

    private String getPetsOKFilter() {
        String petsOK = null;

        // Both true gives "Pets OK". One of them gives the matching single label. Neither gives
        // null, and the pets part is then left out.
        if (catsAllowed != null && catsAllowed && dogsAllowed != null && dogsAllowed) {
            petsOK = "Pets OK";
        } else if (catsAllowed != null && catsAllowed) {
            petsOK = "Cats OK";
        } else if (dogsAllowed != null && dogsAllowed) {
            petsOK = "Dogs OK";
        }

        return petsOK;
    }

    private String getHasPhotosFilter() {
        String hasPhotos = null;

        if (requirePhotos != null && requirePhotos) {
            hasPhotos = "Has Photos";
        }

        return hasPhotos;
    }

    private String getKeywordsFilter() {
        String keywordsString = null;

        if (keywords != null && keywords.length() > 0) {
            // replaceAll takes a regex, but " AND " has no special characters, so "pool AND gym"
            // becomes "With Keywords: pool, gym".
            keywordsString = "With Keywords: " + keywords.replaceAll(" AND ", ", ");
        }

        return keywordsString;
    }

    /**
     * Price and beds are always present. Pets, photos and keywords are added only when non-null.
     * Parts are joined with ", " and a period is added, e.g. "Any Price, All beds, Has Photos.".
     */
    public String getFilters() {
        List<String> filterList = new ArrayList<String>();
        String filters = "";

        String petsOK = getPetsOKFilter();
        String hasPhotos = getHasPhotosFilter();
        String keywordsString = getKeywordsFilter();

        filterList.add(getPriceFilter());
        filterList.add(getBedsFilter());
        if (petsOK != null) {
            filterList.add(petsOK);
        }
        if (hasPhotos != null) {
            filterList.add(hasPhotos);
        }
        if (keywordsString != null) {
            filterList.add(keywordsString);
        }

        for (int i = 0; i < filterList.size(); i++) {
            filters += filterList.get(i);

            if (i + 1 < filterList.size()) {
                filters += ", ";
            }
        }
        filters += ".";

        return filters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LovelyAlert)) return false;

        LovelyAlert lovelyAlert = (LovelyAlert) o;
        // Two alerts are equal when their ids match, whatever their criteria.
        return id.equals(lovelyAlert.id);
    }

    /**************************************************************
     * Mapping to other classes.
     *************************************************************/

    public HashMap<String, Object> toHashMap() {
        // Starts from the search-filter map, then adds the title and, if set, the email flag.
        HashMap<String, Object> hashMap = toSearchFilters().toHashMap();

        hashMap.put("title", title);
        if (allowEmailNotification != null) {
            hashMap.put("allow_email_notification", allowEmailNotification);
        }
        // A beds list of exactly five entries is left out, just like a null or empty list.
        if (beds != null && !beds.isEmpty() && beds.size() != 5) {
            hashMap.put("beds", beds);
        }

        return hashMap;
    }

    public LovelyFilters toSearchFilters() {
        // The title, email flag and id are not carried into the filters.
        return new LovelyFilters(minPrice, maxPrice, beds, catsAllowed, dogsAllowed, keywords, requirePhotos, boundingBox);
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
        // Field order here must match the Parcel constructor exactly, or every later field is read
        // from the wrong slot.
        out.writeString(id);
        // A Boolean goes out as 1 only when non-null and true, so null and false both read back as
        // false.
        out.writeInt(allowEmailNotification != null && allowEmailNotification ? 1 : 0);
        out.writeList(beds);
        out.writeInt(catsAllowed != null && catsAllowed ? 1 : 0);
        out.writeString(code);
        out.writeString(createDate);
        out.writeInt(dogsAllowed != null && dogsAllowed ? 1 : 0);
        out.writeString(imagePreviewPath);
        // Null Integers go out as the NULL_INT sentinel and are turned back into null on reading.
        out.writeInt(frequency != null ? frequency : NULL_INT);
        out.writeString(keywords);
        out.writeInt(maxPrice != null ? maxPrice : NULL_INT);
        out.writeInt(minPrice != null ? minPrice : NULL_INT);
        out.writeInt(requirePhotos != null && requirePhotos ? 1 : 0);
        out.writeString(title);
        out.writeParcelable(boundingBox, flags);
    }

    public static final Parcelable.Creator<LovelyAlert> CREATOR
            = new Parcelable.Creator<LovelyAlert>() {

        @Override
        public LovelyAlert createFromParcel(Parcel parcel) {
            return new LovelyAlert(parcel);
        }

        @Override
        public LovelyAlert[] newArray(int size) {
            return new LovelyAlert[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel. Each Boolean is rebuilt by comparing with 1, and
     * each Integer sentinel is mapped back to null.
     */
    public LovelyAlert(Parcel in) {
        id = in.readString();
        allowEmailNotification = in.readInt() == 1;
        // Integer's class loader is enough here because the list holds only Integer values.
        beds = in.readArrayList(Integer.class.getClassLoader());
        catsAllowed = in.readInt() == 1;
        code = in.readString();
        createDate = in.readString();
        dogsAllowed = in.readInt() == 1;
        imagePreviewPath = in.readString();
        frequency = in.readInt();
        frequency = frequency == NULL_INT ? null : frequency;
        keywords = in.readString();
        maxPrice = in.readInt();
        maxPrice = maxPrice == NULL_INT ? null : maxPrice;
        minPrice = in.readInt();
        minPrice = minPrice == NULL_INT ? null : minPrice;
        requirePhotos = in.readInt() == 1;
        title = in.readString();
        boundingBox = in.readParcelable(LatLngBounds.class.getClassLoader());
    }
}

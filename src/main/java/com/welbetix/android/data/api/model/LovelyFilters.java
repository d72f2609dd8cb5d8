/*
 * Holds the search filters the user picked and turns them into query parameters through toHashMap,
 * which adds a key only for a filter that is set. Keywords and beds are rewritten into query form
 * by the two getQueryFormatted helpers before they go into the map. The object also travels as a
 * Parcelable; writeToParcel and the private Parcel constructor share one field order and send a
 * missing price as NULL_INT.
 */
package com.welbetix.android.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LovelyFilters implements Parcelable {

    /**
     * Key under which toHashMap puts the bounding box string; public so other code can refer to
     * the same key.
     */
    public static final String SEARCH_BOUNDING_BOX_FIELD = "in_bbox";
    // Stands for a null number when parcelled
    private static final int NULL_INT = -1;
    private List<Integer> beds;
    private Boolean catsAllowed;
    private Boolean dogsAllowed;
    private String keywords;
    private Integer maxPrice;
    private Integer minPrice;
    private Boolean requirePhotos;
    /**
     * Set only by the eight-argument constructor; with the seven-argument one it stays null and no
     * bounding box key is sent.
     */
    private LatLngBounds boundingBox;

    public LovelyFilters(Integer minPrice, Integer maxPrice, List<Integer> beds,
                         Boolean catsAllowed, Boolean dogsAllowed, String keywords,
                         Boolean requirePhotos) {
        this.beds = beds;
        this.catsAllowed = catsAllowed;
        this.dogsAllowed = dogsAllowed;
        this.maxPrice = maxPrice;
        this.keywords = keywords;
        this.minPrice = minPrice;
        this.requirePhotos = requirePhotos;
    }

    public LovelyFilters(Integer minPrice, Integer maxPrice, List<Integer> beds,
                         Boolean catsAllowed, Boolean dogsAllowed, String keywords,
                         Boolean requirePhotos, LatLngBounds bounds) {
        this(minPrice, maxPrice, beds, catsAllowed, dogsAllowed, keywords, requirePhotos);
        this.boundingBox = bounds;
    }

    public List<Integer> getBeds() {
        return beds;
    }

    public Boolean getCatsAllowed() {
        return catsAllowed;
    }

    public Boolean getDogsAllowed() {
        return dogsAllowed;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public String getKeywords() {
        return keywords;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public Boolean getRequirePhotos() {
        return requirePhotos;
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        // A null or empty list leaves the beds key out entirely.
        if (beds != null && !beds.isEmpty()) {
            map.put("beds", getQueryFormattedBeds());
        }
        if (maxPrice != null) {
            // A null price leaves the key out, while a price of -1 puts the key in with a null
            // value; for example, minPrice null gives no min_price entry, and minPrice -1 gives
            // min_price mapped to null.
            Integer max = maxPrice == -1 ? null : maxPrice;
            map.put("max_price", max);
        }
        if (minPrice != null) {
            Integer min = minPrice == -1 ? null : minPrice;
            map.put("min_price", min);
        }
        // Each flag adds its key only when true; false adds nothing, so the query never carries a
        // false flag.
        if (catsAllowed) {
            map.put("cats_allowed", true);
        }
        if (dogsAllowed) {
            map.put("dogs_allowed", true);
        }
        if (getQueryFormattedKeyword() != null) {
            map.put("keywords", getQueryFormattedKeyword());
        }
        if (requirePhotos) {
            map.put("require_photos", true);
        }
        if (boundingBox != null) {
            // Order is west, south, east, north: bounds from (lat 40.0, lng -74.1) to (lat 40.9,
            // lng -73.7) give "-74.1,40.0,-73.7,40.9".
            String value = String.format(
                    "%s,%s,%s,%s",
                    boundingBox.southwest.longitude,
                    boundingBox.southwest.latitude,
                    boundingBox.northeast.longitude,
                    boundingBox.northeast.latitude);
            map.put(SEARCH_BOUNDING_BOX_FIELD, value);
        }
        return map;
    }

    @Nullable
    public String getQueryFormattedKeyword() {
        // Commas and any whitespace around them become " AND ", so "cats , garden,pool" gives
        // "cats AND garden AND pool"; null or empty keywords give null.
        return keywords == null || keywords.isEmpty() ? null :
                keywords.replaceAll("\\s*,\\s*", " AND ");
    }

    public String getQueryFormattedBeds() {
        // Joins the bed counts with commas and then turns each "4" into "4+", so [1, 2, 4] gives
        // "1,2,4+"; a null or empty list gives null.
        return beds == null || beds.isEmpty() ? null :
                StringUtils.join(beds, ",").replace("4", "4+");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(this.beds);
        out.writeInt(this.catsAllowed != null && this.catsAllowed ? 1 : 0);
        out.writeInt(this.dogsAllowed != null && this.dogsAllowed ? 1 : 0);
        out.writeString(this.keywords);
        // NULL_INT marks a null price here; the Parcel constructor turns it back into null.
        out.writeInt(this.maxPrice != null ? this.maxPrice : NULL_INT);
        out.writeInt(this.minPrice != null ? this.minPrice : NULL_INT);
        out.writeInt(this.requirePhotos != null && this.requirePhotos ? 1 : 0);
        // boundingBox may be null; writeParcelable and readParcelable carry that null across.
        out.writeParcelable(this.boundingBox, flags);
    }

    public static final Parcelable.Creator<LovelyFilters> CREATOR
            = new Parcelable.Creator<LovelyFilters>() {
        public LovelyFilters createFromParcel(Parcel in) {
            return new LovelyFilters(in);
        }

        public LovelyFilters[] newArray(int size) {
            return new LovelyFilters[size];
        }
    };

    /**
     * Reads must follow the write order in writeToParcel exactly, since Parcel values carry no
     * names.
     */
    private LovelyFilters(Parcel in) {
        this.beds = in.readArrayList(Integer.class.getClassLoader());
        // Null flags were written as 0, so they come back as false rather than null.
        this.catsAllowed = in.readInt() == 1;
        this.dogsAllowed = in.readInt() == 1;
        this.keywords = in.readString();
        this.maxPrice = in.readInt();
        // The int is first boxed into the field and then swapped for null if it equals NULL_INT.
        this.maxPrice = maxPrice == NULL_INT ? null : maxPrice;
        this.minPrice = in.readInt();
        this.minPrice = minPrice == NULL_INT ? null : minPrice;
        this.requirePhotos = in.readInt() == 1;
        this.boundingBox = in.readParcelable(LatLngBounds.class.getClassLoader());
    }
}

/*
 * Persists map search state (viewport corners, camera target and zoom) together with listing
 * filters in a private "search_filters" SharedPreferences file, one typed preference per value.
 * Each setter writes straight to the file, and each getter reads it back or falls back to the
 * default declared here. Bedrooms are kept as a string of selected indexes and converted to and
 * from a five-slot boolean array. generateFiltersObject gathers the stored filters into a
 * LovelyFilters. The InventoryDbHelper singleton is fetched at construction and handed out to
 * callers.
 */
package com.welbetix.android.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.welbetix.android.data.api.model.LovelyFilters;
import com.welbetix.android.data.db.InventoryDbHelper;

import info.metadude.android.typedpreferences.BooleanPreference;
import info.metadude.android.typedpreferences.DoublePreference;
import info.metadude.android.typedpreferences.FloatPreference;
import info.metadude.android.typedpreferences.IntPreference;
import info.metadude.android.typedpreferences.StringPreference;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SearchManager {
    private static final String TAG = SearchManager.class.getSimpleName();

    private static final String FILTERS_PREFERENCE = "search_filters";

    public static final String FILTERS_NE_BOUNDS = "maps_ne_bounds";
    public static final String FILTERS_SW_BOUNDS = "maps_sw_bounds";

    private static final String FILTERS_MIN_PRICE = "min_price";
    private static final String FILTERS_MAX_PRICE = "max_price";
    private static final String FILTERS_BEDROOMS = "bedrooms";
    private static final String FILTERS_CATS = "cats";
    private static final String FILTERS_DOGS = "dogs";
    private static final String FILTERS_PHOTOS = "photos";
    private static final String FILTERS_KEYWORDS = "keywords";
    private static final String FILTERS_LATITUDE_NE = "latitude_ne";
    private static final String FILTERS_LONGITUDE_NE = "longitude_ne";
    private static final String FILTERS_LATITUDE_SW = "latitude_sw";
    private static final String FILTERS_LONGITUDE_SW = "longitude_sw";
    private static final String LAST_TARGET_LATITUDE = "latitude_center";
    private static final String LAST_TARGET_LONGITUDE = "longitude_center";
    private static final String LAST_ZOOM = "zoom";
    private static final String PLACE_ID = "place_id";

    public static final String FILTERS_MAP_WIDTH = "map_width_key";
    public static final String FILTERS_MAP_HEIGHT = "map_height_key";

    public static final double DEFAULT_FILTERS_LATITUDE_NE = 59.74;
    public static final double DEFAULT_FILTERS_LONGITUDE_NE = -71.3;
    public static final double DEFAULT_FILTERS_LATITUDE_SW = 11.93;
    public static final double DEFAULT_FILTERS_LONGITUDE_SW = -123.91;
    public static final double DEFAULT_LAST_TARGET_LATITUDE = 39.84;
    public static final double DEFAULT_LAST_TARGET_LONGITUDE = -97.61;
    public static final float DEFAULT_LOCATION_ZOOM = 3.0f;
    /**
     * Same value as both price defaults, so an unset minimum or maximum reads back equal to
     * FILTERS_ANY_PRICE.
     */
    public static final int FILTERS_ANY_PRICE = -1;

    private static final int DEFAULT_FILTERS_MAX_PRICE = -1;
    private static final int DEFAULT_FILTERS_MIN_PRICE = -1;
    /**
     * An empty string means no bedroom selected and equals FILTERS_ALL_BED_VALUE;
     * getBedroomsBoolean then returns all false.
     */
    private static final String DEFAULT_FILTERS_BEDROOMS = "";
    private static final boolean DEFAULT_FILTERS_CATS = false;
    private static final boolean DEFAULT_FILTERS_DOGS = false;
    /**
     * Photos filter starts on, unlike the pet filters.
     */
    private static final boolean DEFAULT_FILTERS_PHOTOS = true;
    /**
     * No keywords by default, so getKeywords can return null.
     */
    private static final String DEFAULT_FILTERS_KEYWORDS = null;

    public static final String FILTERS_ALL_BED_VALUE = "";

    private final InventoryDbHelper mInventoryDbHelper;

    private final DoublePreference mSWLatitudePreference;
    private final DoublePreference mSWLongitudePreference;
    private final DoublePreference mNELatitudePreference;
    private final DoublePreference mNELongitudePreference;
    private final DoublePreference mTargetLatitudePreference;
    private final DoublePreference mTargetLongitudePreference;

    private final FloatPreference mZoomPreference;

    private final IntPreference mMinPricePreference;
    private final IntPreference mMaxPricePreference;
    private final StringPreference mBedsPreference;
    private final BooleanPreference mCatsPreference;
    private final BooleanPreference mDogsPreference;
    private final BooleanPreference mPhotosPreference;
    private final StringPreference mKeywordsPreference;

    public SearchManager(Application application) {
        final SharedPreferences searchPreferences =
                application.getSharedPreferences(FILTERS_PREFERENCE, Context.MODE_PRIVATE);
        mSWLatitudePreference =
                new DoublePreference(
                        searchPreferences,
                        FILTERS_LATITUDE_SW,
                        DEFAULT_FILTERS_LATITUDE_SW);
        mSWLongitudePreference =
                new DoublePreference(
                        searchPreferences,
                        FILTERS_LONGITUDE_SW,
                        DEFAULT_FILTERS_LONGITUDE_SW);
        mNELatitudePreference =
                new DoublePreference(
                        searchPreferences,
                        FILTERS_LATITUDE_NE,
                        DEFAULT_FILTERS_LATITUDE_NE);
        mNELongitudePreference =
                new DoublePreference(
                        searchPreferences,
                        FILTERS_LONGITUDE_NE,
                        DEFAULT_FILTERS_LONGITUDE_NE);
        mTargetLatitudePreference =
                new DoublePreference(
                        searchPreferences,
                        LAST_TARGET_LATITUDE,
                        DEFAULT_LAST_TARGET_LATITUDE);
        mTargetLongitudePreference =
                new DoublePreference(
                        searchPreferences,
                        LAST_TARGET_LONGITUDE,
                        DEFAULT_LAST_TARGET_LONGITUDE);
        mZoomPreference =
                new FloatPreference(
                        searchPreferences,
                        LAST_ZOOM,
                        DEFAULT_LOCATION_ZOOM);
        mMinPricePreference =
                new IntPreference(
                        searchPreferences,
                        FILTERS_MIN_PRICE,
                        DEFAULT_FILTERS_MIN_PRICE);
        mMaxPricePreference =
                new IntPreference(
                        searchPreferences,
                        FILTERS_MAX_PRICE,
                        DEFAULT_FILTERS_MAX_PRICE);
        mBedsPreference =
                new StringPreference(
                        searchPreferences,
                        FILTERS_BEDROOMS,
                        DEFAULT_FILTERS_BEDROOMS);
        // A stored "-1" is rewritten to the empty default; left in place, getBedroomsBoolean would
        // index values[-1] and throw ArrayIndexOutOfBoundsException.
        if ("-1".equals(mBedsPreference.get())) mBedsPreference.set(DEFAULT_FILTERS_BEDROOMS);
        mCatsPreference =
                new BooleanPreference(
                        searchPreferences,
                        FILTERS_CATS,
                        DEFAULT_FILTERS_CATS);
        mDogsPreference =
                new BooleanPreference(
                        searchPreferences,
                        FILTERS_DOGS,
                        DEFAULT_FILTERS_DOGS);
        mPhotosPreference =
                new BooleanPreference(
                        searchPreferences,
                        FILTERS_PHOTOS,
                        DEFAULT_FILTERS_PHOTOS);
        mKeywordsPreference =
                new StringPreference(
                        searchPreferences,
                        FILTERS_KEYWORDS,
                        DEFAULT_FILTERS_KEYWORDS);
        // Fetched once and kept for the life of this object.
        mInventoryDbHelper = InventoryDbHelper.getInstance();
    }

    public double getSWLatitude() {
        return mSWLatitudePreference.get();
    }

    public double getSWLongitude() {
        return mSWLongitudePreference.get();
    }

    public double getNELatitude() {
        return mNELatitudePreference.get();
    }

    public double getNELongitude() {
        return mNELongitudePreference.get();
    }

    /**
     * Two-element array ordered latitude then longitude; getNEBounds uses the same order.
     */
    public double[] getSWBounds() {
        return new double[] { getSWLatitude(), getSWLongitude() };
    }

    public double[] getNEBounds() {
        return new double[] { getNELatitude(), getNELongitude() };
    }

    public int getMinPrice() {
        return mMinPricePreference.get();
    }

    public int getMaxPrice() {
        return mMaxPricePreference.get();
    }


    public boolean getDogs() {
        return mDogsPreference.get();
    }

    public boolean getCats() {
        return mCatsPreference.get();
    }

    public boolean getPhotos() {
        return mPhotosPreference.get();
    }

    @Nullable
    public String getKeywords() {
        return mKeywordsPreference.get();
    }

    /**
     * A new LatLng on every call; with nothing stored it is built from the default target latitude
     * and longitude.
     */
    public LatLng getTarget() {
        return new LatLng(mTargetLatitudePreference.get(), mTargetLongitudePreference.get());
    }

    public float getZoom() {
        return mZoomPreference.get();
    }


    public void setSWLatitude(double latitude) {
        mSWLatitudePreference.set(latitude);
    }

    public void setSWLongitude(double longitude) {
        mSWLongitudePreference.set(longitude);
    }

    public void setNELatitude(double latitude) {
        mNELatitudePreference.set(latitude);
    }

    public void setNELongitude(double longitude) {
        mNELongitudePreference.set(longitude);
    }

    public void setMinPrice(int minPrice) {
        mMinPricePreference.set(minPrice);
    }

    public void setMaxPrice(int maxPrice) {
        mMaxPricePreference.set(maxPrice);
    }

    public void setDogs(boolean dogs) {
        mDogsPreference.set(dogs);
    }

    public void setCats(boolean cats) {
        mCatsPreference.set(cats);
    }

    public void setPhotos(boolean photos) {
        mPhotosPreference.set(photos);
    }

    /**
     * Null or empty input deletes the key rather than storing "", so getKeywords then yields the
     * null default instead of an empty string.
     */
    public void setKeywords(String keywords) {
        if (keywords == null || keywords.isEmpty()) {
            mKeywordsPreference.delete();
        } else {
            mKeywordsPreference.set(keywords);
        }
    }

    /**
     * Writes latitude and longitude as two separate entries; newTarget must not be null.
     */
    public void setTarget(LatLng newTarget) {
        mTargetLatitudePreference.set(newTarget.latitude);
        mTargetLongitudePreference.set(newTarget.longitude);
    }

    public void setZoom(float newZoom) {
        mZoomPreference.set(newZoom);
    }

    // Stored as a comma-separated list of selected bedroom indexes
    public boolean[] getBedroomsBoolean() {
        // Five slots, so stored indexes must be integers from 0 to 4; anything else throws while
        // parsing or indexing. Example: "0,2" gives {true, false, true, false, false}.
        boolean[] values = new boolean[] { false, false, false, false, false};

        String bedroomStr = mBedsPreference.get();
        if (! bedroomStr.isEmpty()) {
            String[] bedrooms = bedroomStr.split(",");
            for (int i = 0; i < bedrooms.length; i++) {
                values[Integer.valueOf(bedrooms[i])] = true;
            }
        }

        return values;
    }

    public void setBedroomsBoolean(boolean[] bedrooms) {
        // Stores the indexes of the true slots joined by commas. Example: {false, true, true,
        // false, false} becomes "1,2"; an all-false array becomes "", which reads back as no
        // selection.
        ArrayList<String> values = new ArrayList<>(bedrooms.length);
        for (int i = 0; i < bedrooms.length; i++) {
            if (bedrooms[i]) values.add(String.valueOf(i));
        }

        mBedsPreference.set(StringUtils.join(values, ","));
    }


    /**
     * Converts the boolean array back into a list of selected indexes, e.g. a stored "1,3" becomes
     * [1, 3]. The other values come straight from the preferences, so unset prices arrive as -1
     * and unset keywords as null.
     */
    public LovelyFilters generateFiltersObject() {
        boolean[] beds = getBedroomsBoolean();
        ArrayList<Integer> bedroomsList = new ArrayList<>(beds.length);
        for (int i = 0; i < beds.length; i++) {
            if (beds[i]) bedroomsList.add(i);
        }

        return new LovelyFilters(
                mMinPricePreference.get(),
                mMaxPricePreference.get(),
                bedroomsList,
                mCatsPreference.get(),
                mDogsPreference.get(),
                mKeywordsPreference.get(),
                mPhotosPreference.get());
    }

    public InventoryDbHelper getInventoryDbHelper() {
        return mInventoryDbHelper;
    }
}

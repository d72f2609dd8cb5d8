/*
 * Drives SearchManager, which keeps the search filters in the "search_filters" shared preferences,
 * and the LovelyFilters and LovelyAlert models that turn those filters into request query maps and
 * alert text. Several tests build a second SearchManager on the same application to show that
 * settings were saved and are read back. One test writes an old-style preference value directly
 * before the manager is made. The query-map checks tell a key that is absent apart from a key that
 * is present with a null value, and the tests assert both cases.
 */
package com.welbetix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welbetix.android.data.api.model.LovelyAlert;
import com.welbetix.android.data.api.model.LovelyFilters;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved search filters and the query maps that the search and alert requests send. */
@RunWith(RobolectricTestRunner.class)
public class SearchFiltersTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void defaultFiltersAskOnlyForPhotosAndAnyPrice() {
        HashMap<String, Object> query = new SearchManager(mApp).generateFiltersObject().toHashMap();

        assertEquals(Boolean.TRUE, query.get("require_photos"));
        // min_price is sent as a present key with a null value, while filters left unset, such as
        // beds, keywords and cats, are left out of the map entirely.
        assertTrue(query.containsKey("min_price"));
        assertNull(query.get("min_price"));
        assertNull(query.get("max_price"));
        assertFalse(query.containsKey("beds"));
        assertFalse(query.containsKey("keywords"));
        assertFalse(query.containsKey("cats_allowed"));
        // The default map area lies north-east of its south-west corner.
        SearchManager manager = new SearchManager(mApp);
        assertTrue(manager.getNEBounds()[0] > manager.getSWBounds()[0]);
        assertTrue(manager.getNEBounds()[1] > manager.getSWBounds()[1]);
    }

    @Test
    public void savedFiltersPersistAndBecomeTheQuery() {
        SearchManager manager = new SearchManager(mApp);
        // The five flags stand for 0, 1, 2, 3 and 4+ bedrooms, so true at 0, 2 and 4 becomes
        // "0,2,4+" in the query.
        manager.setBedroomsBoolean(new boolean[]{true, false, true, false, true});
        manager.setMinPrice(1000);
        manager.setMaxPrice(2500);
        manager.setCats(true);
        // Turning photos off removes require_photos from the query instead of sending false.
        manager.setPhotos(false);
        // Keywords are split on commas, trimmed and joined with AND, so "pool , gym,doorman"
        // becomes "pool AND gym AND doorman".
        manager.setKeywords("pool , gym,doorman");
        manager.setTarget(new LatLng(45.5, -122.6));

        // A fresh manager on the same application reads the saved preferences, which shows that
        // each setter above stored its value.
        SearchManager reloaded = new SearchManager(mApp);
        HashMap<String, Object> query = reloaded.generateFiltersObject().toHashMap();

        assertEquals("0,2,4+", query.get("beds"));
        assertEquals(1000, query.get("min_price"));
        assertEquals(2500, query.get("max_price"));
        assertEquals(Boolean.TRUE, query.get("cats_allowed"));
        assertFalse(query.containsKey("dogs_allowed"));
        assertFalse(query.containsKey("require_photos"));
        assertEquals("pool AND gym AND doorman", query.get("keywords"));
        assertEquals(45.5, reloaded.getTarget().latitude, 1e-9);
        assertTrue(Arrays.equals(new boolean[]{true, false, true, false, true}, reloaded.getBedroomsBoolean()));
    }

    @Test
    public void emptyKeywordsAndLegacyBedsReadAsUnset() {
        // commit() writes synchronously, so the manager built next sees the legacy "-1" bedrooms
        // value, which must read as no bedroom chosen.
        mApp.getSharedPreferences("search_filters", Context.MODE_PRIVATE).edit().putString("bedrooms", "-1").commit();
        SearchManager manager = new SearchManager(mApp);
        // An empty keyword string is stored as no keywords and is read back as null.
        manager.setKeywords("");

        assertNull(manager.getKeywords());
        assertFalse(manager.getBedroomsBoolean()[0]);
        assertNull(manager.generateFiltersObject().getQueryFormattedBeds());
    }

    @Test
    public void alertDescribesAndSendsItsFilters() {
        LatLngBounds bounds = new LatLngBounds(new LatLng(40.6, -74.1), new LatLng(40.8, -73.9));
        // A min of 1000 with a null max shows as "$1,000 - Any Price", and the unsorted beds 3, 1,
        // 2 come out as the range 1-3.
        LovelyFilters filters = new LovelyFilters(1000, null, Arrays.asList(3, 1, 2), true, true,
                "pool AND gym", true);
        LovelyAlert alert = new LovelyAlert(filters, "Near the park", false, bounds);

        assertEquals("$1,000 - Any Price, 1-3 beds, Pets OK, Has Photos, With Keywords: pool, gym.",
                alert.getFilters());

        HashMap<String, Object> body = alert.toHashMap();
        // allow_email_notification comes from the false passed to the constructor, not from a
        // default.
        assertEquals("Near the park", body.get("title"));
        assertEquals(Boolean.FALSE, body.get("allow_email_notification"));
        // Beds are sent sorted, as a list.
        assertEquals(Arrays.asList(1, 2, 3), body.get("beds"));
        // The box is written as west longitude, south latitude, east longitude, north latitude, so
        // the south-west corner (40.6, -74.1) and the north-east corner (40.8, -73.9) give
        // "-74.1,40.6,-73.9,40.8".
        assertEquals("-74.1,40.6,-73.9,40.8", body.get(LovelyFilters.SEARCH_BOUNDING_BOX_FIELD));
        assertEquals(1000, body.get("min_price"));

        // The alert's search filters keep their area when parcelled.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(alert.toSearchFilters(), 0);
        // Writing leaves the position at the end of the data, so it must be reset to 0 before
        // reading back.
        parcel.setDataPosition(0);
        LovelyFilters restored = parcel.readParcelable(LovelyFilters.class.getClassLoader());
        parcel.recycle();
        assertEquals("-74.1,40.6,-73.9,40.8", restored.toHashMap().get(LovelyFilters.SEARCH_BOUNDING_BOX_FIELD));
    }

    @Test
    public void alertBedsTextCoversSingleGapAndEmpty() {
        // Beds 0, 4, 2 are sorted and 0 shows as Studio; since the values are not consecutive,
        // they are joined with slashes instead of forming a range.
        assertEquals("Any Price, Studio/2/4 beds.", alertWithBeds(0, 4, 2).getFilters());
        assertEquals("Any Price, 4+ beds.", alertWithBeds(4).getFilters());
        assertEquals("Any Price, All beds.", alertWithBeds().getFilters());
        // All five bed choices are sent in the search form, not as a list.
        assertEquals("0,1,2,3,4+", alertWithBeds(0, 1, 2, 3, 4).toHashMap().get("beds"));
    }

    private static LovelyAlert alertWithBeds(Integer... beds) {
        // A min and a max of -1 both read as no limit, which is why every text here starts with
        // "Any Price".
        LovelyFilters filters = new LovelyFilters(-1, -1, Arrays.asList(beds), false, false, null, false);
        return new LovelyAlert(filters, "a", null, null);
    }
}

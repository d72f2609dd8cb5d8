/*
 * Robolectric JUnit tests for the search screens: onboarding, the search map, the listing list,
 * filters and location search. Each test works the UI by clicking views, menu items and markers.
 * It takes each started intent from the activity's shadow, starts it with TestDevice.start, and
 * hands results back with receiveResult. Screens share state through values written and read by
 * PreferencesUtil and SearchManager, the shadowed LocationManager, and the InventoryDbHelper
 * table. The DeviceGeocoder shadow gives every reverse-geocode lookup the same locality, and
 * helpers at the end find views, read list rows and decode marker colours from icon pixels.
 */
package com.welbetix.android;

import static com.welbetix.android.TestDevice.feedback;
import static com.welbetix.android.TestDevice.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.selsatix.android.floatlabel.FloatLabelEditText;
import com.welbetix.android.activity.FiltersActivity;
import com.welbetix.android.activity.ListingActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.LocationSearchActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.data.api.model.LovelyCluster;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyViewed;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.fragment.SearchMapFragment;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.SearchManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Search (issue 5): onboarding, the search map, the listing list, filters and location search,
 * each run from its screen against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchJobsTest.DeviceGeocoder.class)
// Marker icons are drawn for real, so their colours can be read.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest {

    /** Centre and bounds of the city Alderport in the backend's data set. */
    private static final LatLng ALDERPORT = new LatLng(44.271, -121.548);
    /**
     * The centre above is the midpoint of these corners: (44.246 + 44.296) / 2 = 44.271 and
     * (-121.593 + -121.503) / 2 = -121.548. Tests treat a visible region that contains both
     * corners as having the whole city in view.
     */
    private static final LatLngBounds ALDERPORT_BOUNDS =
            new LatLngBounds(new LatLng(44.246, -121.593), new LatLng(44.296, -121.503));

    /**
     * Taken from RuntimeEnvironment after boot, and used for string resources, the location system
     * service and constructing PreferencesUtil and SearchManager.
     */
    private Application mApp;

    /**
     * Runs before every test, so each one starts from TestDevice.boot() and then reads the
     * application.
     */
    @Before
    public void setUp() throws Exception {
        TestDevice.boot();
        mApp = RuntimeEnvironment.getApplication();
    }

    // Onboarding

    @Test
    public void onboardingOpensTheMapOnTheDeviceLocationOnce() throws Exception {
        // The fix is placed before the first run, so the onboarding location button has a last
        // known GPS location to use.
        setDeviceLocation(ALDERPORT);
        Activity onboarding = TestDevice.firstRun();

        onboarding.findViewById(R.id.location_button).performClick();
        // Each action is followed by a settle call before its effects are asserted, a pattern used
        // throughout these tests.
        TestDevice.settle();

        assertTrue(onboarding.isFinishing());
        // startedBy asserts that the onboarding screen started the main activity, and that intent
        // is then run as its own activity.
        LovelyActivity main = (LovelyActivity) TestDevice.start(startedBy(onboarding, LovelyActivity.class));
        assertFalse(main.isFinishing());
        CameraPosition camera = searchMap(main).getMap().getCameraPosition();
        assertEquals(ALDERPORT.latitude, camera.target.latitude, 1e-6);
        assertEquals(ALDERPORT.longitude, camera.target.longitude, 1e-6);
        // A zero tolerance requires the exact zoom of 14, the same zoom the map's location button
        // uses in a later test.
        assertEquals(14f, camera.zoom, 0f);
        // The next start goes straight to the map.
        assertFalse(TestDevice.launch().isFinishing());
    }

    @Test
    public void onboardingPlaceSearchOpensTheMapOnThePlace() throws Exception {
        Activity onboarding = TestDevice.firstRun();

        // The place container launches location search for a result. The intent comes from the
        // shadow, runs as its own screen, and its result is fed back to onboarding with
        // receiveResult.
        onboarding.findViewById(R.id.location_container).performClick();
        Intent search = shadowOf(onboarding).getNextStartedActivityForResult().intent;
        Activity searchScreen = TestDevice.start(search);
        Intent picked = pickPlace(searchScreen, "Alderport", "Alderport");
        shadowOf(onboarding).receiveResult(search, Activity.RESULT_OK, picked);
        TestDevice.settle();

        LovelyActivity main = (LovelyActivity) TestDevice.start(startedBy(onboarding, LovelyActivity.class));
        GoogleMap map = searchMap(main).getMap();
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // Both corners of the city's bounds must be visible, not just its centre.
        assertTrue(visible.contains(ALDERPORT_BOUNDS.southwest) && visible.contains(ALDERPORT_BOUNDS.northeast));
        assertTrue(map.getCameraPosition().zoom > 10);
        // Picking a place completes onboarding as well, so the onboarding flag is cleared.
        assertFalse(new PreferencesUtil(mApp).shouldShowOnboarding());
    }

    // Search map

    @Test
    public void searchMapShowsTheClustersAndListsTheSelectedOne() throws Exception {
        // openMapOn sets the device fix, skips onboarding and launches the main screen.
        LovelyActivity main = openMapOn(ALDERPORT);
        GoogleMap map = searchMap(main).getMap();
        assertFalse(map.getMarkers().isEmpty());

        // At this zoom each cluster holds one listing.
        Marker marker = map.getMarkers().get(0);
        map.performMarkerClick(marker);
        TestDevice.settle();
        ListView list = (ListView) main.findViewById(R.id.listings_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        LovelyInventory listing = (LovelyInventory) list.getAdapter().getItem(0);
        // A cluster of one listing sits exactly on that listing's coordinates.
        assertEquals(marker.getPosition(), new LatLng(listing.getLatitude(), listing.getLongitude()));

        // Back first unselects the marker and hides its list, then leaves.
        main.onBackPressed();
        TestDevice.settle();
        assertEquals(View.GONE, list.getVisibility());
        // The first back press only hides the list; the activity keeps running until the second
        // one.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        TestDevice.settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchMapCityMarkerAtLowZoomZoomsToTheCity() throws Exception {
        // Without a location the map opens on the default, country-wide view.
        setLocationEnabled(false);
        // The flag is cleared directly so that launch opens the map rather than onboarding.
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
        LovelyActivity main = (LovelyActivity) TestDevice.launch();
        TestDevice.settle();
        GoogleMap map = searchMap(main).getMap();
        assertTrue(map.getCameraPosition().zoom < 9);

        // The city marker is found by exact equality with the city centre; if several marker
        // positions matched, the last one would be kept.
        Marker city = null;
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(ALDERPORT)) {
                city = marker;
            }
        }
        assertNotNull(city);
        map.performMarkerClick(city);
        TestDevice.settle();
        TestDevice.settle();
        CameraPosition camera = map.getCameraPosition();
        // After the click the camera has zoomed to at least 10 and frames the whole city's bounds.
        assertTrue(camera.zoom >= 10);
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(visible.contains(ALDERPORT_BOUNDS.southwest) && visible.contains(ALDERPORT_BOUNDS.northeast));
        assertFalse(map.getMarkers().isEmpty());
        // The city marker is gone and other markers stand in its place.
        assertFalse(map.getMarkers().contains(city));
    }

    @Test
    public void searchMapLocationButtonMovesToTheDeviceOrSaysLocationIsOff() throws Exception {
        LovelyActivity main = openMapOn(ALDERPORT);
        GoogleMap map = searchMap(main).getMap();
        // The user pans away, to Cedar Flats.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.183, -104.357), 11));
        TestDevice.settle();

        main.findViewById(R.id.location_button).performClick();
        TestDevice.settle();
        // The location button moves the camera to the exact fix at zoom 14.
        assertEquals(ALDERPORT, map.getCameraPosition().target);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);

        setLocationEnabled(false);
        main.findViewById(R.id.location_button).performClick();
        // The feedback is read right after the click, with no settle in between.
        assertEquals(mApp.getString(R.string.location_not_enabled), feedback(main));
    }

    @Test
    public void searchMapReopensOnTheLastSearchArea() throws Exception {
        // A first start without a location keeps the default, country-wide view: the next start
        // fits the saved corners.
        setLocationEnabled(false);
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
        // The first launch starts without a fix, so the saved search area is whatever the map
        // opened on.
        TestDevice.launch();
        SearchManager saved = new SearchManager(mApp);
        // The saved corners and target are read back through a fresh SearchManager, and the target
        // must fall inside those corners.
        LatLngBounds country = new LatLngBounds(new LatLng(saved.getSWLatitude(), saved.getSWLongitude()),
                new LatLng(saved.getNELatitude(), saved.getNELongitude()));
        assertTrue(country.contains(saved.getTarget()));
        GoogleMap map = searchMap((FragmentActivity) TestDevice.launch()).getMap();
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // The second launch must show the midpoint of the saved corners, computed as the average
        // of each pair of coordinates.
        assertTrue(visible.contains(new LatLng((country.southwest.latitude + country.northeast.latitude) / 2,
                (country.southwest.longitude + country.northeast.longitude) / 2)));

        // Elsewhere, the next start comes back to the same place and zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ALDERPORT, 13));
        TestDevice.settle();
        // The third launch must reopen on the camera the user left: target Alderport, zoom exactly
        // 13.
        CameraPosition camera = searchMap((FragmentActivity) TestDevice.launch()).getMap().getCameraPosition();
        assertEquals(ALDERPORT, camera.target);
        assertEquals(13f, camera.zoom, 0f);
    }

    @Test
    public void searchMapMarkersTakeTheColourOfTheirState() throws Exception {
        // Two single-listing clusters in view: building 501 is five hours old, listing 104 weeks old.
        LatLng fresh = new LatLng(44.25652, -121.57244);
        LatLng old = new LatLng(44.25403, -121.58293);
        InventoryDbHelper db = InventoryDbHelper.getInstance();
        // delete(null) runs before the map opens and again in the finally block, so it also runs
        // when an assertion fails.
        db.delete(null);
        LovelyActivity main = openMapOn(fresh);
        GoogleMap map = searchMap(main).getMap();
        // Before any records exist, the five-hour-old building shows the fresh colour and the
        // older listing shows the default colour.
        assertEquals(R.color.marker_fresh, colourOf(map, fresh));
        assertEquals(R.color.marker_default, colourOf(map, old));

        try {
            Gson gson = new Gson();
            // Gson builds the records from JSON field names: a viewed record for building 501 and
            // a favourite for listing 104.
            db.insert(mApp, gson.fromJson("{\"object_id\":\"501\",\"content_type\":\"building\"}", LovelyViewed.class));
            db.insert(mApp, gson.fromJson(
                    "{\"id\":\"f1\",\"inventory\":{\"id\":\"104\",\"content_type\":\"listing\"}}", LovelyFavorite.class));
            TestDevice.settle();
            // After only a settle, with no relaunch, the viewed colour replaces fresh and the
            // favourite colour replaces default.
            assertEquals(R.color.marker_viewed, colourOf(map, fresh));
            assertEquals(R.color.marker_favorited, colourOf(map, old));
        } finally {
            db.delete(null);
        }
    }

    // Listing list

    @Test
    public void listingListSortsByPriceThenRecencyAndOpensDetails() throws Exception {
        // openCityList puts the whole city in view and opens the listing list from the map's list
        // button.
        Activity listScreen = openCityList();
        ListView list = (ListView) listScreen.findViewById(R.id.listview);
        // The city's listings with photos, newest first as the stored sort says.
        assertEquals(16, list.getAdapter().getCount());
        assertNewestFirst(rows(list.getAdapter()));

        shadowOf(listScreen).clickMenuItem(R.id.action_sort_price);
        TestDevice.settle();
        List<LovelyInventory> rows = rows(list.getAdapter());
        List<Integer> prices = new ArrayList<>();
        for (LovelyInventory row : rows) {
            // A row without a single price is ranked by its minimum price.
            prices.add(row.getPrice() != null ? row.getPrice() : row.getMinPrice());
        }
        List<Integer> sorted = new ArrayList<>(prices);
        Collections.sort(sorted);
        // Comparing the list with its sorted copy requires prices to be non-decreasing; ties are
        // allowed.
        assertEquals(sorted, prices);

        shadowOf(listScreen).clickMenuItem(R.id.action_sort_recency);
        TestDevice.settle();
        rows = rows(list.getAdapter());
        assertNewestFirst(rows);

        // The row view, its position and its id are all 1, the second row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(ListingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries every row's id in list order, plus the index of the tapped
        // row.
        assertEquals(rows.get(1).getId(), details.getStringArrayExtra("inventory_ids")[1]);
        assertEquals(1, details.getIntExtra("selected_inventory_position", -1));
        // The second newest is building 501.
        assertTrue(TestDevice.screen(TestDevice.start(details)).contains("action_bar_title: Kettle Commons"));
    }

    @Test
    public void aRecycledRowOfAListingWithoutPhotosKeepsTheNoPhotoIcon() throws Exception {
        // The photos filter is turned off, so the city list also holds listings without photos.
        new SearchManager(mApp).setPhotos(false);
        Activity listScreen = openCityList();
        ListView list = (ListView) listScreen.findViewById(R.id.listview);
        List<LovelyInventory> rows = rows(list.getAdapter());
        // Each index ends up as the last row of its kind.
        int withPhoto = -1;
        int without = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getDefaultPhotoSum() != null) {
                withPhoto = i;
            } else {
                without = i;
            }
        }

        // A row laid out on screen starts loading a photo, then is reused for a listing without one.
        View row = list.getAdapter().getView(without, null, list);
        // An exact 480-pixel width and unconstrained height give the row a real size before it is
        // laid out.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        // The same row view is rebound twice, first to a listing with a photo and then to one
        // without.
        list.getAdapter().getView(withPhoto, row, list);
        list.getAdapter().getView(without, row, list);
        // Long enough for the first load to have arrived.
        for (int i = 0; i < 3; i++) {
            TestDevice.settleImages();
        }
        ImageView picture = (ImageView) row.findViewById(R.id.picture_imageview);
        // getCreatedFromResId tells which drawable resource the picture came from, so the
        // placeholder must still be showing.
        assertEquals(R.drawable.ic_photo_empty_list, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    // Filters

    @Test
    public void filtersAreSavedAndTheMapReloadsWithThem() throws Exception {
        LovelyActivity main = openMapOn(ALDERPORT);
        GoogleMap map = searchMap(main).getMap();
        // The whole city in view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ALDERPORT, 12));
        TestDevice.settle();
        // All 16 city listings are listed before any filter is applied.
        assertEquals(16, listedIn(main).size());

        // The bottom action opens filters for a result; the intent is checked and run as its own
        // activity.
        main.findViewById(R.id.bottom_action).performClick();
        Intent filtersIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FiltersActivity.class.getName(), filtersIntent.getComponent().getClassName());
        // Main is paused while filters are open, and resumed only after the result is handed back.
        new Instrumentation().callActivityOnPause(main);
        Activity filters = TestDevice.start(filtersIntent);
        // priceField unwraps the EditText inside each float-label view.
        priceField(filters, R.id.min_price_floatlabel).setText("1000");
        priceField(filters, R.id.max_price_floatlabel).setText("2500");
        ((ToggleButton) filters.findViewById(R.id.filters_bedrooms_1)).setChecked(true);
        ((ToggleButton) filters.findViewById(R.id.filters_bedrooms_2)).setChecked(true);
        ((ToggleButton) filters.findViewById(R.id.cats_button)).setChecked(true);
        ((CheckBox) filters.findViewById(R.id.listings_pictures_checkbox)).setChecked(false);
        priceField(filters, R.id.keywords_edittext).setText(" near ,, the  park ");
        filters.findViewById(R.id.apply_filters_button).performClick();

        assertTrue(filters.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        SearchManager saved = new SearchManager(mApp);
        assertEquals(1000, saved.getMinPrice());
        assertEquals(2500, saved.getMaxPrice());
        // The bedroom array has five entries; toggles 1 and 2 set indices 1 and 2, and every other
        // entry stays false.
        assertTrue(Arrays.equals(new boolean[]{false, true, true, false, false}, saved.getBedroomsBoolean()));
        assertTrue(saved.getCats());
        assertFalse(saved.getDogs());
        assertFalse(saved.getPhotos());
        // The keywords " near ,, the  park " are saved as "near,the park": each piece is trimmed,
        // the empty piece is dropped and the double space inside a piece is collapsed.
        assertEquals("near,the park", saved.getKeywords());

        // The filters result carries no data, so main reloads from the saved filters.
        shadowOf(main).receiveResult(filtersIntent, Activity.RESULT_OK, null);
        new Instrumentation().callActivityOnResume(main);
        TestDevice.settle();
        TestDevice.settle();
        // With the filters applied, only these three ids remain among the listed clusters.
        assertEquals(new HashSet<>(Arrays.asList("113", "502", "503")), listedIn(main));
    }

    @Test
    public void filtersRefuseAMinimumAboveTheMaximum() throws Exception {
        // Filters is started directly, without the map screen.
        Activity filters = TestDevice.start(new Intent(mApp, FiltersActivity.class));
        priceField(filters, R.id.min_price_floatlabel).setText("3000");
        priceField(filters, R.id.max_price_floatlabel).setText("2000");
        filters.findViewById(R.id.apply_filters_button).performClick();

        assertFalse(filters.isFinishing());
        assertEquals(mApp.getString(R.string.error_invalid_price_filters), feedback(filters));
        // The saved minimum is still -1, so the refused values were not stored.
        assertEquals(-1, new SearchManager(mApp).getMinPrice());

        // A moment in another app keeps what was typed.
        String typed = priceField(filters, R.id.min_price_floatlabel).getText().toString();
        new Instrumentation().callActivityOnPause(filters);
        new Instrumentation().callActivityOnResume(filters);
        TestDevice.settle();
        assertEquals(typed, priceField(filters, R.id.min_price_floatlabel).getText().toString());
    }

    // Location search

    @Test
    public void locationSearchListsMatchesAndTheMapGoesToThePickedOne() throws Exception {
        setLocationEnabled(false);
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
        LovelyActivity main = (LovelyActivity) TestDevice.launch();
        // clickMenuItem returns whether the menu item was handled, so the assertion also checks
        // that the search action exists.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        Intent searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        new Instrumentation().callActivityOnPause(main);
        Activity search = TestDevice.start(searchIntent);
        ListView list = (ListView) search.findViewById(R.id.listview);

        // A partial, lower-case query still lists the city under its full name.
        Intent result = pickPlace(search, "alderp", "Alderport");
        // The city and its three neighbourhoods.
        assertEquals(4, list.getAdapter().getCount());
        // LatLngBounds equality compares both corners, so the result must carry exactly the city's
        // bounds.
        assertEquals(ALDERPORT_BOUNDS, result.getParcelableExtra("result_location_bounds"));
        assertEquals("Alderport", result.getStringExtra("result_location_name"));

        // The search result is fed back to the paused main screen, which is then resumed.
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, result);
        new Instrumentation().callActivityOnResume(main);
        TestDevice.settle();
        LatLngBounds visible = searchMap(main).getMap().getProjection().getVisibleRegion().latLngBounds;
        assertTrue(visible.contains(ALDERPORT_BOUNDS.southwest) && visible.contains(ALDERPORT_BOUNDS.northeast));
        assertTrue(searchMap(main).getMap().getCameraPosition().zoom > 10);
    }

    @Test
    public void locationSearchOffersTheDeviceLocationAndSaysWhenNothingMatches() throws Exception {
        // With a fix in place, the search screen can offer the device location.
        setDeviceLocation(ALDERPORT);
        Activity search = TestDevice.start(new Intent(mApp, LocationSearchActivity.class));

        TextView here = (TextView) search.findViewById(R.id.location_textview);
        assertEquals(View.VISIBLE, here.getVisibility());
        // The text comes from DeviceGeocoder, which names the same locality for any point.
        assertEquals("Alderport", here.getText().toString());
        here.performClick();
        assertTrue(search.isFinishing());
        // Tapping the device location returns that fix, and its latitude must match to 1e-9.
        Location location = shadowOf(search).getResultIntent().getParcelableExtra("result_location");
        assertEquals(ALDERPORT.latitude, location.getLatitude(), 1e-9);

        Activity other = TestDevice.start(new Intent(mApp, LocationSearchActivity.class));
        ((AutoCompleteTextView) other.findViewById(R.id.place_edittext)).setText("Nowhereville");
        // A query that matches nothing makes the empty view show the no-results string after a
        // settle.
        TestDevice.settle();
        TextView empty = (TextView) other.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(mApp.getString(R.string.no_results), empty.getText().toString());
    }

    /** The device's geocoder: every point lies in Alderport. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Alderport");
            return Collections.singletonList(address);
        }
    }

    // Helpers

    /** Types the place, waits for the backend's matches and picks the row named row; returns the result. */
    private static Intent pickPlace(Activity search, String place, String row) throws Exception {
        ((AutoCompleteTextView) search.findViewById(R.id.place_edittext)).setText(place);
        // The settle comes before the list is read, so the backend's matches are in the adapter.
        TestDevice.settle();
        ListView list = (ListView) search.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            // Each row is built fresh with getView and read as a TextView, and the first row whose
            // text equals row exactly is tapped.
            if (row.equals(((TextView) view).getText().toString())) {
                list.performItemClick(view, i, i);
                assertTrue(search.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
                // After a tap the screen must have finished with RESULT_OK, and the intent it set
                // is returned.
                return shadowOf(search).getResultIntent();
            }
        }
        // If no row has that text, the test fails and the message names the missing row.
        throw new AssertionError("no row " + row);
    }

    /**
     * Used by tests that need a fix. It turns location on, skips onboarding, launches the main
     * screen and settles once before returning.
     */
    private LovelyActivity openMapOn(LatLng location) throws Exception {
        setDeviceLocation(location);
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
        LovelyActivity main = (LovelyActivity) TestDevice.launch();
        TestDevice.settle();
        return main;
    }

    /** The whole city on the map, then its list button: returns the listing list it opens. */
    private Activity openCityList() throws Exception {
        LovelyActivity main = openMapOn(ALDERPORT);
        // At zoom 12 the whole city is in view before the list button is pressed.
        searchMap(main).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(ALDERPORT, 12));
        TestDevice.settle();
        main.findViewById(R.id.list_button).performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The list button must start the listing list for a result.
        assertEquals(ListingActivity.class.getName(), listIntent.getComponent().getClassName());
        return TestDevice.start(listIntent);
    }

    /** Ids of the listings in the clusters that the list button hands to the listing list. */
    private static Set<String> listedIn(LovelyActivity main) throws Exception {
        // Each call presses the list button again and reads the intent it starts, so this can be
        // called before and after filtering.
        main.findViewById(R.id.list_button).performClick();
        TestDevice.settle();
        Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
        // The cluster_list extra holds every cluster; its listing ids are flattened into a set, so
        // an id found in several clusters counts once.
        ArrayList<LovelyCluster> clusters = list.getParcelableArrayListExtra("cluster_list");
        Set<String> ids = new HashSet<>();
        for (LovelyCluster cluster : clusters) {
            for (LovelyInventory inventory : cluster.getLovelyInventories()) {
                ids.add(inventory.getId());
            }
        }
        return ids;
    }

    /** The state colour (R.color.marker_*) that the marker at this position shows. */
    private int colourOf(GoogleMap map, LatLng position) {
        // The icon's distinct pixel values are gathered and each of the five state colours is
        // looked up among them. The method returns the resource id of the one colour found, or 0
        // if none is found, and a second match fails the assertion. For example, an icon
        // containing the resolved marker_fresh colour returns R.color.marker_fresh.
        int[] colours = {R.color.marker_default, R.color.marker_selected, R.color.marker_viewed,
                R.color.marker_fresh, R.color.marker_favorited};
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(position)) {
                Bitmap icon = marker.getIconBitmap();
                Set<Integer> pixels = new HashSet<>();
                for (int x = 0; x < icon.getWidth(); x++) {
                    for (int y = 0; y < icon.getHeight(); y++) {
                        pixels.add(icon.getPixel(x, y));
                    }
                }
                int found = 0;
                for (int colour : colours) {
                    if (pixels.contains(mApp.getResources().getColor(colour))) {
                        assertEquals("more than one state colour", 0, found);
                        found = colour;
                    }
                }
                return found;
            }
        }
        // A position with no marker exactly on it fails the test.
        throw new AssertionError("no marker at " + position);
    }

    /**
     * Takes the activity's next started intent, asserts that it targets type, and returns it for
     * starting.
     */
    private static Intent startedBy(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Location is enabled first, and then a GPS last known location is set at these coordinates,
     * stamped with the current wall-clock time.
     */
    private void setDeviceLocation(LatLng at) {
        setLocationEnabled(true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Sets the location-enabled state on the LocationManager shadow of the application's system
     * service.
     */
    private void setLocationEnabled(boolean enabled) {
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(enabled);
    }

    /**
     * Returns the EditText inside the FloatLabelEditText with this id.
     */
    private static EditText priceField(Activity activity, int floatLabelId) {
        return ((FloatLabelEditText) activity.findViewById(floatLabelId)).getEditText();
    }

    /**
     * Each row's create date must not be after the previous one; equal dates pass.
     */
    private static void assertNewestFirst(List<LovelyInventory> rows) {
        for (int i = 1; i < rows.size(); i++) {
            assertFalse(rows.get(i).getCreateDate().after(rows.get(i - 1).getCreateDate()));
        }
    }

    /**
     * Copies the adapter's items in order, casting each one to LovelyInventory.
     */
    private static List<LovelyInventory> rows(ListAdapter adapter) {
        List<LovelyInventory> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((LovelyInventory) adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Finds the activity's SearchMapFragment through TestDevice.fragment.
     */
    private static SearchMapFragment searchMap(FragmentActivity activity) {
        return fragment(activity, SearchMapFragment.class);
    }
}

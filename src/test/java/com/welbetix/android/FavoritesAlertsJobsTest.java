/*
 * Drives the main screen's favorites and alerts tabs, the alert-creation flow and the
 * alert-listings screen under Robolectric, with users, favorites and alerts seeded straight
 * through backend calls before any screen opens. Each test boots a fresh device, seeds data with
 * call(), logs in, launches LovelyActivity through openTab and then acts through the swipe, undo
 * and click helpers, checking both the views and the backend's JSON. mMain is set by openTab and
 * read by showTab, so showTab needs an earlier openTab in the same test. A swiped row only reaches
 * the backend after the undo popup times out, which is why deletes are followed by outlastUndo
 * and, where needed, by polling.
 */
package com.welbetix.android;

import static com.welbetix.android.TestDevice.accounts;
import static com.welbetix.android.TestDevice.call;
import static com.welbetix.android.TestDevice.fill;
import static com.welbetix.android.TestDevice.logIn;
import static com.welbetix.android.TestDevice.signUp;
import static com.welbetix.android.TestDevice.startWithCaller;
import static com.welbetix.android.TestDevice.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsatix.android.floatlabel.FloatLabelEditText;
import com.welbetix.android.activity.AlertListingsActivity;
import com.welbetix.android.activity.FiltersActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.data.api.model.LovelyAlert;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.util.PreferencesUtil;

import de.timroes.android.listview.EnhancedListView;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * The favorites and alerts tabs, creating an alert and an alert's listings, run against the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAlertsJobsTest {

    /** swLng,swLat,neLng,neLat around Alderport. */
    private static final String ALDERPORT = "-121.60,44.24,-121.50,44.30";
    /**
     * Uses the same swLng,swLat,neLng,neLat order as ALDERPORT; alert() sends it unchanged as the
     * in_bbox string.
     */
    private static final String CEDAR_FLATS = "-104.40,39.16,-104.31,39.21";

    /**
     * Used for string resources and, through shadowOf(mApp), to read the activities started and
     * the popup windows shown across the app.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Null until openTab launches the main screen; showTab and the tab-dot checks read it.
     */
    private LovelyActivity mMain;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly booted device and backend.
        TestDevice.boot();
        // Set before any screen launches, so every test starts with the same onboarding
        // preference.
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
    }

    @Test
    public void favoritesTab() throws Exception {
        // user[0] goes into the /api/users/ paths and user[1] is the credential passed to call();
        // every helper below relies on that order.
        String[] user = signUp("Robin", "Tester");
        favorite(user, "listing", "101");
        favorite(user, "building", "501");
        favorite(user, "listing", "131"); // rented: expired

        // Logged out, the tab shows its sign-up prompt; logging in loads the favorites.
        View tab = openTab("favorites");
        assertEquals(mApp.getString(R.string.upsell_favorites_title),
                text(tab, R.id.bottom_title_textview));
        assertEquals(mApp.getString(R.string.favorites_button_text_signed_out),
                text(tab, R.id.bottom_action));
        logIn(user);
        // Gives the logged-in state time to reach the already open tab and reload its list.
        TestDevice.settle();
        EnhancedListView list = (EnhancedListView) tab.findViewById(R.id.listview);

        // Newest first; the expired one is dimmed and does not open; the others open from favorites.
        assertEquals(3, list.getCount());
        // Listing 131 was favorited last, so newest-first puts it at row 0.
        View expired = list.getChildAt(0);
        // Expired rows are drawn at 0.6 alpha and open rows at full alpha.
        assertEquals(0.6f, expired.findViewById(R.id.picture_imageview).getAlpha(), 0.001f);
        assertEquals(mApp.getString(R.string.no_longer_available),
                text(expired, R.id.publish_date_textview));
        assertEquals(1f, list.getChildAt(1).findViewById(R.id.picture_imageview).getAlpha(), 0.001f);
        // A tap on the expired row starts no activity at all.
        list.performItemClick(expired, 0, 0);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // Rows are [131, 501, 101]; the pager gets only the rows that can open, [501, 101], so
        // tapping row 2 (listing 101) selects index 1 of that array.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent details = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ListingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("from_favorites", details.getStringExtra("origin"));
        assertArrayEquals(new String[] { "501", "101" }, details.getStringArrayExtra("inventory_ids"));
        assertEquals(1, details.getIntExtra("selected_inventory_position", -1));

        // A swipe removes the row; undo puts it back.
        swipe(list, 1);
        // The row disappears at once, while the backend delete waits for the undo window.
        assertEquals(2, list.getCount());
        undo();
        assertEquals(3, list.getCount());
        // Undo puts building 501 back at its old position 1, not at the end.
        assertEquals("501", ((LovelyInventory) list.getItemAtPosition(1)).getId());

        // Once undo has passed, the favorite is gone from the backend and the local database.
        swipe(list, 1);
        // Past the undo window the delete is sent; the row count stays 2 from here on.
        outlastUndo();
        assertEquals(2, list.getCount());
        int left = 0;
        // Polls up to ten settles until the backend reports two favorites, because the delete
        // answers in the background; left keeps the last count for the assertion.
        for (int i = 0; i < 10 && (left = favoritesOf(user)) != 2; i++) {
            TestDevice.settle();
        }
        // The message carries the local favorite id of building 501 to help tell which side still
        // holds it.
        assertEquals("local favorite id: " + InventoryDbHelper.getInstance()
                .select(LovelyInventoryContentType.BUILDING, "501").getFavoriteId(), 2, left);
        // The local database follows the backend: 501 is no longer favorited while 101 still is.
        assertFalse(InventoryDbHelper.getInstance().select(LovelyInventoryContentType.BUILDING, "501").isFavorited());
        assertTrue(InventoryDbHelper.getInstance().select(LovelyInventoryContentType.LISTING, "101").isFavorited());
    }

    @Test
    public void alertsTab() throws Exception {
        String[] user = signUp("Robin", "Tester");
        // extra begins with a comma because alert() appends it right after the in_bbox value
        // inside the JSON object.
        alert(user, "Cedar Flats luxury", CEDAR_FLATS, ",\"min_price\":5000");
        // Created second, so this alert is row 0 in the newest-first list.
        alert(user, "Alderport", ALDERPORT, "");
        logIn(user);
        View tab = openTab("alerts");
        EnhancedListView list = (EnhancedListView) tab.findViewById(R.id.listview);

        // Newest first, each with its fresh count; one with fresh listings sets the tab's dot.
        assertEquals(2, list.getCount());
        assertEquals(mApp.getString(R.string.alerts_button_text_signed_in), text(tab, R.id.bottom_action));
        // The backend list is read in the same newest-first order, so index 0 is the alert shown
        // in row 0.
        int fresh = alerts(user).get(0).getAsJsonObject().get("fresh_count").getAsInt();
        assertTrue(fresh > 0);
        TextView count = (TextView) list.getChildAt(0).findViewById(R.id.fresh_count_textview);
        assertEquals(String.valueOf(fresh), count.getText().toString());
        // Row 1, the other alert, has no fresh listings, so its count view is gone rather than
        // showing zero.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.fresh_count_textview).getVisibility());
        // One alert with fresh listings is enough to show the dot on the tab.
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.tab_indicator_imageview).getVisibility());

        // A swipe removes the row, undo puts it back; once undo has passed the alert is deleted.
        swipe(list, 1);
        assertEquals(1, list.getCount());
        undo();
        assertEquals(2, list.getCount());
        swipe(list, 1);
        outlastUndo();
        assertEquals(1, list.getCount());
        // Only Alderport is left on the backend after the undo window.
        assertEquals(1, alerts(user).size());

        // A row opens the alert's listings.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent listings = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AlertListingsActivity.class.getName(), listings.getComponent().getClassName());
        assertEquals("Alderport", ((LovelyAlert) listings.getParcelableExtra("alert")).getTitle());
    }

    @Test
    public void alertsThatCannotBeFetchedLeaveTheLoadingView() throws Exception {
        logIn(signUp("Robin", "Tester"));
        // The network is down.
        BackendServer.stop();
        View tab = openTab("alerts");
        // Failure must hide the loading layout instead of leaving it on screen.
        assertEquals(View.GONE, tab.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void failedDeletesComeBackAndAStaleAlertDotClears() throws Exception {
        String[] user = signUp("Robin", "Tester");
        String alertId = alert(user, "Cedar Flats luxury", CEDAR_FLATS, ",\"min_price\":5000");
        String favoriteId = favorite(user, "listing", "101");
        logIn(user);
        accounts().setHasNewAlerts(true); // as an earlier notification left it

        // No alert has fresh listings: the dot goes.
        EnhancedListView alerts = (EnhancedListView) openTab("alerts").findViewById(R.id.listview);
        // The fetched alert has no fresh listings, so the dot set from an earlier notification is
        // cleared.
        assertEquals(View.GONE, mMain.findViewById(R.id.tab_indicator_imageview).getVisibility());
        // The account's stored flag is cleared as well, not just the view.
        assertFalse(accounts().hasNewAlertListings());

        // Both were deleted elsewhere meanwhile: the backend answers 404 and the rows come back.
        call("DELETE", "/api/users/" + user[0] + "/alerts/" + alertId + "/", user[1], null);
        call("DELETE", "/api/users/" + user[0] + "/favorites/" + favoriteId + "/", user[1], null);
        // Position 0 is the only row, so the list drops to empty.
        swipe(alerts, 0);
        assertEquals(0, alerts.getCount());
        // Once the undo window passes, the delete fails and the row is put back.
        outlastUndo();
        assertEquals(1, alerts.getCount());

        // showTab reuses the main screen that openTab launched, so no second launch happens.
        EnhancedListView favorites = (EnhancedListView) showTab("favorites").findViewById(R.id.listview);
        swipe(favorites, 0);
        assertEquals(0, favorites.getCount());
        outlastUndo();
        assertEquals(1, favorites.getCount());
    }

    @Test
    public void creatingAnAlert() throws Exception {
        String[] user = signUp("Robin", "Tester");
        logIn(user);
        // Built from the launcher intent, as a tap on the app icon would; setup() runs the screen
        // up to resumed.
        ActivityController<LovelyActivity> home = Robolectric.buildActivity(LovelyActivity.class,
                mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName())).setup();
        TestDevice.settle();

        // The menu's add opens the alert map; next is enabled from zoom 13.
        shadowOf(home.get()).clickMenuItem(R.id.action_add);
        // The home screen is paused and stopped, as it would be when the map screen covers it.
        home.pause().stop();
        Activity map = TestDevice.start(shadowOf(mApp).getNextStartedActivity());
        // next is the menu item's action view, so its enabled state is what the test checks.
        View next = shadowOf(map).getOptionsMenu().findItem(R.id.action_next).getActionView();
        GoogleMap googleMap = findMapView(map.getWindow().getDecorView()).getMap();
        assertFalse(next.isEnabled());
        // Zoom 12.5 is below 13, so next stays disabled.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.271, -121.548), 12.5f));
        TestDevice.settle();
        assertFalse(next.isEnabled());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.271, -121.548), 13));
        TestDevice.settle();
        assertTrue(next.isEnabled());
        // Captured before next is tapped, to compare with the bbox the backend stores.
        LatLngBounds visible = googleMap.getProjection().getVisibleRegion().latLngBounds;
        next.performClick();

        // The filters in alert mode, then the name dialog, save the alert.
        FragmentActivity filters = (FragmentActivity) TestDevice.start(shadowOf(mApp).getNextStartedActivity());
        // click() gives the main thread a turn between taps, since the listeners accept one tap
        // per turn.
        click(filters.findViewById(R.id.filters_bedrooms_1));
        click(filters.findViewById(R.id.filters_bedrooms_2));
        ((FloatLabelEditText) filters.findViewById(R.id.max_price_floatlabel)).getEditText().setText("2500");
        click(filters.findViewById(R.id.apply_filters_button));
        nameAlert(filters, "Near the mill");

        JsonObject saved = alerts(user).get(0).getAsJsonObject();
        assertEquals("Near the mill", saved.get("title").getAsString());
        // Both tapped bedroom counts are kept, serialized as the JSON array [1,2].
        assertEquals("[1,2]", saved.get("beds").toString());
        assertEquals(2500, saved.get("max_price").getAsInt());
        JsonArray box = saved.getAsJsonArray("bbox");
        // The stored bbox is ordered [swLng, swLat, neLng, neLat]; index 0 is checked against the
        // southwest longitude and index 3 against the northeast latitude.
        assertEquals(visible.southwest.longitude, box.get(0).getAsDouble(), 1e-9);
        assertEquals(visible.northeast.latitude, box.get(3).getAsDouble(), 1e-9);
        // The preference flag is set once an alert has been saved.
        assertTrue(new PreferencesUtil(mApp).hasCreatedAlert());

        // Back on the alerts tab, with "alert saved".
        Intent back = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LovelyActivity.class.getName(), back.getComponent().getClassName());
        // The intent is delivered to the existing home controller, which then comes back to the
        // front as a returning activity would.
        home.newIntent(back).restart().resume().postResume();
        TestDevice.settle();
        assertEquals("alerts", home.get().getTabHost().getCurrentTabTag());
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertEquals(mApp.getString(R.string.alert_saved),
                text(popup.getContentView(), R.id.feedback_bar_textview));
    }

    @Test
    public void creatingAnAlertLoggedOutSignsUpFirst() throws Exception {
        // The action and bounds extra are what the map screen would pass; the bounds are the
        // ALDERPORT box.
        Intent intent = new Intent(mApp, FiltersActivity.class).setAction("action_create_alert")
                .putExtra("alert_bounds", new LatLngBounds(new LatLng(44.24, -121.60), new LatLng(44.30, -121.50)));
        // No one is logged in, so saving must go through sign-up.
        ActivityController<FiltersActivity> filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup();
        TestDevice.settle();
        click(filters.get().findViewById(R.id.apply_filters_button));
        nameAlert(filters.get(), "Alderport");

        // Sign-up comes first ...
        Intent signUp = shadowOf(filters.get()).getNextStartedActivityForResult().intent;
        assertEquals("signup", signUp.getStringExtra("type"));
        filters.pause().stop();
        // Started with the filters screen as its caller so its result can be read back.
        Activity authenticate = startWithCaller(signUp, filters.get().getComponentName());
        // nanoTime makes the email unique, so sign-up never collides with an earlier account on
        // the same backend.
        fill(authenticate, "Sam", "Newcomer", "sam" + System.nanoTime() + "@renters.example", "secret-pass");
        ((TextView) authenticate.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestDevice.settle();
        assertTrue(authenticate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authenticate).getResultCode());

        // ... then the alert is saved for the new account.
        filters.restart();
        shadowOf(filters.get()).receiveResult(signUp, Activity.RESULT_OK, null);
        filters.resume();
        TestDevice.settle();
        // The new account's id and token come from the account store, since the test did not
        // create them itself.
        String[] account = { accounts().getUserId(), accounts().getAuthToken() };
        JsonArray saved = alerts(account);
        assertEquals(1, saved.size());
        assertEquals("Alderport", saved.get(0).getAsJsonObject().get("title").getAsString());
        // After saving, the flow moves on to the main screen.
        assertEquals(LovelyActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // Coming back to the screen makes no second alert.
        filters.pause().resume();
        TestDevice.settle();
        assertEquals(1, alerts(account).size());
    }

    @Test
    public void alertListings() throws Exception {
        String[] user = signUp("Robin", "Tester");
        String id = alert(user, "Alderport under 2000", ALDERPORT, ",\"max_price\":2000");
        logIn(user);
        // The backend's own inventory for the alert gives the number both the list and the map
        // must show.
        int matching = call("GET", "/api/users/" + user[0] + "/alerts/" + id + "/inventory/", user[1], null)
                .getAsJsonArray("results").size();
        // More than one match keeps the list and marker sums meaningful.
        assertTrue(matching > 1);

        // As a notification opens it: the alert's id and name.
        Activity listings = TestDevice.start(new Intent(mApp, AlertListingsActivity.class)
                .putExtra("alert_id", id).putExtra("alert_name", "Alderport under 2000"));
        ListView list = (ListView) listings.findViewById(R.id.listview);
        assertEquals(matching, list.getCount());

        // A row opens its details.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(listings).getNextStartedActivity();
        assertEquals(ListingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("from_alerts", details.getStringExtra("origin"));

        // The map button opens the alert's map, framed on its bounds, searched with its filters.
        ViewGroup root = (ViewGroup) list.getParent();
        View mapButton = root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, mapButton.getVisibility());
        click(mapButton);
        Activity alertMap = TestDevice.start(shadowOf(listings).getNextStartedActivity());
        TestDevice.settle();
        GoogleMap map = findMapView(alertMap.getWindow().getDecorView()).getMap();
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // The longitudes match the box exactly, while the latitude span only has to contain it.
        assertEquals(-121.60, visible.southwest.longitude, 1e-6);
        assertEquals(-121.50, visible.northeast.longitude, 1e-6);
        assertTrue(visible.southwest.latitude <= 44.24 && visible.northeast.latitude >= 44.30);
        ListView clusterList = (ListView) alertMap.findViewById(R.id.listings_listview);
        // Each marker tap fills the cluster list; summed over all markers, the listings shown must
        // equal the alert's matches.
        int shown = 0;
        for (Marker marker : map.getMarkers()) {
            map.performMarkerClick(marker);
            TestDevice.settle();
            shown += clusterList.getAdapter().getCount();
        }
        assertEquals(matching, shown);
    }

    // Helpers

    /** Launches the main screen, opens the tab with this tag and returns the tab's view. */
    private View openTab(String tag) throws Exception {
        // Each call launches a new main screen and replaces mMain.
        mMain = (LovelyActivity) TestDevice.launch();
        return showTab(tag);
    }

    /** Taps the tab of the main screen with this tag and returns the tab's view. */
    private View showTab(String tag) throws Exception {
        // Any tag other than "favorites" taps the alerts tab.
        mMain.findViewById("favorites".equals(tag) ? R.id.tab_favorites : R.id.tab_alerts).performClick();
        // One second lets the tab switch's animations and delayed messages run before the fragment
        // is read.
        idle(1000);
        TestDevice.settle();
        int position = mMain.getTabHost().getCurrentTab();
        // ViewPager fragments are tagged "android:switcher:<pager id>:<position>", and the tab
        // index is used as the pager position.
        return mMain.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** A tap, and the main thread's turn after it (the app's click listeners take one tap per turn). */
    private static void click(View view) {
        // performClick returns false when no listener is set, so the assertion also proves the
        // view handles taps.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this much time pass on the main thread (animations, delayed messages). */
    private static void idle(long millis) {
        // The paused main looper's clock moves forward, and every message due within that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Swipes the row away, as EnhancedListView does on a swipe, and lets its animations end. */
    private static void swipe(EnhancedListView list, int position) {
        // delete() goes down the same path as a real swipe, including the undo popup.
        list.delete(position);
        idle(1000);
    }

    /** Taps the undo button of the list's undo popup. */
    private void undo() {
        // The latest popup has to be the list's undo popup, and it must still be showing.
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The undo button's id belongs to the list library's own resources, not the app's.
        click(popup.getContentView().findViewById(de.timroes.android.listview.R.id.undo));
        idle(100);
    }

    /**
     * Counts the entries in the favorites response's results array.
     */
    private static int favoritesOf(String[] user) throws Exception {
        return call("GET", "/api/users/" + user[0] + "/favorites/", user[1], null).getAsJsonArray("results").size();
    }

    /** Lets the undo popup time out (3.2 s), and the request that follows answer. */
    private static void outlastUndo() throws InterruptedException {
        // 4000 ms is more than the 3.2 s undo timeout.
        idle(4000);
        // The delete then goes to the backend in the background, slower on a busy machine.
        for (int i = 0; i < 3; i++) {
            TestDevice.settle();
        }
    }

    /** Names the alert in the dialog the filters screen shows, and saves it. */
    private static void nameAlert(FragmentActivity filters, String name) throws Exception {
        // Lets the name dialog appear before it is looked up by its tag.
        TestDevice.settle();
        DialogFragment dialog = (DialogFragment) filters.getSupportFragmentManager().findFragmentByTag("FiltersFragment");
        Button save = ((BaseDialogFragment) dialog).getPositiveButton();
        // The name is set with setText and the save button is tapped directly.
        assertFalse(save.isEnabled()); // until the alert has a name
        ((TextView) dialog.getView().findViewById(R.id.alert_name_edittext)).setText(name);
        save.performClick();
        TestDevice.settle();
    }

    /**
     * Depth-first search of the view tree; returns the first MapView found, or null when there is
     * none.
     */
    private static MapView findMapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapView found = findMapView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Favorites the listing or building; returns the favorite's id. */
    private String favorite(String[] user, String type, String id) throws Exception {
        // The type and id are put into the JSON body as written, giving for example
        // {"content_type":"listing","object_id":"101"}.
        return call("POST", "/api/users/" + user[0] + "/favorites/", user[1],
                "{\"content_type\":\"" + type + "\",\"object_id\":\"" + id + "\"}").get("id").getAsString();
    }

    /** Creates an alert over the box with the extra JSON fields given; returns its id. */
    private String alert(String[] user, String title, String box, String extra) throws Exception {
        // extra lands before the closing brace: ",\"min_price\":5000" gives {"title":"Cedar Flats
        // luxury","in_bbox":"-104.40,39.16,-104.31,39.21","min_price":5000}, and "" adds nothing.
        return call("POST", "/api/users/" + user[0] + "/alerts/", user[1],
                "{\"title\":\"" + title + "\",\"in_bbox\":\"" + box + "\"" + extra + "}").get("id").getAsString();
    }

    /**
     * The tests rely on this results array being newest first.
     */
    private JsonArray alerts(String[] user) throws Exception {
        return call("GET", "/api/users/" + user[0] + "/alerts/", user[1], null).getAsJsonArray("results");
    }
}

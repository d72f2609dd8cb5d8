/*
 * Opens the listing details screen and the screens it leads to (full-screen pictures, floorplans,
 * email, sign-up, report dialogs and deep links) under Robolectric against the backend
 * replacement. setUp boots the device, takes the service and account manager out of the app's
 * object graph and empties the local inventory database. Most tests open ListingDetailsActivity
 * through open() with a single id and type, act on its views, and then check the views together
 * with the backend state read through mService or the messages and flags BackendServer records.
 * Flows that cross screens start the next activity from the intent the shadow recorded, and feed
 * its result back with receiveResult.
 */
package com.welbetix.android;

import static com.welbetix.android.TestDevice.done;
import static com.welbetix.android.TestDevice.feedback;
import static com.welbetix.android.TestDevice.fill;
import static com.welbetix.android.TestDevice.installHandler;
import static com.welbetix.android.TestDevice.positive;
import static com.welbetix.android.TestDevice.startWithCaller;
import static com.welbetix.android.TestDevice.text;
import static com.welbetix.android.TestDevice.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.welbetix.android.activity.AuthenticateActivity;
import com.welbetix.android.activity.FloorplanActivity;
import com.welbetix.android.activity.FullScreenPicturesActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.SendEmailActivity;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.data.api.model.LovelyViewed;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.fragment.ListingDetailsFragment;
import com.welbetix.android.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Issue 6: the listing details screen and everything it opens, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingDetailsJobsTest {

    /**
     * The app's own service instance, so reads of favorites, views and users use the same session
     * as the screens.
     */
    private LovelyService mService;
    /**
     * The same account manager the app uses; user ids and names read here reflect logins and edits
     * made through the UI.
     */
    private AccountManager mAccountManager;

    @Before
    public void setUp() throws Exception {
        TestDevice.boot();
        // The details screen opens with the session a device gets on its first screen (a load
        // without one fails); the local favorites and views live in a singleton, so start empty.
        GcmIntentService graph = TestDevice.appGraph();
        mService = graph.mLovelyService;
        mAccountManager = graph.mAccountManager;
        // Runs before any screen opens, so favorites and views left by an earlier test cannot show
        // up in select().
        InventoryDbHelper.getInstance().delete(null);
    }

    @Test
    public void aListingShowsItsDetailsAndIsRecordedAsViewed() throws Exception {
        Activity details = open("LISTING", "101");

        // The price, counts and relative date are checked as the screen formats them for listing
        // 101.
        assertEquals("$2,375", text(details, R.id.price_textview));
        assertEquals("4 beds", text(details, R.id.bedroom_count_textview));
        assertEquals("3 baths", text(details, R.id.bathroom_count_textview));
        assertEquals("1,440 sq ft", text(details, R.id.sqrft_count_textview));
        assertEquals("Posted 2 hours ago", text(details, R.id.publish_date_textview));
        assertEquals(5, ((GridView) details.findViewById(R.id.amenities_gridview)).getAdapter().getCount());
        assertTrue(text(details, R.id.description_content).startsWith("4 bedroom in Old Mill"));
        assertEquals("501 Quarry Ln", text(details, R.id.action_bar_title));

        // Opening the page marks it viewed both locally and on the backend.
        assertTrue(InventoryDbHelper.getInstance().select(LovelyInventoryContentType.LISTING, "101").isViewed());
        assertEquals("101", viewedIds().get(0));
    }

    @Test
    public void thePagerStartsAtTheSelectedItemAndLoadsAPageOnlyWhenShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingDetailsActivity.class);
        // Three ids with position 1 means the pager starts on 109.
        intent.putExtra("inventory_ids", new String[] { "108", "109", "110" });
        intent.putExtra("inventory_types", new String[] { "LISTING", "LISTING", "LISTING" });
        intent.putExtra("selected_inventory_position", 1);
        Activity details = TestDevice.start(intent);
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);

        assertEquals(1, pager.getCurrentItem());
        // Only the page shown counts as viewed; the neighbours 108 and 110 were not loaded.
        assertEquals("[109]", viewedIds().toString());
        // Kept to show that the action bar title follows the current page.
        String shown = text(details, R.id.action_bar_title);

        // Moving to page 2 loads 110, records its view and switches the title.
        pager.setCurrentItem(2);
        TestDevice.settle();
        assertEquals("[109, 110]", viewedIds().toString());
        assertFalse(shown.equals(text(details, R.id.action_bar_title)));
        // instantiateItem returns the fragment the pager already holds for position 2.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.listing_container).getVisibility());

        // Back on the first page, the title is its own again.
        pager.setCurrentItem(1);
        TestDevice.settle();
        assertEquals(shown, text(details, R.id.action_bar_title));
    }

    @Test
    public void aDeepLinkOpensTheListingOrBuildingItNames() throws Exception {
        Activity listing = openLinkOnFreshInstall("https://listings.example/listings/?lid=101");
        assertTrue(listing instanceof ListingDetailsActivity);
        assertEquals("501 Quarry Ln", text(listing, R.id.action_bar_title));
        assertEquals("$2,375", text(listing, R.id.price_textview));

        // A second host, with the building id in a bid query parameter instead of lid.
        Activity building = openLinkOnFreshInstall("https://qa.listings.example/b/?bid=502");
        assertEquals("The Kettle", text(building, R.id.action_bar_title));
        assertEquals("$2,250 - $2,675", text(building, R.id.price_textview));
    }

    /** Opens the link as the system would on a fresh install: no screen opened before, so no session. */
    private static Activity openLinkOnFreshInstall(String url) throws Exception {
        // Clearing the default shared preferences removes the session, as on a fresh install.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limiting the link to this package makes resolveActivity choose one of the app's own
        // screens.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A copy of the link keeps its data and gets the resolved component, so start() opens
        // exactly that screen.
        Intent resolved = new Intent(link).setComponent(
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).getComponentInfo()
                        .getComponentName());
        return TestDevice.start(resolved);
    }

    @Test
    public void aBuildingShowsFloorplansAndOfficeHoursAndMoreThanThreeRowsCollapse() throws Exception {
        Activity building = open("BUILDING", "501");

        assertEquals("4 floorplans", text(building, R.id.floorplan_section_title));
        // One header row plus the four floorplans.
        assertEquals(1 + 4, ((ViewGroup) building.findViewById(R.id.floorplans_table)).getChildCount());
        ViewGroup hours = (ViewGroup) building.findViewById(R.id.office_hours_table);
        // One row per day of the week.
        assertEquals(7, hours.getChildCount());
        assertEquals("Monday", rowText(hours, 0, R.id.row_office_hour_textview_day));
        assertEquals("9:00 am \u2013 6:00 pm", rowText(hours, 0, R.id.row_office_hour_textview_time));
        // Row 6, the last day, has no hours and shows "Closed".
        assertEquals("Closed", rowText(hours, 6, R.id.row_office_hour_textview_time));
        assertEquals(View.VISIBLE, building.findViewById(R.id.office_hours_footer_container).getVisibility());
        // Buildings hide the posted date that listings show.
        assertEquals(View.GONE, building.findViewById(R.id.publish_date_textview).getVisibility());
        View footer = building.findViewById(R.id.floorplans_footer_container);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("Show more", text(building, R.id.floorplans_show_more_text));
        // The tap toggles the footer's label from "Show more" to "Show less".
        building.findViewById(R.id.floorplans_expandableView).performClick();
        assertEquals("Show less", text(building, R.id.floorplans_show_more_text));

        Activity small = open("BUILDING", "502");
        assertEquals("2 floorplans", text(small, R.id.floorplan_section_title));
        // With only two floorplans there is nothing to collapse, so the footer is hidden.
        assertEquals(View.GONE, small.findViewById(R.id.floorplans_footer_container).getVisibility());
    }

    @Test
    public void aListingThatFailsToLoadShowsTheErrorLayoutWhoseButtonReturnsToTheMap() throws Exception {
        // An id the backend does not know makes the load fail.
        Activity details = open("LISTING", "no-such-listing");

        View button = details.findViewById(R.id.error_button_return_to_map);
        assertNotNull(button);
        button.performClick();
        assertTrue(details.isFinishing());

        // So does a link that names no listing or building.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ListingDetailsActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://listings.example/about/"));
        assertNotNull(TestDevice.start(link).findViewById(R.id.error_button_return_to_map));
    }

    @Test
    public void tappingAPhotoOpensTheFullScreenPicturesAtThatPhoto() throws Exception {
        Activity details = open("LISTING", "103");
        ViewPager pictures = (ViewPager) details.findViewById(R.id.pictures_viewpager);
        pictures.setCurrentItem(2);
        TestDevice.settle();
        // The indicator is one-based: page index 2 of 4 reads "3 / 4".
        assertEquals("3 / 4", text(details, R.id.viewpager_indicator));

        Fragment photo = (Fragment) pictures.getAdapter().instantiateItem(pictures, 2);
        photo.getView().findViewById(R.id.imageView).performClick();
        TestDevice.settle();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(FullScreenPicturesActivity.class.getName(), intent.getComponent().getClassName());
        // All four picture ids are passed, not just the one tapped.
        assertEquals(4, intent.getStringArrayExtra("images_ids").length);

        Activity fullScreen = TestDevice.start(intent);
        // The full-screen pager opens on the tapped index 2, with its own "3 of 4" wording.
        assertEquals(2, ((ViewPager) fullScreen.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("3 of 4", text(fullScreen, R.id.viewpager_indicator));
        assertEquals("2990 Willow Dr", text(fullScreen, R.id.action_bar_title));
    }

    @Test
    public void aFloorplanRowOpensTheFloorplanWithItsOwnPictures() throws Exception {
        Activity building = open("BUILDING", "501");
        ((ViewGroup) building.findViewById(R.id.floorplans_table)).getChildAt(1).performClick();
        Intent intent = shadowOf(building).getNextStartedActivity();
        assertEquals(FloorplanActivity.class.getName(), intent.getComponent().getClassName());

        Activity floorplan = TestDevice.start(intent);
        assertEquals("Plan A", text(floorplan, R.id.floorplan_textview_name));
        ViewPager pictures = (ViewPager) floorplan.findViewById(R.id.pictures_viewpager);
        assertEquals(1, pictures.getAdapter().getCount());
        // Its picture is already full screen: a tap stays on the floorplan.
        Fragment photo = (Fragment) pictures.getAdapter().instantiateItem(pictures, 0);
        photo.getView().findViewById(R.id.imageView).performClick();
        TestDevice.settle();
        // No activity was started by the tap.
        assertNull(shadowOf(floorplan).getNextStartedActivity());
    }

    @Test
    public void loggedInTheStarAddsAndRemovesTheFavorite() throws Exception {
        String userId = logIn();
        Activity details = open("LISTING", "104");
        ToggleButton star = (ToggleButton) details.findViewById(R.id.favorite_imageview);

        star.performClick();
        TestDevice.settle();
        assertTrue(star.isChecked());
        assertEquals("Added to favorites", feedback(details));
        // The backend now holds exactly this one favorite.
        assertEquals("[104]", favoriteIds(userId).toString());

        // A favorite opens through the favorite, starred.
        Activity again = open("LISTING", "104");
        assertEquals("$1,625", text(again, R.id.price_textview));
        star = (ToggleButton) again.findViewById(R.id.favorite_imageview);
        assertTrue(star.isChecked());

        star.performClick();
        TestDevice.settle();
        assertFalse(star.isChecked());
        assertEquals("[]", favoriteIds(userId).toString());
    }

    @Test
    public void loggedOutTheStarAsksForSignUpFirstThenFavoritesTheListing() throws Exception {
        Activity details = open("LISTING", "105");
        details.findViewById(R.id.favorite_imageview).performClick();
        TestDevice.settle();
        Intent signUp = shadowOf(details).getNextStartedActivity();
        assertEquals(AuthenticateActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("signup", signUp.getStringExtra("type"));
        // Backing out of the sign-up leaves the star off.
        shadowOf(details).receiveResult(signUp, Activity.RESULT_CANCELED, null);
        TestDevice.settle();
        assertFalse(((ToggleButton) details.findViewById(R.id.favorite_imageview)).isChecked());
        // A second tap is needed to get a fresh sign-up intent to complete.
        details.findViewById(R.id.favorite_imageview).performClick();
        TestDevice.settle();
        signUp = shadowOf(details).getNextStartedActivity();

        FragmentActivity auth = startWithCaller(signUp, details.getComponentName());
        // nanoTime keeps the email unique across runs against the same backend.
        String email = "fav" + System.nanoTime() + "@mail.example";
        fill(auth, "Ada", "Rowe", email, "secret1");
        done(auth);
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        // An OK result finishes the pending favorite for the new account, read from the account
        // manager.
        shadowOf(details).receiveResult(signUp, Activity.RESULT_OK, null);
        TestDevice.settle();
        assertTrue(((ToggleButton) details.findViewById(R.id.favorite_imageview)).isChecked());
        assertEquals("[105]", favoriteIds(mAccountManager.getUserId()).toString());
    }

    @Test
    public void loggedInTheFirstEmailShowsTheSecurityNoteThenSendsTheMessage() throws Exception {
        String userId = logIn();
        Activity details = open("LISTING", "106");

        details.findViewById(R.id.email_button).performClick();
        TestDevice.settle();
        // Accepting the security note's positive button is what starts the compose screen.
        positive((FragmentActivity) details, ListingDetailsFragment.SECURITY_DIALOG);
        Intent compose = shadowOf(details).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), compose.getComponent().getClassName());

        Activity email = TestDevice.start(compose);
        // An empty body is refused with feedback, and the screen stays open.
        type(email, R.id.message_content, "");
        email.findViewById(R.id.action_send).performClick();
        TestDevice.settle();
        assertEquals("Enter a message.", feedback(email));
        assertFalse(email.isFinishing());

        // nanoTime makes the body unique, so the last recorded message is surely this one.
        String body = "Is it still free? " + System.nanoTime();
        type(email, R.id.message_content, body);
        email.findViewById(R.id.action_send).performClick();
        TestDevice.settle();
        assertTrue(email.isFinishing());
        // Forwards the compose screen's result code and data to the details screen, as the system
        // would.
        shadowOf(details).receiveResult(compose, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());
        TestDevice.settle();

        JsonObject message = last(BackendServer.messages());
        assertEquals(body, message.get("body").getAsString());
        assertEquals("106", message.get("object_id").getAsString());
        assertEquals(userId, message.get("sender").getAsString());
        // Sending also favorites the listing, which the star and the backend both show.
        assertEquals("Message sent. The listing was saved to your favorites.", feedback(details));
        assertEquals("[106]", favoriteIds(userId).toString());
        assertTrue(((ToggleButton) details.findViewById(R.id.favorite_imageview)).isChecked());

        // Only the first contact shows the note.
        details.findViewById(R.id.email_button).performClick();
        TestDevice.settle();
        assertEquals(SendEmailActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserWithoutALastNameGivesItWhenSendingTheFirstMessage() throws Exception {
        String userId = logIn();
        // Clears only the last name and keeps the email.
        mAccountManager.setUser("Noa", "", mAccountManager.getEmail());
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), SendEmailActivity.class);
        compose.putExtra("extra_title", "501 Quarry Ln");
        compose.putExtra("extra_subtitle", "Alderport, OR");
        compose.putExtra("inventory_id", "101");
        compose.putExtra("inventory_type", "LISTING");
        Activity email = TestDevice.start(compose);
        // Only the missing last name is asked for; the first name field stays hidden.
        assertEquals(View.GONE, email.findViewById(R.id.first_name).getVisibility());
        assertEquals(View.VISIBLE, email.findViewById(R.id.last_name).getVisibility());

        email.findViewById(R.id.action_send).performClick();
        TestDevice.settle();
        assertEquals("Enter your last name.", feedback(email));

        type(email, R.id.last_name, "Berg");
        email.findViewById(R.id.action_send).performClick();
        TestDevice.settle();
        assertTrue(email.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
        // The name reaches both the backend user and the local account.
        assertEquals("Berg", mService.getUser(userId).toBlocking().single().getLastName());
        assertEquals("Berg", mAccountManager.getUserLastName());
    }

    @Test
    public void phoneDirectionsAndShareStartTheirIntents() throws Exception {
        // Fake handlers let the geo view intent and the text/plain send intent resolve.
        installHandler("com.example.maps", new IntentFilter(Intent.ACTION_VIEW), "geo", null);
        installHandler("com.example.messages", new IntentFilter(Intent.ACTION_SEND), null, "text/plain");
        Activity details = open("LISTING", "101");

        details.findViewById(R.id.phone_button).performClick();
        TestDevice.settle();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("5551545738,12#", call.getData().getSchemeSpecificPart());

        details.findViewById(R.id.get_directions_container).performClick();
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The message shows the actual URI when the prefix check fails.
        assertTrue(directions.getData().toString(), directions.getData().toString().startsWith("geo:0,0?q=44.266770,-121.586740"));

        details.findViewById(R.id.menu_item_share).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent arrives wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Have a look at this listing: https://listings.example/listings/101/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theReportDialogPostsAFlagWithTheChosenReasonAndOtherAsksForText() throws Exception {
        Activity details = open("LISTING", "107");

        AlertDialog reasons = reportDialog(details, ListingDetailsFragment.ReportDialogFragment.class);
        assertEquals("The details are wrong", reasons.getListView().getAdapter().getItem(1));
        // Counted first, so that the check is about the one new flag only.
        int before = BackendServer.flags().size();
        reasons.getListView().performItemClick(null, 1, 1);
        TestDevice.settle();
        assertEquals(before + 1, BackendServer.flags().size());
        JsonObject flag = last(BackendServer.flags());
        assertEquals("107", flag.get("object_id").getAsString());
        assertEquals("listing", flag.get("content_type").getAsString());
        // The reason sent is the index of the item tapped.
        assertEquals(1, flag.get("reason").getAsInt());
        assertEquals("Thanks, the listing was reported", feedback(details));

        reasons = reportDialog(details, ListingDetailsFragment.ReportDialogFragment.class);
        // Item 3 posts nothing yet; it opens a second dialog that asks for text, and the flag
        // count stays the same.
        reasons.getListView().performItemClick(null, 3, 3);
        TestDevice.settle();
        assertEquals(before + 1, BackendServer.flags().size());
        AlertDialog other = dialog(details, ListingDetailsFragment.ReportReasonDialogFragment.class);
        ((TextView) other.findViewById(R.id.report_reason_edittext)).setText("Photos of another flat");
        // The positive button posts reason 3 together with the text typed.
        other.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDevice.settle();
        flag = last(BackendServer.flags());
        assertEquals(3, flag.get("reason").getAsInt());
        assertEquals("Photos of another flat", flag.get("other_text").getAsString());
    }

    // Helpers

    private static Activity open(String type, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingDetailsActivity.class);
        intent.putExtra("inventory_ids", new String[] { id });
        intent.putExtra("inventory_types", new String[] { type });
        intent.putExtra("selected_inventory_position", 0);
        // Every page opened through open() says it came from search.
        intent.putExtra("origin", "from_search");
        return TestDevice.start(intent);
    }

    private static String logIn() throws Exception {
        // Signs up a user named Noa Berg, logs in and returns the user id.
        return TestDevice.logIn(TestDevice.signUp("Noa", "Berg")).getUserId();
    }

    private List<String> favoriteIds(String userId) {
        List<String> ids = new ArrayList<>();
        // Reads only the first page of favorites and maps each one to its inventory id.
        for (LovelyFavorite favorite : mService.getFavorites(userId, 1).toBlocking().single().getResults()) {
            ids.add(favorite.getInventory().getId());
        }
        return ids;
    }

    /** The ids of this session's views on the backend, oldest first. */
    private List<String> viewedIds() throws Exception {
        final List<String> ids = new ArrayList<>();
        // A one-element array lets the anonymous callback set a flag the method can then read.
        final boolean[] done = { false };
        mService.getVieweds(1, new Callback<LovelyResultPage<LovelyViewed>>() {
            @Override
            public void success(LovelyResultPage<LovelyViewed> page, Response response) {
                for (LovelyViewed viewed : page.getResults()) {
                    ids.add(viewed.getId());
                }
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure throws the RetrofitError instead of setting done.
                throw error;
            }
        });
        // Settles up to 20 times while the answer has not arrived.
        for (int i = 0; i < 20 && !done[0]; i++) {
            TestDevice.settle();
        }
        // Fails the test if the callback never succeeded.
        assertTrue(done[0]);
        return ids;
    }

    private static AlertDialog reportDialog(Activity details, Class<?> type) throws Exception {
        // The report text opens the reasons dialog.
        details.findViewById(R.id.report_textview).performClick();
        TestDevice.settle();
        return dialog(details, type);
    }

    private static AlertDialog dialog(Activity activity, Class<?> type) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(type.getName());
        return (AlertDialog) fragment.getDialog();
    }

    private static String rowText(ViewGroup table, int row, int id) {
        // Reads the text view with this id inside the row at this index.
        return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static JsonObject last(List<JsonObject> list) {
        // An empty list fails on get(-1).
        return list.get(list.size() - 1);
    }
}

/*
 * Checks push handling on a Robolectric device end to end. A logged-in launch registers a GCM
 * token with the backend and logout deletes it, and c2dm RECEIVE broadcasts become, or fail to
 * become, the alert notification stored under GcmIntentService.ALERT_NOTIFICATION_ID. Each test
 * first boots the device in setUp, then logs in through logIn, which fills mUserId and mToken for
 * push and call to use. It drives push and reads the outcome from the shadow NotificationManager,
 * from LovelyApplication's pending list and from the backend through call. The pending list is
 * static, so setUp empties it before every test and several tests expect it empty again after a
 * tap or dismiss.
 */
package com.welbetix.android;

import static com.welbetix.android.TestDevice.accounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welbetix.android.activity.AlertListingsActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.activity.SettingsActivity;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Push notifications: GCM registration of a logged-in user, and new-listing pushes delivered as
 * the c2dm RECEIVE broadcast through the manifest's GcmBroadcastReceiver to GcmIntentService, with
 * the notification's Favorite, dismiss and tap actions.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The application from the booted device; valid only after TestDevice.boot has run in setUp.
     */
    private Application mApp;
    /**
     * Id of the user created by logIn; null until then, so a test that pushes before logging in
     * passes its own user id literal instead.
     */
    private String mUserId;
    /**
     * Session token from logIn that call sends with every backend request; null until logIn has
     * run.
     */
    private String mToken;

    /**
     * TestDevice.boot must come first, since the application is read from RuntimeEnvironment only
     * afterwards; onboarding is switched off through PreferencesUtil before any activity starts.
     */
    @Before
    public void setUp() throws Exception {
        TestDevice.boot();
        mApp = RuntimeEnvironment.getApplication();
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
        // The accumulator is static and outlives one test's application.
        LovelyApplication.clearListingNotification();
    }

    // Registration

    @Test
    public void loggedInLauncherRegistersTheDeviceAndLogoutDeletesIt() throws Exception {
        logIn();
        TestDevice.launch();

        // Asking the GCM shadow to register again is expected to give back the same id the
        // launcher registered, since it is compared with the token the backend now holds.
        String registrationId = GoogleCloudMessaging.getInstance(mApp).register();
        JsonArray tokens = deviceTokens();
        assertEquals(1, tokens.size());
        JsonObject token = tokens.get(0).getAsJsonObject();
        assertEquals(registrationId, token.get("token").getAsString());
        assertEquals("android", token.get("os").getAsString());
        // The backend token's own id is kept in the default preferences under PROPERTY_WEB_REG_ID;
        // after logout the backend holds no tokens, so that token was deleted.
        assertEquals(token.get("id").getAsString(), accountPreferences().getString(AccountManager.PROPERTY_WEB_REG_ID, null));

        // Logging out is reached through the settings screen, whose log_out button both finishes
        // the activity and removes the backend token once the device has settled.
        Activity settings = TestDevice.start(new Intent(mApp, SettingsActivity.class));
        settings.findViewById(R.id.log_out).performClick();
        TestDevice.settle();
        assertTrue(settings.isFinishing());
        assertEquals(0, deviceTokens().size());
    }

    @Test
    public void aTokenTheBackendKnowsIsLookedUp() throws Exception {
        logIn();
        // Another token first, so the lookup has to pick the right one.
        call("POST", "/api/users/" + mUserId + "/device_tokens/", "{\"os\":\"android\",\"token\":\"other\",\"enabled\":true}");
        String registrationId = GoogleCloudMessaging.getInstance(mApp).register();
        JsonObject known = call("POST", "/api/users/" + mUserId + "/device_tokens/",
                "{\"os\":\"android\",\"token\":\"" + registrationId + "\",\"enabled\":true}");

        TestDevice.launch();

        // Still two tokens after launch: the app reused the known one instead of posting a new
        // one, and stored that entry's id.
        assertEquals(2, deviceTokens().size());
        assertEquals(known.get("id").getAsString(), accountPreferences().getString(AccountManager.PROPERTY_WEB_REG_ID, null));
        // The registration flag is read under its literal preference key, as the app stores it.
        assertTrue(accountPreferences().getBoolean("is_gcm_registered_with_backend", false));
    }

    // New-listing pushes

    @Test
    public void aNewListingPostsTheAlertNotificationThatOpensItsDetails() throws Exception {
        logIn();
        // Arguments are message type, target user, listing id, picture, alert id and alert name;
        // type "1" is a new-listing push for the logged-in user.
        push("1", mUserId, "101", "b71203f9", "a1", "Old Mill");

        Notification notification = notification();
        assertEquals("New listing for Old Mill", title(notification));
        assertEquals("$2,375 4 Bd/3 Bath Quarry Ln", text(notification));
        // Share comes first and Favorite second; another test fires actions[1] relying on that
        // order.
        assertEquals(2, notification.actions.length);
        assertEquals("Share", notification.actions[0].title.toString());
        assertEquals("Favorite", notification.actions[1].title.toString());
        // A big picture is attached because this push carries a picture extra.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(accounts().hasNewAlertListings());

        // The tap intent is a back stack of three: the main activity, the alert's listings for
        // alert id a1, and the listing's details on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(LovelyActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(AlertListingsActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("a1", stack[1].getStringExtra("alert_id"));
        // Only the top of the stack is started; opening the details empties the pending list of
        // listings.
        Activity details = TestDevice.start(stack[2]);
        assertTrue(details instanceof ListingDetailsActivity);
        String screen = TestDevice.screen(details);
        assertTrue(screen, screen.contains("price_textview: $2,375") && screen.contains("bedroom_count_textview: 4 beds"));
        assertTrue(LovelyApplication.getNotificationList().isEmpty());
    }

    @Test
    public void severalListingsAreGroupedByAlert() throws Exception {
        logIn();
        // A real alert is created so that the listings screen opened from the notification can
        // load entries for its id.
        JsonObject alert = call("POST", "/api/users/" + mUserId + "/alerts/", "{\"title\":\"Old Mill\",\"in_bbox\":\"-121.593,44.246,-121.503,44.296\"}");
        String alertId = alert.get("id").getAsString();
        push("1", mUserId, "101", "b71203f9", alertId, "Old Mill");
        // A building: its price line comes from its floorplans.
        push("2", mUserId, "501", "f7de932b", alertId, "Old Mill");

        Notification notification = notification();
        // With two listings under one alert the title carries the count, 2, and the text names the
        // alert.
        assertEquals("2 new listings", title(notification));
        assertEquals("New listings for Old Mill", text(notification));
        // The expanded text holds one line per listing in push order, separated by newlines with
        // none after the last.
        assertEquals("$2,375 4 Bd/3 Bath Quarry Ln\n$1,350  Harbor Row",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(LovelyActivity.class.getName(), stack[0].getComponent().getClassName());
        // For one alert the stack's second intent opens that alert's listings; it is started
        // directly.
        Activity listings = TestDevice.start(stack[1]);
        assertTrue(listings instanceof AlertListingsActivity);
        // Settled again before the adapter is read, so the list has its rows.
        TestDevice.settle();
        ListView list = (ListView) listings.findViewById(R.id.listview);
        assertTrue(list.getAdapter().getCount() > 0);
        // Opening the listings empties the pending list, so the next pushes are counted from zero
        // rather than adding to the earlier two.
        assertTrue(LovelyApplication.getNotificationList().isEmpty());

        // Three pushes over two alerts, two for a1 and one for a2, switch the notification to its
        // summary over several alerts.
        push("1", mUserId, "101", null, "a1", "Old Mill");
        push("1", mUserId, "102", null, "a1", "Old Mill");
        push("2", mUserId, "501", null, "a2", "Harbor");
        notification = notification();
        // Counts add across alerts (2 + 1 = 3), and the text names the alerts in the order their
        // first listing arrived.
        assertEquals("3 new listings", title(notification));
        assertEquals("3 new listings for Old Mill, Harbor", text(notification));
        // In the multi-alert summary each line is one alert with its count, singular for 1, and
        // every line, the last included, ends with a newline.
        assertEquals("Old Mill: 2 new listings\nHarbor: 1 new listing\n",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // With several alerts the tap is a single intent, not a stack, and opens the main activity
        // on its alert tab.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LovelyActivity.class.getName(), tap.getComponent().getClassName());
        LovelyActivity main = (LovelyActivity) TestDevice.start(tap);
        assertEquals(LovelyActivity.ALERT_TAG, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertTrue(LovelyApplication.getNotificationList().isEmpty());
    }

    @Test
    public void theFavoriteActionFavoritesAndDismissingClearsThePendingList() throws Exception {
        logIn();
        push("1", mUserId, "101", null, "a1", "Old Mill");
        Notification notification = notification();

        // actions[1] is Favorite; firing its PendingIntent favorites listing 101 on the backend
        // without opening any screen.
        notification.actions[1].actionIntent.send();
        TestDevice.settle();
        JsonArray favorites = call("GET", "/api/users/" + mUserId + "/favorites/", null).getAsJsonArray("results");
        assertEquals(1, favorites.size());
        assertEquals("101", favorites.get(0).getAsJsonObject().getAsJsonObject("inventory").get("id").getAsString());
        // The notification under the same id is replaced by one titled "Favorited".
        assertEquals("Favorited", title(notification()));
        // Advancing the main looper by 3.5 seconds lets the delayed removal of the "Favorited"
        // notification run; afterwards no notification is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(0, notifications().size());

        push("1", mUserId, "102", null, "a1", "Old Mill");
        // The delete intent is what swiping the notification away sends; idling delivers it, and
        // the pending list must then be empty.
        notification().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LovelyApplication.getNotificationList().isEmpty());
        push("1", mUserId, "103", null, "a1", "Old Mill");
        // Because the dismissal cleared the list, listing 103 alone yields the single-listing
        // title again rather than "2 new listings".
        assertEquals("New listing for Old Mill", title(notification()));
    }

    @Test
    public void pushesThatAreNotANewListingForTheUserPostNothing() throws Exception {
        // Nobody logged in.
        push("1", "7", "101", null, "a1", "Old Mill");
        logIn();
        // A push addressed to another user id is dropped while logged in.
        push("1", "not-" + mUserId, "101", null, "a1", "Old Mill");
        // Types 3 to 6 are dropped; only types 1 and 2 post in these tests.
        for (String type : new String[] { "3", "4", "5", "6" }) {
            push(type, mUserId, "101", null, "a1", "Old Mill");
        }
        // A listing the backend does not have.
        push("1", mUserId, "999999", null, "a1", "Old Mill");
        // None of the seven pushes above posted a notification or left an entry in the pending
        // list.
        assertEquals(0, notifications().size());
        assertTrue(LovelyApplication.getNotificationList().isEmpty());
    }

    @Test
    public void aPushAfterAnUpdateFromTheLegacyAppMigratesTheAccountFirst() throws Exception {
        // What the legacy app left behind: a logged-in account holding its bono token.
        accountPreferences().edit().putBoolean("logged_in", true).putString("token", "bono-7f3c2a9e1d").commit();
        // Recording "legacy" as the last executed app version marks the previous run as the legacy
        // app, which triggers the migration.
        new PreferencesUtil(mApp).setLastExecutedAppVersion("legacy");

        // The push targets user 1, the id the migrated account ends up with; pushes for any other
        // user post nothing, so the notification shows the migration ran before the user check.
        push("1", "1", "101", null, "a1", "Old Mill");

        assertEquals("New listing for Old Mill", title(notification()));
        AccountManager account = accounts();
        assertEquals("1", account.getUserId());
        assertEquals("Pat", account.getUserFirstName());
        // After migration the legacy token preference is gone.
        assertFalse(new PreferencesUtil(mApp).isLegacyAuthTokenStringPreferenceSet());
    }

    // Helpers

    /** A new user, logged in as LogInFragment does it. */
    private void logIn() throws Exception {
        // signUp returns the new user's id at index 0 and session token at index 1.
        String[] user = TestDevice.signUp("Pia", "");
        mUserId = user[0];
        mToken = user[1];
        accounts().login(mUserId, mToken);
    }

    /** Delivers a GCM message as the system would and runs the service it starts to the end. */
    private void push(String type, String user, String id, String picture, String alertId, String alertName) throws Exception {
        // The action and the package category match what the app's GcmBroadcastReceiver filters
        // on.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.addCategory(mApp.getPackageName());
        // Each parameter travels in its own extra under the key the service reads.
        message.putExtra("t", type);
        message.putExtra("u", user);
        message.putExtra("i", id);
        // A null picture leaves the extra out entirely, so "no picture" means a missing key, not a
        // null value.
        if (picture != null) {
            message.putExtra("ph", picture);
        }
        message.putExtra("a", alertId);
        message.putExtra("at", alertName);
        mApp.sendBroadcast(message);
        // Idling runs the receiver, which records the service start in the shadow application.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records the started service; the test builds and starts it itself from
        // that intent.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertNotNull("GcmBroadcastReceiver started no service", started);
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<GcmIntentService> service =
                Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        // IntentService handles the intent on its own thread, then stops itself.
        long end = System.currentTimeMillis() + 20000;
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("GcmIntentService did not finish", shadowOf(service.get()).isStoppedBySelf());
        // Destroy, then idle the main looper so anything the service posted there, such as the
        // notification, runs before the caller checks.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private java.util.List<Notification> notifications() {
        // Every notification currently posted through the shadow NotificationManager, whatever its
        // id.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification() {
        // Only the alert notification id is looked up; a missing notification fails the test here.
        Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.ALERT_NOTIFICATION_ID);
        assertNotNull("no notification", notification);
        return notification;
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing extra into "null", so a failed comparison shows that
        // instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private SharedPreferences accountPreferences() {
        // The app keeps its account and GCM state in the default shared preferences, read here
        // directly.
        return PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    private JsonArray deviceTokens() throws Exception {
        // The token entries sit in the response's results array.
        return call("GET", "/api/users/" + mUserId + "/device_tokens/", null).getAsJsonArray("results");
    }

    /** One call to the backend replacement, as the user's session. */
    private JsonObject call(String method, String path, String body) throws Exception {
        // Sends mToken as the session; a call before logIn goes out with a null token.
        return TestDevice.call(method, path, mToken, body);
    }
}

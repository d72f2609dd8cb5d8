/*
 * Drives the app's main menu and settings screens under Robolectric against the backend that
 * TestDevice.boot starts, then checks what the screens show, what the backend holds and what the
 * local inventory database holds. Users are made on the backend with signUp and written into the
 * account preferences with logIn before any screen starts. Menu taps go through click, which hands
 * back the intent the tap started. assertPage checks a web page and backs out of it, so later taps
 * happen on the settings screen again.
 */
package com.welbetix.android;

import static com.welbetix.android.TestDevice.accounts;
import static com.welbetix.android.TestDevice.call;
import static com.welbetix.android.TestDevice.fragment;
import static com.welbetix.android.TestDevice.logIn;
import static com.welbetix.android.TestDevice.signUp;
import static com.welbetix.android.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.welbetix.android.activity.AuthenticateActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.activity.SettingsActivity;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.db.InventoryDb;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.fragment.FavoriteFragment;
import com.welbetix.android.fragment.WebViewFragment;
import com.welbetix.android.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 11: the main menu, the settings screen (email alerts, log out) and the legal and about
 * pages, through the app's screens against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // boot must run first: it points the app's URLs at the backend and resets the click
        // debounce and broadcast manager left over from the test before.
        TestDevice.boot();
        mApp = RuntimeEnvironment.getApplication();
        // Onboarding is switched off for every test.
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
    }

    @Test
    public void mainMenuOpensLogInSettingsFeedbackAndHelp() throws Exception {
        // Gives the https links opened by the feedback and help items another app that can handle
        // them.
        TestDevice.installHandler("com.example.browser", new IntentFilter(Intent.ACTION_VIEW), "https", null);
        // launch waits up to 20 settle rounds for the anonymous session, so the menu is a
        // logged-out one.
        Activity main = TestDevice.launch();
        Menu menu = shadowOf(main).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertTrue(menu.findItem(R.id.action_send_feedback).isVisible());
        assertTrue(menu.findItem(R.id.action_help).isVisible());

        assertEquals(AuthenticateActivity.class.getName(), click(main, R.id.action_login).getComponent().getClassName());
        Intent feedback = click(main, R.id.action_send_feedback);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(mApp.getString(R.string.send_us_feedback_link), feedback.getDataString());
        assertEquals(mApp.getString(R.string.help_link), click(main, R.id.action_help).getDataString());
        // The settings intent is started through TestDevice.start, which builds the activity class
        // that the intent's component names.
        Intent settings = click(main, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // Logged out, the settings have no e-mail alerts and no log out.
        String screen = TestDevice.screen(TestDevice.start(settings));
        // screen lists visible views by their resource entry names, so these checks look for ids
        // rather than texts.
        assertTrue(screen, screen.contains("about_us"));
        assertFalse(screen, screen.contains("notifications_checkbox"));
        assertFalse(screen, screen.contains("log_out"));
    }

    @Test
    public void emailAlertsSwitchShowsTheSettingAndChangesItOnTheBackend() throws Exception {
        String[] user = signUp("Sam", "Settle");
        // The local alert setting is stored as off, so the switch must start unchecked.
        logIn(user).setEmailAlerts(false);
        Activity settings = TestDevice.start(new Intent(mApp, SettingsActivity.class));
        CompoundButton alerts = (CompoundButton) settings.findViewById(R.id.notifications_checkbox);
        assertFalse(alerts.isChecked());

        alerts.performClick();
        // One settle is about a second of waiting, which gives the change's network call time to
        // post its answer.
        TestDevice.settle();
        assertTrue(alerts.isChecked());
        assertTrue(accounts().isEmailAlertsOn());
        // The backend's user record must now say alerts are on, not just the switch and the
        // preferences.
        assertTrue(call("GET", "/api/users/" + user[0] + "/", user[1], null).get("emailOn").getAsBoolean());
    }

    @Test
    public void emailAlertsFailurePutsTheSwitchBackAndSaysSo() throws Exception {
        // Another user's id with this session: the backend refuses the change.
        String[] user = signUp("Sam", "Settle");
        accounts().login("1", user[1]);
        Activity settings = TestDevice.start(new Intent(mApp, SettingsActivity.class));
        CompoundButton alerts = (CompoundButton) settings.findViewById(R.id.notifications_checkbox);
        // With no alert setting stored for this login, the switch starts checked.
        assertTrue(alerts.isChecked());

        alerts.performClick();
        TestDevice.settle();
        // After the refused change, both the switch and the stored setting must be back on.
        assertTrue(alerts.isChecked());
        assertTrue(accounts().isEmailAlertsOn());
        String screen = TestDevice.screen(settings);
        assertTrue(screen, screen.contains(mApp.getString(R.string.error_email_alerts_toggle)));
    }

    @Test
    public void logOutDeletesTheDeviceTokenClearsLocalDataAndShowsLoggedOut() throws Exception {
        String[] user = signUp("Sam", "Settle");
        // One body names listing 101 for both the favorite and the view, so the local row must
        // show both.
        String item = "{\"content_type\":\"listing\",\"object_id\":\"101\"}";
        call("POST", "/api/users/" + user[0] + "/favorites/", user[1], item);
        call("POST", "/api/views/", user[1], item);
        logIn(user);

        // Built with a kept controller rather than through start, so the main screen can be paused
        // and resumed later.
        ActivityController<LovelyActivity> main = Robolectric.buildActivity(LovelyActivity.class,
                mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName())).setup();
        TestDevice.settle();
        // A second round gives about two seconds in all before the local database and the device
        // tokens are read.
        TestDevice.settle();
        InventoryDb listing = InventoryDbHelper.getInstance().select(LovelyInventoryContentType.LISTING, "101");
        assertTrue(listing.isFavorited());
        assertTrue(listing.isViewed());
        // The logged-in main screen has registered exactly one device token on the backend.
        assertEquals(1, call("GET", "/api/users/" + user[0] + "/device_tokens/", user[1], null)
                .getAsJsonArray("results").size());
        assertFalse(shadowOf(main.get()).getOptionsMenu().findItem(R.id.action_login).isVisible());

        Intent next = click(main.get(), R.id.action_settings);
        // The main screen is paused while settings covers it, as on a phone; it resumes below.
        main.pause();
        Activity settings = TestDevice.start(next);
        settings.findViewById(R.id.log_out).performClick();
        TestDevice.settle();
        assertTrue(settings.isFinishing());
        assertFalse(accounts().isLoggedIn());
        assertEquals(0, call("GET", "/api/users/" + user[0] + "/device_tokens/", user[1], null)
                .getAsJsonArray("results").size());
        // The row is queried again so that the check sees the state after log out.
        listing = InventoryDbHelper.getInstance().select(LovelyInventoryContentType.LISTING, "101");
        assertFalse(listing.isFavorited());
        assertFalse(listing.isViewed());

        // Back on the tabs: log in is offered again and the favorites tab asks to sign up.
        main.resume();
        TestDevice.settle();
        // The favorites tab is opened so that its bottom action reflects the logged-out state.
        main.get().findViewById(R.id.tab_favorites).performClick();
        TestDevice.settle();
        assertTrue(shadowOf(main.get()).getOptionsMenu().findItem(R.id.action_login).isVisible());
        assertEquals(mApp.getString(R.string.favorites_button_text_signed_out),
                text(fragment(main.get(), FavoriteFragment.class).getView(), R.id.bottom_action));
    }

    @Test
    public void legalAndAboutOpenTheirPagesRateUsAndFeedbackTheirLinks() throws Exception {
        // Cast so that assertPage can reach the support fragment manager.
        FragmentActivity settings = (FragmentActivity) TestDevice.start(new Intent(mApp, SettingsActivity.class));
        settings.findViewById(R.id.about_us).performClick();
        assertPage(settings, R.string.about_link, R.string.about_lovely);

        settings.findViewById(R.id.legal).performClick();
        TestDevice.settle();
        // Item 0 of the legal dialog is the terms page and item 1 is the privacy page; legal is
        // tapped again for the second because assertPage backs out after each one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertPage(settings, R.string.terms_of_use_link, R.string.terms_of_use);
        settings.findViewById(R.id.legal).performClick();
        TestDevice.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertPage(settings, R.string.privacy_policy_link, R.string.privacy_policy);

        settings.findViewById(R.id.rate_us).performClick();
        TestDevice.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + mApp.getPackageName(), store.getDataString());

        settings.findViewById(R.id.feedback).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, the way a chooser intent
        // does.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the address itself.
        assertEquals(mApp.getString(R.string.feedback_email), mail.getData().getSchemeSpecificPart());
    }

    // Helpers

    /** The page shows in a WebViewFragment under its title; back returns to the settings. */
    private void assertPage(FragmentActivity settings, int link, int title) throws Exception {
        // Settling lets the fragment transaction from the tap run before the container is read.
        TestDevice.settle();
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof WebViewFragment);
        WebView webView = (WebView) settings.findViewById(R.id.webview);
        // The WebView shadow records the last URL that was loaded into it.
        assertEquals(mApp.getString(link), shadowOf(webView).getLastLoadedUrl());
        assertEquals(mApp.getString(title), settings.getTitle().toString());
        // Back pops the page, and the title must then be the settings title again.
        settings.onBackPressed();
        TestDevice.settle();
        assertEquals(mApp.getString(R.string.settings), settings.getTitle().toString());
    }

    private Intent click(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        // Reads the application's queue of started activities, where getNextStartedActivity
        // removes the intent it returns, so each tap must be followed by exactly one read.
        return shadowOf(mApp).getNextStartedActivity();
    }
}

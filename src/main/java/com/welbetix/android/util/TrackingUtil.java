package com.welbetix.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welbetix.android.adapter.ListingAdapter;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.Arrays;

/**
 * A Util class for centralizing tracking calls methods.
 */
public class TrackingUtil {

    private static final String FACEBOOK_LOGIN_LABEL = "facebook";

    private static String TAG = "Tracking";

    public static final String TRACK_NOTIFICATION_CLICK = "track_notification_click";

    /**
     * The Segment tracker
     */
    private final Analytics mSegmentTracker;

    /**
     * The legacy Google tracker
     */
    private final Tracker mLegacyTracker;

    /**
     * Each value becomes the Google event category and the Segment "category" property.
     */
    public interface Categories {
        String ACCOUNT = "account";
        String ALERT = "alert";
        String CONTACT = "contact";
        String PLAY_SERVICES = "play_services";
        String RENTER_CARD = "renter_card";
        String UI_ACTION = "ui_action";
    }

    /**
     * sendEvent uses the action as the Segment event name, so changing a value here renames that
     * event in Segment.
     */
    public interface Actions {
        // "account" category
        String LOGIN = "login";
        String LOGOUT = "logout";
        String SIGN_UP = "sign_up";

        // "renter_card" and "alert" categories
        String EDIT = "edit";
        String CREATE = "create";

        // "play_services" category
        String AVAILABLE = "available";
        String NOT_AVAILABLE = "not_available";

        // "ui_action" category
        String SWIPE = "swipe";
        String FAVORITE = "favorite";
        String UNFAVORITE = "unfavorite";
        /**
         * Some actions contain spaces and others underscores. Values are sent verbatim, so reports
         * depend on the exact text.
         */
        String SHOW_INVENTORY_ON_MAP = "show inventory on map";
        String DIRECTIONS = "directions";
        String SHARE = "share";
        String REPORT = "report";
        String PHONE = "phone";
        String EMAIL = "email";
        String FULL_SCREEN_PICTURES = "full screen pictures";
        String MY_LOCATION = "my location";
        String FILTERS = "filters";
        String SORT = "sort";
        String SEARCH_LIST = "search list";
        String SEARCH = "search";
        String FILTERS_BEDROOMS = "filters bedrooms";
        String FILTERS_KEYWORDS = "filters keywords";
        String FILTERS_RESTRICT_PHOTOS = "filters restrict photos";
        String FILTERS_MIN_PRICE = "filters min price";
        String FILTERS_MAX_PRICE = "filters max price";
        String FILTERS_PETS = "filters pets";
        String ONBOARDING_SEARCH = "onboarding user search";
        String ONBOARDING_LOCATION = "onboarding user location";
        String PUSH_NOTIFICATION_ALERTS = "notification alerts";
        String CLICK = "click";
        String DELETE_ALERT = "delete_alert";
    }

    /**
     * Label constants for events
     */
    public interface Labels {
        String FACEBOOK = "facebook";
        String FROM_SEARCH_MAP = "from search map";
        String FROM_SEARCH_LIST = "from search list";
        String FROM_ALERTS = "from alerts";
        String FROM_PROMPT = "from prompt";
        String ALERT_PROMPT_DISMISSED = "dismiss alert prompt";
    }

    /**
     * Screen name constants for screen views
     */
    public interface ScreenName {
        /**
         * Names go unchanged to both trackers. Note that RENTER_CARD is sent as "Profile Tab".
         */
        String SEARCH_MAP = "Search Map Tab";
        String FAVORITES = "Favorites Tab";
        String ALERTS = "Alerts Tab";
        String RENTER_CARD = "Profile Tab";
        String SIGNUP = "Signup";
        String LOGIN = "Login";
        String RESET_PASSWORD = "Reset Password";
        String FULL_LISTING = "Full Listing";
        String SEARCH_LIST = "Search List";
        String FULL_SCREEN_LISTING_PICTURES = "Full Screen Listing Pictures";
        String LINKEDIN_DIALOG = "LinkedIn Modal";
        String VERIFY_WITH_LINKEDIN = "Verify With LinkedIn";
        String EDIT_RENTER_CARD = "Edit Renter Card";
        String EMAIL_LANDLORD = "Email Landlord";
        String ONBOARDING = "Onboarding";
        String FILTERS = "Filters";
        String FILTERS_PLACES = "Locations Filters";
        String CREATE_PASSWORD = "Create Password";
        String SETTINGS = "Settings";
        String ABOUT_LOVELY = "About Lovely";
        String TERMS_OF_USE = "Terms of Use";
        String PRIVACY_POLICY = "Privacy Policy";
        String ALERT_SEARCH_LIST = "Alert Search List";
        String ALERT_SEARCH_MAP = "Alert Search Map";
        String CREATE_ALERT_MAP = "Create Alert Map";
        String CREATE_ALERT_FILTERS = "Create Alert Filters";
    }

    /**
     * Constants for event names to be sent to Appsflyer.
     */
    public interface AppsFlyerEvents {
        /**
         * Sent to AppsFlyer as-is, separately from the Google and Segment events.
         */
        String SIGNUP = "account created";
        String PHONE_INITIATED = "phone initiated";
        String EMAIL_INITIATED = "email initiated";
        String EMAIL_SENT = "email sent";
        String ALERT_CREATED = "alert created";
    }

    /**
     * Both trackers are required. Every tracking method dereferences them without a null check.
     */
    public TrackingUtil(Tracker legacyTracker, Analytics segmentTracker) {
        mSegmentTracker = segmentTracker;
        mLegacyTracker = legacyTracker;
    }

    /**
     * Send a login event.
     *
     * @param isFacebook If true the user logged in with Facebook. Regular user / password account login otherwise.
     */
    public void trackLogin(boolean isFacebook) {
        // A regular login sends an empty label, because sendEvent turns null into "".
        sendEvent(Categories.ACCOUNT,
                Actions.LOGIN,
                isFacebook ? Labels.FACEBOOK : null,
                null);
    }

    public void trackLogout() {
        sendEvent(Categories.ACCOUNT, Actions.LOGOUT, null, null);
    }

    /**
     * Send an event to Segment / Google when a user signs up.
     *
     * @param isFacebook If true the user signed up with Facebook. Regular account sign up otherwise.
     * @param context Here used to get the application context.
     */
    public void trackSignup(boolean isFacebook, Context context) {
        sendEvent(Categories.ACCOUNT,
                Actions.SIGN_UP,
                isFacebook ? Labels.FACEBOOK : null,
                null);

        // Passes the application context rather than the caller's context, with an empty event
        // value.
        AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), AppsFlyerEvents.SIGNUP, "");
    }

    /**
     * A Segment / Google Event sent when a renter card aka profile page is created.
     *
     * @param label The event label.
     */
    public void trackRenterCardCreation(String label) {
        sendEvent(Categories.RENTER_CARD,
                Actions.CREATE,
                label,
                null);
    }

    /**
     * Send an event to Segment / Google when a user edits their renter card.
     */
    public void trackRenterCardEdition() {
        sendEvent(Categories.RENTER_CARD,
                Actions.EDIT,
                null,
                null);
    }

    /**
     * Send "alert created" into Segment / Google event.
     *
     * @param context To get the application context.
     */
    public void trackAlertCreation(Context context) {
        sendEvent(Categories.ALERT, Actions.CREATE, null, null);

        AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), AppsFlyerEvents.ALERT_CREATED, "");
    }

    /**
     * Send a create alert clicked event.
     *
     * @param label Where the click came from.
     */
    public void trackCreateAlertClick(String label) {
        sendEvent(Categories.UI_ACTION, Actions.CLICK, label, null);
    }

    /**
     * Send an event indicating the user dismissed the "save as alert" prompt.
     */
    public void trackCreateAlertPromptDismissed() {
        // Shares the "click" action with trackCreateAlertClick; only this label marks a dismissal.
        sendEvent(Categories.UI_ACTION, Actions.CLICK, Labels.ALERT_PROMPT_DISMISSED, null);
    }

    /**
     * Log play services missing event.
     *
     * @param context To get the version of play services.
     */
    public void trackPlayServicesNotAvailable(Context context) {
        // The label may be "missing" when the version lookup fails.
        String version = getPlayServicesVersion(context);
        sendEvent(Categories.PLAY_SERVICES, Actions.NOT_AVAILABLE, version, null);
    }

    /**
     * Log play services available event.
     *
     * @param context To get the version of play services.
     */
    public void trackPlayServicesVersion(Context context) {
        String version = getPlayServicesVersion(context);
        sendEvent(Categories.PLAY_SERVICES, Actions.AVAILABLE, version, null);
    }

    /**
     * Return the google play services current version.
     *
     * @param context To call {@link android.content.pm.PackageManager} for getting this.
     */
    public static String getPlayServicesVersion(Context context) {
        // Returned when the package manager is null or the lookup throws, such as a
        // NameNotFoundException when Play Services is not installed. A null versionName is
        // returned as null.
        String version = "missing";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                version = context.getPackageManager().getPackageInfo(
                        "com.google.android.gms", 0).versionName;
            }

        } catch (Exception ignore) {
        }
        return version;
    }

    /**
     * Send an event to Segment / Google when a user swipes a listing.
     */
    public void trackSwipe() {
        // Also sends a screen view hit under whatever screen name trackScreenView set last, before
        // the swipe event.
        mLegacyTracker.send(new HitBuilders.AppViewBuilder().build());

        sendEvent(Categories.UI_ACTION,
                Actions.SWIPE,
                null,
                null);
    }

    /**
     * Send an analytic event when a user clicks on the favorite icon of a listing.
     *
     * @param isFavorite If true the user has marked a listing as favorite. Removed otherwise.
     */
    public void trackFavorite(boolean isFavorite) {
        sendEvent(Categories.UI_ACTION,
                isFavorite ? Actions.FAVORITE : Actions.UNFAVORITE,
                null,
                null);
    }

    /**
     * Send an event when an inventory is shown on the map.
     */
    public void trackShowInventoryOnMap() {
        sendEvent(Categories.UI_ACTION,
                Actions.SHOW_INVENTORY_ON_MAP,
                null,
                null);
    }

    /**
     * Send an event when the user asks for directions to an inventory.
     */
    public void trackGetInventoryDirections() {
        sendEvent(Categories.UI_ACTION,
                Actions.DIRECTIONS,
                null,
                null);
    }

    /**
     * Send an event to Segment / Google when a user clicks on the share button of a listing.
     */
    public void trackShare() {
        sendEvent(Categories.UI_ACTION,
                Actions.SHARE,
                null,
                null);
    }

    /**
     * Send an event to Segment / Google when a user clicks on the report button of a listing.
     */
    public void trackReport() {
        sendEvent(Categories.UI_ACTION,
                Actions.REPORT,
                null,
                null);
    }

    /**
     * Log an event when the user phone calls the landlord.
     *
     * @param context     To get the application context.
     */
    public void trackPhone(Context context, String inventoryId) {
        sendEvent(Categories.UI_ACTION, Actions.PHONE, null, null);

        // The inventory id becomes the AppsFlyer event value.
        AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), AppsFlyerEvents.PHONE_INITIATED, inventoryId);
    }

    /**
     * Log the event when the user clicks on the email landlord button.
     *
     * @param context     To get the application context.
     */
    public void trackEmailClicked(Context context, String inventoryId) {
        sendEvent(Categories.UI_ACTION, Actions.EMAIL, null, null);

        AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), AppsFlyerEvents.EMAIL_INITIATED, inventoryId);
    }

    /**
     * Log the event when the user sends an email to the landlord.
     *
     * @param context the context which is here to get the application context for tracking.
     */
    public void trackEmailSent(Context context, String inventoryId, boolean isRenterCardAttached) {
        sendEvent(Categories.CONTACT,
                Actions.EMAIL,
                isRenterCardAttached ? "renter card attached" : "renter card not attached",
                null);

        AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), AppsFlyerEvents.EMAIL_SENT, inventoryId);
    }

    /**
     * Sent when the user clicks on a notification.
     *
     * @param action The event action.
     * @param label  The event label.
     */
    public void trackNotificationClick(String action, String label) {
        // Both action and label come from the caller and are not checked against the constants.
        sendEvent(Categories.UI_ACTION, action, label, null);
    }

    /**
     * Track the click on the full screen pictures.
     */
    public void trackFullScreenPicturesClick() {
        sendEvent(Categories.UI_ACTION, Actions.FULL_SCREEN_PICTURES, null, null);
    }

    /**
     * Track when the user clicks on the current location button.
     */
    public void trackMyLocationClick() {
        sendEvent(Categories.UI_ACTION, Actions.MY_LOCATION, null, null);
    }

    /**
     * Track the click on the filters button.
     */
    public void trackFiltersClick() {
        sendEvent(Categories.UI_ACTION, Actions.FILTERS, null, null);
    }

    /**
     * Track the click on the sort button.
     */
    public void trackSortClick(ListingAdapter.Sort sort) {
        // Any sort other than PRICE, null included, is labelled "recency".
        sendEvent(Categories.UI_ACTION, Actions.SORT,
                sort == ListingAdapter.Sort.PRICE ? "price" : "recency", null);
    }

    /**
     * Track the click on the search list button.
     */
    public void trackSearchListClick() {
        sendEvent(Categories.UI_ACTION, Actions.SEARCH_LIST, null, null);
    }

    /**
     * Track the click on the search button.
     */
    public void trackSearchClick() {
        sendEvent(Categories.UI_ACTION, Actions.SEARCH, null, null);
    }

    /**
     * Track the user choice of bedrooms he wants to filter.
     *
     * @param checkedBedrooms Indicating which bedroom number was checked for search.
     *                        Sent as a list of boolean values (false, false, ...).
     */
    public void trackFiltersBedroomsClick(boolean[] checkedBedrooms) {
        // Gives a bracketed list. For example, three entries produce "[false, true, false]", and a
        // null array produces "null".
        String csv = Arrays.toString(checkedBedrooms);
        sendEvent(Categories.UI_ACTION, Actions.FILTERS_BEDROOMS, csv, null);
    }

    public void trackFiltersKeywordsClick() {
        sendEvent(Categories.UI_ACTION, Actions.FILTERS_KEYWORDS, null, null);
    }

    public void trackFiltersRestrictPhotosClick(boolean restrictPhotos) {
        String value = String.valueOf(restrictPhotos);
        sendEvent(Categories.UI_ACTION, Actions.FILTERS_RESTRICT_PHOTOS, value, null);
    }

    public void trackFiltersMinPriceClick() {
        sendEvent(Categories.UI_ACTION, Actions.FILTERS_MIN_PRICE, null, null);
    }

    public void trackFiltersMaxPriceClick() {
        sendEvent(Categories.UI_ACTION, Actions.FILTERS_MAX_PRICE, null, null);
    }

    public void trackFiltersPetsClick(boolean isCatChecked, boolean isDogChecked) {
        // Produces, for example, "cats true; dogs false".
        String label = String.format("cats %s; dogs %s",
                String.valueOf(isCatChecked), String.valueOf(isDogChecked));
        sendEvent(Categories.UI_ACTION, Actions.FILTERS_PETS, label, null);
    }

    /**
     * The action comes from the caller, typically an onboarding constant from Actions.
     */
    public void trackOnboardingLocation(String action) {
        sendEvent(Categories.UI_ACTION, action, null, null);
    }

    /**
     * Track the delete alert click.
     */
    public void trackAlertDeletion() {
        sendEvent(Categories.UI_ACTION, Actions.DELETE_ALERT, null, null);
    }

    /**
     * Send an event to Google Analytics and Segment.
     */
    private void sendEvent(String category, String action, String label, Long value) {
        // Nulls are replaced so both trackers always receive non-null category, action and label
        // strings.
        category = category == null ? "" : category;
        action = action == null ? "" : action;
        label = label == null ? "" : label;
        // No caller in this class passes a value, so every event carries 0.
        value = value == null ? 0 : value;

        // Legacy Google
        mLegacyTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());

        // Segment
        mSegmentTracker.track(action, new Properties()
                .putCategory(category)
                .putValue("label", label)
                .putValue("value", value));
    }

    /**
     * The screen name stays set on the Google tracker, so later hits such as the one in trackSwipe
     * are attributed to it.
     */
    public void trackScreenView(String screenName) {
        mLegacyTracker.setScreenName(screenName);
        mLegacyTracker.send(new HitBuilders.AppViewBuilder().build());

        // Segment gets the screen name with an empty category.
        mSegmentTracker.screen(screenName, "");
    }
}

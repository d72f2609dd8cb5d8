/*
 * Keeps app-wide flags and strings in one private SharedPreferences file, "general_preferences",
 * through typed preference objects. Each object is bound to a key and a default in the
 * constructor, and the get/set pairs simply read or write it, so values persist across instances
 * and app runs. Construction order matters: the two prompt-displayed flags take their defaults
 * from the onboarding flag, which is read while the constructor runs. shouldTrackPlayServices
 * works off whether its key exists at all, and the static getDeviceId reads the platform's
 * ANDROID_ID without touching the file.
 */
package com.welbetix.android.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import info.metadude.android.typedpreferences.BooleanPreference;
import info.metadude.android.typedpreferences.StringPreference;

public class PreferencesUtil {
    /**
     * Returned by getLastExecutedAppVersion until setLastExecutedAppVersion has stored a real
     * version string.
     */
    public static final String DEFAULT_VERSION = "legacy";
    public static final String DEFAULT_EMPTY_VALUE = "";
    public static final String KEY_HAS_CREATED_ALERT = "has_created_alert";
    public static final String KEY_HAS_FAVORITED_LISTING = "has_favorited_listing";
    /**
     * Name of the SharedPreferences file every preference below is bound to; opened in private
     * mode.
     */
    private static final String GENERAL_PREFERENCES = "general_preferences";
    private static final String KEY_SHOULD_TRACK_PLAY_SERVICES = "should_track_play_services";
    private static final String KEY_VERSION = "version";
    private static final String KEY_LEGACY_TOKEN = "legacy_token";
    private static final String KEY_SHOW_TUTORIAL = "should_show_tutorial";
    private static final String KEY_CREATE_ALERT_PROMPT_DISPLAYED
            = "create_alert_prompt_displayed";
    private static final String KEY_RENTER_CARD_PROMPT_DISPLAYED
            = "renter_card_prompt_displayed";
    private static final String KEY_HAS_OPEN_RENTER_CARD_TAB
            = "has_open_renter_card_tab";

    /**
     * Defaults to true, so onboarding shows until setShouldShowOnboarding(false) is stored.
     */
    private final BooleanPreference mShouldShowOnboarding;
    private final BooleanPreference mShouldTrackPlayServices;
    private final BooleanPreference mHasCreatedAlert;
    private final BooleanPreference mHasFavoritedListing;
    private final BooleanPreference mHasCreateAlertPromptBeenDisplayed;
    private final BooleanPreference mHasRenterCardPromptBeenDisplayed;
    private final BooleanPreference mHasRenterCardTabBeenOpen;
    private StringPreference mLastExecutedAppVersionStringPreference;
    private StringPreference mLegacyAuthTokenStringPreference;

    public PreferencesUtil(Application application) {
        final SharedPreferences generalPreferences =
                application.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
        // Must be created before the prompt flags below, because their defaults are derived from
        // its current value.
        mShouldShowOnboarding = new BooleanPreference(generalPreferences, KEY_SHOW_TUTORIAL, true);
        mShouldTrackPlayServices = new BooleanPreference(generalPreferences,
                KEY_SHOULD_TRACK_PLAY_SERVICES, true);
        mLastExecutedAppVersionStringPreference =
                new StringPreference(generalPreferences, KEY_VERSION, DEFAULT_VERSION);
        mLegacyAuthTokenStringPreference =
                new StringPreference(generalPreferences, KEY_LEGACY_TOKEN, DEFAULT_EMPTY_VALUE);
        mHasCreatedAlert = new BooleanPreference(generalPreferences,
                KEY_HAS_CREATED_ALERT,
                false);
        mHasFavoritedListing = new BooleanPreference(generalPreferences,
                KEY_HAS_FAVORITED_LISTING,
                false);
        mHasRenterCardTabBeenOpen = new BooleanPreference(generalPreferences,
                KEY_HAS_OPEN_RENTER_CARD_TAB,
                false);
        // Read once here, so later changes to onboarding do not move the prompt defaults of this
        // instance. Example: on a fresh file onboarding is true, so the prompt flags default to
        // false (not yet displayed); if onboarding was already stored as false, they default to
        // true and are treated as displayed unless explicitly set.
        final boolean shouldShowPrompts = mShouldShowOnboarding.get();
        mHasCreateAlertPromptBeenDisplayed = new BooleanPreference(generalPreferences,
                KEY_CREATE_ALERT_PROMPT_DISPLAYED,
                !shouldShowPrompts);
        mHasRenterCardPromptBeenDisplayed = new BooleanPreference(generalPreferences,
                KEY_RENTER_CARD_PROMPT_DISPLAYED,
                !shouldShowPrompts);
    }

    public String getLastExecutedAppVersion() {
        return mLastExecutedAppVersionStringPreference.get();
    }

    public void setLastExecutedAppVersion(String versionString) {
        mLastExecutedAppVersionStringPreference.set(versionString);
    }

    /**
     * Removes the key, so isLegacyAuthTokenStringPreferenceSet turns false and the getter falls
     * back to the empty default.
     */
    public void deleteLegacyAuthTokenStringPreference() {
        mLegacyAuthTokenStringPreference.delete();
    }

    /**
     * Returns the empty default when no token is stored, so an empty result and a missing token
     * look the same here.
     */
    public String getLegacyAuthTokenStringPreference() {
        return mLegacyAuthTokenStringPreference.get();
    }

    /**
     * Checks for the key itself rather than its value, which is how callers tell a stored token
     * from the empty default.
     */
    public boolean isLegacyAuthTokenStringPreferenceSet() {
        return mLegacyAuthTokenStringPreference.isSet();
    }

    public void setLegacyAuthTokenStringPreference(String token) {
        mLegacyAuthTokenStringPreference.set(token);
    }

    public boolean shouldShowOnboarding() {
        return mShouldShowOnboarding.get();
    }

    public void setShouldShowOnboarding(boolean shouldDisplay) {
        mShouldShowOnboarding.set(shouldDisplay);
    }

    public boolean hasCreatedAlert() {
        return mHasCreatedAlert.get();
    }

    public void setHasCreatedAlert(boolean hasCreatedAlert) {
        mHasCreatedAlert.set(hasCreatedAlert);
    }

    public boolean hasFavoritedListing() {
        return mHasFavoritedListing.get();
    }

    public void setHasFavoritedListing(boolean hasFavoritedListing) {
        mHasFavoritedListing.set(hasFavoritedListing);
    }

    /**
     * Default depends on the onboarding flag at construction time; see the constructor.
     */
    public boolean hasCreateAlertPromptBeenDisplayed() {
        return mHasCreateAlertPromptBeenDisplayed.get();
    }

    public void setCreateAlertPromptDisplayed(boolean isDisplayed) {
        mHasCreateAlertPromptBeenDisplayed.set(isDisplayed);
    }

    public boolean hasRenterCardPromptBeenDisplayed() {
        return mHasRenterCardPromptBeenDisplayed.get();
    }

    public void setRenterCardPromptDisplayed(boolean isDisplayed) {
        mHasRenterCardPromptBeenDisplayed.set(isDisplayed);
    }

    /**
     * Static and independent of the preferences file; a null from the platform is replaced by the
     * empty string, so callers never receive null.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (deviceId == null) deviceId = DEFAULT_EMPTY_VALUE;
        return deviceId;
    }

    /**
     * Only whether the key exists decides the result; the stored boolean is never read here. First
     * call on a fresh file: the key is missing, false is written and true is returned; every later
     * call, on any instance sharing the file, finds the key and returns false. Deleting the key or
     * clearing the file makes it report true once more.
     */
    public boolean shouldTrackPlayServices() {
        boolean isFirstShot = false;
        if (! mShouldTrackPlayServices.isSet()) {
            isFirstShot = true;
            mShouldTrackPlayServices.set(false);
        }

        return isFirstShot;
    }

    public boolean shouldDisplaySecurityNoteMessage() {
        return true;
    }

    /**
     * Default is false until this is called with true.
     */
    public void setRenterCardTabBeenOpen(boolean hasBeenOpen) {
        mHasRenterCardTabBeenOpen.set(hasBeenOpen);
    }

    public boolean hasRenterCardTabBeenOpen() {
        return mHasRenterCardTabBeenOpen.get();
    }
}

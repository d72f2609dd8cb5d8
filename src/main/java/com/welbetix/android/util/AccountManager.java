/*
 * Keeps the user's id, name, email and auth token, plus flags and GCM registration state, in one
 * SharedPreferences file, with each key wrapped in a typed preference. The constructor migrates
 * older stored data. login and newSession write credentials and broadcast ACTION_AUTHENTICATED,
 * and logout removes the device token on the server before wiping the file. GCM runs through
 * registerGcmIfNeeded: it registers on a background task, stores the id with the versionCode it
 * was issued under, then posts it to the backend and records the server-side id that logout later
 * deletes.
 */
package com.welbetix.android.util;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welbetix.android.adapter.ListingAdapter;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyDeviceToken;
import com.welbetix.android.data.api.model.LovelyResultPage;

import info.metadude.android.typedpreferences.BooleanPreference;
import info.metadude.android.typedpreferences.IntPreference;
import info.metadude.android.typedpreferences.LongPreference;
import info.metadude.android.typedpreferences.StringPreference;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Contains all the account information like user ids, email addresses and
 * current user credentials. Handles copying credentials from old application versions and some
 * other things.
 */
public class AccountManager {

  private static final String DEFAULT_FIRST_NAME = "";
  private static final String DEFAULT_LAST_NAME = "";
  private static final String DEFAULT_EMAIL = "";
  private static final String KEY_LOGGED_IN = "logged_in";
  private static final String KEY_FIRST_NAME = "first_name";
  private static final String KEY_LAST_NAME = "last_name";
  private static final String KEY_USER_ID_NEW_API = "user_id_new_api";
  private static final String KEY_USER_ID = "user_id";
  private static final String KEY_EMAIL = "email";
  private static final String KEY_TOKEN = "token";
  private static final String KEY_FIRST_CONTACT = "is_first_contact";
  private static final String KEY_NEW_ALERTS = "has_new_alerts";
  private static final String KEY_EMAIL_ALERTS = "email_alerts";
  private static final String KEY_LOADED_VIEWED_LISTINGS = "loaded_viewed_listings";
  private static final String KEY_SEARCH_LIST_SORT = "search_list_sort";
  private static final String KEY_ATTACH_RENTER_CARD = "attach_renter_card";
  private static final String GCM_REGISTERED = "is_gcm_registered_with_backend";
  /**
   * Default user id when none is stored; it is also parsed to -1L as the default of the legacy
   * long user id.
   */
  public static final String USER_ID_NOT_SET = "-1";
  private static final String PROPERTY_APP_VERSION = "appVersion";
  public static final String PROPERTY_REG_ID = "registration_id";
  public static final String PROPERTY_WEB_REG_ID = "web_registration_id";
  private static final String ANDROID_OS = "android";
  public static final String ACTION_AUTHENTICATED = "action_authenticated";

  protected SharedPreferences mAccountSharedPreferences;
  protected BooleanPreference mLoggedInBooleanPreference;
  protected StringPreference mFirstNameStringPreference;
  protected StringPreference mLastNameStringPreference;
  protected StringPreference mEmailStringPreference;
  protected StringPreference mAuthTokenStringPreference;
  protected StringPreference mUserIdStringPreference;
  protected BooleanPreference mFirstContactBooleanPreference;
  protected BooleanPreference mNewAlertsBooleanPreference;
  protected BooleanPreference mEmailAlertsBooleanPreference;
  protected BooleanPreference mLoadedViewedListingsBooleanPreference;

  protected BooleanPreference mGcmRegisteredBooleanPreference;
  protected StringPreference mGcmRegistrationWebIdStringPreference;
  protected StringPreference mGcmRegistrationIdStringPreference;
  protected IntPreference mAppVersionIntPreference;
  protected IntPreference mSearchListSortPreference;
  protected BooleanPreference mAttachRenterCardPreference;

  Application app; //Used for app version, and registering GCM.

  private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";


  /**
   * Builds every typed preference over prefs, then runs the one-time migrations below before any
   * getter is used.
   */
  public AccountManager(SharedPreferences prefs, Application app, PreferencesUtil preferencesUtil) {
    mAccountSharedPreferences = prefs;


    mLoggedInBooleanPreference = new BooleanPreference(prefs, KEY_LOGGED_IN, false);
    mFirstNameStringPreference = new StringPreference(prefs, KEY_FIRST_NAME, DEFAULT_FIRST_NAME);
    mLastNameStringPreference = new StringPreference(prefs, KEY_LAST_NAME, DEFAULT_LAST_NAME);
    mEmailStringPreference = new StringPreference(prefs, KEY_EMAIL, DEFAULT_EMAIL);
    // A null default lets isAuthenticated test only whether a token was ever stored.
    mAuthTokenStringPreference = new StringPreference(prefs, KEY_TOKEN, null);
    mUserIdStringPreference = new StringPreference(prefs, KEY_USER_ID_NEW_API, USER_ID_NOT_SET);
    mFirstContactBooleanPreference= new BooleanPreference(prefs, KEY_FIRST_CONTACT, true);
    mNewAlertsBooleanPreference = new BooleanPreference(prefs, KEY_NEW_ALERTS, false);
    mEmailAlertsBooleanPreference = new BooleanPreference(prefs, KEY_EMAIL_ALERTS, true);
    mLoadedViewedListingsBooleanPreference = new BooleanPreference(prefs, KEY_LOADED_VIEWED_LISTINGS, false);
    mGcmRegisteredBooleanPreference = new BooleanPreference(prefs, GCM_REGISTERED, false);
    mGcmRegistrationWebIdStringPreference = new StringPreference(prefs, PROPERTY_WEB_REG_ID, "");
    mGcmRegistrationIdStringPreference = new StringPreference(prefs, PROPERTY_REG_ID, "");
    // The Integer.MIN_VALUE default means a registration id saved without a version never matches
    // a real versionCode, so getRegistrationId discards it.
    mAppVersionIntPreference = new IntPreference(prefs, PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    mSearchListSortPreference = new IntPreference(prefs, KEY_SEARCH_LIST_SORT, ListingAdapter.Sort.RECENCY.id);
    mAttachRenterCardPreference = new BooleanPreference(prefs, KEY_ATTACH_RENTER_CARD, true);

    // Moves a user id stored as a long under the old key to the string key, then deletes the old
    // entry so this runs only once.
    LongPreference userIdLegacyLongPreference = new LongPreference(prefs, KEY_USER_ID, Long.valueOf(USER_ID_NOT_SET));
    if (userIdLegacyLongPreference.isSet()) {
      mUserIdStringPreference.set(String.valueOf(userIdLegacyLongPreference.get()));
      userIdLegacyLongPreference.delete();
    }

    this.app = app;

    // Reset on every construction, so viewed listings load again after each process start, just as
    // after login and newSession.
    mLoadedViewedListingsBooleanPreference.set(false);

    // Coming from the legacy app: keep its auth token if logged in, then reset the account preferences.
    if (preferencesUtil.getLastExecutedAppVersion().equals("legacy")) {
      // The token is handed to preferencesUtil before the clear below, which would otherwise erase
      // it; the clear also drops the user id migrated above.
      if (mLoggedInBooleanPreference.get()) {
        preferencesUtil.setLegacyAuthTokenStringPreference(mAuthTokenStringPreference.get());
      }
      // clear entire preference file.
      SharedPreferences.Editor editor = mAccountSharedPreferences.edit();
      editor.clear();
      editor.commit();
      // Recording the numeric versionCode means the last executed version no longer reads legacy,
      // so this wipe does not repeat on later launches.
      preferencesUtil.setLastExecutedAppVersion(String.valueOf(getAppVersion()));
    }
  }

  public String getEmail() {
    return mEmailStringPreference.get();
  }

  /**
   * Stores contact details only for a user who is not logged in, so a logged-in profile is never
   * overwritten.
   */
  public void setLastUsedContactIfNeeded(String firstName, String lastName, String email) {
    if (!isLoggedIn()) {
      setUser(firstName, lastName, email);
    }
  }

  public boolean isLoggedIn() {
    return mLoggedInBooleanPreference.get();
  }

  /**
   * Tests the token alone: after newSession a user can be authenticated while isLoggedIn is still
   * false.
   */
  public boolean isAuthenticated() {
    return mAuthTokenStringPreference.isSet();
  }

  /**
   * Drops the token and user id but leaves the logged-in flag and names; getUserId then returns
   * USER_ID_NOT_SET.
   */
  public void resetSession() {
    mAuthTokenStringPreference.delete();
    mUserIdStringPreference.delete();
  }

  /**
   * The broadcast goes out after the token is written, so receivers read the new token.
   */
  public void newSession(String token) {
    mAuthTokenStringPreference.set(token);
    mLoadedViewedListingsBooleanPreference.set(false);
    LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(new Intent(ACTION_AUTHENTICATED));
  }

  public String getAuthToken() {
    return mAuthTokenStringPreference.get();
  }

  /**
   * Every value is written before the broadcast so receivers see the full session; AppsFlyer is
   * given the same user id.
   */
  public void login(String userId, String token) {
    mUserIdStringPreference.set(userId);
    mAuthTokenStringPreference.set(token);
    mLoggedInBooleanPreference.set(true);
    mLoadedViewedListingsBooleanPreference.set(false);
    LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(new Intent(ACTION_AUTHENTICATED));
    AppsFlyerLib.setAppUserId(userId);
  }

  public void setUser(String firstName, String lastName, String email) {
    mFirstNameStringPreference.set(firstName);
    mLastNameStringPreference.set(lastName);
    mEmailStringPreference.set(email);
  }

  public String getUserId() {
    return mUserIdStringPreference.get();
  }

  public String getUserFirstName() {
    return mFirstNameStringPreference.get();
  }

  public String getUserLastName() {
    return mLastNameStringPreference.get();
  }

  /**
   * The delete request's user id, web id and session token are read before the clear below, so it
   * still carries them: it is subscribed to on this thread, where Retrofit adds the token header,
   * and Retrofit runs the call on its own thread. Its result and errors are ignored. Clearing the
   * whole file also drops the GCM registration id, so the next registerGcmIfNeeded registers again.
   */
  public void logout(LovelyService lovelyService) {
    if (isGCMRegisteredToBackend()) {
      if (!TextUtils.isEmpty(mGcmRegistrationWebIdStringPreference.get())) {
        lovelyService.deleteDeviceToken(getUserId(), mGcmRegistrationWebIdStringPreference.get())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<LovelyDeviceToken>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
              }

              @Override
              public void onNext(LovelyDeviceToken lovelyDeviceToken) {
              }
            });
      }
      setGCMRegisteredToBackend(false);
    }

    // clear entire preference file.
    SharedPreferences.Editor editor = mAccountSharedPreferences.edit();
    editor.clear();
    editor.commit();
    // Clears the user id given to AppsFlyer at login.
    AppsFlyerLib.setAppUserId(null);
  }

  /**
   * Consumes the flag: the first call after install, or after the file is cleared, returns true,
   * and every later call returns false.
   */
  public boolean isFirstContact() {
    boolean isFirstContact = false;
    if (mFirstContactBooleanPreference.get()) {
      mFirstContactBooleanPreference.set(false);
      isFirstContact = true;
    }
    return isFirstContact;
  }

  public boolean hasNewAlertListings() {
    return mNewAlertsBooleanPreference.get();
  }

  public void setHasNewAlerts(boolean hasNewListings) {
    mNewAlertsBooleanPreference.set(hasNewListings);
  }

  public boolean hasLoadedViewedListings() {
    return mLoadedViewedListingsBooleanPreference.get();
  }

  public void setHasLoadedViewedListings(boolean hasLoadedViewedListings) {
    mLoadedViewedListingsBooleanPreference.set(hasLoadedViewedListings);
  }

  public void setSearchListSort(ListingAdapter.Sort sort) {
    mSearchListSortPreference.set(sort.id);
  }

  private void setGCMRegisteredToBackend(boolean registered) {
    mGcmRegisteredBooleanPreference.set(registered);
  }

  public boolean isGCMRegisteredToBackend() {
    return mGcmRegisteredBooleanPreference.get();
  }

  public void setAttachRenterCard(boolean attachRenterCard) {
    mAttachRenterCardPreference.set(attachRenterCard);
  }

  public boolean isAttachRenterCard() {
    return mAttachRenterCardPreference.get();
  }

  /**
   * Goes through getRegistrationId, so it also clears a registration issued under an older
   * versionCode.
   */
  public boolean isGCMRegistered() {
    return !getRegistrationId().isEmpty();
  }

  public boolean isEmailAlertsOn() {
    return mEmailAlertsBooleanPreference.get();
  }

  public void setEmailAlerts(boolean enabled) {
    mEmailAlertsBooleanPreference.set(enabled);
  }

  /**
   * Stores the registration ID and the app versionCode in SharedPreferences.
   *
   * @param regId registration ID
   */
  private void storeRegistrationId(String regId) {
    // The versionCode is saved with the id so getRegistrationId can detect an app update.
    int appVersion = getAppVersion();
    mGcmRegistrationIdStringPreference.set(regId);
    mAppVersionIntPreference.set(appVersion);
  }

  /**
   * Gets the current registration ID for application on GCM service.
   * <p>
   * If result is empty, the registration has failed.
   *
   * @return registration ID, or empty string if there is no existing
   *         registration ID.
   */
  private String getRegistrationId() {
    if (mGcmRegistrationIdStringPreference.get().isEmpty()) {
      return "";
    }
    // Check if app was updated; if so, it must clear the registration ID
    // since the existing regID is not guaranteed to work with the new
    // app version.
    int registeredVersion = mAppVersionIntPreference.get();

    // Example: an id stored at versionCode 41 and read under 42 is cleared here and the backend
    // flag is reset, so registerGcmIfNeeded registers anew.
    int currentVersion = getAppVersion();
    if (registeredVersion != currentVersion) {
      storeRegistrationId("");
      setGCMRegisteredToBackend(false);
      return "";
    }
    return mGcmRegistrationIdStringPreference.get();
  }

  /**
   * @return Application's version code from the {@code PackageManager}.
   */
  public int getAppVersion() {
    // Throws unchecked if the package cannot be found, so callers get no fallback value.
    try {
      PackageInfo packageInfo = app.getPackageManager()
          .getPackageInfo(app.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // should never happen
      throw new RuntimeException("Could not get package name: " + e);
    }
  }

  /**
   * Registers the application with GCM servers asynchronously.
   * <p>
   * Stores the registration ID and the app versionCode in the application's
   * shared preferences.
   */
  private void registerGCM(LovelyService lovelyService) {
    // The GCM register call blocks on the network, so it runs on an AsyncTask whose onPostExecute
    // passes the id on to the backend.
    new RegisterGcmAsyncTask(lovelyService).execute();
  }

  /**
   * Sends the registration ID to the backend as a device token.
   */
  public void sendRegistrationIdToBackend(LovelyService lovelyService) {
    // Reads the id through getRegistrationId, which is empty when the stored id predates the
    // current versionCode.
    sendRegistrationIdToBackend(lovelyService, getRegistrationId());
  }

  /**
   * Creates a device token for the current user with os, token and enabled fields. On success the
   * server's id for it is stored as the web id, which logout needs in order to delete it. Any
   * error other than HTTP 409 ends in the empty onError, leaving the backend flag false so the
   * next registerGcmIfNeeded tries again.
   */
  private void sendRegistrationIdToBackend(final LovelyService lovelyService, final String regID) {
    HashMap<String, Object> body = new HashMap<String, Object>();
    body.put("os", ANDROID_OS);
    body.put("token", regID);
    body.put("enabled", true);
    lovelyService.createDeviceToken(getUserId(), body)
        .onErrorResumeNext(new Func1<Throwable, Observable<? extends LovelyDeviceToken>>() {
          @Override
          public Observable<? extends LovelyDeviceToken> call(Throwable throwable) {
            // 409: the token already exists, so look it up among the user's device tokens
            if (LovelySubscriber.isResponseStatusCode(409, throwable)) {
              // The flag is set as soon as the conflict is seen, before the existing token is
              // found, so a failed lookup still leaves it true with no web id stored.
              setGCMRegisteredToBackend(true);
              // Fetches the user's device tokens page by page; the flatMap below receives them as
              // one list.
              return ObservableUtil.unpagedRequestResult(new Func1<Integer, Observable<LovelyResultPage<LovelyDeviceToken>>>() {
                @Override
                public Observable<LovelyResultPage<LovelyDeviceToken>> call(Integer page) {
                  return lovelyService.getDeviceTokens(getUserId(), page);
                }
              })
                  .flatMap(new Func1<List<LovelyDeviceToken>, Observable<LovelyDeviceToken>>() {
                    @Override
                    public Observable<LovelyDeviceToken> call(List<LovelyDeviceToken> lovelyDeviceTokens) {
                      for (LovelyDeviceToken token : lovelyDeviceTokens) {
                        // Matches on the registration string itself; no match becomes an error,
                        // which the subscriber ignores.
                        if (regID.equals(token.getToken())) {
                          return Observable.just(token);
                        }
                      }
                      return Observable.error(new Throwable("Device token not found"));
                    }
                  });
            } else {
              return Observable.error(throwable);
            }
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<LovelyDeviceToken>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onNext(LovelyDeviceToken lovelyDeviceToken) {
            setGCMRegisteredToBackend(true);
            mGcmRegistrationWebIdStringPreference.set(lovelyDeviceToken.getId());
          }
        });
  }

  /**
   * Covers three cases. With no valid id it registers with GCM, which then posts to the backend.
   * With a valid id not yet on the backend it posts the id. With both done it does nothing.
   */
  public void registerGcmIfNeeded(LovelyService lovelyService) {
    if (isGCMRegistered()) {
      if (!isGCMRegisteredToBackend()) {
        sendRegistrationIdToBackend(lovelyService);
      }
    } else {
      registerGCM(lovelyService);
    }
  }

  /**
   * The stored value defaults to the RECENCY id; fromInteger maps the stored int back to a Sort.
   */
  public ListingAdapter.Sort getSearchListSort() {
    return ListingAdapter.Sort.fromInteger(mSearchListSortPreference.get());
  }

  /**
   * onPostExecute runs on the main thread, so the backend call starts there only after the id has
   * been stored.
   */
  private class RegisterGcmAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private final LovelyService mLovelyService;

    public RegisterGcmAsyncTask(LovelyService lovelyService) {
      mLovelyService = lovelyService;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      String regid;
      Boolean success;
      GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);

      try {
        // Blocking call; an IOException skips storing, so nothing is sent and the next
        // registerGcmIfNeeded tries to register again.
        regid = gcm.register(SENDER_ID);

        // Persist the regID - no need to register again.
        storeRegistrationId(regid);
        success = true;
      } catch (IOException ex) {
        success = false;
      }
      return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      super.onPostExecute(success);
      if (success) {
        sendRegistrationIdToBackend(mLovelyService);
      }
    }

  }
}

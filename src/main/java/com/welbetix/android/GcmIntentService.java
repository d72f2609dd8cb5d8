/*
 * Handles incoming GCM data messages on the IntentService worker thread. If a legacy auth token is
 * stored, it first exchanges it for a session, then checks that the message targets the logged-in
 * user. It fetches the listing or building named in the payload, records it in LovelyApplication's
 * static list, and posts or replaces one status-bar notification under ALERT_NOTIFICATION_ID. One
 * pending item gives a picture notification with Share and Favorite actions, and several give a
 * summary grouped by alert. The builder, picture style and content text are instance fields: the
 * setup methods write them and the handle and display methods then read them, so setup must run
 * first.
 */
package com.welbetix.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welbetix.android.activity.AlertListingsActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.api.model.LovelyNotification;
import com.welbetix.android.data.api.model.LovelySession;
import com.welbetix.android.data.api.model.LovelyUser;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.Strings;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * @see GcmBroadcastReceiver, as the GcmBroadcastReceiver is our Broadcast receiver. This class is an
 * extension of IntentService and allows our GcmBroadcastReceiver to start our GcmIntentService
 */
public class GcmIntentService extends IntentService {

    /**
     * These two are extra keys put into click-intent bundles alongside the
     * track_notification_click flag.
     */
    public static final String TRACKING_NOTIFICATION_ACTION = "nofitication_action";
    public static final String TRACKING_NOTIFICATION_LABEL = "nofitication_label";
    /**
     * Set as the action on the content intents and on their back-stack entries, but not on the
     * share or favorite intents.
     */
    public static final String FROM_ALERT_NOTIFICATIONS = "from_alerts_notifications";

    // Keys of the GCM message payload
    private static final String KEY_NOTIFICATION_TYPE = "t";
    private static final String KEY_USER_ID = "u";
    private static final String KEY_LISTING_ID = "i";
    private static final String KEY_LISTING_PICTURE = "ph";
    private static final String KEY_ALERT_ID = "a";
    private static final String KEY_ALERT_NAME = "at";
    /**
     * Every notify call here uses this id, so a new post replaces the earlier alert notification
     * instead of adding another.
     */
    public static final int ALERT_NOTIFICATION_ID = 1;

    /**
     * Filled from the application's object graph in onCreate, which runs before any intent reaches
     * onHandleIntent.
     */
    @Inject AccountManager mAccountManager;
    @Inject Picasso mPicasso;
    @Inject PreferencesUtil mGeneralPreferences;
    @Inject LovelyService mLovelyService;
    @Inject PicturesUrlFormatter mPicturesUrlFormatter;

    /**
     * Each setup method replaces this builder, and the handle or display step then adds actions or
     * style and posts it.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Non-null only when the single-item path downloaded a picture, and handleSingleInventory then
     * puts the summary line on it as a caption.
     */
    private NotificationCompat.BigPictureStyle mBigPictureStyle;
    /**
     * Body text of the notification; each setup method replaces it, so lines never carry over from
     * an earlier message.
     */
    private StringBuilder mFreshListingsContent = new StringBuilder();
    /**
     * Assigned in onHandleIntent before any handler runs, and the posting methods depend on it.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override public void onCreate() {
        super.onCreate();
        LovelyApplication app = LovelyApplication.get(this);
        app.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Only regular data messages with a payload are handled; any other message type, or an
        // empty bundle, goes straight to releasing the wake lock.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            // Post notification of received message.
            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Runs synchronously on the worker thread, so all network calls inside finish before
            // the wake lock is released.
            onNewNotification(extras);

        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * Any exception during the token exchange returns early and keeps the legacy token for the
     * next message. A null session or user id still deletes it. If fetching the user fails, the
     * method returns after login was already recorded, and the token is kept.
     */
    private void onNewNotification(Bundle extras) {
        // in case we come from an old version. we need to migrate the token
        if (mGeneralPreferences.isLegacyAuthTokenStringPreferenceSet()) {
            HashMap<String,String> attributes = new HashMap<String, String>();
            attributes.put("bono_token", mGeneralPreferences.getLegacyAuthTokenStringPreference());
            LovelySession lovelySession;
            try {
                lovelySession = mLovelyService.exchangeSession(attributes);
            } catch (Exception e) {
                return;
            }
            if (lovelySession == null || lovelySession.getUserId() == null) {
                // something bad happend ... we cannot login
            }
            else { // we have a lovelySession
                mAccountManager.login(lovelySession.getUserId(), lovelySession.getToken());

                LovelyUser lovelyUser = null;
                try {
                    lovelyUser = mLovelyService.getUserSync(lovelySession.getUserId());
                } catch (Exception e) {
                    return;
                }
                if (lovelyUser != null) {
                    mAccountManager.setUser(lovelyUser.getFirstName(), lovelyUser.getLastName(), lovelyUser.getEmail());
                }
            }
            mGeneralPreferences.deleteLegacyAuthTokenStringPreference();
        }
        // Shown only when the logged-in user's id equals the payload's u value and a t value
        // exists.
        if (mAccountManager.isLoggedIn()
                && mAccountManager.getUserId().equals(extras.getString(KEY_USER_ID))
                && extras.containsKey(KEY_NOTIFICATION_TYPE)) {
            // For example, t = "2" maps to NEW_BUILDING and fetches a building, while t = "7" maps
            // to UNKNOWN and hits no case, so nothing is posted; payment types are ignored the
            // same way.
            int notificationType = Integer.valueOf(extras.getString(KEY_NOTIFICATION_TYPE));
            NotificationType type = NotificationType.fromInteger(notificationType);

            switch (type) {
                case NEW_LISTING:
                    setupNotificationData(extras, LovelyInventoryContentType.LISTING);
                    break;
                case NEW_BUILDING:
                    setupNotificationData(extras, LovelyInventoryContentType.BUILDING);
                    break;
            }
        }
    }

    /**
     * Both content types take their id from the i value. Any fetch exception drops the message
     * before it is added to the shared list, so no count changes.
     */
    private void setupNotificationData(Bundle extras, LovelyInventoryContentType contentType) {

        LovelyInventory inventory = null;
        // Cleared because the field persists between intents, and a style left from an earlier
        // message would otherwise be captioned and reused.
        mBigPictureStyle = null;

        if (contentType == LovelyInventoryContentType.LISTING) {
            try {
                inventory = mLovelyService.getListing(extras.getString(KEY_LISTING_ID));
            } catch (Exception e) {
                return; // if no listing is found the notification is cancelled.
            }
            inventory.setContentType(LovelyInventoryContentType.LISTING);
        } else if (contentType == LovelyInventoryContentType.BUILDING) {
            try {
                inventory = mLovelyService.getBuilding(extras.getString(KEY_LISTING_ID));
            } catch (Exception e) {
                return; // if no inventory is found the notification is cancelled.
            }
            inventory.setContentType(LovelyInventoryContentType.BUILDING);
        }

        String alertUrl = null;
        // Without a ph value the picture URL stays null, and the single notification shows no big
        // picture.
        if (extras.containsKey(KEY_LISTING_PICTURE)) {
            alertUrl = mPicturesUrlFormatter.formatLargeImageUrl(extras.getString(KEY_LISTING_PICTURE));
        }
        LovelyNotification alertInventory = new LovelyNotification(extras.getString(KEY_ALERT_ID),
                extras.getString(KEY_ALERT_NAME), inventory, alertUrl);
        // The item is recorded before posting, so the list size checked in handleInventoryResult
        // already includes it.
        LovelyApplication.onNewListing(alertInventory);
        handleInventoryResult(alertInventory);

    }

    /**
     * Adds the tracking flag to the given bundle and returns that same bundle.
     */
    private Bundle addTrackNotificationsExtras(Bundle bundle) {
        bundle.putBoolean("track_notification_click", true);
        return bundle;
    }


    /**
     * Builds a three-entry back stack: the main screen, then this alert's listings, then the
     * item's details, so Back from the details screen returns to the alert's list. It also sets
     * the new-alerts flag and downloads the picture synchronously when a URL exists.
     */
    private void setupSingleInventoryNotification(LovelyNotification alertInventory) {

        LovelyInventory inventory = alertInventory.getInventory();

        // Get Listing Details
        Intent resultIntent = new Intent(this, ListingDetailsActivity.class);
        resultIntent.setAction(FROM_ALERT_NOTIFICATIONS);
        Bundle bundle = new Bundle();
        // The details screen gets one-element arrays; for example, a listing with id 123 gives ids
        // {"123"} and types {"LISTING"}.
        String[] listingIds = new String[1];
        String[] listingTypes = new String[1];
        listingIds[0] = inventory.getId();
        listingTypes[0] = inventory.getContentType().name();
        bundle.putStringArray("inventory_types", listingTypes);
        bundle.putStringArray("inventory_ids", listingIds);
        bundle = addTrackNotificationsExtras(bundle);
        bundle.putString(TRACKING_NOTIFICATION_ACTION, "notification alerts");
        bundle.putString(TRACKING_NOTIFICATION_LABEL, "Single listing");
        resultIntent.putExtras(bundle);

        // Allows user to go back to main activity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(new Intent(this, LovelyActivity.class));
        // Adds the back stack
        Intent listingsIntent = new Intent(this, AlertListingsActivity.class);
        Bundle listingsBundle = new Bundle();
        listingsBundle.putString("alert_id", alertInventory.getAlertId());
        listingsBundle.putString("alert_name", alertInventory.getAlertName());
        listingsIntent.putExtras(listingsBundle);
        stackBuilder.addNextIntent(listingsIntent);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        // Entries 0 and 1 get the same action as entry 2, which already has it from resultIntent.
        stackBuilder.editIntentAt(0).setAction(FROM_ALERT_NOTIFICATIONS);
        stackBuilder.editIntentAt(1).setAction(FROM_ALERT_NOTIFICATIONS);

        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

        // Reminder tells us that we have new alerts
        mAccountManager.setHasNewAlerts(true);

        // Reset so the summary line that handleSingleInventory appends starts from empty.
        mFreshListingsContent = new StringBuilder();

        /* Create the notification */
        mNotificationBuilder =
                new NotificationCompat.Builder(this)
                        /* Sets the smallIcon on the notification */
                        .setSmallIcon(R.drawable.ic_notification)
                        /* Sets the title */
                        .setContentTitle(getString(R.string.notification_fresh_listing, alertInventory.getAlertName()))
                        /* Dismiss the notification after selected in notification bar */
                        .setAutoCancel(true);
        // Set the intents to the notification
        mNotificationBuilder.setContentIntent(pendingIntent);
        mNotificationBuilder.setDeleteIntent(getDeleteIntent());

        // if picture available
        if (alertInventory.getPictureUrl() != null) {
            Bitmap result = null;
            try {
                // Picasso's get() loads synchronously, which is allowed on this worker thread; on
                // IOException the picture is skipped and the plain notification stays.
                result = mPicasso.load(alertInventory.getPictureUrl()).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap serves both as the expanded picture and as the large icon.
            if (result != null) {
                mBigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(result);
                mBigPictureStyle.setBigContentTitle(getString(R.string.notification_fresh_listing, alertInventory.getAlertName()));
                // style big notification
                // Moves the big view style object into the notification object.
                mNotificationBuilder.setStyle(mBigPictureStyle)
                        .setLargeIcon(result)
                        .build();
            }
        } else {
            // no picture, no big picture style
            mBigPictureStyle = null;
         }
    }


    /**
     * Chooses the click target by whether every pending item came from the same alert. If so, a
     * click opens that alert's listings and the title shows the count. If not, a click opens the
     * main screen, with the count as title and the distinct alert names in the text.
     */
    private void setupMultipleNotification(LovelyNotification alertInventory) {

        mFreshListingsContent = new StringBuilder();

        // Now we have all the inventories ready to be displayed.
        // We display the information.
        int numberOfNotifications = LovelyApplication.getNotificationList().size();

        // This flag turns false once any item's alert id differs from the first item's, and it
        // stays false until the list is cleared.
        boolean isSameAlert = LovelyApplication.isSameAlert();

        if (isSameAlert) {
            // Defines the Intent to fire when the notification is clicked
            Intent resultIntent = new Intent(this, AlertListingsActivity.class);
            resultIntent.setAction(FROM_ALERT_NOTIFICATIONS);
            Bundle bundle = new Bundle();
            bundle.putString("alert_id", alertInventory.getAlertId());
            bundle.putString("alert_name", alertInventory.getAlertName());
            bundle = addTrackNotificationsExtras(bundle);
            bundle.putString(TRACKING_NOTIFICATION_ACTION, "notification alerts");
            bundle.putString(TRACKING_NOTIFICATION_LABEL, "Multiple listings");
            resultIntent.putExtras(bundle);

            // Allows user to go back to main activity
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Uses the parent chain declared for AlertListingsActivity rather than adding the main
            // screen explicitly.
            stackBuilder.addParentStack(AlertListingsActivity.class);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(resultIntent);

            // Index 0 is the first parent entry, or resultIntent itself if no parent is declared.
            stackBuilder.editIntentAt(0).setAction(FROM_ALERT_NOTIFICATIONS);

            // Gets a PendingIntent containing the entire back stack
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

            /* Create the notification */
            mNotificationBuilder =
                    new NotificationCompat.Builder(this)
                            /* Sets the smallIcon on the notification */
                            .setSmallIcon(R.drawable.ic_notification)
                            /* Dismiss the notification after selected in notification bar */
                            .setAutoCancel(true)
                            /* Sets the title */
                            .setContentTitle(getString(R.string.notification_number_fresh_listings, numberOfNotifications));

            // Set the intents to the notification
            mNotificationBuilder.setContentIntent(pendingIntent);
            mNotificationBuilder.setDeleteIntent(getDeleteIntent());

        } else {

            // Defines the Intent to fire when the notification is clicked
            Intent resultIntent = new Intent(this, LovelyActivity.class);
            resultIntent.setAction(FROM_ALERT_NOTIFICATIONS);
            Bundle bundle = new Bundle(3);
            bundle = addTrackNotificationsExtras(bundle);
            bundle.putString(TRACKING_NOTIFICATION_ACTION, "notification alerts");
            bundle.putString(TRACKING_NOTIFICATION_LABEL, "Multiple Alerts");
            resultIntent.putExtras(bundle);

            // Keeps distinct alert names in order of first arrival; for example, names A, B, A
            // give "A, B".
            ArrayList<String> uniqueAlerts = new ArrayList<String>();
            for (int i = 0; i < LovelyApplication.getAlertTitles().length; i++) {
                if (!uniqueAlerts.contains(LovelyApplication.getAlertTitles()[i])) {
                    uniqueAlerts.add(LovelyApplication.getAlertTitles()[i]);
                }
            }
            String titles = StringUtils.join(uniqueAlerts.toArray(), ", ");

            // With request code 0 and FLAG_CANCEL_CURRENT, an earlier pending intent for the same
            // target is cancelled, so the newest extras are delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // For example, with 3 items the title is "3 " followed by the plural form of
            // fresh_listings, and the content string gets the count and the joined names.
            String easyPlaceholderPlural = getResources().getQuantityString (R.plurals.fresh_listings, numberOfNotifications);
            String easyContent = getResources().getQuantityString (R.plurals.notification_content, numberOfNotifications,
                    numberOfNotifications , titles);
            String easyPlaceholderCount = numberOfNotifications + " " + easyPlaceholderPlural;

            /* Create the notification */
            mNotificationBuilder =
                    new NotificationCompat.Builder(this)
                            /* Sets the smallIcon on the notification */
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(easyPlaceholderCount)
                            .setContentText(easyContent)
                            /* Dismiss the notification after selected in notification bar */
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setColor(getResources().getColor(R.color.lovely_orange));

            // Set the intents to the notification
            mNotificationBuilder.setContentIntent(pendingIntent);
            mNotificationBuilder.setDeleteIntent(getDeleteIntent());
        }

    }

    /**
     * Cancels every notification this app has posted, then posts the summary with the full text in
     * an expanded big-text view. The collapsed line shows notificationTitle when one is given, and
     * otherwise keeps the text set during setup.
     */
    private void displayMultipleNotification(String notificationTitle, String content) {
        mNotificationManager.cancelAll();
        mNotificationBuilder.setStyle(
                new NotificationCompat.BigTextStyle()
                        .bigText(content))
                .build();
        if (notificationTitle != null)
        mNotificationBuilder.setContentText(notificationTitle);

        mNotificationBuilder.setAutoCancel(true);
        mNotificationManager.notify(ALERT_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Appends one line per item: the price, beds and baths, and a street-or-title label, all
     * passed to the detail format string.
     */
    private void updateListingsString(LovelyInventory inventory) {
        // The newline goes before every line except the first.
        if (!(mFreshListingsContent.length() == 0)) {
            mFreshListingsContent.append("\n");
        }

        // The street takes priority over the title; if both are null or empty, the label stays
        // blank.
        String address = "";
        if (inventory.getAddress() != null && inventory.getAddress().getStreet() != null
                && !"".equals(inventory.getAddress().getStreet())) {
            address = inventory.getAddress().getStreet();
        } else if (inventory.getTitle() != null && !"".equals(inventory.getTitle())) {
            address = inventory.getTitle();
        }

        // Baths appear only when beds are known, so missing beds leave this empty even if baths
        // exist.
        String bedsBath = "";
        if (inventory.getBeds() != null) {
            bedsBath = Strings.formatFloat(inventory.getBeds()) + " Bd";
            if (inventory.getBaths() != null) {
                bedsBath += "/" + Strings.formatFloat(inventory.getBaths()) + " Bath";
            }
        }

        // Groups thousands and shows no fraction. Example: 2500 becomes "2,500". A building has no
        // price of its own, so its lowest floorplan price is shown.
        DecimalFormat formatter = new DecimalFormat("#,###");
        String formattedPrice = formatter.format(inventory.getPrice() != null ? inventory.getPrice() : inventory.getMinPrice());

        mFreshListingsContent.append(getString(R.string.notification_fresh_content_detail, formattedPrice, bedsBath, address));
    }


    /**
     * Finishes the notification that setupSingleInventoryNotification prepared. It adds the Share
     * and Favorite actions, sets the one-line summary as text (and as the picture caption when a
     * picture loaded), then posts it.
     */
    private void handleSingleInventory(LovelyNotification notification) {
        setupSingleInventoryNotification(notification);
        LovelyInventory inventory = notification.getInventory();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_listing_content), FormatUtil.generateListingUrl(inventory.getAbsoluteUrl())));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_listing_title));
        sendIntent.setType("text/plain");
        // Wrapping the share intent in a chooser makes the user pick a target app each time.
        PendingIntent pendingShareIntent = PendingIntent.getActivity(this, 0, Intent.createChooser(sendIntent, getString(R.string.share_ellipsis)), PendingIntent.FLAG_UPDATE_CURRENT);

        // Add Share button as an enhanced action option
        mNotificationBuilder.addAction(android.R.drawable.ic_menu_share, getString(R.string.share), pendingShareIntent);

        // The Favorite action broadcasts to GcmFavoriteReceiver with the item id, content type,
        // current user id and is_favorite false, so no activity opens.
        Intent favoriteIntent = new Intent(this, GcmFavoriteReceiver.class);
        favoriteIntent.putExtra("listing_id", inventory.getId());
        favoriteIntent.putExtra("listing_content_type", inventory.getContentType());
        favoriteIntent.putExtra("user_id", mAccountManager.getUserId());
        favoriteIntent.putExtra("is_favorite", false);
        // The share and favorite pending intents both use request code 0 but target different
        // components, so FLAG_UPDATE_CURRENT only refreshes the extras of an earlier favorite
        // intent to this item.
        PendingIntent pendingFavoriteIntent =
                PendingIntent.getBroadcast(this, 0, favoriteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Add Favorite button as an enhanced action option.
        mNotificationBuilder.addAction(android.R.drawable.star_off, getString(R.string.favorite), pendingFavoriteIntent);

        updateListingsString(inventory);
        // The caption is set only when setup loaded a picture; otherwise the summary shows only as
        // plain text.
        if (mBigPictureStyle != null) {
            mBigPictureStyle.setSummaryText(mFreshListingsContent);
            mNotificationBuilder.setStyle(mBigPictureStyle);
        }
        mNotificationBuilder.setContentText(mFreshListingsContent);

        mNotificationBuilder.setAutoCancel(true);
        mNotificationManager.notify(ALERT_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * For a single alert, it writes one line per pending item and uses the alert name as the
     * collapsed text. For mixed alerts, it writes one line per distinct alert id with that id's
     * count from the accumulator. For example, alerts X, Y, X give X with 2 and Y with 1.
     */
    private void handleMultipleInventory(LovelyNotification notification, ArrayList<LovelyNotification> inventories) {
        setupMultipleNotification(notification);
        if (LovelyApplication.isSameAlert()) {
            for (LovelyNotification inventory : inventories) {
                updateListingsString(inventory.getInventory());
            }
            displayMultipleNotification(getString(R.string.notification_listing_in, notification.getAlertName()),
                    mFreshListingsContent.toString());

        } else {
            HashMap<String, Integer> accumulator = LovelyApplication.getAlertsAccumulator();
            HashMap<String, Object> processedAccumulator = new HashMap<String, Object>();
            for (LovelyNotification alertInventory : inventories) {
                String alertId = alertInventory.getAlertId();
                // processedAccumulator is used only as a set of ids already written, so each alert
                // appears once, in first-arrival order.
                if (!processedAccumulator.containsKey(alertId)) {
                    int accumulatedCount = accumulator.get(alertId);
                    processedAccumulator.put(alertId, null);
                    // A count of 1 picks the singular string and any other count the plural one.
                    if (accumulatedCount == 1) {
                        mFreshListingsContent.append(getString(R.string.notification_listing_singular, alertInventory.getAlertName(),  accumulatedCount));
                    } else {
                        mFreshListingsContent.append(getString(R.string.notification_listings_plural, alertInventory.getAlertName(), accumulatedCount));
                    }
                    mFreshListingsContent.append("\n");
                }
            }
            displayMultipleNotification(null, mFreshListingsContent.toString());
        }
    }

    /**
     * Fires a broadcast to GcmClearReceiver when the user dismisses the notification; request code
     * 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every call.
     */
    private PendingIntent getDeleteIntent() {
        Intent deleteIntent = new Intent(this, GcmClearReceiver.class);
        return PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void handleInventoryResult(LovelyNotification alertInventory) {

        // The list already holds the new item, so a size of 1 means it is the only item pending
        // since the last clear.
        if ((LovelyApplication.getNotificationList().size() == 1)) {
            handleSingleInventory(alertInventory);
        } else {
            handleMultipleInventory(alertInventory, LovelyApplication.getNotificationList());
        }
    }

    /**
     * Maps the payload's numeric t value to a type; only NEW_LISTING and NEW_BUILDING lead to a
     * notification.
     */
    private enum NotificationType {
        UNKNOWN(-1),
        NEW_LISTING(1),
        NEW_BUILDING(2),
        PAYMENT_BANK_ACCOUNT_MISSING_REMINDER(3),
        PAYMENT_TRANSACTION_FAILED(4),
        PAYMENT_REMINDER(5),
        PAYMENT_SUCCESS(6);

        private final int id;

        NotificationType(int id) {
            this.id = id;
        }

        /**
         * Cached so lookups don't copy the array that values() returns on each call.
         */
        private static final NotificationType[] values = values();

        /**
         * Linear search over the ids; any unmatched number, such as 0 or 7, returns UNKNOWN.
         */
        public static NotificationType fromInteger(int i) {
            for(NotificationType type : values) {
                if(type.id == i){
                    return type;
                }
            }
            return UNKNOWN;
        }

    }
}

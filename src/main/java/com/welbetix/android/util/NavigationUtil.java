/*
 * Builds and starts intents for the authentication screen and the alert-creation screen, and holds
 * the request codes used with startActivityForResult. Each authentication launcher sends its
 * string argument to AuthenticateActivity as the "type" extra through one shared builder. It then
 * starts the screen from an activity, from a fragment, or from a plain context with no result.
 */
package com.welbetix.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welbetix.android.activity.AuthenticateActivity;
import com.welbetix.android.activity.CreateAlertMapActivity;

public class NavigationUtil {

    /**
     * Action string for back-press broadcasts; getOnBackPressedIntentFilter builds a receiver
     * filter that matches it.
     */
    public static final String ACTION_ON_BACK_PRESSED = "action_back_pressed";

    private static Intent generateAuthenticateActivityLaunchIntent(Context context,
            String openInfoDialogToFragmentWithType) {
        Intent requestLoginIntent = new Intent(context, AuthenticateActivity.class);
        requestLoginIntent.putExtra("type", openInfoDialogToFragmentWithType);
        return requestLoginIntent;
    }

    public static void launchAuthenticateActivity(FragmentActivity fragmentActivity,
                                                  String openAlertDialogToFragmentWithType) {
        Intent requestLoginIntent = generateAuthenticateActivityLaunchIntent(fragmentActivity,
                openAlertDialogToFragmentWithType);
        // The result comes back to the activity's onActivityResult under REQUEST_LOGIN.
        fragmentActivity.startActivityForResult(requestLoginIntent, REQUEST_CODE.REQUEST_LOGIN);
    }

    public static void launchAuthenticateActivity(Context context, Fragment fragment,
            String openInfoDialogToFragmentWithType, int requestCode) {
        Intent requestLoginIntent = generateAuthenticateActivityLaunchIntent(context,
                openInfoDialogToFragmentWithType);
        // Starting from the fragment sends the result to the fragment's own onActivityResult with
        // the given code.
        fragment.startActivityForResult(requestLoginIntent, requestCode);
    }

    public static void launchAuthenticateActivity(Context context, Fragment fragment,
                                                  String openAlertDialogToFragmentWithType) {
        // Uses REQUEST_LOGIN as the default request code.
        launchAuthenticateActivity(context, fragment,
                openAlertDialogToFragmentWithType, REQUEST_CODE.REQUEST_LOGIN);
    }

    public static void launchAuthenticateActivityWithoutResult(Context context,
                                                               String openAlertDialogToFragmentWithType) {
        // No request code is given, so no result is delivered back.
        context.startActivity(generateAuthenticateActivityLaunchIntent(context,
                openAlertDialogToFragmentWithType));
    }

    public static IntentFilter getOnBackPressedIntentFilter() {
        return new IntentFilter(ACTION_ON_BACK_PRESSED);
    }

    public static void launchCreateAlertActivity(FragmentActivity hostActivity) {
        Intent launchIntent = new Intent(hostActivity, CreateAlertMapActivity.class);
        // Started without a request code, so no result comes back.
        hostActivity.startActivity(launchIntent);
    }

    /**
     * Request codes must stay distinct so onActivityResult handlers can tell results apart;
     * REQUEST_LOGIN is the default for the login launchers.
     */
    public static final class REQUEST_CODE {
        public static final int SELECT_PHOTO = 1;
        public static final int PICK_DATE = 2;
        public static final int VERIFY_WITH_LINKEDIN = 3;
        public static final int SEND_MESSAGE = 4;
        public static final int FAVORITE_LISTING_AFTER_LOGIN = 5;
        public static final int SEARCH_BUNDLE_CHANGED = 6;
        public static final int REQUEST_LOGIN = 7;
        public static final int REPORT_LISTING_REASON = 11;
        public static final int REPORT_LISTING = 12;
        public static final int EMAIL_ALREADY_EXISTS = 13;
        public static final int SECURITY_MESSAGE = 15;
        public static final int PLAY_SERVICES_AVAILABILITY = 16;
        public static final int FACEBOOK_USER_DOES_NOT_EXIST = 18;
        public static final int PICK_LOCATION = 19;
    }

}

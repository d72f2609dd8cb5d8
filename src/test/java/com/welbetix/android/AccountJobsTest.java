/*
 * Runs the account flows on a Robolectric device against the backend server that TestDevice.boot
 * starts: anonymous and legacy sessions, handling of rejected tokens, email sign-up and log-in,
 * password reset and Facebook log-in. Each test drives AuthenticateActivity or onboarding through
 * TestDevice helpers and waits with TestDevice.settle for queued work. It then checks the
 * AccountManager state, the screen's feedback text, and the activity started or the result set.
 * Emails built with System.nanoTime are new on every run, so sign-ups don't collide with users the
 * shared backend already holds.
 */
package com.welbetix.android;

import static com.welbetix.android.TestDevice.accounts;
import static com.welbetix.android.TestDevice.done;
import static com.welbetix.android.TestDevice.feedback;
import static com.welbetix.android.TestDevice.fill;
import static com.welbetix.android.TestDevice.positive;
import static com.welbetix.android.TestDevice.startWithCaller;
import static com.welbetix.android.TestDevice.text;
import static com.welbetix.android.TestDevice.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.StateSet;

import com.welbetix.android.activity.AuthenticateActivity;
import com.welbetix.android.activity.EditRenterCardActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.activity.OnboardingActivity;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.fragment.LogInFragment;
import com.welbetix.android.fragment.ResetPasswordFragment;
import com.welbetix.android.fragment.SignUpFragment;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.SignupHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;

/**
 * Accounts (issue 7): sessions, sign-up, log-in, password reset and Facebook log-in, against the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Base URL of the backend for this test; status() appends paths to it, and the restart in the
     * failed-session test reuses its port.
     */
    private String mUrl;

    @Before
    public void setUp() throws Exception {
        // Starts the device and backend afresh for each test and keeps the URL that boot returns.
        mUrl = TestDevice.boot();
    }

    // Sessions

    @Test
    public void firstScreenCreatesAnAnonymousSession() throws Exception {
        // Authenticated but not logged in means an anonymous session; the 200 shows the backend
        // accepts its token.
        TestDevice.firstRun();
        AccountManager accounts = accounts();
        assertTrue(accounts.isAuthenticated());
        assertFalse(accounts.isLoggedIn());
        assertEquals(200, status("/api/views/", accounts.getAuthToken()));
    }

    @Test
    public void aFirstSessionThatFailsIsAskedForAgainOnTheNextResume() throws Exception {
        // With the backend down before the first run, the session request fails and no token is
        // stored.
        BackendServer.stop();
        Activity onboarding = TestDevice.firstRun();
        // Read from the preferences: a new AccountManager would itself allow another attempt.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("token"));

        // The network is back when the user returns to the screen.
        BackendServer.start(new URL(mUrl).getPort());
        // Pausing and then resuming makes the screen ask for a session again; settle lets that
        // request finish before the check.
        new Instrumentation().callActivityOnPause(onboarding);
        new Instrumentation().callActivityOnResume(onboarding);
        TestDevice.settle();
        assertTrue(accounts().isAuthenticated());
    }

    @Test
    public void legacyTokenIsExchangedForTheUsersSession() throws Exception {
        // What the old app left: a logged-in account with its bono token.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("logged_in", true).putString("token", "bono-7f3c2a9e1d").commit();
        // The first run trades the stored legacy token for a session of the account it belongs to
        // (user 1), then drops the legacy preference.
        TestDevice.firstRun();
        AccountManager accounts = accounts();
        assertTrue(accounts.isLoggedIn());
        assertEquals("1", accounts.getUserId());
        assertEquals("pat.legacy@renters.example", accounts.getEmail());
        assertFalse(new PreferencesUtil(app()).isLegacyAuthTokenStringPreferenceSet());
    }

    @Test
    public void unauthorizedCallRenewsAnonymousSessionOrLogsOut() throws Exception {
        AccountManager accounts = accounts();
        // This is a token the backend rejects: the first unauthorized call on onboarding replaces
        // the anonymous session, which the 200 for the new token confirms.
        accounts.newSession("expired-session");
        TestDevice.start(new Intent(app(), OnboardingActivity.class));
        assertFalse(accounts.isLoggedIn());
        assertEquals(200, status("/api/views/", accounts.getAuthToken()));

        // A rejected user session is not renewed but logged out, and onboarding then opens
        // AuthenticateActivity for a result with type login.
        accounts.login("1", "expired-user-session");
        Activity onboarding = TestDevice.start(new Intent(app(), OnboardingActivity.class));
        assertFalse(accounts.isLoggedIn());
        Intent next = shadowOf(onboarding).getNextStartedActivityForResult().intent;
        assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("type"));
    }

    // Sign-up with email

    @Test
    public void signUpCreatesTheUserAndOpensTheRenterCard() throws Exception {
        String email = "ann." + System.nanoTime() + "@renters.example";
        // With LovelyActivity as the caller, sign-up goes on to the renter card. The new activity
        // gets the sign_up action and FLAG_ACTIVITY_FORWARD_RESULT, so its result reaches the
        // original caller, while this activity finishes.
        FragmentActivity activity = authenticate("signup", LovelyActivity.class);
        fill(activity, "Ann", "Lee", email, "secret1");
        done(activity);

        AccountManager accounts = accounts();
        assertTrue(accounts.isLoggedIn());
        assertEquals("Ann", accounts.getUserFirstName());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditRenterCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sign_up", next.getAction());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    @Test
    public void signUpForAWaitingScreenReturnsAtOnce() throws Exception {
        // A ListingDetailsActivity caller gets RESULT_OK at once, and no further screen is
        // started.
        FragmentActivity activity = authenticate("signup", ListingDetailsActivity.class);
        fill(activity, "Bo", "Kim", "bo." + System.nanoTime() + "@renters.example", "secret1");
        done(activity);

        assertTrue(accounts().isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signUpShowsFieldErrorsAndOffersLogInForATakenEmail() throws Exception {
        FragmentActivity activity = authenticate("signup", LovelyActivity.class);
        // fill rewrites all four fields and each done shows one error. A blank-only first name is
        // refused first, then an email without a domain, then the five-character password; the
        // six-character secret1 passes elsewhere.
        fill(activity, " ", "Lee", "ann@renters.example", "secret1");
        done(activity);
        assertEquals(activity.getString(R.string.error_first_name), feedback(activity));
        // The refused field takes the invalid look.
        assertTrue(StateSet.stateSetMatches(new int[] { R.attr.state_invalid },
                activity.findViewById(R.id.first_name).getDrawableState()));
        fill(activity, "Ann", "Lee", "ann@", "secret1");
        done(activity);
        assertEquals(activity.getString(R.string.error_invalid_email), feedback(activity));
        fill(activity, "Ann", "Lee", "ann@renters.example", "five5");
        done(activity);
        assertEquals(activity.getString(R.string.error_invalid_password), feedback(activity));
        assertFalse(accounts().isLoggedIn());

        // This email already has an account, so sign-up logs no one in; confirming the dialog
        // switches to LogInFragment with the email carried over.
        fill(activity, "Pat", "Legacy", "pat.legacy@renters.example", "secret1");
        done(activity);
        assertFalse(accounts().isLoggedIn());
        positive(activity, SignUpFragment.EMAIL_EXISTS_DIALOG_TAG);
        assertTrue(current(activity) instanceof LogInFragment);
        assertEquals("pat.legacy@renters.example", text(activity, R.id.email));
    }

    // Log-in with email

    @Test
    public void logInLoadsTheUserAndReturnsOk() throws Exception {
        // These are the credentials of the backend's account with id 1.
        FragmentActivity activity = authenticate("login", LovelyActivity.class);
        type(activity, R.id.email, "pat.legacy@renters.example");
        type(activity, R.id.password, "legacy-pass-1");
        done(activity);

        AccountManager accounts = accounts();
        assertTrue(accounts.isLoggedIn());
        assertEquals("1", accounts.getUserId());
        assertEquals("Pat", accounts.getUserFirstName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void logInWithAWrongPasswordShowsItsError() throws Exception {
        FragmentActivity activity = authenticate("login", LovelyActivity.class);
        type(activity, R.id.email, "pat.legacy@renters.example");
        type(activity, R.id.password, "wrong-pass");
        done(activity);

        // The server's error message is shown as given, and the button is enabled again for
        // another try.
        assertFalse(accounts().isLoggedIn());
        assertFalse(activity.isFinishing());
        assertEquals("Unable to log in with provided credentials.", feedback(activity));
        assertTrue(activity.findViewById(R.id.authButton).isEnabled());
    }

    // Reset password

    @Test
    public void resetPasswordFromLogInSendsForAKnownEmailOnly() throws Exception {
        FragmentActivity activity = authenticate("login", LovelyActivity.class);
        activity.findViewById(R.id.reset_password_textview).performClick();
        TestDevice.settle();
        assertTrue(current(activity) instanceof ResetPasswordFragment);

        // A fresh address the backend doesn't know gets the not-found message; the known address
        // switches the screen to its sent title.
        type(activity, R.id.email, "nobody." + System.nanoTime() + "@renters.example");
        activity.findViewById(R.id.submit_button).performClick();
        TestDevice.settle();
        assertEquals(activity.getString(R.string.email_not_found), feedback(activity));

        type(activity, R.id.email, "pat.legacy@renters.example");
        activity.findViewById(R.id.submit_button).performClick();
        TestDevice.settle();
        assertEquals(activity.getString(R.string.reset_password_sent_title), text(activity, R.id.title));
    }

    // Facebook

    @Test
    public void facebookButtonOpensTheSdkAndAnUnlinkedTokenOffersSignUp() throws Exception {
        FragmentActivity activity = authenticate("login", LovelyActivity.class);
        activity.findViewById(R.id.authButton).performClick();
        TestDevice.settle();
        // The SDK's own login screen needs the network: the test hands the token in its place.
        Intent sdk = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The SDK's login activity was started for a result; while it is open, the sign-up link is
        // disabled.
        assertEquals("com.facebook.LoginActivity", sdk.getComponent().getClassName());
        assertFalse(activity.findViewById(R.id.sign_up).isEnabled());

        // A token that no account is linked to logs no one in and raises no_fb_dialog, whose
        // positive button moves to SignUpFragment.
        facebookToken(activity, "fb-" + System.nanoTime());
        assertFalse(accounts().isLoggedIn());
        positive(activity, "no_fb_dialog");
        assertTrue(current(activity) instanceof SignUpFragment);
    }

    @Test
    public void facebookOnSignUpLocksTheFormUntilTheSdkOrGraphAnswers() throws Exception {
        FragmentActivity activity = authenticate("signup", LovelyActivity.class);
        // Sign-up asks Facebook's Graph for the profile, which can't be reached here.
        facebookToken(activity, "fb-" + System.nanoTime());
        // The Graph failure shows its message and leaves the form usable.
        assertEquals(activity.getString(R.string.error_facebook_signup_not_available), feedback(activity));
        assertTrue(activity.findViewById(R.id.authButton).isEnabled());
        assertTrue(activity.findViewById(R.id.actionbar_done).isShown());

        // A second click locks the Facebook and log-in buttons until the SDK activity answers; a
        // cancelled result unlocks them.
        activity.findViewById(R.id.authButton).performClick();
        TestDevice.settle();
        assertFalse(activity.findViewById(R.id.authButton).isEnabled());
        assertFalse(activity.findViewById(R.id.log_in).isEnabled());
        Intent sdk = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(sdk, Activity.RESULT_CANCELED, null);
        TestDevice.settle();
        assertTrue(activity.findViewById(R.id.authButton).isEnabled());
    }

    @Test
    public void facebookSignUpCreatesTheUserWhoseTokenThenLogsIn() throws Exception {
        String token = "fb-" + System.nanoTime();
        FragmentActivity activity = authenticate("signup", LovelyActivity.class);
        Fragment signUp = current(activity);
        // What SignUpFragment's Graph callback does with the profile Facebook would answer. The
        // profile picture, also from Graph, can't be had here; the sign-up completes without it.
        SignupHelper.signupWithFacebook(activity, signUp, (LovelyService) field(signUp, "mLovelyService"),
                (AccountManager) field(signUp, "mAccountManager"), (FeedbackBar) field(signUp, "mFeedbackBarHelper"),
                "Cy", "Fox", "cy." + System.nanoTime() + "@renters.example", token, "4");
        // settle lets the sign-up and log-in requests complete; the renter card screen then opens,
        // as it does for an email sign-up.
        TestDevice.settle();
        assertTrue(accounts().isLoggedIn());
        String userId = accounts().getUserId();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditRenterCardActivity.class.getName(), next.getComponent().getClassName());

        // Clearing the preferences drops the session, so the log-in below starts with no user and
        // must find the account by the Facebook token alone.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
        activity = authenticate("login", LovelyActivity.class);
        facebookToken(activity, token);
        // Logging in with the same token yields the user that the Facebook sign-up created.
        assertEquals(userId, accounts().getUserId());
        assertEquals("Cy", accounts().getUserFirstName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts AuthenticateActivity as `caller` would, for a result. */
    private static FragmentActivity authenticate(String type, Class<? extends Activity> caller) throws Exception {
        // The caller component tells AuthenticateActivity which screen asked, and the type extra
        // selects the signup or login form.
        Intent intent = new Intent(app(), AuthenticateActivity.class).putExtra("type", type);
        return startWithCaller(intent, new ComponentName(app(), caller));
    }

    private static Fragment current(FragmentActivity activity) {
        // Returns the fragment in fragment_container, which AuthenticateActivity swaps between
        // sign-up, log-in and reset-password.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Hands the token to the current fragment, as AuthenticateActivity does once the SDK's session opens. */
    private static void facebookToken(FragmentActivity activity, String token) throws Exception {
        ((AuthenticateActivity.FacebookAuthenticate) current(activity)).onFacebookAuthSuccess(token);
        // The cast above needs the current fragment to implement FacebookAuthenticate; settle then
        // lets its requests and callbacks finish before the caller checks.
        TestDevice.settle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so the loop walks up the superclasses
        // until one declares the name; if none does, it ends in NoSuchFieldException.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                // setAccessible opens the private field for reading.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private int status(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl + path).openConnection();
        // Sends the token as a Token-scheme Authorization header and returns the response code;
        // disconnect runs whether reading the code succeeds or throws.
        connection.setRequestProperty("Authorization", "Token " + token);
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}

package com.welbetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welbetix.android.activity.OnboardingActivity;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.PreferencesUtil;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Boots the app as a phone would under Robolectric: the backend replacement runs on a free loopback
 * port and the app points at it, the manifest's permissions are granted and the Play services
 * package is installed. Also the helpers that the job tests share: backend calls, accounts, views.
 */
public final class TestDevice {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private TestDevice() {
    }

    /** Returns the backend's base URL. Call it before the app's graph first hands out LovelyService. */
    public static String boot() throws Exception {
        String url = BackendServer.start();
        System.setProperty("lovely.api.url", url);
        System.setProperty("lovely.linkedin.auth.url", url + "/uas/oauth2");
        System.setProperty("lovely.linkedin.api.url", url + "/v1");
        System.setProperty("lovely.photos.url", url + "/chafe");

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);

        // ButterKnife blocks clicks until a main-looper post after each click; a test that ended
        // before that post would leave the next test's clicks blocked.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.setBoolean(null, true);
        // Each test is a new app process: the screens of the test before stay resumed here, and must not
        // hear this test's broadcasts (a stale favorites tab would reload its own user's list).
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        return url;
    }

    /** Starts the manifest's launcher activity, through the LovelyApplication that Robolectric created. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // The main screen first creates an anonymous session; a test that then logs in through the
        // preferences must not have it overwritten by that session's late answer.
        for (int i = 0; i < 20 && !activity.isFinishing() && !accounts().isAuthenticated(); i++) {
            settle();
        }
        return activity;
    }

    /** A first run: starts the launcher, which hands over to onboarding, and returns the onboarding screen. */
    public static Activity firstRun() throws Exception {
        Activity launcher = launch();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = show(Robolectric.buildActivity(type, intent));
        settle();
        return activity;
    }

    /**
     * Creates and resumes the activity, then makes it visible as a phone does: one that is finishing
     * when its resume ends gets no window (so a finishing launcher's tab pager creates no pages).
     */
    private static <T extends Activity> T show(ActivityController<T> controller) {
        controller.create().start().postCreate(null).resume();
        if (!controller.get().isFinishing()) {
            controller.visible().topActivityResumed(true);
        }
        return controller.get();
    }

    /** Starts the intent's activity as one that caller started for a result (getCallingActivity()). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startWithCaller(Intent intent, ComponentName caller) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller);
        show(controller);
        settle();
        return controller.get();
    }

    /** Runs what the main thread has queued, giving background work (network, tiles) time to post back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picasso hands decoded pictures to the main thread in batches, 200 ms apart on the device's
     * clock, which settle() alone doesn't move.
     */
    public static void settleImages() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
    }

    /** The push service as the app's graph injects it: its LovelyService and AccountManager, with an anonymous session. */
    public static GcmIntentService appGraph() {
        GcmIntentService entryPoint = new GcmIntentService();
        LovelyApplication.get(RuntimeEnvironment.getApplication()).inject(entryPoint);
        entryPoint.mAccountManager.newSession(entryPoint.mLovelyService.createSession().toBlocking().single().getToken());
        return entryPoint;
    }

    /** The account as the app keeps it (its preferences). */
    public static AccountManager accounts() {
        Application app = RuntimeEnvironment.getApplication();
        return new AccountManager(PreferenceManager.getDefaultSharedPreferences(app), app, new PreferencesUtil(app));
    }

    /** Creates a user on the backend; returns {user id, token, email, first name, last name}. */
    public static String[] signUp(String firstName, String lastName) throws Exception {
        String anonymous = call("POST", "/api/session/", null, "{}").get("token").getAsString();
        String email = firstName.toLowerCase(Locale.ROOT) + System.nanoTime() + "@renters.example";
        call("POST", "/api/users/", anonymous, "{\"email\":\"" + email + "\",\"first_name\":\"" + firstName
                + "\",\"last_name\":\"" + lastName + "\",\"password\":\"secret-1\"}");
        JsonObject session = call("POST", "/api/auth/", anonymous,
                "{\"username\":\"" + email + "\",\"password\":\"secret-1\"}");
        return new String[] { session.get("user_id").getAsString(), session.get("token").getAsString(), email,
                firstName, lastName };
    }

    /** What the app's login leaves behind: the session and the user in the account preferences. */
    public static AccountManager logIn(String[] user) {
        AccountManager accounts = accounts();
        accounts.login(user[0], user[1]);
        accounts.setUser(user[3], user[4], user[2]);
        return accounts;
    }

    /** One call to the backend replacement, with the token's session if any; fails unless it succeeds. */
    public static JsonObject call(String method, String path, String token, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(System.getProperty("lovely.api.url") + path)
                .method(method, body == null ? null : RequestBody.create(JSON, body));
        if (token != null) {
            request.header("Authorization", "Token " + token);
        }
        Response response = new OkHttpClient().newCall(request.build()).execute();
        String text = response.body().string();
        assertTrue(method + " " + path + ": " + response.code() + " " + text, response.isSuccessful());
        return text.isEmpty() ? null : new JsonParser().parse(text).getAsJsonObject();
    }

    /** An activity of another app that handles the filter's intents, as a phone's browser or maps app. */
    public static void installHandler(String packageName, IntentFilter filter, String scheme, String type)
            throws Exception {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The activity's fragment of this type. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the positive button of the dialog fragment with this tag. */
    public static void positive(FragmentActivity activity, String tag) throws Exception {
        ((BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getPositiveButton().performClick();
        settle();
    }

    /** Types the sign-up form: names, e-mail and password. */
    public static void fill(Activity activity, String first, String last, String email, String password) {
        type(activity, R.id.first_name, first);
        type(activity, R.id.last_name, last);
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
    }

    /** Taps the action bar's done item. */
    public static void done(Activity activity) throws Exception {
        activity.findViewById(R.id.actionbar_done).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the feedback bar says. */
    public static String feedback(Activity activity) {
        return text(activity, R.id.feedback_bar_textview);
    }

    /** What the screen shows: each visible view with an id, and its text. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out, activity.getResources());
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, Resources res) {
        // Views scrolled out of the window, such as the pager's other tabs, don't show.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            String name;
            try {
                name = res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                name = String.valueOf(view.getId());
            }
            out.append("  ").append(name);
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(": ").append(((TextView) view).getText());
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, res);
            }
        }
    }
}

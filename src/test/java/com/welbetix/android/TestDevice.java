package com.welbetix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Boots the app as a phone would under Robolectric: the backend replacement runs on a free loopback
 * port and the app points at it, the manifest's permissions are granted and the Play services
 * package is installed.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /** Returns the backend's base URL. Call it before the app's graph first hands out LovelyService. */
    public static String boot() throws Exception {
        String url = BackendServer.start();
        System.setProperty("lovely.api.url", url);
        System.setProperty("lovely.linkedin.auth.url", url + "/uas/oauth2");
        System.setProperty("lovely.linkedin.api.url", url + "/v1");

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
        return url;
    }

    /** Starts the manifest's launcher activity, through the LovelyApplication that Robolectric created. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs what the main thread has queued, giving background work (network, tiles) time to post back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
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

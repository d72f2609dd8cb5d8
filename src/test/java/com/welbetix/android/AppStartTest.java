package com.welbetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.activity.OnboardingActivity;
import com.welbetix.android.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher comes up with the real application graph, shows onboarding on a first
 * run and the search map with its tabs afterwards. `mvn test -Dtest=AppStartTest` prints both screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.boot();
    }

    @Test
    public void firstRunShowsOnboardingThenTheTabs() throws Exception {
        Activity launcher = TestDevice.launch();
        assertTrue(launcher instanceof LovelyActivity);

        // A first run hands over to onboarding and closes the launcher.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        Activity onboarding = TestDevice.start(next);
        String screen = TestDevice.screen(onboarding);
        System.out.println(screen);
        assertTrue(screen.contains("location_container"));

        new PreferencesUtil(RuntimeEnvironment.getApplication()).setShouldShowOnboarding(false);
        Activity main = TestDevice.launch();
        screen = TestDevice.screen(main);
        System.out.println(screen);
        assertTrue(!main.isFinishing());
        assertNotNull(main.findViewById(R.id.map_container));
        assertTrue(screen.contains("tab_renter_card"));
    }
}

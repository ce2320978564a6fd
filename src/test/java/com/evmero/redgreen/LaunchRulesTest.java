/*
 * Tests launch and Home rules by building Splash and HomeActivity directly with Robolectric, so
 * ISFIRSTRUN holds exactly the run under test. Started activities and services are read from the
 * shadow application's queues, oldest first. The before method gives each test a fresh AppHost
 * device and a handle on the app's preferences. The tests cover storage size mapped to AppData's
 * junk limits and Splash routing, Home's double-back exit, the usage-access then accessibility
 * prompts, and the rate-us schedule.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.evmero.redgreen.activity.FeedBackActivity;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.PushNotificationsActivity;
import com.evmero.redgreen.activity.QuitAppSplashActivity;
import com.evmero.redgreen.activity.Splash;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.service.RedGreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules launch and Home rest on: storage tiers, routing, back-press branches, prompts, rate-us runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRulesTest {

    private AppHost host;
    private SharedPreferences prefs;

    @Before
    public void device() throws Exception {
        host = new AppHost().device();
        prefs = host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
    }

    @Test
    public void storageTierSetsJunkLimitsAndAPushOrTheTutorialSwitchRoutes() throws Exception {
        // With run 3 and tutorials on, each launch without a push goes to WallScreenMainActivity,
        // as the last assertion expects.
        prefs.edit().putInt(Constants.ISFIRSTRUN, 3).putBoolean(Constants.TUTORIALS, true).commit();
        // 262144 blocks of 4096 bytes make 1 GiB, the block size Robolectric's StatFs uses unless
        // told otherwise.
        long gib = 262144; // 4 KiB blocks
        // Each row holds a total block count, then the expected junk cache size, maximum and
        // minimum. gib * 89 / 10 is 2333081 blocks, just under 8.9 GiB, and maps to 200/1000/50,
        // while 32 and 33 GiB map to the next two rows.
        long[][] tiers = {{gib * 89 / 10, 200, 1000, 50}, {gib * 32, 800, 3000, 200}, {gib * 33, 1000, 4000, 500}};
        for (long[] tier : tiers) {
            // Only the total is nonzero; free and available are both 0.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) tier[0], 0, 0);
            Intent launch = new Intent(host.app, Splash.class);
            if (tier == tiers[0]) {
                // Only the first launch carries a push, with push_id 7, so exactly one route is
                // expected to be PushNotificationsActivity.
                launch.putExtra(Constants.push_notification, "New offer").putExtra("push_id", 7);
            }
            Robolectric.buildActivity(Splash.class, launch).setup();
            // AppData is a single shared instance that each launch overwrites, so it is read
            // straight after that launch.
            AppData data = AppData.getInstance();
            assertEquals(tier[1] + "/" + tier[2] + "/" + tier[3], data.getDynamicJunkCacheMemorySize() + "/"
                    + data.getDynamicMaxJunkCacheMemorySize() + "/" + data.getDynamicMinJunkCacheMemorySize());
        }
        // Waits out the splash delay before running the main looper's queued work, so that each of
        // the three launches starts its next screen.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        Intent next;
        // Drains every started activity and checks that the push route carries the same push_id.
        while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
            opened.add(next.getComponent().getShortClassName());
            if (next.getComponent().getClassName().equals(PushNotificationsActivity.class.getName())) {
                assertEquals(7, next.getIntExtra("push_id", -1));
            }
        }
        // Sorted so the check does not depend on the order in which the routes started.
        java.util.Collections.sort(opened);
        assertEquals("[.activity.PushNotificationsActivity, .activity.WallScreenMainActivity, .activity.WallScreenMainActivity]", opened.toString());
    }

    private ActivityController<HomeActivity> home(int run) {
        prefs.edit().putInt(Constants.ISFIRSTRUN, run).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private String next() {
        Intent next = shadowOf(host.app).getNextStartedActivity();
        // Settings screens are started by action with no component, so for those the action is
        // returned instead; null means the queue is empty.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void doubleBackLeavesThroughTheFeedbackFormOnRunOneAndEveryFifthRunUntilGiven() {
        String form = FeedBackActivity.class.getName(), quit = QuitAppSplashActivity.class.getName();
        // run, feedback given, network, questions stored, where the second back goes
        Object[][] cases = {{1, true, true, "q", form}, {1, false, false, "q", quit}, {1, false, true, "", quit},
                {5, false, true, "q", form}, {10, false, true, "q", form}, {5, true, true, "q", quit},
                {5, false, true, null, quit}, {3, false, true, "q", quit}};
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that online cases can restore it after an offline case cleared it.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        for (Object[] c : cases) {
            prefs.edit().putBoolean(Constants.FEEDBACK_GIVEN, (Boolean) c[1]).putString(Constants.FEEDBACK_QUESTIONS, (String) c[3]).commit();
            // A null active network makes the device offline.
            shadowOf(connectivity).setActiveNetworkInfo((Boolean) c[2] ? network : null);
            HomeActivity home = home((Integer) c[0]).get();
            // Drains whatever Home started on its own launch, so next() sees only what the back
            // presses start.
            while (next() != null) {
            }
            home.onBackPressed();
            // The first press only warns, shown by the toast, and starts nothing.
            assertNull(next());
            assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
            home.onBackPressed();
            // The case row is the assertion message, so a failure names the case.
            assertEquals(java.util.Arrays.toString(c), c[4], next());
            assertTrue(home.isFinishing());
        }
        // presses more than 2 s apart, or one that closes the drawer, don't leave
        HomeActivity home = home(3).get();
        home.onBackPressed();
        // Moves the clock past the two-second window, so the press after it counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // With the drawer open, the next back press closes it instead of counting as the second
        // press.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertTrue(!home.isFinishing());
    }

    @Test
    public void usageAccessThenAccessibilityIsAskedForAndCancellingQuits() throws Exception {
        // Registers a Settings screen for the usage-access action so the prompt's intent resolves.
        HostExtras.settingsScreens(host);
        ActivityController<HomeActivity> home = home(2);
        // With no usage stats yet, the prompt asks for usage access first.
        Dialog prompt = host.dialog();
        assertEquals("Please allow RedGreen usage access in Settings so it can see which apps run in the background.",
                ((TextView) prompt.findViewById(R.id.msg)).getText().toString());
        // Drains both queues so the OK tap's results are read alone.
        while (next() != null || shadowOf(host.app).getNextStartedService() != null) {
        }
        prompt.findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next());
        // OK also starts RedGreenService with isFromHomeForHint set.
        Intent service = shadowOf(host.app).getNextStartedService();
        assertEquals(RedGreenService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra(Constants.isFromHomeForHint, false));
        // Coming back from Settings without access shows the prompt again, and cancelling it
        // leaves through the quit splash.
        home.pause().resume();
        host.dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QuitAppSplashActivity.class.getName(), next());
        // usage access granted: accessibility is asked for next
        HostExtras.usageAccess(host, "com.example.notes");
        // Once usage stats exist, the next resume asks for accessibility instead.
        home.pause().resume();
        prompt = host.dialog();
        assertEquals("Please add RedGreen to Services in Settings / Accessibility. Thank you",
                ((TextView) prompt.findViewById(R.id.msg)).getText().toString());
        assertEquals("Permission needed", ((TextView) prompt.findViewById(R.id.msg_header)).getText().toString());
        prompt.findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next());
        home.pause().resume();
        host.dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QuitAppSplashActivity.class.getName(), next());
        HostExtras.accessibility(host);
        home.pause().resume();
        // With both granted, resume shows no prompt.
        assertNull(host.dialog());
    }

    @Test
    public void rateUsShowsOnEveryEleventhRunUntilAnsweredNoThanksOrRated() throws Exception {
        // Both permissions are granted so no prompt covers the rate-us dialog.
        HostExtras.usageAccess(host, "com.example.notes");
        HostExtras.accessibility(host);
        assertTrue(home(11).get() != null && host.dialog().findViewById(R.id.rate_now) != null);
        // Later leaves RATE_US unset, so the next eleventh run, 22, asks again.
        host.dialog().findViewById(R.id.later).performClick();
        assertTrue(home(22).get() != null && host.dialog().findViewById(R.id.rate_now) != null);
        // No thanks sets RATE_US, the same flag a rating sets in FeedbackJobsTest, and run 33 then
        // shows no dialog.
        host.dialog().findViewById(R.id.no_thanks).performClick();
        assertTrue(prefs.getBoolean(Constants.RATE_US, false));
        home(33);
        assertTrue(host.dialog() == null || host.dialog().findViewById(R.id.rate_now) == null);
        // With the flag cleared, run 12 is not a multiple of 11 and still shows no dialog.
        prefs.edit().putBoolean(Constants.RATE_US, false).commit();
        home(12);
        assertTrue(host.dialog() == null || host.dialog().findViewById(R.id.rate_now) == null);
    }
}

/*
 * Starts the app from the launcher on AppHost's fake device and checks the launch profiling and
 * backend calls, the splash's behaviour when it is rotated or left with back, the four-page
 * tutorial, and Home's scan results, tiles, drawer items and exit report. device() installs the
 * same three apps for every test. Two of them are ordinary and one is passed true as its last
 * argument; that one counts toward Home's total apps but not its installed apps. Each test builds
 * its own host. Counts on the shared backend are read before acting, so that only newer posts are
 * checked.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evmero.redgreen.activity.AppLockHomeActivity;
import com.evmero.redgreen.activity.AppManager;
import com.evmero.redgreen.activity.ForgotPasswordActivity;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.NavigationPreferencesActivity;
import com.evmero.redgreen.activity.SaveBattery;
import com.evmero.redgreen.activity.SpeedBooster;
import com.evmero.redgreen.activity.WallScreenMainActivity;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.view.DonutProgress;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch, tutorial and Home, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private AppHost host;

    private AppHost device() throws Exception {
        host = new AppHost().device();
        // The fourth arguments, 12, 180 and 2 MiB, add up to the 194 MiB of junk checked after
        // launch. They are written as longs.
        host.install("com.example.notes", "Notes", 3 * 1024 * 1024, 12L * 1024 * 1024, false);
        host.install("com.example.game", "Game", 40 * 1024 * 1024, 180L * 1024 * 1024, false);
        host.install("com.android.settings", "Settings", 1024 * 1024, 2L * 1024 * 1024, true);
        return host;
    }

    private SharedPreferences prefs() {
        return host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
    }

    @Test
    public void launchProfilesTheDeviceAndOpensTheTutorial() throws Exception {
        device();
        Phone.account("ann@example.com");
        host.launch();
        // Waits for the tutorial and for the uninstall question set to be stored, so the backend's
        // replies are in place before any check runs.
        host.runUntil(10000, () -> host.front() instanceof WallScreenMainActivity
                && prefs().getString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, null) != null);
        // 16 GiB of storage: the second tier
        assertEquals(16, AppData.getInstance().getInternalStorage());
        assertEquals(500, AppData.getInstance().getDynamicJunkCacheMemorySize());
        assertEquals(2000, AppData.getInstance().getDynamicMaxJunkCacheMemorySize());
        assertEquals(100, AppData.getInstance().getDynamicMinJunkCacheMemorySize());
        assertEquals(AppHost.IMEI, prefs().getString(Constants.IMEI, null));
        assertEquals(1, prefs().getInt(Constants.ISFIRSTRUN, 0));
        // The screen size is stored as two numbers joined by " * ".
        assertTrue(Constants.SCREEN_DISPLAY, Constants.SCREEN_DISPLAY.matches("\\d+ \\* \\d+"));
        // the scans: apps with a launcher entry, and the junk of all apps' caches
        assertEquals(2, AppData.getInstance().getInstalledApps().size());
        // 12 + 180 + 2 MiB from the three installs gives 194 MiB.
        assertEquals(194L * 1024 * 1024, AppData.getInstance().getJunkData());
        // token, launch data and both question sets from the backend
        java.util.List<String> launches = AppHost.server().received("redgeen/launch");
        String launch = launches.get(launches.size() - 1);
        assertTrue(launch, launch.contains(AppHost.IMEI));
        // The stored token must equal the one the backend issued for this IMEI.
        assertEquals(AppHost.server().token(AppHost.IMEI), prefs().getString(Constants.AWS_TOKEN, null));
        assertTrue(prefs().getString(Constants.FEEDBACK_QUESTIONS, "").contains("How would you rate RedGreen?"));
        assertTrue(prefs().getString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, "").contains("Didn\u2019t work"));
        // analytics events go out, with no account e-mail (or IMEI) as their client id
        java.lang.reflect.Field hits = EasyTracker.class.getDeclaredField("hits");
        hits.setAccessible(true);
        String sent = hits.get(EasyTracker.getInstance(host.app)).toString();
        assertTrue(sent, sent.contains("&ec") && !sent.contains("ann@example.com") && !sent.contains(AppHost.IMEI));
    }

    @Test
    public void splashRotatedOrLeftWithinItsDelayOpensTheTutorialOnceOrNothing() throws Exception {
        device().launch();
        // Recreating the splash during its delay must not lead to a second tutorial.
        host.stack.get(0).recreate();
        host.runUntil(10000, () -> host.front() instanceof WallScreenMainActivity);
        host.run(3500);
        // One activity left on the stack means the splash finished and a single tutorial opened,
        // and the first-run flag is still 1.
        assertEquals(1, host.stack.size());
        assertEquals(1, prefs().getInt(Constants.ISFIRSTRUN, 0));
        // a second launch left with back before its 3 s opens nothing
        host.launch();
        host.back();
        // Waits past the splash's 3 s delay, so a late start of the tutorial would show up as a
        // second activity.
        host.run(3500);
        assertTrue(host.stack.size() == 1 && host.front() instanceof WallScreenMainActivity);
    }

    @Test
    public void tutorialPagesDotsArrowAndSkip() throws Exception {
        device().launch();
        host.runUntil(10000, () -> host.front() instanceof WallScreenMainActivity);
        Activity tutorial = host.front();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.imageviewPager);
        TextView skip = (TextView) tutorial.findViewById(R.id.skipTextView);
        assertEquals(4, pager.getAdapter().getCount());
        // With four pages, the fifth dot is hidden.
        assertEquals(View.GONE, tutorial.findViewById(R.id.btn5).getVisibility());
        String[] titles = {"Speed Booster", "Save Battery", "App Manager", "App Lock"};
        int[] pictures = {R.drawable.tutorial_speedbooster, R.drawable.tutorial_savebattery,
                R.drawable.tutorial_appmanager, R.drawable.tutorial_applock};
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            // The label changes from Skip to Done only on the last page.
            assertEquals(page == 3 ? "Done" : "Skip", skip.getText().toString());
            View shown = page(pager, titles[page]);
            // Each page's picture is checked through the resource its background drawable was
            // created from.
            assertEquals(pictures[page], shadowOf(shown.getBackground()).getCreatedFromResId());
            if (page < 3) {
                tutorial.findViewById(R.id.arrowImageView).performClick();
                // Lets the page change finish before the next check.
                host.settle();
            }
        }
        // the arrow on the last page leaves for Home
        tutorial.findViewById(R.id.arrowImageView).performClick();
        // The start of Home is read from the intent Robolectric recorded, and the tutorial stays
        // in front so its controls can still be used.
        assertEquals(HomeActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        // Tapping the second dot jumps to page 1, and the label goes back to Skip.
        tutorial.findViewById(R.id.btn2).performClick();
        host.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        host.runUntil(3000, () -> host.front() instanceof HomeActivity);
    }

    /** The page view of the pager that shows the title. */
    private static View page(ViewPager pager, String title) {
        // Finds the page by its header text rather than by child index, so the result doesn't
        // depend on which pages the pager currently holds.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView header = (TextView) pager.getChildAt(i).findViewById(R.id.tutorialHeader);
            if (header.getText().toString().equals(title)) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test when no page in the pager shows that title.
        throw new AssertionError("no page " + title);
    }

    @Test
    public void homeShowsTheScansOpensTilesAndDrawerItemsAndReports() throws Exception {
        device();
        // Grants usage access for Notes and turns on the accessibility service before Home opens,
        // so Home shows no prompt for either.
        HostExtras.usageAccess(host, "com.example.notes");
        HostExtras.accessibility(host);
        redgreen.server.RedGreenServer server = AppHost.server();
        // Counts the reports first, so the exit report is read at this index.
        int reports = server.received("redgeen/homesetting").size();
        HomeActivity home = host.home();
        // Waits until both progress rings have reached their values and the junk size is shown,
        // because the scans finish asynchronously.
        host.runUntil(6000, () -> ((DonutProgress) home.findViewById(R.id.ram_progress)).getProgress() == 60
                && ((DonutProgress) home.findViewById(R.id.rom_progress)).getProgress() == 50
                && home.findViewById(R.id.junkSize).getVisibility() == View.VISIBLE);
        // With both accesses granted, Home opens no dialog.
        assertNull(host.dialog());
        String text = host.visibleText();
        for (String shown : new String[]{"57%", "203 MB", "Installed Apps (2)", "Favorite Apps (0)", "Locked Apps (0)", "Total Apps (3)"}) {
            assertTrue(text, text.contains(shown));
        }
        Object[][] tiles = {{R.id.rl_app_manager, AppManager.class}, {R.id.rl_speed_booster, SpeedBooster.class},
                {R.id.rl_saveBattery, SaveBattery.class}, {R.id.rl_applock, AppLockHomeActivity.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            // Each tile's target is read from the recorded next-started intent, which is consumed
            // by the read, so each check sees only its own tile's start.
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        }
        // The array is indexed by drawer position 1 to 3, and entry 0 is never read.
        int[] dialogViews = {0, R.id.clenmemory_switch, R.id.clenmemory_switch1, R.id.boost_memory_for_edittext};
        for (int position = 1; position <= 3; position++) {
            HostExtras.drawerItem(host, home, position);
            assertTrue(host.dialog().findViewById(dialogViews[position]) != null);
            host.dialog().dismiss();
        }
        // (rate us, recommend and About us: FeedbackJobsTest)
        Object[][] screens = {{4, NavigationPreferencesActivity.class}, {7, ForgotPasswordActivity.class}};
        for (Object[] screen : screens) {
            HostExtras.drawerItem(host, home, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        }
        // leaving Home by a double back sends its report
        host.back();
        // It takes two presses of back to leave Home.
        host.back();
        host.runUntil(5000, () -> server.received("redgeen/homesetting").size() > reports);
        String report = server.received("redgeen/homesetting").get(reports);
        for (String field : new String[]{"\"ramSize\":\"60", "\"batterPercentage\":\"57\"", "\"appManagerInstalledAppsCount\":2", "\"appLockTotalAppsCount\":3"}) {
            // Spaces are removed before matching, so the JSON's spacing doesn't matter.
            assertTrue(report, report.replace(" ", "").contains(field));
        }
        // the reply's question-set version is stored, so a changed set is fetched again
        String version = server.versionCode();
        // Waits until the version from the backend's reply is stored under the home feedback key.
        host.runUntil(3000, () -> version.equals(prefs().getString(Constants.AWS_HOME_VERSION_FEEDBACK_DETAILS, null)));
    }
}

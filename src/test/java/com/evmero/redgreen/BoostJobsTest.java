/*
 * Runs the boost features end to end from the app's Home screen on the phone that
 * BoostHost.phone() sets up. home() builds that phone, starts Home and waits until its junk size
 * is shown. Each test then drives screens, the drawer or the notification path through AppHost,
 * and reads the results from several places: BoostHost's shadow state, notifications, the
 * clipboard, preferences, the saving database and the reports the test server received. The kill
 * list and browser rows are static, and BoostHost clears them only when a new application starts,
 * so every test reads them from its own app.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.SavingDatabaseAdapter;
import com.evmero.redgreen.db.SavingDatabaseHelper;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From the app's start, on BoostHost's phone: Speed Booster, the automatic boost and its
 * result, and the boost by junk size (the scheduled boost is ScheduledBoostJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BoostJobsTest {

    /**
     * Set by home(), or directly by a test that needs a different device, as the Android 5.1 test
     * does.
     */
    private AppHost host;
    private BoostHost boost;

    /**
     * A test must call this before it uses host or boost.
     */
    private HomeActivity home() throws Exception {
        host = new AppHost().device();
        boost = new BoostHost(host).phone();
        HomeActivity home = host.home();
        host.runUntil(5000, () -> home.findViewById(R.id.junkSize).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Position 3 opens the junk-size dialog, which the caller reads from the return value.
     * Position 4 opens the cleaning history, which callers read through visibleText instead.
     */
    private Dialog drawer(HomeActivity home, int position) {
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, position, position);
        host.run(200);
        return host.dialog();
    }

    /**
     * Waits until the server holds more than before reports at path, then returns the newest one.
     * A server failure inside the wait is rethrown as IllegalStateException.
     */
    private String lastReport(String path, int before) throws Exception {
        host.runUntil(5000, () -> {
            try {
                return AppHost.server().received(path).size() > before;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<String> received = AppHost.server().received(path);
        return received.get(received.size() - 1);
    }

    /** Speed Booster: the tile's lists show the scans; the boost does what is checked and is recorded. */
    @Test
    public void speedBoosterCleansWhatItShows() throws Exception {
        HomeActivity home = home();
        // Counting before the tap lets lastReport pick out only the report this boost sends.
        int reports = AppHost.server().received("redgeen/speedbooster").size();
        home.findViewById(R.id.rl_speed_booster).performClick();
        host.run(200);
        Activity booster = host.front();
        RecyclerView list = (RecyclerView) booster.findViewById(R.id.speed_booster_recycler_list);
        List<String> rows = BoostHost.rows(list);
        // The counts come from phone(): two background processes, the 250 MB service of Game and
        // two visited pages.
        assertEquals(Arrays.asList("2 | Background Apps", "250 MB | Memory Boost", "2 | Browsing History",
                "Clear clipboard", "201 MB | Cache junk"), rows.subList(0, 5));
        assertTrue(rows.get(5), rows.get(5).contains("17 GB | System | 8.4 GB | Junk | 201 MB | Free | 8.6 GB"));
        // Cache sizes appear in decimal megabytes. The 12 MiB of Notes is 12.6 MB, which shows as
        // 13. The 180 MiB of Game shows as 189. Their 192 MiB together shows as 201.
        assertEquals(Arrays.asList("13 MB | Notes", "189 MB | Game"), rows.subList(6, 8));

        // The click target sits in child 1 but opens the Memory Boost detail, which lists only
        // Game's 250 MB service.
        list.getChildAt(1).findViewById(R.id.rl_background_apps).performClick();
        host.run(200);
        assertEquals("Speed Booster | 250 MB | Memory Boost | Game | 250 MB", host.visibleText());
        host.back();

        booster.findViewById(R.id.boost_button).performClick();
        host.run(300);
        // Row 0's background apps and row 1's memory users.
        List<String> killed = new ArrayList<>(BoostHost.Processes.killed);
        // Sorting makes the assert check only which packages were killed and how often, not the
        // order of the kills.
        java.util.Collections.sort(killed);
        // Game appears twice because it is killed as a background app and again for its service. A
        // third kill of Game would fail this line.
        assertEquals(Arrays.asList("com.example.game", "com.example.game", "com.example.notes"), killed);
        // After the boost the clipboard holds empty text, not null.
        assertEquals("", boost.clipboard());
        // Android 6+ lets only the system trim other apps' caches: the hint leads to the settings.
        host.front().findViewById(R.id.hint_got_it).performClick();
        host.run(200);
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
        String report = lastReport("redgeen/speedbooster", reports);
        // The report counts two closed background apps, 250 MB of freed memory, zero cleared
        // history pages and one cleared clipboard.
        assertTrue(report, report.contains("\"clearAppsRunBackground\":2,") && report.contains("\"clearRamSize\":\"250 MB\"")
                && report.contains("\"clearBrowsingHistoryCount\":0,") && report.contains("\"clipboardCleaned\":1"));
        // Android 6+ lets no app clear the browser's history: both pages stay.
        assertEquals(2, BoostHost.Browser.rows.size());
        // The next open is a new scan, so the test first waits until AppData's background-app list
        // has emptied.
        host.runUntil(5000, () -> AppData.getInstance().getSaveBatteryBackgroundApps().isEmpty());
        home.findViewById(R.id.rl_speed_booster).performClick();
        host.run(200);
        list = (RecyclerView) host.front().findViewById(R.id.speed_booster_recycler_list);
        // After the boost the first two rows show no count, while history, clipboard and cache
        // rows are unchanged.
        assertEquals(Arrays.asList("Background Apps", "Memory Boost", "2 | Browsing History", "Clear clipboard",
                "201 MB | Cache junk"), BoostHost.rows(list).subList(0, 5));
        host.back();

        drawer(home, 4);
        assertTrue(host.visibleText(), host.visibleText().contains("Junk cleaned: 0 B | Memory cleaned: 250MB"));
        // Exactly one history row holds RAM_CLEAN = 250, so the boost recorded its memory once.
        android.database.Cursor history = SavingDatabaseAdapter.getInstance().fetchDataWhere(SavingDatabaseHelper.RAM_CLEAN + " = 250",
                SavingDatabaseHelper.RAM_CLEAN, null, null, null);
        assertTrue(history.moveToFirst() && history.getCount() == 1 && history.getInt(0) == 250);
    }

    /** The automatic boost's result notification, and Home's dialog when it is tapped. */
    @Test
    public void autoBoostNotifiesWhatItCleaned() throws Exception {
        HomeActivity home = home();
        // This starts the automatic boost. Its ongoing notification, id NOTIFICATION_ID, is
        // replaced by the result under id 2.
        Utility.generateNotification(home, false);
        assertEquals("Speed Booster is running", boost.notification(Constants.NOTIFICATION_ID));
        host.runUntil(5000, () -> boost.notification(2) != null);
        assertEquals("You saved 250 MB of memory", boost.notification(2));
        assertNull(boost.notification(Constants.NOTIFICATION_ID));
        // Unlike the manual boost, only the two background packages are killed here, in the order
        // phone() lists them, yet the result still reports 250 MB.
        assertEquals(Arrays.asList("com.example.notes", "com.example.game"), BoostHost.Processes.killed);
        assertEquals("", boost.clipboard());

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts the intent stored in the result notification, which must bring up a Home other
        // than the first one.
        host.start(shadowOf(shadowOf(manager).getNotification(2).contentIntent).getSavedIntent());
        host.runUntil(10000, () -> host.front() instanceof HomeActivity && host.front() != home);
        host.run(200);
        List<String> texts = new ArrayList<>();
        AppHost.texts(host.dialog().getWindow().getDecorView(), texts);
        // The dialog repeats the notification's figures: 0 B of storage, 250 MB of memory, two
        // closed apps and no cleared history.
        assertEquals("Speed Booster finished | 0.0 | B | Storage cleaned | 250 | MB | Memory freed | Memory freed | 250 MB"
                + " | Background apps closed | 2 | Browsing history cleared | 0 | Done", String.join(" | ", texts));
    }

    /** The automatic boost on Android 5.1, where it records the cache junk it finds: past 2 GB too. */
    @Test
    public void autoBoostRecordsJunkPastTwoGigabytes() throws Exception {
        // The SDK level is changed before the device and Home are built, so the app sees Android
        // 5.1 from its start.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        host = new AppHost().device();
        // The long shift gives 2.5 GiB of cache, which would overflow an int. Together with
        // phone()'s 192 MiB that makes 2,885,681,152 bytes, shown as 2.9 GB.
        host.install("com.example.maps", "Maps", 1 << 20, 5L << 29, false);
        boost = new BoostHost(host).phone();
        HomeActivity home = host.home();
        host.runUntil(5000, () -> home.findViewById(R.id.junkSize).getVisibility() == View.VISIBLE);
        Utility.generateNotification(home, false);
        host.runUntil(5000, () -> boost.notification(2) != null);
        drawer(home, 4);
        assertTrue(host.visibleText(), host.visibleText().contains("Junk cleaned: 2.9 GB"));
    }

    /**
     * Reads the given keys from REDGREEN_PREFS in the order they are passed, so the map's text is
     * stable. A key that is absent appears as null.
     */
    private String prefs(String... keys) {
        java.util.Map<String, Object> values = new java.util.LinkedHashMap<>();
        for (String key : keys) {
            values.put(key, host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).getAll().get(key));
        }
        return values.toString();
    }

    /** The boost by junk size: the drawer's size between the tier's limits; the junk passing it notifies once. */
    @Test
    public void junkPassingTheChosenSizeNotifiesOnce() throws Exception {
        HomeActivity home = home();
        Dialog dialog = drawer(home, 3);
        dialog.findViewById(R.id.clean_memory_switch_).performClick();
        EditText size = (EditText) dialog.findViewById(R.id.boost_memory_for_edittext);
        size.setText("99");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The limits are 100 and 2000, both inclusive, as the messages for 99 and 2001 show.
        assertEquals("Junk size must not be < 100", size.getError().toString());
        size.setText("2001");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Junk size must be <= 2000", size.getError().toString());
        size.setText("150");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // Accepting 150 closes the dialog and stores both the size and the switch's state.
        assertEquals("{boost=150, switchmemory=true}", prefs("boost", "switchmemory"));

        // The service scans the junk at its first minute and then hourly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.runUntil(5000, () -> boost.notification(2) != null);
        assertEquals("You saved 250 MB of memory", boost.notification(2));
        ((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        AppData.getInstance().setJunkData(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        // 192 << 20 is the junk of phone(), so the hourly scan has run again.
        host.runUntil(5000, () -> AppData.getInstance().getJunkData() == 192 << 20);
        host.run(300);
        // The second scan, which finds the same junk, raises no new NOTIFICATION_ID notification.
        assertNull(boost.notification(Constants.NOTIFICATION_ID));
    }
}

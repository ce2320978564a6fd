/*
 * Sets up a fake device through AppHost and BoostHost, opens Save Battery from Home's tile, and
 * checks its tabs, its menu dialogs, the savings dialog, the system settings it lowers, the
 * processes it ends and the report it posts to "redgeen/savebattery". Each test builds its own
 * host. Whatever is installed, running or set before Home opens is what Home's scans see and hand
 * on to the screen. pageText reads one tab's fragment. received wraps the server call so that it
 * can be used inside runUntil conditions.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.SaveBattery;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Save Battery from Home's tile: two apps running in the background, both also running services (CPU
 * users), battery at 42% and 36.5 °C, Bluetooth on, brightness 230 and a 10-minute screen timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveBatteryJobTest {

    private AppHost host;

    /** Tabs, sort and unit from the menu, then the save: settings, savings dialog, report. */
    @Test
    public void saveBatteryTurnsThingsDownAndShowsTheSavings() throws Exception {
        // The device state must be set up before home() so that Home's scans pick it up.
        host = new AppHost().device();
        BoostHost boost = new BoostHost(host);
        host.install("com.example.notes", "Notes", 3 << 20, 12 << 20, false);
        host.install("com.example.game", "Game", 40 << 20, 180 << 20, false);
        boost.processes(new String[]{"com.example.notes", "com.example.game"}, 60, 250);
        boost.service("com.example.game", 250);
        boost.service("com.example.notes", 40);
        // 10 * 60 * 1000 is a 600000 ms timeout, which the save lowers to 30000.
        boost.display(true, 230, 10 * 60 * 1000);
        // 365 gives the 36.5 °C named in the class comment.
        host.battery(42, 365);
        HomeActivity home = host.home();
        // Counts the reports before the save, so the wait after OK can detect a new one.
        int reports = AppHost.server().received("redgeen/savebattery").size();
        home.findViewById(R.id.rl_saveBattery).performClick();
        host.run(200);
        SaveBattery battery = (SaveBattery) host.front();
        ViewPager pager = (ViewPager) battery.findViewById(R.id.pager);
        // The tab views are children of the tab strip's first child, so tab n is clicked as child
        // n.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) battery.findViewById(R.id.tabs)).getChildAt(0);
        assertTrue(host.visibleText(), host.visibleText().startsWith("Save Battery | 42% | Apps running in the background use battery."));
        assertEquals("Running apps | (2) | Game | Notes", pageText(battery, 0));
        tabs.getChildAt(1).performClick();
        host.run(100);
        assertEquals(1, pager.getCurrentItem());
        // The second tab lists the settings that can be turned down, and no apps.
        assertEquals("Bluetooth | Screen brightness | Screen timeout", pageText(battery, 1));
        tabs.getChildAt(2).performClick();
        host.run(100);
        // Home's temperature extras arrive: 36.5 °C and 0.1 °C for each CPU user.
        assertEquals("Running apps | 98.06 °F | Game | Notes", pageText(battery, 2));

        // The menu is inflated into a PopupMenu's menu and its items are selected by direct calls.
        // Choosing Celsius turns 98.06 °F into 36.7 °C: 36.5 plus 0.1 for each of the two CPU
        // users gives 36.7, and 36.7 × 9/5 + 32 = 98.06.
        PopupMenu menu = new PopupMenu(battery, tabs);
        battery.onCreateOptionsMenu(menu.getMenu());
        battery.onOptionsItemSelected(menu.getMenu().findItem(R.id.menu_save_battery_settings));
        host.dialog().findViewById(R.id.celcius).performClick();
        host.dialog().findViewById(R.id.button_done).performClick();
        battery.onOptionsItemSelected(menu.getMenu().findItem(R.id.action_sort));
        // The descending choice puts Notes before Game.
        host.dialog().findViewById(R.id.decending).performClick();
        host.dialog().findViewById(R.id.button_done).performClick();
        host.run(100);
        assertEquals("Running apps | 36.7 °C | Notes | Game", pageText(battery, 2));
        // Both choices are stored as false. The default of true makes a key that is never written
        // fail the check.
        assertFalse(host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).getBoolean("batterysetting", true));
        assertFalse(host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).getBoolean("batterysorting", true));

        battery.findViewById(R.id.save_battery_layout).performClick();
        // The savings dialog is ready once its approx view exists.
        host.runUntil(5000, () -> host.dialog().findViewById(R.id.approx) != null);
        List<String> texts = new ArrayList<>();
        AppHost.texts(host.dialog().getWindow().getDecorView(), texts);
        // The approximate saving is the sum of the three percentages: 7.14 + 6.0 + 10.2 = 23.34.
        // The 0.20 °C equals 0.1 °C for each of the two CPU users.
        assertEquals("Battery saved | Apps closed | 7.14 % | Screen timeout | 6.0% | Screen brightness | 10.2 %"
                + " | CPU temperature | 0.20 °C | Approximate saving | 23.34 % | OK", String.join(" | ", texts));
        ContentResolver settings = host.app.getContentResolver();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Brightness goes from 230 to 165, and the timeout from 600000 to 30000 ms.
        assertEquals(165, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        // Only the first two kills are compared, after sorting, so the order in which the two were
        // ended doesn't matter.
        List<String> killed = new ArrayList<>(BoostHost.Processes.killed.subList(0, 2));
        Collections.sort(killed);
        assertEquals("[com.example.game, com.example.notes]", killed.toString());
        // The lists are scanned again: no app left in the background, their services ended with them.
        assertEquals(0, AppData.getInstance().getSaveBatteryBackgroundApps().size());
        assertEquals(0, AppData.getInstance().getSaveBatteryCPUCooler().size());

        // OK closes the dialog and returns to Home, and only then is the report posted.
        host.dialog().findViewById(R.id.ok).performClick();
        host.run(200);
        assertTrue(host.front() instanceof HomeActivity);
        host.runUntil(5000, () -> received().size() > reports);
        // The report repeats the dialog's values. Only savedScreenTimeoutPer keeps its "%" sign,
        // cpuTempReducedVal keeps its unit, and runningAppsCount is 0 because the scan after the
        // kills finds nothing.
        assertEquals("{\"imei\":\"" + AppHost.IMEI + "\",\"batteryPer\":\"42\",\"cpuTemp\":\"36.7\",\"blutoothResesult\":\"ON\","
                + "\"savedScreenTimeoutPer\":\"6.0%\",\"savedShutdownPer\":\"7.14\",\"reducedScreenBritnessPer\":\"10.2\","
                + "\"cpuTempReducedVal\":\"0.20 °C\",\"approximateBatterySaving\":\"23.34\",\"runningAppsCount\":0}",
                received().get(received().size() - 1));
    }

    /**
     * Home's scans list Game, which runs a service; Music starts later. Turned, sorted and saved:
     * Game is ended and Music isn't, and the scan after the save lists Music.
     */
    @Test
    public void saveAfterATurnEndsTheListedAppsOnly() throws Exception {
        host = new AppHost().device();
        BoostHost boost = new BoostHost(host);
        host.install("com.example.game", "Game", 40 << 20, 0, false);
        host.install("com.example.music", "Music", 3 << 20, 0, false);
        // When Home scans, only Game is running.
        boost.processes(new String[]{"com.example.game"}, 250);
        boost.service("com.example.game", 250);
        boost.display(false, 120, 15000);
        host.home().findViewById(R.id.rl_saveBattery).performClick();
        host.run(200);
        // Music starts only after the screen has opened. Recreating the activity turns it, and the
        // list it then shows still holds only Game, as the class's test comment describes.
        boost.processes(new String[]{"com.example.game", "com.example.music"}, 250, 30);
        host.stack.get(host.stack.size() - 1).recreate();
        SaveBattery battery = (SaveBattery) host.front();
        PopupMenu menu = new PopupMenu(battery, battery.findViewById(R.id.tabs));
        battery.onCreateOptionsMenu(menu.getMenu());
        battery.onOptionsItemSelected(menu.getMenu().findItem(R.id.action_sort));
        // The sort dialog is closed with its default choice.
        host.dialog().findViewById(R.id.button_done).performClick();
        // The list redrawn after the sort, before the next tap.
        host.run(100);
        battery.findViewById(R.id.save_battery_layout).performClick();
        host.runUntil(5000, () -> host.dialog().findViewById(R.id.approx) != null);
        // The scan after the save finds Music, because only listed apps are ended.
        host.runUntil(5000, () -> AppData.getInstance().getSaveBatteryBackgroundApps().size() == 1);
        assertEquals("Music", AppData.getInstance().getSaveBatteryBackgroundApps().get(0).getAppTitle());
        // The TreeSet removes repeats and orders the names, so a repeated kill of Game still
        // prints as one entry.
        assertEquals("[com.example.game]", new TreeSet<>(BoostHost.Processes.killed).toString());
    }

    /**
     * A German phone, no app in the background, a 2.5-minute timeout: the screen is turned down,
     * the savings shown and sent.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void saveInACommaLocale() throws Exception {
        // The qualifiers give a German locale, where the decimal separator is a comma.
        host = new AppHost().device();
        // Bluetooth is off, brightness is 230 and the timeout is 150000 ms, which is 2.5 minutes.
        new BoostHost(host).display(false, 230, 150000);
        host.home().findViewById(R.id.rl_saveBattery).performClick();
        host.run(200);
        host.front().findViewById(R.id.save_battery_layout).performClick();
        host.runUntil(5000, () -> host.dialog().findViewById(R.id.approx) != null);
        List<String> texts = new ArrayList<>();
        AppHost.texts(host.dialog().getWindow().getDecorView(), texts);
        // Some values in the dialog use the locale's comma and others a dot. The saving is still
        // the sum 0.00 + 1.5 + 10.2 = 11.70.
        assertEquals("Battery saved | Apps closed | 0.00 % | Screen timeout | 1.5% | Screen brightness | 10.2 %"
                + " | CPU temperature | 0,00 °F | Approximate saving | 11,70 % | OK", String.join(" | ", texts));
        assertEquals(165, Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // Counts the reports while the dialog is still open, so the report sent by OK is the one
        // that gets checked.
        int reports = received().size();
        host.dialog().findViewById(R.id.ok).performClick();
        host.runUntil(5000, () -> received().size() > reports);
        String report = received().get(received().size() - 1);
        // The report writes its numbers with a dot, whatever the locale.
        assertTrue(report, report.contains("\"savedShutdownPer\":\"0.00\",\"reducedScreenBritnessPer\":\"10.2\"")
                && report.contains("\"approximateBatterySaving\":\"11.70\""));
    }

    private List<String> received() {
        try {
            // The server call's checked exception is rethrown unchecked, so this helper can be
            // called inside runUntil lambdas.
            return AppHost.server().received("redgeen/savebattery");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of a tab's page. */
    private static String pageText(SaveBattery battery, int position) {
        List<String> texts = new ArrayList<>();
        // Picks the fragment for the position from the activity's three fragment fields. It throws
        // NullPointerException if that fragment has no view yet.
        AppHost.texts(new android.support.v4.app.Fragment[]{battery.mFragmentAtPos0, battery.mFragmentAtPos1,
                battery.mFragmentAtPos2}[position].getView(), texts);
        return String.join(" | ", texts);
    }
}

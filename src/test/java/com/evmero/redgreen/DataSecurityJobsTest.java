/*
 * Tests Data Security and the preferences screen, reached from Home, with AppHost running the
 * device and Phone granting access and finding views. dataSecurityHome() installs three apps with
 * fixed permission lists, lowers the SDK level to 5.1 and opens Data Security. The tests then tap
 * rows, the allow and deny buttons and indicators, and check the visible text, the indicator
 * colours, the reports sent and the preferences saved on disk.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evmero.redgreen.activity.AppBasedPermissionsActivity;
import com.evmero.redgreen.activity.DangerPermissionsActivity;
import com.evmero.redgreen.activity.DataSecurityActivity;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.NavigationPreferencesActivity;
import com.evmero.redgreen.activity.PushNotificationsActivity;
import com.evmero.redgreen.activity.WallScreenMainActivity;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Data Security (on the API-22 path) and the preferences screen run from Home, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSecurityJobsTest {

    /**
     * Every test sets this itself before calling any helper.
     */
    AppHost host;

    /**
     * The failure message is the whole visible text, so a mismatch shows what the screen held.
     */
    void shows(String part) {
        String text = host.visibleText();
        assertTrue(text, text.contains(part));
    }

    /**
     * The fixed 300 run after each click lets the screen it opens or updates settle before the
     * next check.
     */
    void tap(View view) {
        view.performClick();
        host.run(300);
    }

    /** The row of an app in the Data Security list. */
    View row(String app) {
        // Returns the parent of the first view showing the app's label, which is that app's row.
        return (View) Phone.withText(host.front().getWindow().getDecorView(), app).getParent();
    }

    /**
     * Replaces the whole list of requested permissions in the package info that the package
     * manager shadow holds.
     */
    void permissions(String pkg, String... requested) {
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(pkg).requestedPermissions = requested;
    }

    /** Notes asks for contacts and camera, Game for location and SMS, Clock for none of them. */
    HomeActivity dataSecurityHome() throws Exception {
        host = new AppHost().device();
        host.install("com.example.notes", "Notes", 3 << 20, 1 << 20, false);
        host.install("com.example.game", "Game", 4 << 20, 1 << 20, false);
        host.install("com.example.clock", "Clock", 1 << 20, 1 << 20, false);
        permissions("com.example.notes", "android.permission.READ_CONTACTS", "android.permission.CAMERA", "android.permission.INTERNET");
        permissions("com.example.game", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_SMS");
        permissions("com.example.clock", "android.permission.INTERNET");
        Phone.grantAccess();
        // Data Security runs on Android 5.1 (API 22) and below: the app reads that level from its launch on.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        HomeActivity home = host.home();
        // The tile is shown only because the SDK level was lowered above.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_datasecurity).getVisibility());
        tap(home.findViewById(R.id.rl_datasecurity));
        return home;
    }

    /**
     * The colour of the isDenied view in the app's row: green for allowed, red for denied in the
     * test below.
     */
    int indicator(String app) {
        return ((ColorDrawable) row(app).findViewById(R.id.isDenied).getBackground()).getColor();
    }

    @Test
    public void dataSecurity() throws Exception {
        HomeActivity home = dataSecurityHome();
        int reports = AppHost.server().received("redgeen/datasecurity").size();
        assertTrue(host.front() instanceof DataSecurityActivity);
        // Clock is left out of the total because it asks only for INTERNET, leaving two apps.
        shows("2 | Total Apps | 0 | Allowed Apps | 0 | Denied Apps | Apps with Dangerous Permissions | Notes | Game");
        tap(row("Notes"));
        assertTrue(host.front() instanceof AppBasedPermissionsActivity);
        // Notes lists two groups: INTERNET adds none next to contacts and camera.
        shows("Notes | 2 | sensitive permission group(s) | Allow | Deny | Contacts | Camera");
        tap(host.front().findViewById(R.id.app_img_deny));
        host.back();
        shows("0 | Allowed Apps | 1 | Denied Apps");
        // Tapping the indicator of an undecided app denies it, so both apps end up denied.
        tap(row("Game").findViewById(R.id.isDenied));
        shows("2 | Total Apps | 0 | Allowed Apps | 2 | Denied Apps");
        tap(Phone.withText(host.front().getWindow().getDecorView(), "Apps with Dangerous Permissions"));
        assertTrue(host.front() instanceof DangerPermissionsActivity);
        shows("Contacts | Can read and change your contacts and accounts. | Location");
        host.back();
        host.back();
        assertTrue(host.front() == home);
        assertEquals("Denied Apps (2)", ((android.widget.TextView) home.findViewById(R.id.deniedAppsCount)).getText().toString());
        List<String> sent = AppHost.server().received("redgeen/datasecurity");
        // Exactly one report arrived during the visit. Its allowed and total counts are checked at
        // 0.
        assertEquals(reports + 1, sent.size());
        assertTrue(sent.get(reports), sent.get(reports).contains("\"allowedAppsCount\":0") && sent.get(reports).contains("\"totalAppsCount\":0"));
    }

    /** Allow and deny from the list and the app's screen: one set each, the counts, the colours, the disk. */
    @Test
    public void allowDenyBookkeeping() throws Exception {
        dataSecurityHome();
        int red = host.app.getResources().getColor(R.color.redColor), green = host.app.getResources().getColor(R.color.greenColor);
        // The indicator toggles. The first tap denies Notes, Game is denied, and the second tap
        // allows Notes again, giving one allowed and one denied.
        tap(row("Notes").findViewById(R.id.isDenied));
        tap(row("Game").findViewById(R.id.isDenied));
        tap(row("Notes").findViewById(R.id.isDenied));
        shows("2 | Total Apps | 1 | Allowed Apps | 1 | Denied Apps");
        assertEquals(green, indicator("Notes"));
        assertEquals(red, indicator("Game"));
        // Allowing on the app's screen moves Game from denied to allowed.
        tap(row("Game"));
        tap(host.front().findViewById(R.id.app_img_allow));
        host.back();
        shows("2 | Allowed Apps | 0 | Denied Apps");
        assertEquals(green, indicator("Game"));
        tap(row("Notes"));
        tap(host.front().findViewById(R.id.app_img_deny));
        host.back();
        assertEquals(red, indicator("Notes"));
        // Notes, denied on its screen, returns to allowed from the indicator, so the two paths
        // share one state.
        tap(row("Notes").findViewById(R.id.isDenied));
        shows("2 | Total Apps | 2 | Allowed Apps | 0 | Denied Apps");
        tap(row("Game").findViewById(R.id.isDenied));
        String disk = Phone.prefsOnDisk();
        // On disk each package is in exactly one set: Notes in allow, Game in deny.
        assertTrue(disk, disk.contains("<set name=\"allow_apps_key\">\n        <string>com.example.notes</string>\n    </set>"));
        assertTrue(disk, disk.contains("<set name=\"deny_apps_key\">\n        <string>com.example.game</string>\n    </set>"));
    }

    /** An app's screen that Android brings back in a new process, where the shared list is empty. */
    @Test
    public void appScreenInNewProcess() throws Exception {
        host = new AppHost().device();
        // Started directly with extras, as Android would restore it, the screen finishes at once.
        assertTrue(host.start(new Intent(host.app, AppBasedPermissionsActivity.class)
                .putExtra(Constants.Permissions, "Contacts,").putExtra(Constants.position, 0)).isFinishing());
    }

    @Test
    public void preferences() throws Exception {
        host = new AppHost().device();
        Phone.grantAccess();
        HomeActivity home = host.home();
        // Two cleanings of 2048 and 1024 junk with 300 and 200 memory sum to the 3.1 MB and 500MB
        // shown below.
        Utility.cleanCacheDB(2048, 300, host.app);
        Utility.cleanCacheDB(1024, 200, host.app);
        String last = Utility.getDefaultDate();
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, 4, 4);
        host.run(300);
        assertTrue(host.front() instanceof NavigationPreferencesActivity);
        // Only the first 15 characters of the default date are compared.
        shows("Junk cleaned: 3.1 MB | Memory cleaned: 500MB | Last cleaned: " + last.substring(0, 15));
        CheckBox autoLock = (CheckBox) host.front().findViewById(R.id.appsAutoLock);
        tap(autoLock);
        // Auto-lock is refused, and stays unchecked, until a PIN and a recovery address exist.
        assertTrue(!autoLock.isChecked() && Phone.withText(host.dialog().getWindow().getDecorView(),
                "Please set an App Lock PIN and a recovery e-mail address first.") != null);
        tap(host.dialog().findViewById(R.id.ok));
        tap(host.front().findViewById(R.id.tutorialSwitch));
        tap(host.front().findViewById(R.id.notifications_layout));
        assertTrue(host.front() instanceof PushNotificationsActivity);
        host.launch();
        // After host.launch() the front screen must reach WallScreenMainActivity within 8000.
        host.runUntil(8000, () -> host.front() instanceof WallScreenMainActivity);
    }

    /** An empty cleaning history. */
    @Test
    public void emptyHistory() throws Exception {
        host = new AppHost().device();
        // The history of an earlier test's app is not this one's.
        com.evmero.redgreen.db.SavingDatabaseAdapter.getInstance().close();
        host.start(new Intent(host.app, NavigationPreferencesActivity.class));
        // With no saved cleanings the totals read 0, and the last-cleaned date is blank.
        shows("Junk cleaned: 0 B | Memory cleaned: 0MB | Last cleaned: |");
    }
}

/*
 * Robolectric tests of App Manager and its daily auto-uninstall prompt, driven from Home. device()
 * installs apps from a flat array of four values per app, records each last-use time in used,
 * gives the times to the usage-stats shadow and turns on the accessibility service. Helpers press
 * views, send real touches or fire toolbar items, and each one follows with ui() so the main
 * looper catches up. Uninstall requests end up as ACTION_DELETE intents in host.outside, and
 * answer() replays the system's replies. Assertions read rows, counts, toasts, dialog text,
 * preferences and the apps table.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmero.redgreen.activity.AppManager;
import com.evmero.redgreen.activity.CleanAppBackground;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.AppManagerNotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * From Home: App Manager's installed and favourites tabs, the daily auto-uninstall prompt
 * and its settings; then the rules they rest on (sorting, the days-unused threshold, which rows an
 * uninstall result removes). Apps are given as package, label, APK KiB, hours since last use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AppManagerJobsTest {

    /**
     * Kept as long because day counts overflow int: 35 * D = 3,024,000,000 is larger than
     * Integer.MAX_VALUE.
     */
    static final long H = 3600 * 1000L, D = 24 * H;
    /**
     * Alpha: 3072 KiB (3 MB), used 2 days ago. Beta: 1 MB, used 20 days ago. Gamma: 2 MB, used 9
     * days ago. Sizes must be int literals and ages long expressions, because device() casts them
     * to Integer and Long.
     */
    static final Object[] THREE = {"com.example.alpha", "Alpha", 3072, 2 * D, "com.example.beta", "Beta", 1024, 20 * D,
            "com.example.gamma", "Gamma", 2048, 9 * D};
    AppHost host;
    /**
     * Last-use times in install order. For THREE, used.get(1) is Beta's time, which the footer
     * check uses.
     */
    final List<Long> used = new ArrayList<>();

    /** The device with these user apps, their last use known to usage stats, and the accessibility service on. */
    AppHost device(Object... apps) throws Exception {
        host = new AppHost().device();
        long now = System.currentTimeMillis();
        for (int i = 0; i < apps.length; i += 4) {
            // The size is given in KiB and converted to bytes. The second size passed is 0.
            host.install((String) apps[i], (String) apps[i + 1], (Integer) apps[i + 2] * 1024, 0, false);
            long last = now - (Long) apps[i + 3];
            used.add(last);
            // Each app gets one record spanning the hour that ends at its last use.
            shadowOf(host.app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName((String) apps[i]).setFirstTimeStamp(last - H)
                            .setLastTimeStamp(last).setLastTimeUsed(last).build());
        }
        // Turns accessibility on and lists the app's FeedBackService as an enabled service.
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.evmero.redgreen/.service.FeedBackService");
        return host;
    }

    /** Home after a returning user's launch. */
    HomeActivity home(Object... apps) throws Exception {
        return device(apps).home();
    }

    /** Lets the screens run for half a second of main-looper time (layout, posted clicks, started screens). */
    void ui() {
        // Ten 50 ms steps with host.settle between them, so work posted during one step gets to
        // run in the next.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host.settle();
        }
    }

    /**
     * Opens App Manager from the Home tile and returns whatever screen is then in front.
     */
    AppManager appManager(HomeActivity home) {
        home.findViewById(R.id.rl_app_manager).performClick();
        ui();
        return (AppManager) host.front();
    }

    void favouritesTab(AppManager am) {
        ((ViewGroup) ((ViewGroup) am.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        ui();
    }

    /** A day passes for the service: its once-a-day auto-uninstall check runs. */
    void nextDailyCheck() {
        // 61 s of looper time is enough for the service's scheduled check to fire here. ui() then
        // lets the started screen and its dialog settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ui();
    }

    static View installed(AppManager am) {
        // mFragmentAtPos0 is the installed tab and mFragmentAtPos1 the favourites tab.
        return am.mFragmentAtPos0.getView();
    }

    static View favourites(AppManager am) {
        return am.mFragmentAtPos1.getView();
    }

    static RecyclerView list(View tab) {
        return (RecyclerView) tab.findViewById(R.id.applock_recycler_list);
    }

    /** The rows shown: label, size, and a star when checked. */
    static List<String> rows(View tab) {
        RecyclerView list = list(tab);
        List<String> rows = new ArrayList<>();
        // Rows are read only while the list is shown, so a hidden or empty favourites list gives
        // an empty list. A row reads like "Alpha 3 MB *".
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            CheckedTextView size = (CheckedTextView) list.getChildAt(i).findViewById(R.id.app_manager_checked_title);
            rows.add(text(list.getChildAt(i), R.id.app_manager_list_header) + " " + size.getText() + (size.isChecked() ? " *" : ""));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String counts(AppManager am) {
        // Total, installed and favourites, in that order. For example, "3 1 2" after moving two of
        // three apps to favourites.
        return text(am, R.id.totalApps) + " " + text(am, R.id.installedApps) + " " + text(am, R.id.favApps);
    }

    /** A finger tap on a row: down and up at its centre. */
    void tap(View tab, int row) {
        RecyclerView list = list(tab);
        View child = list.getChildAt(row);
        // getX and getY are relative to the RecyclerView, so the centre is in the list's own
        // coordinates, where the events are sent.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 60 ms after the down event, a short press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        ui();
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        ui();
    }

    /** A toolbar menu item chosen by the user. */
    void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(id, 0);
        ui();
    }

    /**
     * Joins every text in the dialog, for example "App Manager | … | Ignore | Uninstall".
     */
    static String dialogText(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        AppHost.texts(dialog.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    static String toast() {
        // Toasts use a custom layout, so their text is read from toast_txt.
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_txt);
    }

    /** The system uninstall dialogs the front screen asked for, package names in the order asked. */
    List<String> uninstallers() {
        List<String> packages = new ArrayList<>();
        for (Intent intent : host.outside) {
            // Each request must be a delete that asks for a result. The package is the
            // scheme-specific part of the data URI.
            assertEquals(Intent.ACTION_DELETE, intent.getAction());
            assertEquals(true, intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
            packages.add(intent.getData().getSchemeSpecificPart());
        }
        return packages;
    }

    /**
     * The user answers the uninstall dialogs, the newest (on top) first, as the system shows
     * them; the screen under them is paused until the last one closes. OK removes the package.
     */
    void answer(int... results) {
        // results[0] answers the newest request. With outside holding [a, c, d], answer(OK, OK,
        // CANCELED) approves d and c and cancels a, which is what
        // uninstallResultsRemoveTheirOwnRows expects. With no results, it only pauses and resumes.
        ActivityController<? extends Activity> front = host.stack.get(host.stack.size() - 1);
        front.pause();
        for (int i = 0; i < results.length; i++) {
            Intent intent = host.outside.get(host.outside.size() - 1 - i);
            if (results[i] == Activity.RESULT_OK) {
                // An approved uninstall removes the package before the result is delivered, just
                // as the system has already done by the time the screen hears back.
                shadowOf(host.app.getPackageManager()).deletePackage(intent.getData().getSchemeSpecificPart());
            }
            shadowOf(front.get()).receiveResult(intent, results[i], null);
        }
        // Cleared so that a later uninstallers() call sees only new requests.
        host.outside.clear();
        front.resume();
        ui();
    }

    /** The App Manager's database rows: package and favourite flag. */
    List<String> database() {
        List<String> rows = new ArrayList<>();
        DatabaseHandler db = new DatabaseHandler(host.app);
        // Reads the apps table directly, sorted by package. "beta 1" means Beta's dontDelete is 1,
        // that is, Beta is a favourite.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT packageName, dontDelete FROM apps ORDER BY packageName", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0).replace("com.example.", "") + " " + c.getInt(1));
            }
        }
        db.close();
        return rows;
    }

    SharedPreferences prefs() {
        return host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
    }

    @Test
    public void installedTabUninstallsTheCheckedApps() throws Exception {
        AppManager am = appManager(home(THREE));
        redgreen.server.RedGreenServer server = AppHost.server();
        // Counts earlier reports so that only this screen's new report is checked.
        int reports = server.received("redgeen/appmanager").size();
        View tab = installed(am);
        assertEquals("3 3 0", counts(am));
        assertEquals(AppHost.list("Alpha 3 MB", "Beta 1 MB", "Gamma 2 MB"), rows(tab));
        assertEquals("Last used: " + new SimpleDateFormat(Constants.DATE_TIME_FORMAT).format(used.get(1)),
                text(list(tab).getChildAt(1), R.id.app_manager_list_footer));
        // 3 + 1 + 2 = 6 MB for the whole tab.
        assertEquals("/6 MB", text(tab, R.id.total_size));

        tap(tab, 0);
        tap(tab, 2);
        // Alpha 3 MB plus Gamma 2 MB.
        assertEquals("5 MB", text(tab, R.id.checked_size));
        click(tab, R.id.tv_uninstall);
        // One request per checked row, in row order.
        assertEquals(AppHost.list("com.example.alpha", "com.example.gamma"), uninstallers());
        answer(Activity.RESULT_OK, Activity.RESULT_OK);
        assertEquals("0 B", text(tab, R.id.checked_size));
        // With nothing checked left, the uninstall button turns off.
        assertEquals(false, tab.findViewById(R.id.tv_uninstall).isEnabled());

        assertEquals(AppHost.list("Beta 1 MB"), rows(tab));
        assertEquals("1 1 0", counts(am));
        assertEquals(AppHost.list("beta 0"), database());
        // the screen's report went out when the uninstall dialogs first covered it
        host.runUntil(5000, () -> server.received("redgeen/appmanager").size() > reports);
        String report = server.received("redgeen/appmanager").get(reports);
        assertEquals(true, report.contains("\"installedAppsCount\":3") && report.contains("\"totalAppsCount\":3"));
    }

    @Test
    public void favouritesTabKeepsAppsAndMovesThemBack() throws Exception {
        AppManager am = appManager(home(THREE));
        tap(installed(am), 0);
        tap(installed(am), 1);
        // Moving two apps to favourites takes them out of the installed rows and out of the
        // installed count: "3 1 2".
        click(installed(am), R.id.tv_favorite);
        assertEquals("2 app(s) moved to Favorites", toast());
        assertEquals(AppHost.list("Gamma 2 MB"), rows(installed(am)));
        assertEquals("3 1 2", counts(am));

        favouritesTab(am);
        View tab = favourites(am);
        assertEquals(AppHost.list("Alpha 3 MB", "Beta 1 MB"), rows(tab));
        // Alpha 3 MB plus Beta 1 MB.
        assertEquals("/4 MB", text(tab, R.id.total_size));
        tap(tab, 0);
        assertEquals(AppHost.list("Alpha 3 MB *", "Beta 1 MB"), rows(tab));
        assertEquals("3 MB", text(tab, R.id.checked_size));
        click(tab, R.id.tv_favorite);
        assertEquals("1 app(s) moved to Installed Apps", toast());
        assertEquals(AppHost.list("Beta 1 MB"), rows(tab));
        // Alpha is back among the installed rows in name order, and its flag is 0 again.
        assertEquals(AppHost.list("Alpha 3 MB", "Gamma 2 MB"), rows(installed(am)));
        assertEquals(AppHost.list("alpha 0", "beta 1", "gamma 0"), database());

        tap(tab, 0);
        click(tab, R.id.tv_uninstall);
        assertEquals(AppHost.list("com.example.beta"), uninstallers());
        answer(Activity.RESULT_OK);
        assertEquals(AppHost.list(), rows(tab));
        assertEquals("No favorite apps yet", text(tab, R.id.tv_list_empty));
        assertEquals("2 2 0", counts(am));
        assertEquals(AppHost.list("alpha 0", "gamma 0"), database());
    }

    /** A favourite moved back reloads the installed tab unchecked: its checked size starts again. */
    @Test
    public void movingBackStartsTheCheckedSizeAgain() throws Exception {
        // Alpha goes to favourites. Beta, now the first installed row, is checked. Alpha is then
        // moved back. The reload drops Beta's check, so checking Alpha gives 3 MB and not 4.
        AppManager am = appManager(home(THREE));
        tap(installed(am), 0);
        click(installed(am), R.id.tv_favorite);
        tap(installed(am), 0);
        favouritesTab(am);
        tap(favourites(am), 0);
        click(favourites(am), R.id.tv_favorite);
        tap(installed(am), 0);
        assertEquals(AppHost.list("Alpha 3 MB *", "Beta 1 MB", "Gamma 2 MB"), rows(installed(am)));
        assertEquals("3 MB", text(installed(am), R.id.checked_size));
    }

    @Test
    public void autoUninstallPromptOffersTheUnusedApps() throws Exception {
        // Beta (35 days) and Gamma (40 days) are past the default of 30 days. Alpha (2 days) is
        // not.
        home("com.example.alpha", "Alpha", 3072, 2 * D, "com.example.beta", "Beta", 1024, 35 * D,
                "com.example.gamma", "Gamma", 2048, 40 * D);
        nextDailyCheck();
        assertEquals(CleanAppBackground.class, host.front().getClass());
        assertEquals("App Manager | 2 app(s) have not been used for more than 30 days. Uninstall these apps? | Ignore | Uninstall",
                dialogText(host.dialog()));
        // The same check posts notification 0, and its tap opens Splash.
        Notification note = shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Some apps have not been used for a long time. Tap to review them.", note.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.evmero.redgreen.activity.Splash", shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        // Uninstall opens App Manager with both due apps already checked: 1 + 2 = 3 MB. Their
        // order is not checked, hence the sort.
        click(host.dialog().getWindow().getDecorView(), R.id.yes);
        AppManager am = (AppManager) host.front();
        assertEquals("2  App(s) have not been used for more than 30 days. Uninstall these Apps?", text(am, R.id.notificationTextDesc));
        List<String> rows = rows(installed(am));
        Collections.sort(rows);
        assertEquals(AppHost.list("Beta 1 MB *", "Gamma 2 MB *"), rows);
        assertEquals("3 MB", text(installed(am), R.id.checked_size));
        click(installed(am), R.id.tv_uninstall);
        answer(Activity.RESULT_OK, Activity.RESULT_OK);
        assertEquals(AppHost.list("Alpha 3 MB"), rows(installed(am)));
        assertEquals("0 B", text(installed(am), R.id.checked_size));
    }

    /** A daily check with nothing due, then one the user ignores: the installed tab keeps its list, unchecked. */
    @Test
    public void checksThatHandNothingOverLeaveTheInstalledList() throws Exception {
        // With THREE no app passes 30 days (at most 20), so the first check leaves Home in front
        // and the cast holds.
        home(THREE);
        nextDailyCheck();
        AppManager am = appManager((HomeActivity) host.front());
        assertEquals(AppHost.list("Alpha 3 MB", "Beta 1 MB", "Gamma 2 MB"), rows(installed(am)));
        host.back();
        // Setting 1 means 15 days, so Beta (20 days) is due. Ignoring it turns Beta into a
        // favourite: "3 2 1".
        prefs().edit().putInt(Constants.SAVED_AUTOCLEAN, 1).commit();
        host.start(new Intent(host.app, CleanAppBackground.class));
        ui();
        click(host.dialog().getWindow().getDecorView(), R.id.no);
        am = appManager(host.home());
        assertEquals(AppHost.list("Alpha 3 MB", "Gamma 2 MB"), rows(installed(am)));
        assertEquals("3 2 1", counts(am));
    }

    /** The installed tab's settings dialog, left as it opens on a new device, keeps the month it shows. */
    @Test
    public void untouchedAutoUninstallSettingsKeepTheMonth() throws Exception {
        menu(appManager(home(THREE)), R.id.menu_auto_clean);
        // On a fresh device, OK without touching anything saves 30.
        click(host.dialog().getWindow().getDecorView(), R.id.btn_ok);
        assertEquals(30, prefs().getInt(Constants.DIALOG_SETTING, -1));
    }

    @Test
    public void autoUninstallSettingsAreReadBack() throws Exception {
        HomeActivity home = home(THREE);
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // Drawer position 1 opens the auto-uninstall settings. A real item view is passed as the
        // clicked view.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        ui();
        Dialog dialog = host.dialog();
        // A new device opens the dialog with the month option checked.
        assertEquals(R.id.month, ((RadioGroup) dialog.findViewById(R.id.app_setting_grp)).getCheckedRadioButtonId());
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals(30, prefs().getInt(Constants.DIALOG_SETTING, -1));
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        ui();
        dialog = host.dialog();
        click(dialog.getWindow().getDecorView(), R.id.days);
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertNull(host.dialog());

        AppManager am = appManager(home);
        menu(am, R.id.menu_auto_clean);
        dialog = host.dialog();
        // The days choice made from the drawer is read back when the dialog opens from App
        // Manager's menu.
        assertEquals(R.id.days, ((RadioGroup) dialog.findViewById(R.id.app_setting_grp)).getCheckedRadioButtonId());
        click(dialog.getWindow().getDecorView(), R.id.btn_ok);
        assertEquals(1, prefs().getInt(Constants.SAVED_AUTOCLEAN, -1));
        assertEquals(15, prefs().getInt(Constants.DIALOG_SETTING, -1));
        assertEquals(true, prefs().getBoolean(Constants.CLEANAPP_SWITCH, false));

        // Only Beta (20 days) is past 15 days.
        nextDailyCheck();
        assertEquals("App Manager | 1 app(s) have not been used for more than 15 days. Uninstall these apps? | Ignore | Uninstall",
                dialogText(host.dialog()));
    }

    static List<String> labels(View tab) {
        List<String> labels = new ArrayList<>();
        for (String row : rows(tab)) {
            // Keeps the first word only, so a label containing a space would be cut short.
            labels.add(row.split(" ")[0]);
        }
        return labels;
    }

    /**
     * Opens the sort dialog, picks the key and then the order, and closes it with Done.
     */
    void sort(AppManager am, int by, int order) {
        menu(am, R.id.action_sort);
        View dialog = host.dialog().getWindow().getDecorView();
        click(dialog, by);
        click(dialog, order);
        click(dialog, R.id.button_done);
    }

    @Test
    public void sortOrderIsKeptPerTab() throws Exception {
        HomeActivity home = home(THREE);
        AppManager am = appManager(home);
        assertEquals(AppHost.list("Alpha", "Beta", "Gamma"), labels(installed(am)));
        // Latest use first: Alpha (2 days), Gamma (9), Beta (20).
        sort(am, R.id.last_used, R.id.decending);
        assertEquals(AppHost.list("Alpha", "Gamma", "Beta"), labels(installed(am)));
        sort(am, R.id.last_used, R.id.ascending);
        assertEquals(AppHost.list("Beta", "Gamma", "Alpha"), labels(installed(am)));
        sort(am, R.id.name, R.id.decending);
        assertEquals(AppHost.list("Gamma", "Beta", "Alpha"), labels(installed(am)));

        host.back();
        am = appManager((HomeActivity) host.front());
        // Reopening App Manager keeps the installed tab's name-descending order.
        assertEquals(AppHost.list("Gamma", "Beta", "Alpha"), labels(installed(am)));
        click(installed(am), R.id.allCheckedTextView);
        click(installed(am), R.id.tv_favorite);
        favouritesTab(am);
        // The favourites tab does not take over the installed tab's order; it starts by name.
        assertEquals(AppHost.list("Alpha", "Beta", "Gamma"), labels(favourites(am)));
        sort(am, R.id.last_used, R.id.ascending);
        assertEquals(AppHost.list("Beta", "Gamma", "Alpha"), labels(favourites(am)));
    }

    /** The prompt's message and packages when the setting is 0, 1, 2 (7, 15, 30 days). */
    @Test
    public void daysUnusedThreshold() throws Exception {
        // Each app sits 3 hours before or after the 7, 15 and 30 day marks. d14 (just under 15
        // days) is still past 7 days.
        device("com.example.d6", "D6", 10, 7 * D - 3 * H, "com.example.d7", "D7", 20, 7 * D + 3 * H,
                "com.example.d14", "D14", 30, 15 * D - 3 * H, "com.example.d15", "D15", 40, 15 * D + 3 * H,
                "com.example.d29", "D29", 50, 30 * D - 3 * H, "com.example.d30", "D30", 60, 30 * D + 3 * H);
        String[] expected = {"5 app(s) have not been used for more than 7 days. [d14, d15, d29, d30, d7]",
                "3 app(s) have not been used for more than 15 days. [d15, d29, d30]",
                "1 app(s) have not been used for more than 30 days. [d30]"};
        for (int setting = 0; setting < 3; setting++) {
            prefs().edit().putInt(Constants.SAVED_AUTOCLEAN, setting).commit();
            host.start(new Intent(host.app, CleanAppBackground.class));
            ui();
            List<String> due = new ArrayList<>();
            for (String pkg : AppManagerNotificationModel.getInstance().getNotifiedPackages()) {
                due.add(pkg.replace("com.example.", ""));
            }
            Collections.sort(due);
            // Only the text before " Uninstall" is compared, followed by the due packages sorted
            // by name.
            assertEquals(expected[setting], text(host.dialog().getWindow().getDecorView(), R.id.appname).split(" Uninstall")[0] + " " + due);
        }
        click(host.dialog().getWindow().getDecorView(), R.id.no);
        // Ignoring the last prompt (setting 2) marks only d30 as kept.
        assertEquals(AppHost.list("d14 0", "d15 0", "d29 0", "d30 1", "d6 0", "d7 0"), database());
        CleanAppBackground again = (CleanAppBackground) host.start(new Intent(host.app, CleanAppBackground.class));
        ui();
        // With d30 now kept and no other app past 30 days, a new start finishes without any
        // prompt.
        assertEquals(true, again.isFinishing() || again.isDestroyed());
    }

    /** Each row shows its own app: a label with a percent sign, and the name of a package gone since the list was read. */
    @Test
    public void rowsShowTheirOwnApp() throws Exception {
        // The label "A 100%" must be shown as given.
        AppManager am = appManager(home("com.example.a", "A 100%", 1024, D, "com.example.b", "B", 2048, D));
        assertEquals(AppHost.list("A 100% 1 MB", "B 2 MB"), rows(installed(am)));
        // The package is removed after the list was read. Tapping B rebinds the rows, and A's row
        // then shows its package name instead of the label.
        shadowOf(host.app.getPackageManager()).deletePackage("com.example.a");
        tap(installed(am), 1);
        assertEquals(AppHost.list("com.example.a 1 MB", "B 2 MB *"), rows(installed(am)));
    }

    /** OK removes the uninstalled app's own row, a cancel keeps its row checked (both tabs). */
    @Test
    public void uninstallResultsRemoveTheirOwnRows() throws Exception {
        // Five apps, A to E, of 1 to 5 MB.
        AppManager am = appManager(home("com.example.a", "A", 1024, D, "com.example.b", "B", 2048, D,
                "com.example.c", "C", 3072, D, "com.example.d", "D", 4096, D, "com.example.e", "E", 5120, D));
        View tab = installed(am);
        tap(tab, 0);
        tap(tab, 2);
        tap(tab, 3);
        click(tab, R.id.tv_uninstall);
        assertEquals(AppHost.list("com.example.a", "com.example.c", "com.example.d"), uninstallers());
        // d and c are approved and a is cancelled. C and D are removed, and A stays checked at 1
        // MB.
        answer(Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED);
        assertEquals(AppHost.list("A 1 MB *", "B 2 MB", "E 5 MB"), rows(tab));
        assertEquals("1 MB", text(tab, R.id.checked_size));
        assertEquals("3 3 0", counts(am));
        assertEquals(AppHost.list("a 0", "b 0", "e 0"), database());
        answer(); // the user leaves and comes back: the list is read again
        assertEquals(AppHost.list("A 1 MB", "B 2 MB", "E 5 MB"), rows(tab));

        click(tab, R.id.allCheckedTextView);
        click(tab, R.id.tv_favorite);
        favouritesTab(am);
        tab = favourites(am);
        assertEquals(AppHost.list("A 1 MB", "B 2 MB", "E 5 MB"), rows(tab));
        tap(tab, 0);
        tap(tab, 2);
        click(tab, R.id.tv_uninstall);
        // The answers go newest first: E is approved and A is cancelled, so A stays as the only
        // checked row.
        assertEquals(AppHost.list("com.example.a", "com.example.e"), uninstallers());
        answer(Activity.RESULT_OK, Activity.RESULT_CANCELED);
        assertEquals(AppHost.list("A 1 MB *", "B 2 MB"), rows(tab));
        assertEquals("1 MB", text(tab, R.id.checked_size));
        assertEquals(AppHost.list("a 1", "b 1"), database());
    }
}

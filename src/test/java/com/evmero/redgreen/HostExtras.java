package com.evmero.redgreen;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmero.redgreen.service.FeedBackService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * More of Android's part for the launch, Home and feedback tests: usage stats the user granted,
 * the accessibility service the user switched on (bound as the system binds it), the Home key,
 * a tap on a drawer item, and the user's side of the feedback form.
 */
public class HostExtras {

    /** Usage access granted: the apps were used a minute ago. */
    public static void usageAccess(AppHost host, String... packages) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) host.app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        for (String pkg : packages) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now - 60000)
                    .setLastTimeUsed(now - 60000).setTotalTimeInForeground(600000).build());
        }
    }

    /** The system Settings app's usage-access and accessibility screens. */
    public static void settingsScreens(AppHost host) {
        android.content.ComponentName usage = new android.content.ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(usage);
        android.content.IntentFilter filter = new android.content.IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(usage, filter);
    }

    /** The user turns on the app's accessibility service; the system binds and connects it. */
    public static FeedBackService accessibility(AppHost host) throws Exception {
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                host.app.getPackageName() + "/" + FeedBackService.class.getName());
        FeedBackService service = Robolectric.setupService(FeedBackService.class);
        java.lang.reflect.Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        host.services.add(service);
        return service;
    }

    /** The Home key: the system closes its dialogs with reason "homekey". */
    public static void homeKey(AppHost host) {
        host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        host.settle();
    }

    /**
     * Opens the drawer and taps its item at the position (what the tap starts is left to the
     * caller); the drawer's closing slide, which never ends under Robolectric, is ended at once.
     */
    public static void drawerItem(AppHost host, Activity home, int position) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        host.settle();
        ListView list = (ListView) home.findViewById(R.id.list_slidermenu);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        drawer.closeDrawer(GravityCompat.START, false);
    }

    /** The form's views: questions, choices, the Other and comments boxes, in order. */
    public static List<View> form(Activity activity) {
        List<View> views = new ArrayList<>();
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            views.add(layout.getChildAt(i));
            if (layout.getChildAt(i) instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) layout.getChildAt(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }

    /** Taps the choice whose text starts with the label; returns the view after it. */
    public static View choose(Activity activity, String label) {
        List<View> views = form(activity);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof RadioButton && ((RadioButton) views.get(i)).getText().toString().startsWith(label)) {
                views.get(i).performClick();
                return i + 1 < views.size() ? views.get(i + 1) : null;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** The comments box of the form (a box straight in the form, not in a group). */
    public static EditText comments(Activity activity) {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof EditText) {
                return (EditText) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no comments box");
    }
}

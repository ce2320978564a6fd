package com.evmero.redgreen;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * More of Android's side for the App Lock, Data Security and push runs: usage access and the
 * foreground app (UsageStatsManager), the accessibility setting, the device's accounts, the
 * preferences file as it is on disk, and finding a view by its text.
 */
public class Phone {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Usage access granted (the stats list is not empty) and the app's accessibility service on. */
    public static void grantAccess() {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName("com.android.settings").setFirstTimeStamp(now - 3600000).setLastTimeStamp(now)
                .setLastTimeUsed(now - 60000).setTotalTimeInForeground(60000).build());
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/.service.FeedBackService");
    }

    /** The user opens this app: it moves to the foreground now. */
    public static void foreground(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    public static void account(String email) {
        shadowOf(AccountManager.get(app())).addAccount(new Account(email, "com.google"));
    }

    /** The app's preferences file as a new process would read it. */
    public static String prefsOnDisk() throws Exception {
        File file = new File(app().getDataDir(), "shared_prefs/RG_PREFS.xml");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The text of the latest toast, plain or in a custom view. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        AppHost.texts(toast.getView(), texts);
        return String.join(" ", texts);
    }

    /** The visible views under root with this id, in layout order. */
    public static java.util.List<View> all(View root, int id, java.util.List<View> out) {
        if (root.getVisibility() == View.VISIBLE) {
            if (root.getId() == id) {
                out.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    all(((ViewGroup) root).getChildAt(i), id, out);
                }
            }
        }
        return out;
    }

    /** The first visible view under root whose text is this, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

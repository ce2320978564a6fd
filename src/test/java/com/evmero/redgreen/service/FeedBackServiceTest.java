/*
 * Feeds single window-state-changed accessibility events to FeedBackService and checks whether
 * each one starts FeedBackActivity in uninstall mode as a new task. The preferences first get an
 * empty uninstall question set. A service made by Robolectric.setupService must not open the form,
 * while services from HostExtras.accessibility are used for the table of package, class and text
 * cases. The last three checks take away, in turn, the active network, the not-given flag and the
 * stored questions; the network and the flag are put back before the next check.
 */
package com.evmero.redgreen.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityEvent;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.HostExtras;
import com.evmero.redgreen.activity.FeedBackActivity;
import com.evmero.redgreen.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Which package-installer events open the uninstall form. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackServiceTest {

    private static final String INSTALLER = "com.android.packageinstaller", DIALOG = "android.app.AlertDialog",
            ASK = "Do you want to uninstall this app?";

    private AppHost host;

    /** Sends one window event to the service; true when it opened the form in uninstall mode. */
    private boolean opens(FeedBackService service, String pkg, String cls, String... texts) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(cls);
        for (String text : texts) {
            event.getText().add(text);
        }
        service.onAccessibilityEvent(event);
        // Only the next activity started from the application is checked. It counts only when it
        // names FeedBackActivity, carries isFromUninstall as true and has FLAG_ACTIVITY_NEW_TASK
        // set.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        return started != null && started.getComponent().getClassName().equals(FeedBackActivity.class.getName())
                && started.getBooleanExtra("isFromUninstall", false) && (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    @Test
    public void onlyTheUninstallDialogOfRedGreenOpensTheFormWhileItIsDue() throws Exception {
        host = new AppHost().device();
        SharedPreferences prefs = host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
        prefs.edit().putString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, "{\"feedBackQuations\":[]}").commit();
        // not yet connected
        assertEquals(false, opens(Robolectric.setupService(FeedBackService.class), INSTALLER, DIALOG, "RedGreen", ASK));
        // Each row is {package, class, window title, question, expected}. Both installer packages
        // open the form. Another package, an installer class other than the alert dialog, another
        // app's title, the update question and the lowercase title do not.
        Object[][] events = {{INSTALLER, DIALOG, "RedGreen", ASK, true},
                {"com.google.android.packageinstaller", DIALOG, "RedGreen", ASK, true},
                {"com.example.notes", DIALOG, "RedGreen", "Uninstall RedGreen?", false},
                {INSTALLER, "com.android.packageinstaller.UninstallerActivity", "RedGreen", ASK, false},
                {INSTALLER, DIALOG, "Notes", ASK, false},
                {INSTALLER, DIALOG, "RedGreen", "Do you want to install an update to this app?", false},
                {INSTALLER, DIALOG, "redgreen", ASK, false}};
        for (Object[] e : events) {
            assertEquals(e[0] + " " + e[1] + " " + e[2], e[4],
                    opens(HostExtras.accessibility(host), (String) e[0], (String) e[1], (String) e[2], (String) e[3]));
        }
        // not while offline, once given, or without uninstall questions
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the offline check; setting it to
        // null leaves the connectivity shadow with no active network.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(false, opens(HostExtras.accessibility(host), INSTALLER, DIALOG, "RedGreen", ASK));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        prefs.edit().putBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, true).commit();
        assertEquals(false, opens(HostExtras.accessibility(host), INSTALLER, DIALOG, "RedGreen", ASK));
        prefs.edit().putBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, false).remove(Constants.UNINSTALL_FEEDBACK_QUESTIONS).commit();
        assertEquals(false, opens(HostExtras.accessibility(host), INSTALLER, DIALOG, "RedGreen", ASK));
    }
}

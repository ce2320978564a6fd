package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

/**
 * The scheduled boost from the app's start. The service reads the wall clock, which Robolectric drives only in
 * classes it instruments: this test has a sandbox of its own, where the backend replacement of
 * the default sandbox already holds the app's port, so this sandbox's one listens on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evmero.redgreen.service")
public class ScheduledBoostJobTest {

    /** The drawer's schedule; on the chosen day and time the service's boost runs and notifies. */
    @Test
    public void scheduledBoostRunsOnTheChosenDayAndTime() throws Exception {
        Calendar tuesday = Calendar.getInstance();
        tuesday.set(2026, Calendar.DECEMBER, 15, 7, 28, 10);
        SystemClock.setCurrentTimeMillis(tuesday.getTimeInMillis());
        AppHost host = new AppHost().device();
        BoostHost boost = new BoostHost(host).phone();
        HomeActivity home = host.home();
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, 2, 2);
        host.run(200);
        Dialog dialog = host.dialog();
        LinearLayout week = (LinearLayout) dialog.findViewById(R.id.weekGroup);
        for (int i = 0; i < week.getChildCount(); i++) {
            ToggleButton day = (ToggleButton) week.getChildAt(i);
            if (day.getTextOff().equals("Tue") || day.getTextOff().equals("Sat")) {
                day.performClick();
            }
        }
        TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker1);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        dialog.findViewById(R.id.repeat_cln_week).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        java.util.Map<String, ?> prefs = host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).getAll();
        assertEquals(Boolean.TRUE, prefs.get("TUESDAY"));
        assertEquals(Boolean.FALSE, prefs.get("SATURDAY"));
        assertEquals("7:30 0", prefs.get("Hour") + ":" + prefs.get("Minute") + " " + prefs.get("dialog_txt_REPEAT"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        host.run(300);
        assertNull(boost.notification(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.runUntil(5000, () -> boost.notification(2) != null);
        assertEquals("You saved 250 MB of memory", boost.notification(2));
    }
}

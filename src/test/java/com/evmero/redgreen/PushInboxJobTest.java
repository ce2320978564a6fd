/*
 * Drives the app's messaging service with push messages, follows one notification into the inbox
 * screen, and then works that screen: its order, removing an entry, a message arriving while it is
 * open, clearing all, and the settings switch that reports to the backend. The helpers hand a
 * message to the service, read the posted notifications from Robolectric's shadow
 * NotificationManager, and check AppHost's visible text. The single test is one ordered journey,
 * and each step relies on the screen and message list left by the step before it.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.evmero.redgreen.activity.PushNotificationSettingsActivity;
import com.evmero.redgreen.activity.PushNotificationsActivity;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.service.RedGreenMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

/**
 * Push messages handed to the app's messaging service, the inbox they open, and the on/off
 * setting; and the inbox's newest-first order.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInboxJobTest {

    /**
     * Both fields are set at the start of the test and read by the helpers, so the helpers can
     * only be called after that.
     */
    AppHost host;
    RedGreenMessagingService messaging;

    /**
     * Puts the text under the "message" data key with the given send time and calls the service's
     * receive callback directly, as a delivered push would.
     */
    void receive(String text, long sentMillis) {
        messaging.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", text), sentMillis));
    }

    List<Notification> notifications() {
        // Reads the notifications currently posted, as recorded by Robolectric's shadow of the
        // system NotificationManager.
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    void shows(String part) {
        String text = host.visibleText();
        // The whole screen text is the failure message, so a mismatch shows what was actually
        // visible.
        assertTrue(text, text.contains(part));
    }

    @Test
    public void pushInboxAndSetting() throws Exception {
        host = new AppHost().device();
        messaging = Robolectric.buildService(RedGreenMessagingService.class).create().get();
        // The same token must come back as "reg_Id" in the post the settings switch makes at the
        // end.
        messaging.onNewToken("token-42");
        receive("Storage is almost full", 1699963200000L);
        receive("New tips inside", 1709985600000L);
        // Each received message posts a notification of its own, so two are posted.
        assertEquals(2, notifications().size());
        for (Notification shown : notifications()) {
            // Only the notification whose text matches is opened, by sending its content intent.
            if ("New tips inside".equals(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                shown.contentIntent.send();
            }
        }
        host.runUntil(8000, () -> host.front() instanceof PushNotificationsActivity);
        // The message sent later is listed first, and each entry is followed by its send date
        // written as day, month name and year.
        shows("New tips inside | 9, March 2024 | Storage is almost full | 14, November 2023");
        // Opening the inbox through one notification leaves only the other one posted.
        assertEquals(1, notifications().size());
        host.front().findViewById(R.id.settings).performClick();
        host.run(200);
        WindowManager windows = (WindowManager) host.front().getSystemService(Context.WINDOW_SERVICE);
        // The popup opened by the settings button is the last view added to the window manager, so
        // it is the last entry in this list.
        List<View> popups = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View remove = Phone.withText(popups.get(popups.size() - 1), "Remove");
        View item = remove;
        // Climbs from the "Remove" text to the row that is a direct child of the ListView, because
        // performItemClick needs that row.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ((ListView) item.getParent()).performItemClick(item, 0, 0);
        host.run(200);
        // The removed message is gone, and the older one remains under the screen's header.
        shows("Notification settings | Storage is almost full | 14, November 2023");
        assertFalse(host.visibleText().contains("New tips"));
        // A message that arrives while the inbox is open is added to the shown list, above the
        // older one.
        receive("Weekly report", 1720008000000L);
        host.run(200);
        shows("Weekly report | 3, July 2024 | Storage is almost full");
        // The options menu is inflated into a MenuBuilder, and its clear-all item is selected by
        // calling the activity directly.
        MenuBuilder options = new MenuBuilder(host.front());
        host.front().onCreateOptionsMenu(options);
        host.front().onOptionsItemSelected(options.findItem(R.id.clear_all));
        host.run(200);
        shows("No notifications yet");
        // Clear-all empties the list on screen and also cancels every posted notification.
        assertEquals(0, notifications().size());
        // Counts the posts made so far, so the post the switch makes is read at this index below.
        int posts = AppHost.server().received("common/notification").size();
        host.front().findViewById(R.id.titleLayout).performClick();
        host.run(300);
        assertTrue(host.front() instanceof PushNotificationSettingsActivity);
        host.front().findViewById(R.id.notification_switch).performClick();
        host.run(500);
        // The default of true makes the check fail if the switch never writes the key.
        assertFalse(host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).getBoolean(Constants.NOTIFICATIONS, true));
        String sent = AppHost.server().received("common/notification").get(posts);
        assertTrue(sent, sent.contains("\"reg_Id\":\"token-42\"") && sent.contains("\"status\":\"0\""));
    }
}

package com.evmero.redgreen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.Splash;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.model.PushNotificationData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives push messages: the text (data key "message") is stored for the push inbox, posted as a
 * notification that opens Splash, and announced to the open screens. A new token is saved as
 * regId for the push on/off setting.
 */
public class RedGreenMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE).edit()
                .putString(Constants.regId, token).commit();
        // Home subscribes to the global topic on this broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.REGISTRATION_COMPLETE));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        // The inbox reads the timestamp as epoch seconds; they also serve as the notification id.
        long seconds = remoteMessage.getSentTime() / 1000;
        int id = (int) seconds;
        new DatabaseHandler(this).insertNotification(new PushNotificationData(message,
                String.valueOf(seconds), id));

        Intent splashIntent = new Intent(this, Splash.class);
        splashIntent.putExtra(Constants.push_notification, message);
        splashIntent.putExtra("push_id", id);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, splashIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(useWhiteIcon ? R.drawable.app_notification_icon : R.drawable.app_icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.app_lock_green))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);

        Intent pushIntent = new Intent("pushNotification");
        pushIntent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushIntent);
        // The push inbox reloads its list on this broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REQUEST_PROCESSED"));
    }
}

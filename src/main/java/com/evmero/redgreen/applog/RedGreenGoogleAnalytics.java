package com.evmero.redgreen.applog;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class RedGreenGoogleAnalytics {

    /**
     * Sends one event. The client id is the analytics library's own, so neither the device IMEI
     * nor an account email goes out with it.
     */
    public static void redGreenGoogleAnalytics(Context context, String category, String action, String label) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder.createEvent(category, action, label, null).build());

    }


}

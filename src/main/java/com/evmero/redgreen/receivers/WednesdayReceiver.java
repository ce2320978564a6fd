/*
 * Decides, each time the constructor runs, whether to post a notification through
 * Utility.generateNotification, reading a preference switch that defaults to on and a repeat mode
 * that defaults to 0. Mode 0 notifies every run, mode 1 every second run and mode 2 every fifth
 * run. Unrecognised modes do nothing. Counters and flags for the skipping modes use
 * Wednesday-specific keys, so each day keeps its own pace.
 */
package com.evmero.redgreen.receivers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

public class WednesdayReceiver {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public WednesdayReceiver(Context context) {

        prefs = context.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        editor = prefs.edit();
        int repeatInt = prefs
                .getInt(context.getString(R.string.dialog_txt_REPEAT), 0);

        boolean cleanmemoryswitch =
                prefs.getBoolean(
                        context.getResources()
                                .getString(R.string.cleanmemoryswitch), true);

        if (cleanmemoryswitch) {
            if (repeatInt == 0) {
                Utility.generateNotification(context, false);
            } else if (repeatInt == 1) {
                // Starting from false, the first run stores true without notifying, and the next
                // run stores false and notifies, alternating from then on.
                boolean featureOddCompleted =
                        prefs.getBoolean("flagCleanerWednesday", false);
                if (!featureOddCompleted) {
                    editor.putBoolean("flagCleanerWednesday", !featureOddCompleted);
                    editor.commit();
                } else {
                    editor.putBoolean("flagCleanerWednesday", !featureOddCompleted);
                    editor.commit();
                    Utility.generateNotification(context, false);
                }
            } else if (repeatInt == 2) {
                prefs.getInt("SkipIdCleanerWednesday", 0);
                // The values 0 to 3 each pass and are incremented, so four runs stay silent. On
                // the fifth run the value 4 fails the test, the counter returns to 0 and a
                // notification is posted.
                if (prefs.getInt("SkipIdCleanerWednesday", 0) <= 3) {
                    editor.putInt("SkipIdCleanerWednesday", prefs.getInt("SkipIdCleanerWednesday", 0) + 1);
                    editor.commit();
                } else {
                    editor.putInt("SkipIdCleanerWednesday", 0);
                    editor.commit();
                    Utility.generateNotification(context, false);
                }
            }
        }
    }
}

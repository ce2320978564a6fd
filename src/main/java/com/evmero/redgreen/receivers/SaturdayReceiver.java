/*
 * Decides, each time the constructor runs, whether to post a notification through
 * Utility.generateNotification, based on a preference switch that defaults to on and a repeat mode
 * that defaults to 0. Mode 0 notifies every run, mode 1 every second run and mode 2 every fifth
 * run, and any other mode does nothing. Progress is kept under Saturday-specific keys, and
 * "saturdayFlag" is cleared first.
 */
package com.evmero.redgreen.receivers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

public class SaturdayReceiver {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SaturdayReceiver(Context context) {
        prefs = context.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        editor = prefs.edit();
        int repeatInt = prefs
                .getInt(context.getString(R.string.dialog_txt_REPEAT), 0);
        boolean cleanmemoryswitch =
                prefs.getBoolean(
                        context.getResources()
                                .getString(R.string.cleanmemoryswitch), true);

        // This write happens on every run, before the switch is checked, so it runs even when
        // notifications are off.
        editor.putBoolean("saturdayFlag", false);
        editor.commit();
        if (cleanmemoryswitch) {
            if (repeatInt == 0) {
                Utility.generateNotification(context, false);
            } else if (repeatInt == 1) {
                // The stored flag flips each run: false goes to true silently, and true goes back
                // to false with a notification.
                boolean featureOddCompleted =
                        prefs.getBoolean("flagCleanerSaturday", false);

                if (!featureOddCompleted) {
                    editor.putBoolean("flagCleanerSaturday", !featureOddCompleted);
                    editor.commit();
                } else {
                    editor.putBoolean("flagCleanerSaturday", !featureOddCompleted);
                    editor.commit();
                    Utility.generateNotification(context, false);
                }
            } else if (repeatInt == 2) {
                prefs.getInt("SkipIdCleanerSaturday", 0);
                // The count goes 0→1→2→3→4 on four silent runs. The fifth run sees 4, resets it to
                // 0 and notifies.
                if (prefs.getInt("SkipIdCleanerSaturday", 0) <= 3) {
                    editor.putInt("SkipIdCleanerSaturday", prefs.getInt("SkipIdCleanerSaturday", 0) + 1);
                    editor.commit();
                } else {
                    editor.putInt("SkipIdCleanerSaturday", 0);
                    editor.commit();
                    Utility.generateNotification(context, false);
                }
            }
        }
    }
}

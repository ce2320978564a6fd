package com.evmero.redgreen.receivers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

/**
 * Decides on each run whether to notify, using the repeat setting and Friday state kept in shared
 * preferences.
 */
public class FridayReceiver {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public FridayReceiver(Context context) {
        prefs = context.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        editor = prefs.edit();
        int repeatInt = prefs
                .getInt(context.getString(R.string.dialog_txt_REPEAT), 0);

        boolean cleanmemoryswitch =
                prefs.getBoolean(
                        context.getResources()
                                .getString(R.string.cleanmemoryswitch), true);

        // A missing switch counts as on; repeat values other than 0, 1 or 2 do nothing.
        if (cleanmemoryswitch) {
            if (repeatInt == 0) {
                Utility.generateNotification(context, false);
            } else if (repeatInt == 1) {
                boolean featureOddCompleted =
                        prefs.getBoolean("flagCleanerFriday", false);
                // The flag flips on each run, so only every second run notifies.
                if (!featureOddCompleted) {
                    editor.putBoolean("flagCleanerFriday", !featureOddCompleted);
                    editor.commit();
                } else {
                    editor.putBoolean("flagCleanerFriday", !featureOddCompleted);
                    editor.commit();
                    Utility.generateNotification(context, false);
                }
            } else if (repeatInt == 2) {
                prefs.getInt("SkipIdCleanerFriday", 0);
                // The counter goes 0 to 4; the run that finds 4 resets it and notifies, so one run
                // in five.
                if (prefs.getInt("SkipIdCleanerFriday", 0) <= 3) {
                    editor.putInt("SkipIdCleanerFriday", prefs.getInt("SkipIdCleanerFriday", 0) + 1);
                    editor.commit();
                } else {
                    editor.putInt("SkipIdCleanerFriday", 0);
                    editor.commit();
                    Utility.generateNotification(context, false);
                }
            }
        }
    }
}

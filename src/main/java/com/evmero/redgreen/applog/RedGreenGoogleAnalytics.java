package com.evmero.redgreen.applog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.regex.Pattern;

public class RedGreenGoogleAnalytics {

    private static String versionName = "";
    private static TelephonyManager telephonyManager;

    /**
     * Sends one event after setting the client id to "<IMEI>-<account email>--<versionName>". Any
     * of these parts may be empty.
     */
    public static void redGreenGoogleAnalytics(Context context, String category, String action, String label) {
        String IMEI = "";
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // Version name
        try {
            // versionName is static, so a failed lookup leaves the value from the previous call,
            // which starts empty.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception exception) {
            System.out.print(exception.getMessage());
        }
        // IMEI
        if (Build.VERSION.SDK_INT < 23) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null id becomes the text "null" in the client id.
            IMEI = telephonyManager.getDeviceId();
        } else {
            IMEI = "";
        }
        // email id of login
        String emailId = "";
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        // If several accounts look like email addresses, the last one wins.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emailId = account.name;
            }
        }
        easyTracker.set("&cid", IMEI + "-" + emailId + "--" + versionName);
        easyTracker.send(MapBuilder.createEvent(category, action, label, null).build());

    }


}

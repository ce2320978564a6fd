package com.evmero.redgreen.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.RunBackGround;
import com.evmero.redgreen.activity.Splash;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.config.AWSServiceConfig;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.db.SavingDatabaseAdapter;
import com.evmero.redgreen.db.SavingDatabaseHelper;
import com.evmero.redgreen.db.SavingDbConfig;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.DataTypeListItem;
import com.evmero.redgreen.model.PushNotificationData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers shared by the screens, tasks and receivers.
 */
public class Utility {

    /**
     * Dangerous permissions per group, in the order of R.array.securiy_options: contact, location,
     * camera, calendar, call log (with the phone permissions), storage, sensors, SMS.
     */
    private static final String[][] PERMISSION_GROUPS = {
            {Constants.READ_CONTACTS, Constants.WRITE_CONTACTS, Constants.GET_ACCOUNTS},
            {Constants.ACCESS_COARSE_LOCATION, Constants.ACCESS_FINE_LOCATION},
            {Constants.CAMERA},
            {Constants.READ_CALENDAR, Constants.WRITE_CALENDAR},
            {Constants.READ_CALL_LOG, Constants.WRITE_CALL_LOG, Constants.READ_PHONE_STATE, Constants.CALL_PHONE,
                    Constants.ADD_VOICEMAIL, Constants.USE_SIP, Constants.PROCESS_OUTGOING_CALLS},
            {Constants.READ_EXTERNAL_STORAGE, Constants.WRITE_EXTERNAL_STORAGE},
            {Constants.BODY_SENSORS},
            {Constants.SEND_SMS, Constants.RECEIVE_SMS, Constants.READ_SMS, Constants.RECEIVE_WAP_PUSH,
                    Constants.RECEIVE_MMS}};

    private static final long ONE_YEAR_MS = 365L * 24 * 60 * 60 * 1000;

    /**
     * @return true when there is a connected active network
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a one-button message dialog. An application context gets a system-alert window.
     */
    public static void showAlertDialog(Context context, String message, String button) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null)
                .create();
        systemAlertIfNeeded(dialog, context);
        dialog.show();
    }

    /**
     * Shows a message dialog with an OK button.
     */
    public static void showUserAlertDialog(Context context, String message) {
        showAlertDialog(context, message, context.getString(R.string.ok));
    }

    private static void systemAlertIfNeeded(Dialog dialog, Context context) {
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * @return the usage stats of the last year; empty (never null) when usage access is not granted
     */
    public static List<UsageStats> getUsageStatsList(Context context) {
        List<UsageStats> stats = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            if (manager != null) {
                stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - ONE_YEAR_MS, now);
            }
        }
        return stats != null ? stats : new ArrayList<UsageStats>();
    }

    /**
     * @return true when a service of this class is running
     */
    public static boolean isRedGreenServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the battery level in percent from the sticky battery broadcast, or -1 when unknown
     */
    public static float getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1f : level * 100f / scale;
    }

    private static boolean isUserApp(PackageInfo info, Context context) {
        return info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                && !info.packageName.equals(context.getPackageName());
    }

    /**
     * Stores in AppData the data-security list: the user apps (not this one) that request
     * dangerous permissions.
     */
    public static void getAllAppsList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<DataTypeListItem> apps = new ArrayList<DataTypeListItem>();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (isUserApp(info, context) && !permissionNames(info.requestedPermissions, context).isEmpty()) {
                DataTypeListItem item = new DataTypeListItem();
                item.setAppName(pm.getApplicationLabel(info.applicationInfo).toString());
                item.setPackageName(info.packageName);
                item.setAppIcon(pm.getApplicationIcon(info.applicationInfo));
                apps.add(item);
            }
        }
        AppData.getInstance().setDataSecurityAppsList(apps);
    }

    /**
     * Adds or refreshes one row per installed user app (not this one) with its APK size in bytes
     * and its last-used date (usage stats, else the install/update time), keeping each row's
     * favourite flag; then stores the installed (non-favourite) rows in AppData.
     */
    public static void getAllPackageList(Context context, DatabaseHandler databaseHandler) {
        PackageManager pm = context.getPackageManager();
        Map<String, Long> lastUsed = new HashMap<String, Long>();
        for (UsageStats stats : getUsageStatsList(context)) {
            Long time = lastUsed.get(stats.getPackageName());
            if (time == null || stats.getLastTimeUsed() > time) {
                lastUsed.put(stats.getPackageName(), stats.getLastTimeUsed());
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (isUserApp(info, context)) {
                Long used = lastUsed.get(info.packageName);
                long time = used != null && used > 0 ? used : info.lastUpdateTime;
                databaseHandler.addOrUpdateApp(info.packageName, new File(info.applicationInfo.sourceDir).length(),
                        format.format(new Date(time)));
            }
        }
        AppData.getInstance().setAppManagerInstalledAppsList(databaseHandler.getAllApps(pm));
    }

    /**
     * @return the first install time of this app in ms, or 0 when unknown
     */
    public static long getAppFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * @return the locale's first day of the week, 0 = Sunday to 6 = Saturday
     */
    public static int getFirstDayOfWeek(Context context) {
        return Calendar.getInstance(context.getResources().getConfiguration().locale).getFirstDayOfWeek()
                - Calendar.SUNDAY;
    }

    /**
     * @return the size with a unit, for example "1.5 MB"; exactly "0 B" for 0
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * @return the current time in Constants.DATE_TIME_FORMAT
     */
    public static String getDefaultDate() {
        return new SimpleDateFormat(Constants.DATE_TIME_FORMAT).format(new Date());
    }

    /**
     * @return the percentage of RAM in use
     */
    public static int getRAM(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) : 0;
    }

    /**
     * @return the percentage of internal storage in use
     */
    public static double getInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = (long) stat.getBlockCount() * stat.getBlockSize();
        long free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        return total > 0 ? (total - free) * 100.0 / total : 0;
    }

    /**
     * Records one cleaning in the history that Home and the preferences screen read. The junk
     * figure comes in KB and is stored in bytes, the unit its readers format; memory stays in MB.
     */
    public static void cleanCacheDB(int junkKb, int memoryMb, Context context) {
        SavingDatabaseAdapter adapter = SavingDatabaseAdapter.getInstance();
        if (!adapter.isOpen()) {
            adapter.open(new SavingDbConfig(Constants.SAVING_DB_NAME, SavingDbConfig.DEFAULT_VERSION,
                    context.getApplicationContext()));
        }
        ContentValues values = new ContentValues();
        values.put(SavingDatabaseHelper.CACHE_CLEAN, (long) junkKb * Constants.ONE_ZERO_TWO_FOUR);
        values.put(SavingDatabaseHelper.RAM_CLEAN, memoryMb);
        values.put(SavingDatabaseHelper.UPDATED_DATE, getDefaultDate());
        adapter.insert(SavingDatabaseHelper.TABLE_CACHE, values);
    }

    /**
     * @return the display names (R.array.securiy_options) of the dangerous permission groups the
     * app requests; empty when none or the app is unknown
     */
    public static Set<String> getAppPermissions(String packageName, Context context) {
        try {
            return permissionNames(context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS).requestedPermissions, context);
        } catch (PackageManager.NameNotFoundException e) {
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
            return new LinkedHashSet<String>();
        }
    }

    private static Set<String> permissionNames(String[] requested, Context context) {
        Set<String> names = new LinkedHashSet<String>();
        if (requested == null) {
            return names;
        }
        List<String> requestedList = Arrays.asList(requested);
        String[] options = context.getResources().getStringArray(R.array.securiy_options);
        for (int i = 0; i < PERMISSION_GROUPS.length && i < options.length; i++) {
            for (String permission : PERMISSION_GROUPS[i]) {
                if (requestedList.contains(permission.trim())) {
                    names.add(options[i]);
                    break;
                }
            }
        }
        return names;
    }

    /**
     * Posts the "speed booster running" notification, marks the run as started from a
     * notification and runs the automatic boost, which replaces it with the result notification.
     */
    public static void generateNotification(Context context, boolean isJunkBased) {
        Context appContext = context.getApplicationContext();
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent intent = PendingIntent.getActivity(appContext, Constants.NOTIFICATION_ID,
                new Intent(appContext, Splash.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(appContext)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? R.drawable.app_notification_icon : R.drawable.app_icon)
                .setColor(appContext.getResources().getColor(R.color.app_lock_green))
                .setTicker(appContext.getString(R.string.speed_booster_running))
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(appContext.getString(R.string.speed_booster_running))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
        manager.notify(Constants.NOTIFICATION_ID, notification);
        AppData.getInstance().setFromNotification(true);
        new RunBackGround(appContext, manager, true);
    }

    /**
     * Cancels the notification with this id.
     */
    public static void clearSinglePushNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * Cancels the notifications of every stored push message.
     */
    public static void clearPushNotifications(Context context) {
        for (PushNotificationData data : new DatabaseHandler(context).getAllData()) {
            clearSinglePushNotification(context, data.getId());
        }
    }

    /**
     * Asks for confirmation, then sends the app-lock PIN to the recovery e-mail off the UI thread.
     */
    public static void confirmEmailSendForgotPassword(final Context context, final String email, String pin) {
        String accountEmail = null;
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                accountEmail = account.name;
            }
        }
        // The PIN is stored as an int, so leading zeros are restored as ForgotPasswordActivity does.
        while (pin.length() < 4) {
            pin = "0" + pin;
        }
        final String payload = pin + Constants.COMMA + email + Constants.COMMA + accountEmail;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        systemAlertIfNeeded(dialog, context);
        dialog.setContentView(R.layout.ask_confirmation_password_email);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.findViewById(R.id.confirmOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        postPasswordReminder(email, payload, context);
                    }
                });
            }
        });
        dialog.findViewById(R.id.confirmCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the password reminder ({@code payload} = "pin,enteredEmail,accountEmail") to the
     * backend, which e-mails the PIN to {@code savedEmail}. Call off the UI thread.
     */
    public static void postPasswordReminder(String savedEmail, String payload, Context context) {
        String[] parts = payload.split(Constants.COMMA, -1);
        try {
            JSONObject json = new JSONObject();
            json.put("emailId", savedEmail);
            json.put("password", parts[0]);
            json.put("enteredEmailId", parts[1]);
            json.put("accountEmailId", parts[2]);
            new AWSURLConnection(new URL(AWSServiceConfig.APPLOCK_PASSWORD), context).AwsPost(json, "applockpassword");
        } catch (JSONException e) {
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
        } catch (MalformedURLException e) {
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
        }
    }

    /**
     * Sets the camera policy through DevicePolicyManager when this app is an active device admin;
     * otherwise does nothing (the app declares no admin receiver).
     */
    public static void blockCamera(boolean block, Context context) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = manager.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(context.getPackageName())) {
                    manager.setCameraDisabled(admin, block);
                }
            }
        }
    }
}

/*
 * Loads the tracked apps from DatabaseHandler, or from AppData's installed-app list when the
 * database returns an empty list. It then selects the apps whose stored date is at least the
 * chosen auto clean period old. onCreate passes the list to autoCleanApps, which measures each
 * app's age with daysBetween and stores the due apps, their package names and their total size in
 * the AppManagerNotificationModel singleton. When any app is due, it posts a notification and
 * opens showUninstallDialog. Ignore marks each due package in the database and closes the task,
 * while Uninstall hands the list to AppManager. When the list is empty or nothing is due, the
 * activity finishes without showing any UI.
 */
package com.evmero.redgreen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.AppManagerNotificationModel;
import com.evmero.redgreen.model.CleanAppDB;
import com.evmero.redgreen.utility.Utility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * Finds installed apps unused for longer than the selected
 * auto clean period and offers to uninstall them
 */

public class CleanAppBackground extends Activity {
    /**
     * onCreate replaces this list with the database list or the AppData fallback, so the initial
     * empty list is only a placeholder.
     */
    private List<CleanAppDB> cleanAppList = new ArrayList<>();
    /**
     * Package names of the due apps, filled in autoCleanApps and passed to the singleton only when
     * at least one app is due.
     */
    private ArrayList<String> notifiedPackages = new ArrayList<>();
    private NotificationManager notificationManager;

    /**
     * Running sum of the parsed sizes of the due apps, reset to zero at the start of each
     * selection pass.
     */
    private long totalSize = Constants.ZERO;
    private SharedPreferences prefs;
    /**
     * Threshold in days taken from the saved setting: 7, 15 or 30.
     */
    private int autoCleanDays;
    private long elapsedDays;

    private Dialog dialog;
    private DatabaseHandler databaseHandler;
    private Context context;

    /*
     * @Return the current notification icon
     */
    private int getNotificationIcon() {
        // From Lollipop on, the dedicated notification icon is used; older versions get the full
        // app icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.app_notification_icon : R.drawable.app_icon;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

    /*
     * @Param startDate and endDate
     * @Return the number of days between dates
     */
    private long daysBetween(String startDate, String endDate) {

        // Both arguments must be in Constants.DATE_TIME_FORMAT, because one parser reads the
        // stored date and today's date.
        SimpleDateFormat myFormat = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);
        Date date1;
        long diffInMs = Constants.ZERO;
        try {
            date1 = myFormat.parse(startDate);
            Date date2 = myFormat.parse(endDate);
            diffInMs = date2.getTime() - date1.getTime();

        } catch (ParseException e) {

            // If either string fails to parse, the difference stays zero, so the app counts as 0
            // days old and is never due.
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
            e.printStackTrace();


        }

        // The conversion truncates toward zero: 36 hours gives 1 day and 23 hours gives 0. An end
        // date before the start date gives a negative count.
        return TimeUnit.DAYS.convert(diffInMs, TimeUnit.MILLISECONDS);

    }

    /*
     * @Param appCount, days, cleanAppList
     * Displaying Uninstall dialog message
     * for the auto uninstalled apps
     */
    private void showUninstallDialog(final int appCount, final long days, final List<CleanAppDB> cleanAppList) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appmanager_custom_dialog);
        // Touches outside the dialog are ignored, but back still cancels it, which dismisses it
        // without running either button's action.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        final TextView messageText = (TextView) dialog.findViewById(R.id.appname);

        // The message is built as count, text, days, text; for example, 3 due apps with the 15-day
        // setting put 3 and 15 into the sentence.
        messageText.setText(appCount + " " + getResources().getString(R.string.apps_has_not_been_used_morethan) + " " + days + " " + getResources().getString(R.string.days_uninstall_these_apps));


        dialog.show();

        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override


            public void onClick(View v) {
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.app_manager), getString(R.string.auto_uninstall_ignore_button_clicked), getString(R.string.te_auto_uninstall_popup_ignore_button));

                // Ignore passes each due package to dontDeleteApps with Constants.ONE, then
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                DatabaseHandler databaseHandler = new DatabaseHandler(context);

                for (int i = Constants.ZERO; i < cleanAppList.size(); i++) {

                    databaseHandler.dontDeleteApps(Constants.ONE, cleanAppList.get(i).getPackageName());

                }

                dialog.dismiss();
                finishAffinity();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.app_manager), getString(R.string.auto_uninstall_uninstall_button_clicked), getString(R.string.te_auto_uninstall_popup_uninstall_button));

                // Only Uninstall hands the listed apps over to App Manager's installed tab.
                AppManagerNotificationModel.getInstance().setNotificationApp(true);
                Intent intent = new Intent(getApplicationContext(), AppManager.class);
                intent.putExtra(Constants.isFromCleanAppNotification, true);
                // NEW_TASK is set because the intent is built on the application context rather
                // than on this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                // The cast holds because the list passed in is the ArrayList built in
                // autoCleanApps.
                mBundle.putSerializable(Constants.list, (Serializable) cleanAppList);
                // The dialog's text goes along with the list, so the receiving screen gets exactly
                // the message the user saw.
                mBundle.putString(Constants.APPMANAGER_NOTIFICATION_TEXT, messageText.getText().toString());


                intent.putExtras(mBundle);

                startActivity(intent);
                dialog.dismiss();
                finish();
                finishAffinity();
            }
        });

    }

    /*
     * @Param List<CleanAppDB> cleanAppList
     * for the auto uninstalled apps
     */
    private void autoCleanApps(List<CleanAppDB> cleanAppList) {
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);

        // When the setting has never been saved, the default of 2 selects the 30-day option.
        int autoCleanInt = prefs.getInt(Constants.SAVED_AUTOCLEAN, Constants.TWO);

        ArrayList<CleanAppDB> dueApps = new ArrayList<>();

        // Earlier results in the singleton are cleared first, so a run with nothing due leaves no
        // stale packages behind.
        AppManagerNotificationModel.getInstance().getNotifiedPackages().clear();
        AppManagerNotificationModel.getInstance().getNotificationAppsList().clear();


        // 0 maps to 7 days, 1 maps to 15 days, and any other value maps to 30 days.
        if (autoCleanInt == Constants.ZERO) {
            autoCleanDays = Constants.SEVEN;

        } else if (autoCleanInt == Constants.ONE) {
            autoCleanDays = Constants.FIFTEEN;

        } else {
            autoCleanDays = Constants.THIRTY;
        }

        // Today's date, compared by daysBetween against each app's stored date.
        String date = Utility.getDefaultDate();

        totalSize = Constants.ZERO;


        for (int i = Constants.ZERO; i < cleanAppList.size(); i++) {

            String dbDate = cleanAppList.get(i).getDateTime();

            // Apps without a stored date are skipped and are never due.
            if (dbDate != null && !dbDate.isEmpty()) {

                elapsedDays = daysBetween(dbDate, date);

                // For example, with the 7-day setting, an app dated 10 days ago gives elapsedDays
                // 10, which is at least 7, so it is selected; an app dated 6 days ago is not.
                // Entries without a package name are excluded.
                if (elapsedDays >= autoCleanDays && cleanAppList.get(i).getPackageName() != null) {
                    dueApps.add(cleanAppList.get(i));
                    // Selected apps are pre-checked; the same objects sit in both cleanAppList and
                    // dueApps.
                    cleanAppList.get(i).setChecked(true);
                    notifiedPackages.add(cleanAppList.get(i).getPackageName());
                    // App size must be a decimal string so that Long.parseLong can add it to
                    // totalSize.
                    totalSize = totalSize + Long.parseLong(cleanAppList.get(i).getApp_size());
                }
            }

        }

        // Stored even when empty, so it replaces the list cleared above.
        AppManagerNotificationModel.getInstance().setNotificationAppsList(dueApps);


        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (dueApps != null && !dueApps.isEmpty()) {
            RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.app_manager), getString(R.string.automatically_uninstall_notification), getString(R.string.te_auto_uninstall_notification));
            Intent intent = new Intent(context, Splash.class);
            // Tapping the notification opens Splash; request code 0 with FLAG_UPDATE_CURRENT keeps
            // a single PendingIntent for it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, Constants.ZERO, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setColor(getResources().getColor(R.color.app_lock_green))
                    .setAutoCancel(true)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.appmanager_in_auto_mode))
                    .build();

            // The fixed id 0 means a later run replaces this notification instead of adding
            // another.
            notificationManager.notify(Constants.ZERO, notification);

            AppManagerNotificationModel.getInstance().setNotifiedPackages(notifiedPackages);
            AppManagerNotificationModel.getInstance().setCheckedNotificationAppsSize(totalSize);


            // The day count shown repeats the threshold mapping; only stored values 0, 1 and 2
            // open the dialog.
            if (autoCleanInt == Constants.ZERO) {
                showUninstallDialog(dueApps.size(), Constants.SEVEN, dueApps);
            } else if (autoCleanInt == Constants.ONE) {
                showUninstallDialog(dueApps.size(), Constants.FIFTEEN, dueApps);
            } else if (autoCleanInt == Constants.TWO) {
                showUninstallDialog(dueApps.size(), Constants.THIRTY, dueApps);

            }

        } else {
            // Nothing is due, so the activity closes without showing anything.
            finish();


        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appmanager_bg_notification);
        context = this;

        databaseHandler = new DatabaseHandler(getApplicationContext());
        cleanAppList.clear();
        cleanAppList = databaseHandler.getAllApps(getPackageManager());
        Utility.getAllPackageList(getApplicationContext(), databaseHandler);

        // The fallback is used only when the database returned a non-null but empty list and
        // AppData holds a list.
        if (cleanAppList != null && cleanAppList.isEmpty() && AppData.getInstance().getAppManagerInstalledAppsList() != null) {
            cleanAppList = AppData.getInstance().getAppManagerInstalledAppsList();
        }

        // With no apps at all, the activity finishes before any selection runs.
        if (cleanAppList.size() == Constants.ZERO) {
            finish();
        } else {
            autoCleanApps(cleanAppList);
        }


    }


}

package com.evmero.redgreen.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.CleanAppBackground;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.HomeAppLockView;
import com.evmero.redgreen.asynctasks.JunkCacheTask;
import com.evmero.redgreen.config.AWSServiceConfig;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.receivers.FridayReceiver;
import com.evmero.redgreen.receivers.MondayReceiver;
import com.evmero.redgreen.receivers.SaturdayReceiver;
import com.evmero.redgreen.receivers.SundayReceiver;
import com.evmero.redgreen.receivers.ThursdayReceiver;
import com.evmero.redgreen.receivers.TuesdayReceiver;
import com.evmero.redgreen.receivers.WednesdayReceiver;
import com.evmero.redgreen.utility.Utility;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Background work of the app, run on the main looper. Every 2 s it checks the foreground app for
 * the app lock; every minute it runs the scheduled boost, the daily auto-uninstall check and,
 * hourly, the boost-by-junk-size scan.
 */
public class RedGreenService extends Service {

    private static final long LOCK_INTERVAL_MS = 2000;
    private static final long SCHEDULE_INTERVAL_MS = 60 * 1000;
    private static final long FOREGROUND_WINDOW_MS = 10 * 1000;

    private Handler handler;
    private SharedPreferences prefs;
    private String lastForegroundPackage;
    private boolean fromHomeForHint;
    private int lastMinuteOfDay;
    private int lastCleanAppDay = -1;
    private int scheduleTicks = 0;

    private final Runnable lockCheck = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, LOCK_INTERVAL_MS);
        }
    };

    private final Runnable scheduleCheck = new Runnable() {
        @Override
        public void run() {
            runSchedules();
            handler.postDelayed(this, SCHEDULE_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // A process Android starts again for this sticky service has had no Splash.
        new AWSServiceConfig(getAssets());
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        handler = new Handler(Looper.getMainLooper());
        // Times already past today at start are not run; only times reached from now on.
        lastMinuteOfDay = minuteOfDay(now());
        handler.postDelayed(lockCheck, LOCK_INTERVAL_MS);
        handler.postDelayed(scheduleCheck, SCHEDULE_INTERVAL_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(Constants.isFromHomeForHint, false)) {
            fromHomeForHint = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * System time through System.currentTimeMillis, so a Robolectric clock drives it too.
     */
    private Calendar now() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    private int minuteOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Shows the PIN pad once per switch to a locked app; this app's own screens (the pad among
     * them) are not a switch. Home started the service from its
     * usage-access prompt: once access is granted, the user is brought back to Home.
     */
    private void checkForegroundApp() {
        if (fromHomeForHint && !Utility.getUsageStatsList(this).isEmpty()) {
            fromHomeForHint = false;
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(homeIntent);
        }
        String topPackage = getForegroundPackage();
        if (topPackage == null || topPackage.equals(lastForegroundPackage) || topPackage.equals(getPackageName())) {
            return;
        }
        lastForegroundPackage = topPackage;
        Set<String> lockedApps = prefs.getStringSet(Constants.APPLOCK_KEY, null);
        // A PIN exists when passwordFinal has at most four digits (999999 means none).
        if (lockedApps != null && lockedApps.contains(topPackage)
                && prefs.getInt(Constants.passwordFinal, 999999) <= 9999) {
            prefs.edit().putString(Constants.TOP_PACKAGE, topPackage).commit();
            Intent lockIntent = new Intent(this, HomeAppLockView.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lockIntent.putExtra(Constants.TOP_PACKAGE, topPackage);
            startActivity(lockIntent);
        }
    }

    /**
     * The package of the latest move to the foreground in the last few seconds, or null.
     */
    private String getForegroundPackage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            return tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long end = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(end - FOREGROUND_WINDOW_MS, end);
        UsageEvents.Event event = new UsageEvents.Event();
        String topPackage = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                topPackage = event.getPackageName();
            }
        }
        return topPackage;
    }

    private void runSchedules() {
        Calendar calendar = now();
        runScheduledBoost(calendar);

        // Auto-uninstall check once a day; CleanAppBackground finds the unused apps itself and
        // closes at once when none is due.
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        if (day != lastCleanAppDay && prefs.getBoolean(Constants.CLEANAPP_SWITCH, true)) {
            lastCleanAppDay = day;
            Intent cleanIntent = new Intent(this, CleanAppBackground.class);
            cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(cleanIntent);
        }

        // Boost by junk size: the cache scan runs hourly, and JunkCacheTask notifies itself.
        if (scheduleTicks % 60 == 0 && prefs.getBoolean(getString(R.string.switchmemory), false)) {
            new JunkCacheTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        scheduleTicks++;
    }

    /**
     * Runs the chosen weekday's receiver when the chosen time is reached, once a day. The receivers
     * read the switch and the repeat setting themselves.
     */
    private void runScheduledBoost(Calendar calendar) {
        int minute = minuteOfDay(calendar);
        if (minute < lastMinuteOfDay) {
            lastMinuteOfDay = -1;
        }
        int chosen = prefs.getInt(getString(R.string.Hour), Constants.TWENTY_TWO) * 60
                + prefs.getInt(getString(R.string.Minute), 0);
        boolean due = lastMinuteOfDay < chosen && chosen <= minute;
        lastMinuteOfDay = minute;
        if (!due) {
            return;
        }
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                if (prefs.getBoolean(Constants.SUNDAY, false)) {
                    new SundayReceiver(this);
                }
                break;
            case Calendar.MONDAY:
                if (prefs.getBoolean(Constants.MONDAY, false)) {
                    new MondayReceiver(this);
                }
                break;
            case Calendar.TUESDAY:
                if (prefs.getBoolean(Constants.TUESDAY, false)) {
                    new TuesdayReceiver(this);
                }
                break;
            case Calendar.WEDNESDAY:
                if (prefs.getBoolean(Constants.WEDNESDAY, false)) {
                    new WednesdayReceiver(this);
                }
                break;
            case Calendar.THURSDAY:
                if (prefs.getBoolean(Constants.THURSDAY, false)) {
                    new ThursdayReceiver(this);
                }
                break;
            case Calendar.FRIDAY:
                if (prefs.getBoolean(Constants.FRIDAY, false)) {
                    new FridayReceiver(this);
                }
                break;
            case Calendar.SATURDAY:
                if (prefs.getBoolean(Constants.SATURDAY, true)) {
                    new SaturdayReceiver(this);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Runs one cleanup pass as soon as it is constructed. It starts four asynchronous scan tasks,
 * clears browser history where the provider allows it, empties the clipboard, lists running
 * processes with their memory use, kills those processes' packages and starts cache cleaning. The
 * constructor also stores the instance in the static listener field. When onJunkItemsReady is
 * later called and AppData marks the run as coming from a notification, showResultNotification
 * turns the junk and memory figures held in AppData into a summary message. That message replaces
 * the notification posted under Constants.NOTIFICATION_ID, is posted under id 2, and reaches
 * Splash as the appNotification extra when the user taps it.
 */
package com.evmero.redgreen.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.provider.Browser;
import android.support.v4.app.NotificationCompat;
import android.support.v4.text.BidiFormatter;
import android.text.format.Formatter;
import android.util.Log;

import com.evmero.redgreen.R;
import com.evmero.redgreen.asynctasks.CleanCache;
import com.evmero.redgreen.asynctasks.JunkAsyncTask;
import com.evmero.redgreen.asynctasks.RamUsage;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.global.BackgroundRunningApps;
import com.evmero.redgreen.global.BrowserAsyncTask;
import com.evmero.redgreen.listeners.JunkListener;
import com.evmero.redgreen.model.SaveBatteryModel;
import com.evmero.redgreen.model.SpeedBoosterNotifDataModel;
import com.evmero.redgreen.utility.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RunBackGround implements JunkListener {

  /**
   * Assigned in killBackgroundApps; collectBackgroundApps uses a local variable of the same name.
   */
  private ActivityManager activityManager = null;
  private ClipboardManager clipboardManager;
  private boolean autoRun;
  private Context context;
  private ContentResolver contentResolver;
  public static JunkListener listener;
  /**
   * Set from Utility.getRAM in killBackgroundApps and divided by Constants.ONE_ZERO_TWO_FOUR when
   * onJunkItemsReady passes it on.
   */
  private int totalRam;
  /**
   * Filled by collectBackgroundApps and walked by killBackgroundApps.
   */
  private List<SaveBatteryModel> backgroundApps = new ArrayList<SaveBatteryModel>();
  private double junkSize;
  private int memorySize;
  private NotificationManager notificationManager;
  /**
   * Becomes true only after Browser.clearHistory returns without an exception;
   * showResultNotification reads it to decide the cleared-pages count.
   */
  private boolean historyCleared;

  public RunBackGround(final Context context, NotificationManager notificationManager,
      boolean isAutoMode) {
    this.context = context;
    this.notificationManager = notificationManager;
    // The static field is assigned through the instance. Each new RunBackGround replaces the
    // previous listener, so only the latest one receives onJunkItemsReady.
    this.listener = this;
    this.autoRun = isAutoMode;
    // collectBackgroundApps must run before killBackgroundApps, because the kill loop only walks
    // the list that collectBackgroundApps fills.
    startCleanupTasks();
    clearBrowserHistory();
    cleanClipboardData();
    collectBackgroundApps(context);
    killBackgroundApps();
    startCacheCleaning();
  }

  private void startCleanupTasks() {
    // All four tasks run on the shared thread pool, so they run in parallel and do not wait for
    // the synchronous steps after them.
    new BrowserAsyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    new BackgroundRunningApps(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    new RamUsage(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    new JunkAsyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private void collectBackgroundApps(Context context) {
    ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningApps =
            activityManager.getRunningAppProcesses();
    // The TreeMap keeps one process name per pid, ordered by pid.
    Map<Integer, String> pidMap = new TreeMap<>();
    if (runningApps != null && !runningApps.isEmpty()) {
      for (ActivityManager.RunningAppProcessInfo runningAppProcess :
              runningApps) {
        pidMap.put(runningAppProcess.pid, runningAppProcess.processName);
      }
    }
    Collection<Integer> keys = pidMap.keySet();
    if (keys != null && !keys.isEmpty()) {
      for (int key : keys) {
        // Memory info is queried one pid at a time through a one-element array.
        int pids[] = new int[Constants.ONE];
        pids[Constants.ZERO] = key;

        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);

        if (context != null) {
          if (memoryInfoArray != null) {
            for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

              PackageManager packageManager = context.getPackageManager();

              ApplicationInfo applicationInfo = null;
              if (pidMap != null) {
                try {
                  // The process name is looked up as a package name; names that are not installed
                  // packages throw NameNotFoundException, which is logged, and the process is then
                  // skipped because applicationInfo stays null.
                  applicationInfo = packageManager.getApplicationInfo(pidMap.get(pids[Constants.ZERO]), 0);
                } catch (PackageManager.NameNotFoundException e) {
                  AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
                }
              }

              String backgroundAppName = Constants.quesTag;
              if (applicationInfo != null) {
                backgroundAppName = packageManager.getApplicationLabel(applicationInfo).toString();
              }
              String packageName = pidMap.get(pids[Constants.ZERO]);

              if (applicationInfo != null) {
                Drawable icon = applicationInfo.loadIcon(packageManager);

                // Skips processes without a label or icon, and skips this app itself, matched by
                // its app_name label.
                if (!backgroundAppName.equals(Constants.quesTag) && icon != null) {
                  if (context == null ||
                      backgroundAppName.equals(context.getResources().getString(R.string.app_name))) {
                    continue;
                  }
                  SaveBatteryModel model = new SaveBatteryModel();
                  // getTotalPss reports kilobytes, and dividing by Constants.ONE_ZERO_TWO_FOUR
                  // gives the size stored on the model.
                  model.setSize(pidMemoryInfo.getTotalPss() / Constants.ONE_ZERO_TWO_FOUR);
                  model.setAppIcon(icon);
                  model.setAppTitle(backgroundAppName);
                  model.setPackageName(packageName);
                  backgroundApps.add(model);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Acts only when AppData marks the run as notification-triggered, and clears that flag first, so
   * a second call in the same run shows nothing.
   */
  @Override public void onJunkItemsReady() {
    junkSize = AppData.getInstance().getJunkData();
    int junk = (int) junkSize;
    if (AppData.getInstance().isFromNotification()) {
      AppData.getInstance().setFromNotification(false);
      showResultNotification(context, junk, totalRam / Constants.ONE_ZERO_TWO_FOUR);
    }
  }

  private void showResultNotification(Context context, float clearedAppSize,
      float availableMemory) {

    // Pages count as cleared only when the browser let its history be cleared.
    if (historyCleared && AppData.getInstance().getBrowserHistory() != null) {
      // The cleared-pages count is the size of AppData's browser history list.
      SpeedBoosterNotifDataModel.getInstance()
          .setBrowserHistoryData(String.valueOf(AppData.getInstance().getBrowserHistory().size()));
    } else {
      SpeedBoosterNotifDataModel.getInstance().setBrowserHistoryData("0");
    }

    // The process count comes from AppData's save-battery list, not from this instance's
    // backgroundApps.
    if (AppData.getInstance().getSaveBatteryBackgroundApps() != null) {
      SpeedBoosterNotifDataModel.getInstance().setBgProcessData(
          String.valueOf(AppData.getInstance().getSaveBatteryBackgroundApps().size()));
    } else {
      SpeedBoosterNotifDataModel.getInstance().setBgProcessData("0");
    }

    long junkSize = AppData.getInstance().getJunkData();

    // The short human-readable size is wrapped for bidirectional text, and the wrapped form is
    // what gets compared with R.string.zero_bits below.
    String desc = Formatter.formatShortFileSize(context, junkSize);
    String toDisplay = BidiFormatter.getInstance().unicodeWrap(desc);

    int memoryMb = (int) AppData.getInstance().getMemorysize();
    // The int cast applies to the quotient, so sizes above 2 GB keep their kilobytes.
    int junkKb = (int) (AppData.getInstance().getJunkData() / Constants.ONE_ZERO_TWO_FOUR);
    // On API 23 and above the junk size is recorded as zero, matching the "0.00B" junk text set
    // below.
    Utility.cleanCacheDB(Build.VERSION.SDK_INT >= Constants.TWENTY_THREE ? Constants.ZERO : junkKb,
        memoryMb, context);

    // Stays empty when the junk size reads as zero or the API level is M or higher.
    String initial = "";
    if (toDisplay.equals(context.getResources().getString(R.string.zero_bits))) {
      SpeedBoosterNotifDataModel.getInstance().setJunkData("0.00B");
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      SpeedBoosterNotifDataModel.getInstance().setJunkData("0.00B");
    } else {
      context.getString(R.string.apps_list_header_memory, toDisplay);

      // Split the size string into its number and its two-letter unit
      // The last two characters are taken as the unit and removeLastChar drops two characters. For
      // example, "12.5MB" becomes "12.5 MB".
      int startIndex = Math.max(toDisplay.length() - Constants.TWO, Constants.ZERO);
      String unit = toDisplay.substring(startIndex);
      String newStr = removeLastChar(toDisplay);
      String mbSize = newStr + " " + unit;
      SpeedBoosterNotifDataModel.getInstance().setJunkData(mbSize);
      initial = context.getResources().getString(R.string.you_saved) + " " + mbSize + " " + context
          .getResources().getString(R.string.of_storage);
    }

    memorySize = (int) AppData.getInstance().getMemorysize();
    String ramremoved = "";
    // A value of zero or below yields no memory sentence; otherwise, for example, 300 becomes
    // "300" followed by the mb_unit string.
    if (memorySize <= 0) {
      SpeedBoosterNotifDataModel.getInstance().setEndingProcessData("0.00B");
    } else {
      String memoryRemovedStr =
          String.valueOf(memorySize) + " " + context.getResources().getString(R.string.mb_unit);
      SpeedBoosterNotifDataModel.getInstance().setEndingProcessData(memoryRemovedStr);
      if (!toDisplay.equals(context.getResources().getString(R.string.zero_bits))) {
        // Below M the memory part is joined to the storage sentence with the "and" string; from M
        // on it is a separate "you saved" sentence, because initial is empty there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          ramremoved =
              " " + context.getResources().getString(R.string.and) + " " + memoryRemovedStr + " "
                  + context.getResources().getString(R.string.of_memory);
        } else {
          ramremoved = context.getResources().getString(R.string.you_saved) + " " + memoryRemovedStr
              + " " + context.getResources().getString(R.string.of_memory);
        }
      } else {
        ramremoved = context.getResources().getString(R.string.you_saved) + " " + memoryRemovedStr
            + " " + context.getResources().getString(R.string.of_memory);
      }
    }

    // When nothing was freed, both parts are replaced by the auto-mode message. From M on no
    // storage counts as freed.
    if (memorySize <= 0 && (toDisplay.equals(context.getResources().getString(R.string.zero_bits))
        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
      initial = "";
      SpeedBoosterNotifDataModel.getInstance().setEndingProcessData("0.00B");
      SpeedBoosterNotifDataModel.getInstance().setJunkData("0.00B");
      ramremoved = context.getResources().getString(R.string.speed_booster_ran_in_auto_mode_msg);
    }
    String msg = initial + ramremoved;

    // Removes the notification posted under Constants.NOTIFICATION_ID before posting the result
    // under id 2.
    notificationManager.cancel(Constants.NOTIFICATION_ID);

    // Creates an explicit intent for an Activity in your app
    Intent resultIntent = new Intent(context, Splash.class);
    resultIntent.putExtra("appNotification", msg);

    // Request code zero with FLAG_UPDATE_CURRENT makes a new result update the extras of an
    // existing matching pending intent, so a tap delivers the latest message.
    PendingIntent contentIntent =
        PendingIntent.getActivity(context, Constants.ZERO, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    Notification notif = new NotificationCompat.Builder(context)
        .setSmallIcon(getNotificationIcon())
        .setTicker(context.getResources().getString(R.string.speed_booster_running))
        .setWhen(Constants.ZERO)
        .setContentTitle(context.getResources().getString(R.string.app_name))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .setColor(context.getResources().getColor(R.color.app_lock_green))
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setContentText(msg)
        .build();

    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.notify(2, notif);
    AppData.getInstance().setFromNotification(false);
  }

  private void startCacheCleaning() {
    new CleanCache(context);
  }

  /**
   * Clearing Browser History.
   */

  private void clearBrowserHistory() {
    contentResolver = context.getContentResolver();
    if (contentResolver != null) {
      try {
        // Clearing is attempted only when the provider reports it can be done; any exception is
        // logged and leaves historyCleared false, so the notification reports "0" pages.
        if (Browser.canClearHistory(contentResolver)) {
          Browser.clearHistory(contentResolver);
          historyCleared = true;
        }
      } catch (Exception e) {
        AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
        e.printStackTrace();
      }
    }
  }

  /**
   * Kill Background Running Apps.
   */
  private void killBackgroundApps() {
    activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // RAM is read before the kill loop, so totalRam holds the value from before the processes are
    // killed.
    int ram = Utility.getRAM(context);

    if (backgroundApps != null && !backgroundApps.isEmpty()) {
      for (SaveBatteryModel model : backgroundApps) {
        // Kills by the package name stored for each collected process.
        activityManager.killBackgroundProcesses(model.getPackageName());
      }
    }
    totalRam = ram;
  }

  private int getNotificationIcon() {
    boolean useWhiteIcon =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    return useWhiteIcon ? R.drawable.app_notification_icon : R.drawable.app_icon;
  }

  protected void cleanClipboardData() {
    clipboardManager = (android.content.ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    // Replaces the clipboard content with an empty plain-text clip.
    clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
  }

  @Override public void onRamReady() {

  }

  public String removeLastChar(String s) {
    // Drops the last two characters, so "340KB" becomes "340"; null or empty input is returned as
    // is.
    return (s == null || s.length() == Constants.ZERO)
        ? s
        : (s.substring(Constants.ZERO, s.length() - Constants.TWO));
  }
}

/*
 * Runs the app's home screen. It shows RAM and storage rings, battery level, junk size and app
 * counts on feature tiles, opens the feature screens from tile taps, hosts three settings dialogs
 * reached from the navigation drawer, and prompts for usage-access and accessibility permissions.
 * Figures come from the AppData singleton, shared preferences and DatabaseHandler. Tiles whose
 * data is not ready in onResume keep a spinner until appLockListUpdate, onRamReady or
 * onJunkItemsReady fills them. Ring animations tick on java.util.Timer threads and post each step
 * to the UI thread, rising one past the target and settling back; onPause cancels every timer and,
 * when Constants.isAWSHomeScreen is set, posts a HomeAWSDataModel summary.
 */
package com.evmero.redgreen.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.text.BidiFormatter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.DrawerItemCustomAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.applog.RedGreenToast;
import com.evmero.redgreen.asynctasks.AppLockList;
import com.evmero.redgreen.asynctasks.JunkAsyncTask;
import com.evmero.redgreen.asynctasks.RamUsage;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awsmodels.HomeAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSRGPost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.db.SavingDatabaseAdapter;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.global.BackgroundRunningApps;
import com.evmero.redgreen.global.BrowserAsyncTask;
import com.evmero.redgreen.global.CpuCool;
import com.evmero.redgreen.listeners.AppList;
import com.evmero.redgreen.listeners.Item;
import com.evmero.redgreen.listeners.JunkListener;
import com.evmero.redgreen.model.CacheList;
import com.evmero.redgreen.model.NavigationDrawerItems;
import com.evmero.redgreen.model.SaveBatteryModel;
import com.evmero.redgreen.model.SectionItem;
import com.evmero.redgreen.model.SpeedBoosterNotifDataModel;
import com.evmero.redgreen.service.RedGreenService;
import com.evmero.redgreen.utility.Utility;
import com.evmero.redgreen.view.DonutProgress;
import com.evmero.redgreen.view.WaveView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen with the feature tiles, the settings drawer and the permission prompts. It receives
 * AppList and JunkListener callbacks through the static listListener and listener fields set in
 * onCreate.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, AppList, JunkListener {
    /**
     * Auto-uninstall interval in days. onCreate loads it with -1 when DIALOG_SETTING was never
     * saved. The radio listener in cleanAppSettingsDialog sets it to SEVEN, FIFTEEN or THIRTY, and
     * Done stores it, turning zero or below into SEVEN. Being static, every instance of the screen
     * shares it.
     */
    public static int dialogSettings;
    /**
     * Loaded from ASK_BEFORE_DELETE_INSTALLED in onCreate, true when absent. Each change of the
     * switch in cleanAppSettingsDialog copies it into ASK_BEFORE_DELETE, so the same value is then
     * held under a second key.
     */
    public static boolean isAskbeforeSelection;
    /**
     * Static references that onCreate points at the newest instance. Code outside this screen can
     * reach the live activity through them without holding the activity itself.
     */
    public static AppList listListener;
    public static JunkListener listener;
    /**
     * Fallback for DIALOG_SETTING in onCreate. DIALOG_SETTING is written only by Done in
     * cleanAppSettingsDialog, so a dialogSettings of -1 means that button has never saved it.
     */
    private final static int dialogSettingDefault = Constants.MINUS_ONE;
    /**
     * Width in dp that cleanMemorySettingsDialog compares the screen against; widths above it
     * count as wide.
     */
    private final static int screenWidthThreshold = Constants.FOURFIFTY;
    /**
     * Both refer to the REDGREEN_PREFS file from onCreate on. The dialog handlers and onKeyDown
     * share this one editor and commit after each batch of puts. A put that was never committed
     * would be written by the next commit made anywhere on the screen.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout appLockBulletLayout, dataSecurityBulletLayout;
    private TextView lockedAppsCountView, allowedAppsCountView, deniedAppsCountView, unlockedAppsCountView, favAppsCountView, installedAppsCountView, batteryPercentView;
    private WaveView waveView;
    /**
     * cpuTemperature is the battery temperature in degrees Celsius from readBatteryTemperature.
     * openSaveBattery derives the other two values from it and keeps them in these fields.
     */
    private double cpuTemperature, cpuTempFahrenheit, cpuTempCelsius;
    private TextView junkSizeView, cacheStripView;
    /**
     * isCelsius follows the cpuCoolerTemp preference, true when absent. isTablet comes from the
     * isTablet boolean resource and picks the hint image in onCreate.
     */
    private boolean isCelsius, isTablet;
    /**
     * Snapshot of RATE_US taken in onCreate. The rate-us buttons write the preference but not this
     * field, so a new answer takes effect the next time the screen is created.
     */
    private boolean rateUsGiven;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private TextView poweredByTitle;
    private ArrayList<Item> drawerItems;
    private DrawerItemCustomAdapter drawerAdapter;
    /**
     * Registered for two actions in onResume and unregistered in onPause, so local broadcasts
     * reach it only while the screen is in the foreground.
     */
    private BroadcastReceiver messageReceiver;
    private RelativeLayout hintScreen;
    /**
     * Built each time the OK button of homePermission is tapped; onDestroy drops the reference.
     */
    private Intent usageAccessIntent;
    /**
     * allowApps, denyApps and lockedApps hold the sets read by updateAllowDenyCounts and
     * updateLockedAppsCount. They stay null until those methods run, which is why onPause
     * null-checks them. Sets returned by getStringSet must not be changed in place; store a new
     * set instead.
     */
    private Set<String> allowApps;
    private Set<String> denyApps;
    private Set<String> lockedApps = null;
    private RelativeLayout appManagerLayout, appLockLayout, saveBatteryLayout, dataSecurityLayout, alternateLayout, speedBoosterLayout;
    /**
     * permissionDialog is replaced each time homePermission or homeAccessibilityPermission runs.
     * onBackPressed and onDestroy dismiss whichever prompt it holds when that prompt is showing.
     */
    private Dialog permissionDialog, rateUsDialog;
    private DatabaseHandler dbHandler;
    /**
     * The rings replace the ramProgressBar and romProgressBar spinners in showRamRomProgress.
     * onClick checks the visibility of speedBoosterProgress and appLockProgress before it opens
     * those tiles.
     */
    private DonutProgress ramProgress, romProgress;
    private ProgressBar ramProgressBar, romProgressBar, appLockProgress, dataSecurityProgress, speedBoosterProgress;
    /**
     * Auto-uninstall repeat choice: ZERO is a week, ONE fifteen days, TWO a month, matching the
     * radio button checked in cleanAppSettingsDialog. It starts at MINUS_ONE and is reloaded from
     * SAVED_AUTOCLEAN each time that dialog opens.
     */
    private int autoCleanRepeatType = Constants.MINUS_ONE;
    /**
     * ramTimer drives the rising RAM animation and ramSecondaryTimer the falling one. romTimer
     * serves both storage passes; decreaseRomProgress replaces it after the rising timer is
     * cancelled. onPause cancels whichever timers are set.
     */
    private Timer ramTimer, ramSecondaryTimer, romTimer;
    private Dialog speedBoosterCleanedDialog;
    /**
     * Passed to the three settings dialogs from the drawer. While it is false they keep their
     * default window placement.
     */
    private boolean centerDialogs = false;//to open dialogues in center

    /**
     * Weekday toggles indexed by day, ZERO for Sunday through SIX for Saturday, as the
     * SUNDAY..SATURDAY preference keys show. cleanMemorySettingsDialog fills the array from
     * weekGroup's children, so when the week starts on another day the index does not follow the
     * on-screen order.
     */
    private ToggleButton[] weekdayToggles_ = new ToggleButton[Constants.SEVEN];
    private LinearLayout weekGroup;
    private HomeAWSDataModel homeDataModel;
    /**
     * junkCacheMemory fills the memory dialog's field when no boost value is saved.
     * maxJunkCacheMemory and minJunkCacheMemory are set by computeCacheLimits and later
     * overwritten by cleanMemoryByMemoryDialog from AppData.
     */
    private String junkCacheMemory;
    private String maxJunkCacheMemory, minJunkCacheMemory;
    /**
     * maxCacheLimit and minCacheLimit are the bounds copied by computeCacheLimits in onCreate. The
     * memory dialog validates input against these copies and not against the fields it reloads,
     * parsing both with Integer.parseInt. passwordString holds the padded PIN built by
     * openAppLock.
     */
    private String passwordString, maxCacheLimit, minCacheLimit;

    /**
     * Boost schedule repeat choice, with the same ZERO/ONE/TWO meaning as autoCleanRepeatType,
     * saved under the dialog_txt_REPEAT preference.
     */
    private int memoryRepeatType = Constants.MINUS_ONE;

    /**
     * Maps a toggle index to a DateFormatSymbols weekday index. Those count from 1 for Sunday, as
     * Calendar does, and index 0 of getShortWeekdays is unused. Toggle ZERO therefore gets the
     * Sunday label.
     */
    private final int[] weekdayIndexes = new int[]{1, 2, 3, 4, 5, 6, 7};

    /**
     * Matches only one or more ASCII digits, so signs, spaces and decimal points are rejected
     * before Integer.parseInt. A digit string beyond int range still matches, and parseInt then
     * throws.
     */
    private String numberPattern = "\\d+";

    /**
     * Device names checked against Build.MODEL and Build.DEVICE in onResume. A match shows a hint
     * alert in place of the permission prompts.
     */
    private String firstExcludedModel = "Y6 Pro", secondExcludedModel = "Y560-L03";

    private String[] excludedModels = {firstExcludedModel, secondExcludedModel};
    /**
     * Set by the first back press and reset 2000 ms later by a posted Runnable. A second press
     * inside that window exits.
     */
    boolean backPressedOnce = false;

    /**
     * This method is to animate rom scrolling up
     *
     * @param progress
     */
    private void animateRomProgress(final Double progress) {
        // The first tick comes after Constants.THOUSAND ms, then one every Constants.FIVE ms. The
        // downward pass ticks every Constants.HUNDRED ms, so settling back is slower than rising.
        romTimer = new Timer();
        // Each tick runs on the Timer's own thread, so the view change is posted to the UI thread
        // with runOnUiThread.
        romTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getApplicationContext() != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Targets of NINETY_FIVE or more are capped at 95, so 98.3 animates to
                            // 95 while 42 stays 42.
                            Double target = 0.0;
                            if (progress >= Constants.NINETY_FIVE) {
                                target = 95.0;
                            } else {
                                target = progress;
                            }
                            // Steps up by one while the ring is at or below the target. Trace for
                            // a target of 42, after showRamRomProgress reset the ring to 0: ticks
                            // raise it to 42. On that same tick the next check also matches and
                            // adds one, giving 43, then cancels this timer and hands over to
                            // decreaseRomProgress.
                            if (romProgress.getProgress() == target.doubleValue() || romProgress.getProgress() <= target) {
                                romProgress.setProgress(romProgress.getProgress() + Constants.ONE);
                            }
                            // Reaching the target exactly overshoots by one and stops the rising
                            // timer before the falling one is created, so only one timer moves the
                            // ring at a time. The test is an exact comparison and fires on the
                            // tick whose value equals the target.
                            if (romProgress.getProgress() == target.doubleValue()) {
                                romProgress.setProgress(romProgress.getProgress() + Constants.ONE);
                                try {
                                    if (romTimer != null) {
                                        romTimer.cancel();
                                        romTimer.purge();
                                        romTimer = null;
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // Holds right after the overshoot, so the falling pass starts with
                                // the same target.
                                if (romProgress.getProgress() > target) {
                                    decreaseRomProgress(target);
                                }
                            }
                        }
                    });
                }
            }
        }, Constants.THOUSAND, Constants.FIVE);
    }

    /**
     * This method is to animate rom scrolling down
     *
     * @param progress
     */
    private void decreaseRomProgress(final Double progress) {
        // Falling pass, continuing the trace for a target of 42 from 43. The first tick gives 42,
        // which is not 41. The next gives 41, which equals the target minus one, so the ring is
        // put back to 42 and the timer is cancelled. The end value is the target itself.
        romTimer = new Timer();
        romTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getApplicationContext() != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Steps down by one only while the ring is above zero.
                            if (romProgress.getProgress() > Constants.ZERO) {
                                romProgress.setProgress(romProgress.getProgress() - Constants.ONE);
                                if (romProgress.getProgress() == progress.doubleValue() - Constants.ONE) {
                                    romProgress.setProgress(romProgress.getProgress() + Constants.ONE);
                                    if (romProgress.getProgress() == progress.doubleValue() - Constants.ONE) {
                                        romProgress.setProgress(romProgress.getProgress() - Constants.ONE);
                                        try {
                                            if (romTimer != null) {
                                                romTimer.cancel();
                                                romTimer.purge();
                                                romTimer = null;
                                            }
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Stops the falling timer once the ring is back on the target.
                                    // romTimer is set to null, so onPause and the next pass see no
                                    // running timer.
                                    try {
                                        if (romTimer != null) {
                                            romTimer.cancel();
                                            romTimer.purge();
                                            romTimer = null;
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }, Constants.THOUSAND, Constants.HUNDRED);
    }

    /**
     * This method is to start background tasks
     */

    private void startBackgroundTasks() {
        // THREAD_POOL_EXECUTOR lets the six tasks run side by side; plain execute() would queue
        // them one after another on the serial default executor. Each gets the application
        // context, which outlives this screen. onCreate calls this only when launched with
        // isFromNotificAppManager, after both static listener fields have been assigned.
        new AppLockList(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new CpuCool(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new BackgroundRunningApps(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new RamUsage(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new JunkAsyncTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new BrowserAsyncTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This method is to animate ram scrolling up
     *
     * @param progress
     */
    private void animateRamProgress(final Double progress) {
        // Same rising pass as animateRomProgress, for the RAM ring: first tick after THOUSAND ms,
        // then every FIVE ms, capped at 95, one past the target, then decreaseRamProgress settles
        // it. For a RAM value of 63 the ring climbs from 0, shows 64 until the falling timer's
        // first tick, and ends on 63.
        ramTimer = new Timer();
        ramTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Double target = 0.0;
                        if (progress >= Constants.NINETY_FIVE) {
                            target = 95.0;
                        } else {
                            target = progress;
                        }
                        if (ramProgress.getProgress() == target.doubleValue() || ramProgress.getProgress() <= target) {
                            ramProgress.setProgress(ramProgress.getProgress() + Constants.ONE);
                        }
                        if (ramProgress.getProgress() == target.doubleValue()) {
                            ramProgress.setProgress(ramProgress.getProgress() + Constants.ONE);
                            try {
                                if (ramTimer != null) {
                                    ramTimer.cancel();
                                    ramTimer.purge();
                                    ramTimer = null;
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            if (ramProgress.getProgress() > target) {
                                decreaseRamProgress(target);
                            }
                        }
                    }
                });
            }
        }, Constants.THOUSAND, Constants.FIVE);
    }

    /**
     * This method to show rate us dialog
     */
    private void showRateUsDialog() {
        // Shown only when RATE_US is false and the ISFIRSTRUN count is a multiple of 11. A missing
        // count reads as -1, and -1 % 11 is -1 in Java, so nothing is shown. A count of 22 shows
        // the dialog; 23 does not.
        if (!rateUsGiven && prefs.getInt(Constants.ISFIRSTRUN, -1) % 11 == 0) {
            rateUsDialog = new Dialog(this);
            rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateUsDialog.setContentView(com.evmero.redgreen.R.layout.rate_us_popup);
            // Outside touches do not close it, but the back key still cancels it. That reaches
            // only the empty cancel listener below, so nothing is stored and the same rule decides
            // next time.
            rateUsDialog.setCanceledOnTouchOutside(false);

            TextView noThanksView = (TextView) rateUsDialog.findViewById(com.evmero.redgreen.R.id.no_thanks);
            TextView laterView = (TextView) rateUsDialog.findViewById(com.evmero.redgreen.R.id.later);
            TextView rateNowView = (TextView) rateUsDialog.findViewById(com.evmero.redgreen.R.id.rate_now);
            rateUsDialog.show();
            rateNowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rate now stores RATE_US only when a network is available, then opens
                    // Constants.PLAYSTORE_LINK with ACTION_VIEW. Offline, it shows an alert and
                    // stores nothing, so the prompt can return.
                    rateUsDialog.dismiss();
                    if (Utility.isNetworkAvailable(HomeActivity.this)) {
                        prefsEditor.putBoolean(Constants.RATE_US, true);
                        prefsEditor.commit();
                        Uri uri = Uri.parse(Constants.PLAYSTORE_LINK);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Utility.showAlertDialog(HomeActivity.this, "No Network Connection", "OK");
                    }
                }
            });

            laterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Later stores nothing, so the prompt comes back under the same multiple-of-11
                    // rule.
                    rateUsDialog.dismiss();
                }
            });

            noThanksView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No thanks records RATE_US, so showRateUsDialog shows nothing from the next
                    // onCreate on.
                    rateUsDialog.dismiss();
                    prefsEditor.putBoolean(Constants.RATE_US, true);
                    prefsEditor.commit();
                }
            });
            rateUsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
    }

    /**
     * This method is to animate ram scrolling down
     *
     * @param progress
     */
    private void decreaseRamProgress(final Double progress) {
        // Falling pass for the RAM ring on its own timer, separate from the rising ramTimer. It
        // follows the settle rule of decreaseRomProgress: step down, and on reaching the target
        // minus one, step back up to the target and stop.
        ramSecondaryTimer = new Timer();
        ramSecondaryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getApplicationContext() != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (ramProgress.getProgress() > Constants.ZERO) {
                                ramProgress.setProgress(ramProgress.getProgress() - Constants.ONE);
                                if (ramProgress.getProgress() == progress.doubleValue() - Constants.ONE) {
                                    ramProgress.setProgress(ramProgress.getProgress() + Constants.ONE);
                                    if (ramProgress.getProgress() == progress.doubleValue() - Constants.ONE) {
                                        ramProgress.setProgress(ramProgress.getProgress() - Constants.ONE);
                                        try {
                                            if (ramSecondaryTimer != null) {
                                                ramSecondaryTimer.cancel();
                                                ramSecondaryTimer.purge();
                                                ramSecondaryTimer = null;
                                            }
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Cancels and clears ramSecondaryTimer once the ring is back
                                    // on the target. onPause cancels it too if the screen leaves
                                    // first.
                                    try {
                                        if (ramSecondaryTimer != null) {
                                            ramSecondaryTimer.cancel();
                                            ramSecondaryTimer.purge();
                                            ramSecondaryTimer = null;
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }, Constants.THOUSAND, Constants.HUNDRED);
    }

    /**
     * This method is to open Save Battery Feature
     */

    private void openSaveBattery() {
        // Extras for SaveBattery are keyed by string resources. putExtra on a key already present
        // replaces the value, so only the last put for each key reaches that screen. Without a
        // SaveBatteryCPUCooler list the intent carries no temperature extras.
        Intent saveBatteryIntent = new Intent(getApplicationContext(), SaveBattery.class);
        isCelsius = prefs.getBoolean(getResources().getString(com.evmero.redgreen.R.string.cpuCoolerTemp), true);
        // Each saved cooler entry contributes ZERO_ONE degree, so n entries change the reading by
        // n times ZERO_ONE. An empty list leaves it unchanged and makes both reduced values 0.
        List<SaveBatteryModel> savedCPUCoolerTemp = AppData.getInstance().getSaveBatteryCPUCooler();
        if (savedCPUCoolerTemp != null) {
            saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTemp), cpuTemperature + (savedCPUCoolerTemp.size() * Constants.ZERO_ONE));
            double coolTemp = cpuTemperature + (savedCPUCoolerTemp.size() * Constants.ZERO_ONE);
            saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTemp), coolTemp);
            cpuTempCelsius = (cpuTemperature + (savedCPUCoolerTemp.size() * Constants.ZERO_ONE));
            cpuTempFahrenheit = ((cpuTempCelsius * Constants.ONE_EIGHT) + Constants.THIRTY_TWO);
            saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTempFar), cpuTempFahrenheit);
            saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTempFar), cpuTempFahrenheit);
            // Fahrenheit values are computed as C times ONE_EIGHT plus THIRTY_TWO. The Fahrenheit
            // difference therefore equals n times ZERO_ONE times ONE_EIGHT.
            double preCpuTempFahrenheit = (cpuTemperature * Constants.ONE_EIGHT) + Constants.THIRTY_TWO;
            double cpuReducedTempFahrenheit = cpuTempFahrenheit - preCpuTempFahrenheit;
            double cpuReducedTempCelsius = savedCPUCoolerTemp.size() * Constants.ZERO_ONE;
            // Final extras when isCelsius is true: cpuTemp is the adjusted reading, cpuTempFar its
            // Fahrenheit form, and cpuReducedTempCel and cpuReducedTempFar carry the adjustment.
            // When it is false, cpuTemp and cpuTempFar come from the raw reading and no reduced
            // extras are sent.
            if (isCelsius) {
                saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTemp), cpuTemperature + (savedCPUCoolerTemp.size() * Constants.ZERO_ONE));
                saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuReducedTempCel), cpuReducedTempCelsius);
            } else {
                saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTemp), cpuTemperature);
            }
            cpuTempCelsius = (cpuTemperature + (savedCPUCoolerTemp.size() * Constants.ZERO_ONE));
            if (isCelsius) {
                cpuTempFahrenheit = ((cpuTempCelsius * Constants.ONE_EIGHT) + Constants.THIRTY_TWO);
                saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTempFar), cpuTempFahrenheit);
                saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuReducedTempFar), cpuReducedTempFahrenheit);
            } else {
                cpuTempFahrenheit = ((cpuTemperature * Constants.ONE_EIGHT) + Constants.THIRTY_TWO);
                saveBatteryIntent.putExtra(getResources().getString(com.evmero.redgreen.R.string.cpuTempFar), cpuTempFahrenheit);
            }
        }
        startActivity(saveBatteryIntent);
    }

    /**
     * This method is to open app lock feature
     */

    private void openAppLock() {
        // The PIN is stored as an int, so String.valueOf drops leading zeros: an int of 42 gives
        // "42". Values of one, two or three digits get the prefix held in the zero_zero_zero,
        // zero_zero or zero resource before the length test.
        SharedPreferences localPrefs = getSharedPreferences(Constants.REDGREEN_PREFS, MODE_PRIVATE);
        String forgotEmail = localPrefs.getString(getResources().getString(com.evmero.redgreen.R.string.forgot_email_done), "");
        String sharedPasswordString = String.valueOf(localPrefs.getInt(Constants.passwordFinal, 999999));
        if (sharedPasswordString.length() == Constants.ONE) {
            passwordString = (getResources().getString(com.evmero.redgreen.R.string.zero_zero_zero) + sharedPasswordString);
        } else if (sharedPasswordString.length() == Constants.TWO) {
            passwordString = getResources().getString(com.evmero.redgreen.R.string.zero_zero) + sharedPasswordString;
        } else if (sharedPasswordString.length() == Constants.THREE) {
            passwordString = getResources().getString(com.evmero.redgreen.R.string.zero) + sharedPasswordString;
        } else {
            passwordString = sharedPasswordString;
        }
        // A four-character result goes to SetEmailActivity when no forgot_email_done value is
        // stored, otherwise to HomeAppLockView. The missing-key default 999999 has six digits, so
        // a never-saved PIN routes to AppLockHomeActivity.
        if (passwordString.length() == Constants.FOUR) {
            if (forgotEmail.isEmpty()) {
                startActivity(new Intent(HomeActivity.this, SetEmailActivity.class));
            } else {
                Intent intent = new Intent(getApplicationContext(), HomeAppLockView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), AppLockHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * This method is to read battery temperature
     */

    private void readBatteryTemperature() {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without keeping a registration. EXTRA_TEMPERATURE is in tenths of a degree
        // Celsius, so 312 becomes 31.2. A missing extra gives 0.0, and a null intent gives the
        // fixed 27.0.
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        cpuTemperature = intent != null ? (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Constants.ZERO) / Constants.TEN : 27.0F;
    }

    /**
     * This method is used update locked apps count
     */
    private void updateLockedAppsCount() {
        // A missing APPLOCK_KEY set is created empty and committed, so later reads find it.
        lockedApps = prefs.getStringSet(Constants.APPLOCK_KEY, null);

        if (lockedApps == null) {
            lockedApps = new HashSet<String>();
            prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedApps);
            prefsEditor.commit();
        }
        // The label is locked_apps, a space, then the count between the bracket resources. The
        // first ELEVEN characters take textColor, and setSpan throws if the label is shorter than
        // that.
        Spannable wordtoSpan = new SpannableString(getResources().getString(com.evmero.redgreen.R.string.locked_apps) + " " + getResources().getString(com.evmero.redgreen.R.string.open_bracket) +
                lockedApps.size() + getResources().getString(com.evmero.redgreen.R.string.close_bracket));
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(com.evmero.redgreen.R.color.textColor)), Constants.ZERO, Constants.ELEVEN, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lockedAppsCountView.setText(wordtoSpan);

        // Counts installed plus system apps from AppData; both lists must be non-null here. The
        // span from index TEN to the end colours the count part redColor.
        int unlockedApps = AppData.getInstance().getInstalledApps().size() +
                AppData.getInstance().getSystemApps().size();
        Spannable wordtoSpan1 = new SpannableString(getResources().getString(com.evmero.redgreen.R.string.total_apps) + " " + getResources().getString(com.evmero.redgreen.R.string.open_bracket)
                + unlockedApps + getResources().getString(com.evmero.redgreen.R.string.close_bracket));
        wordtoSpan1.setSpan(new ForegroundColorSpan(getResources().getColor(com.evmero.redgreen.R.color.redColor)), Constants.TEN, wordtoSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unlockedAppsCountView.setText(wordtoSpan1);
    }

    /**
     * This method is used to update allowed and denied apps counts
     */
    private void updateAllowDenyCounts() {

        // Same create-if-missing step as the locked set, for the deny and allow sets; each missing
        // set costs one commit.
        denyApps = prefs.getStringSet(Constants.DENY_APPS_KEY, null);

        if (denyApps == null) {
            denyApps = new HashSet<String>();
            prefsEditor.putStringSet(Constants.DENY_APPS_KEY, denyApps);
            prefsEditor.commit();
        }

        allowApps = prefs.getStringSet(Constants.ALLOW_APPS_KEY, null);

        if (allowApps == null) {
            allowApps = new HashSet<String>();
            prefsEditor.putStringSet(Constants.ALLOW_APPS_KEY, allowApps);
            prefsEditor.commit();
        }

        // The colour offsets THIRTEEN and TWELVE are fixed positions in the allowed_apps and
        // denied_apps labels. Changing the length of those strings moves where the colour starts.
        Spannable wordtoSpanAllow = new SpannableString(getResources().getString(com.evmero.redgreen.R.string.allowed_apps) + " " + getResources().getString(com.evmero.redgreen.R.string.open_bracket)
                + allowApps.size() + getResources().getString(com.evmero.redgreen.R.string.close_bracket));
        wordtoSpanAllow.setSpan(new ForegroundColorSpan(getResources().getColor(com.evmero.redgreen.R.color.textColor)), Constants.ZERO, Constants.THIRTEEN, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allowedAppsCountView.setText(wordtoSpanAllow);

        Spannable wordtoSpanDeny = new SpannableString(getResources().getString(com.evmero.redgreen.R.string.denied_apps) + " " + getResources().getString(com.evmero.redgreen.R.string.open_bracket)
                + denyApps.size() + getResources().getString(com.evmero.redgreen.R.string.close_bracket));
        wordtoSpanDeny.setSpan(new ForegroundColorSpan(getResources().getColor(com.evmero.redgreen.R.color.redColor)), Constants.TWELVE, wordtoSpanDeny.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        deniedAppsCountView.setText(wordtoSpanDeny);
    }


    /**
     * This method is used to compute cache limits
     */

    private void computeCacheLimits() {
        // Picks junk-cache bounds from AppData's internal storage size in four tiers: up to EIGHT,
        // up to SIXTEEN, up to THIRTY_TWO, and above THIRTY_TWO. For example, a size of 12 takes
        // TWO_THOUSAND_S and HUNDRED_S. A size of 0 leaves both fields as they were, which is null
        // on the first call from onCreate.
        if (AppData.getInstance().getInternalStorage() != 0) {
            if (AppData.getInstance().getInternalStorage() <= Constants.EIGHT) {
                maxJunkCacheMemory = Constants.THOUSAND_S;
                minJunkCacheMemory = Constants.FIFTY_S;
            } else if (AppData.getInstance().getInternalStorage() <= Constants.SIXTEEN) {
                maxJunkCacheMemory = Constants.TWO_THOUSAND_S;
                minJunkCacheMemory = Constants.HUNDRED_S;
            } else if (AppData.getInstance().getInternalStorage() <= Constants.THIRTY_TWO) {
                maxJunkCacheMemory = Constants.THREE_THOUSAND_S;
                minJunkCacheMemory = Constants.TWO_HUNDRED_S;
            } else if (AppData.getInstance().getInternalStorage() >= Constants.THIRTY_TWO) {
                maxJunkCacheMemory = Constants.FOUR_THOUSAND_S;
                minJunkCacheMemory = Constants.FIVE_HUNDRED_S;
            }
        }
        // These copies are what the memory dialog validates against. A null here makes
        // Integer.parseInt throw NumberFormatException there; the dialog's catch block prints it
        // and the dialog stays open.
        maxCacheLimit = maxJunkCacheMemory;
        minCacheLimit = minJunkCacheMemory;
    }

    /**
     * This method is used to get size of junk file
     */

    private void showJunkSize() {
        // formatShortFileSize turns the byte count into a short localized size such as "12 MB",
        // and unicodeWrap keeps it in the right direction inside right-to-left text. Hiding
        // speedBoosterProgress is also what lets onClick open the speed booster tile.
        String cacheSize = BidiFormatter.getInstance().unicodeWrap(Formatter.formatShortFileSize(getApplicationContext(), AppData.getInstance().getJunkData()));
        speedBoosterProgress.setVisibility(View.GONE);
        junkSizeView.setVisibility(View.VISIBLE);
        cacheStripView.setVisibility(View.VISIBLE);
        junkSizeView.setText(cacheSize);
    }

    /**
     * This method is used get ram and rom progress
     */
    private void showRamRomProgress() {
        // Both rings are reset to zero before animating, because the upward pass counts from the
        // current value. This is called from onResume and from the onRamReady callback.
        romProgressBar.setVisibility(View.GONE);
        ramProgressBar.setVisibility(View.GONE);
        romProgress.setVisibility(View.VISIBLE);
        ramProgress.setVisibility(View.VISIBLE);
        romProgress.setProgress(Constants.ZERO);
        ramProgress.setProgress(Constants.ZERO);
        animateRamProgress(AppData.getInstance().getRam());
        animateRomProgress(AppData.getInstance().getRom());
    }

    /**
     * Two-press exit. The first press sets backPressedOnce, shows click_back_again_msg and posts a
     * reset 2000 ms later. A second press within that time finishes the activity through
     * super.onBackPressed and then opens a follow-up screen.
     */
    private void handleBackPress() {
        if (backPressedOnce) {
            super.onBackPressed();
            // FeedBackActivity opens when ISFIRSTRUN is exactly 1, or when FEEDBACK_GIVEN is false
            // and ISFIRSTRUN is a multiple of 5; both need non-empty FEEDBACK_QUESTIONS and a
            // network. The null test comes before isEmpty, and && stops at the first false.
            // ISFIRSTRUN 10 with no feedback takes the second branch; 7, or a missing -1, goes to
            // QuitAppSplashActivity.
            if (prefs.getInt(Constants.ISFIRSTRUN, -1) == 1 && prefs.getString(Constants.FEEDBACK_QUESTIONS, null) != null && Utility.isNetworkAvailable(HomeActivity.this) && !prefs.getString(Constants.FEEDBACK_QUESTIONS, null).isEmpty()) {
                Intent intent = new Intent(this, FeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (!prefs.getBoolean(Constants.FEEDBACK_GIVEN, false) && prefs.getInt(Constants.ISFIRSTRUN, -1) % 5 == 0 && prefs.getString(Constants.FEEDBACK_QUESTIONS, null) != null && Utility.isNetworkAvailable(HomeActivity.this) && !prefs.getString(Constants.FEEDBACK_QUESTIONS, null).isEmpty()) {
                Intent intent = new Intent(this, FeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                startActivity(new Intent(HomeActivity.this, QuitAppSplashActivity.class));
                return;
            }
        }

        this.backPressedOnce = true;
        Toast.makeText(this, getResources().getString(com.evmero.redgreen.R.string.click_back_again_msg), Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there too, on the same
        // thread as the back-press path.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * This method is to show speed booster removed dialog after performing speed booster feature automatically
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showSpeedBoosterCleanedDialog() {
        // Summary dialog filled from the SpeedBoosterNotifDataModel singleton. It is neither
        // cancelable nor closed by outside touches, so Done is the only way to dismiss it.
        // onCreate shows it when the screen is launched with a non-empty appNotification extra.
        speedBoosterCleanedDialog = new Dialog(this);
        speedBoosterCleanedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        speedBoosterCleanedDialog.setContentView(com.evmero.redgreen.R.layout.speed_booster_cleaned_dialog);
        speedBoosterCleanedDialog.setCanceledOnTouchOutside(false);
        speedBoosterCleanedDialog.setCancelable(false);
        TextView buttonDone = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.button_done);
        TextView storageCleanedSize = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.storageCleanedSize);
        TextView memoryCleanedSize = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.memoryCleanedSize);
        TextView startup = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.startup);
        TextView background = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.background);
        TextView history = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.history);
        TextView junkFiles = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.junkFiles);
        TextView kbOrMb = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.kbOrMb1);
        TextView text2 = (TextView) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.text2);
        RelativeLayout junkLyt = (RelativeLayout) speedBoosterCleanedDialog.findViewById(com.evmero.redgreen.R.id.junk_lyt);
        // Above LOLLIPOP_MR1 the junk-file rows are hidden. onCreate uses the same version split
        // to swap the data security tile for alternateLayout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            text2.setVisibility(View.GONE);
            junkFiles.setVisibility(View.GONE);
            junkLyt.setVisibility(View.GONE);
        }

        background.setText(SpeedBoosterNotifDataModel.getInstance().getBgProcessData() + "");

        // The ending-process text is shown whole in startup and without its " MB" suffix in
        // memoryCleanedSize, so "350 MB" gives "350".
        if (SpeedBoosterNotifDataModel.getInstance().getEndingProcessData() != null) {
            memoryCleanedSize.setText(SpeedBoosterNotifDataModel.getInstance().getEndingProcessData().replace(" MB", ""));
            startup.setText(SpeedBoosterNotifDataModel.getInstance().getEndingProcessData());
        }
        history.setText(SpeedBoosterNotifDataModel.getInstance().getBrowserHistoryData() + "");
        junkFiles.setText(SpeedBoosterNotifDataModel.getInstance().getJunkData());

        // The junk text is split into number and unit by substring: "12 KB" gives 12 and KB, and
        // "3.4 MB" gives 3.4 and MB. Any other text has "0B" removed and its unit set to B. KB is
        // tested before MB in both blocks.
        if (SpeedBoosterNotifDataModel.getInstance().getJunkData() != null) {
            if (SpeedBoosterNotifDataModel.getInstance().getJunkData().contains("KB")) {
                storageCleanedSize.setText(SpeedBoosterNotifDataModel.getInstance().getJunkData().replace(" KB", ""));
            } else if (SpeedBoosterNotifDataModel.getInstance().getJunkData().contains("MB")) {
                storageCleanedSize.setText(SpeedBoosterNotifDataModel.getInstance().getJunkData().replace(" MB", ""));
            } else {
                storageCleanedSize.setText(SpeedBoosterNotifDataModel.getInstance().getJunkData().replace("0B", ""));
            }
        }

        if (SpeedBoosterNotifDataModel.getInstance().getJunkData() != null) {
            if (SpeedBoosterNotifDataModel.getInstance().getJunkData().contains("KB")) {
                kbOrMb.setText("KB");
            } else if (SpeedBoosterNotifDataModel.getInstance().getJunkData().contains("MB")) {
                kbOrMb.setText("MB");
            } else {
                kbOrMb.setText("B");
            }
        }

        speedBoosterCleanedDialog.setCanceledOnTouchOutside(false);
        speedBoosterCleanedDialog.setDismissMessage(null);
        speedBoosterCleanedDialog.setTitle(null);
        speedBoosterCleanedDialog.show();
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a tap after dismissal do nothing.
                if (speedBoosterCleanedDialog != null && speedBoosterCleanedDialog.isShowing()) {
                    speedBoosterCleanedDialog.dismiss();
                }
            }
        });
    }

    /**
     * AppList callback that swaps the app-lock spinner for the counts, as onResume does when the
     * app lists are already loaded. It changes views, so it must run on the main thread.
     */
    @Override
    public void appLockListUpdate() {
        appLockProgress.setVisibility(View.GONE);
        appLockBulletLayout.setVisibility(View.VISIBLE);
        updateLockedAppsCount();
    }

    /**
     * Auto-uninstall settings dialog, created on the given context. The checkbox state is
     * committed on every change. The repeat choice and day count are committed only by Done while
     * the box is ticked; Done with the box unticked only closes. The dialog cannot be cancelled,
     * so Done is its only exit.
     */
    public void cleanAppSettingsDialog(final Context activity, boolean centerDialogs) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.evmero.redgreen.R.layout.clean_app_settings_dlg);
        final TextView okButton = (TextView) dialog.findViewById(com.evmero.redgreen.R.id.btn_ok);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        // Month (TWO) is the default when nothing is stored, and dialogSettings is read with it.
        autoCleanRepeatType = prefs.getInt(Constants.SAVED_AUTOCLEAN, Constants.TWO);
        dialogSettings = prefs.getInt(Constants.DIALOG_SETTING, Constants.THIRTY);
        // The parameter hides the field of the same name. When it is true, the window gravity is
        // set to the centre.
        if (centerDialogs) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER | Gravity.CENTER;
        }

        final RadioGroup appSettingGroup = (RadioGroup) dialog.findViewById(com.evmero.redgreen.R.id.app_setting_grp);
        final CheckBox cleanswitch = (CheckBox) dialog.findViewById(com.evmero.redgreen.R.id.clenmemory_switch);

        cleanswitch.setChecked(prefs.getBoolean(Constants.CLEANAPP_SWITCH, true)); // default value true

        dialog.setCanceledOnTouchOutside(false);
        okButton.setEnabled(true);
        okButton.setTextColor(Color.WHITE);

        // The stored choice is applied before the listeners are attached further down, so opening
        // the dialog fires no analytics event and changes no field. A stored value outside
        // ZERO..TWO leaves every button unchecked.
        if (autoCleanRepeatType == Constants.ZERO) {// week
            appSettingGroup.check(com.evmero.redgreen.R.id.week);
        } else if (autoCleanRepeatType == Constants.ONE) {// 15 days
            appSettingGroup.check(com.evmero.redgreen.R.id.days);
        } else if (autoCleanRepeatType == Constants.TWO) {// month
            appSettingGroup.check(com.evmero.redgreen.R.id.month);
        }
        // With the box unticked, the radio buttons are disabled and cleared, so the stored repeat
        // type is not shown until the box is ticked again.
        if (cleanswitch.isChecked()) {
            for (int i = 0; i < appSettingGroup.getChildCount(); i++) {
                appSettingGroup.getChildAt(i).setEnabled(true);
            }
        } else {
            appSettingGroup.clearCheck();

            for (int i = 0; i < appSettingGroup.getChildCount(); i++) {
                appSettingGroup.getChildAt(i).setEnabled(false);
            }

        }

        appSettingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps each button to a repeat type and day count: week gives ZERO and SEVEN, days
                // gives ONE and FIFTEEN, month gives TWO and THIRTY. clearCheck reports an id of
                // -1, which falls to default and leaves both fields unchanged.
                switch (checkedId) {


                    case R.id.week:
                        autoCleanRepeatType = Constants.ZERO;
                        dialogSettings = Constants.SEVEN;
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.app_manager),
                                getString(com.evmero.redgreen.R.string.app_manager_auto_setting_repeat_week), getResources().getString(com.evmero.redgreen.R.string.te_appmanager_autouninstall_1week));

                        break;
                    case R.id.days:
                        dialogSettings = Constants.FIFTEEN;
                        autoCleanRepeatType = Constants.ONE;
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.app_manager),
                                getString(com.evmero.redgreen.R.string.app_manager_auto_setting_repeat_biweek), getResources().getString(com.evmero.redgreen.R.string.te_appmanager_autouninstall_15days));
                        break;

                    case R.id.month:
                        dialogSettings = Constants.THIRTY;
                        autoCleanRepeatType = Constants.TWO;
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.app_manager),
                                getString(com.evmero.redgreen.R.string.app_manager_auto_setting_repeat_month), getResources().getString(com.evmero.redgreen.R.string.te_appmanager_autouninstall_1month));
                        break;

                    default:
                        break;
                }
            }
        });

        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.app_manager),
                        getString(com.evmero.redgreen.R.string.app_manager_auto_setting_dialogue_done_button_clicked), getResources().getString(com.evmero.redgreen.R.string.te_appmanager_settings_done));

                // Example: stored type ONE, the user picks week and taps Done with the box ticked.
                // SAVED_AUTOCLEAN becomes ZERO, DIALOG_SETTING becomes SEVEN, and CLEANAPP_STATE
                // and CLEANAPP_SWITCH become true, all in one commit.
                if (cleanswitch.isChecked()) {
                    prefsEditor.putInt(Constants.SAVED_AUTOCLEAN, autoCleanRepeatType);
                    // A stored dialogSettings of zero or below falls back to seven days here.
                    if (dialogSettings <= Constants.ZERO) {
                        dialogSettings = Constants.SEVEN;// by default week
                    }
                    prefsEditor.putInt(Constants.DIALOG_SETTING, dialogSettings);
                    prefsEditor.putBoolean(Constants.CLEANAPP_STATE, true);
                    prefsEditor.putBoolean(Constants.CLEANAPP_SWITCH, cleanswitch.isChecked());
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });


        cleanswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dialog.setCanceledOnTouchOutside(false);
                okButton.setEnabled(true);
                okButton.setTextColor(Color.WHITE);
                // Ticking the box enables the buttons and checks the group's third child. That
                // fires the radio listener, which sets the repeat type and day count for that
                // child. Unticking disables the buttons and clears the check.
                if (cleanswitch.isChecked()) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.app_manager),
                            getString(com.evmero.redgreen.R.string.app_manager_auto_setting_dialogue_switch_on), getResources().getString(com.evmero.redgreen.R.string.te_appmanager_automatically_uninstallapps_switch_on));
                    for (int i = 0; i < appSettingGroup.getChildCount(); i++) {
                        appSettingGroup.getChildAt(i).setEnabled(true);
                        ((RadioButton) appSettingGroup.getChildAt(Constants.TWO)).setChecked(true);

                    }


                } else {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.app_manager),
                            getString(com.evmero.redgreen.R.string.app_manager_auto_setting_dialogue_switch_off), getResources().getString(com.evmero.redgreen.R.string.te_appmanager_automatically_uninstallapps_switch_off));
                    for (int i = 0; i < appSettingGroup.getChildCount(); i++) {
                        appSettingGroup.getChildAt(i).setEnabled(false);
                        appSettingGroup.clearCheck();

                    }
                }
                // Every switch change commits CLEANAPP_SWITCH at once, together with
                // ASK_BEFORE_DELETE taken from isAskbeforeSelection, before Done is tapped.
                prefsEditor.putBoolean(Constants.ASK_BEFORE_DELETE, isAskbeforeSelection);
                prefsEditor.putBoolean(Constants.CLEANAPP_SWITCH, cleanswitch.isChecked());
                prefsEditor.commit();
            }

        });
    }

    /**
     * Dialog that boosts when the junk cache reaches a set size. It uses its own editor on the
     * same preferences file. The switch state is committed on every change and again on Done. The
     * size is committed only when it passes validation, which is also the only way Done closes the
     * dialog while the switch is on.
     */
    public void cleanMemoryByMemoryDialog(final Context activity, boolean centerDialogs) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.evmero.redgreen.R.layout.clean_mem_boost_based_memory);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // getSharedPreferences returns the same instance for the same name, so after this
        // reassignment prefs still refers to the file onCreate opened.
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        final Switch memorySwitch = (Switch) dialog.findViewById(com.evmero.redgreen.R.id.clean_memory_switch_);
        final TextView okButton = (TextView) dialog.findViewById(com.evmero.redgreen.R.id.btn_ok);
        final EditText memoryEdit = (EditText) dialog.findViewById(com.evmero.redgreen.R.id.boost_memory_for_edittext);

        // A positive dynamic size from AppData replaces junkCacheMemory. Otherwise the field keeps
        // its earlier value, which can be null before any such size exists.
        if (0 != AppData.getInstance().getDynamicJunkCacheMemorySize() && AppData.getInstance().getDynamicJunkCacheMemorySize() > 0) {
            junkCacheMemory = "" + AppData.getInstance().getDynamicJunkCacheMemorySize();
        }
        // These reloads do not move maxCacheLimit or minCacheLimit, which keep the
        // computeCacheLimits values used for validation below.
        maxJunkCacheMemory = "" + AppData.getInstance().getDynamicMaxJunkCacheMemorySize();
        minJunkCacheMemory = "" + AppData.getInstance().getDynamicMinJunkCacheMemorySize();

        // A saved boost value other than 0 takes precedence over the AppData size; 0 also stands
        // for nothing saved.
        if (prefs.getInt(getResources().getString(com.evmero.redgreen.R.string.boost), 0) == 0) {
            memoryEdit.setText(junkCacheMemory);
        } else {
            memoryEdit.setText("" + prefs.getInt(getResources().getString(com.evmero.redgreen.R.string.boost), 0));
        }
        memorySwitch.setChecked(prefs.getBoolean(getResources().getString(com.evmero.redgreen.R.string.switchmemory), false)); // default value false

        okButton.setEnabled(true);
        dialog.setCanceledOnTouchOutside(false);
        okButton.setTextColor(Color.WHITE);

        // An analytics event records the switch state each time the dialog opens, before any
        // change is made.
        if (memorySwitch.isChecked()) {
            RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                    getString(com.evmero.redgreen.R.string.auto_speed_based_memory_switch_on), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_autospeed_memory_switch_on));
            memoryEdit.setTextColor(getResources().getColor(com.evmero.redgreen.R.color.app_lock_green));
            memoryEdit.setEnabled(true);
        } else {
            RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                    getString(com.evmero.redgreen.R.string.auto_speed_based_memory_switch_off), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_autospeed_memory_switch_off));
            memoryEdit.setEnabled(false);
            memoryEdit.setTextColor(getResources().getColor(com.evmero.redgreen.R.color.btn_disable));
        }


        memorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                okButton.setEnabled(true);
                dialog.setCanceledOnTouchOutside(false);
                okButton.setTextColor(Color.WHITE);

                // Turning the switch off disables the field and lets an outside touch close the
                // dialog. Turning it on again resets canceled-on-touch-outside to false at the top
                // of this handler.
                if (memorySwitch.isChecked()) {
                    memoryEdit.setTextColor(getResources().getColor(com.evmero.redgreen.R.color.app_lock_green));
                    memoryEdit.setEnabled(true);

                } else {
                    memoryEdit.setTextColor(getResources().getColor(com.evmero.redgreen.R.color.btn_disable));
                    memoryEdit.setEnabled(false);
                    dialog.setCanceledOnTouchOutside(true);
                }

                editor.putBoolean(getResources().getString(com.evmero.redgreen.R.string.switchmemory), memorySwitch.isChecked());
                editor.commit();
            }

        });

        // Placement when centred: gravity CENTER|TOP, x fixed at FIVE_SIXTY, and y chosen by
        // density bucket, from THIRTY at low density up to TWO_HUNDRED_I at xxxhdpi. Densities
        // outside the six listed buckets, such as tvdpi, keep the default offsets.
        if (centerDialogs) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER | Gravity.TOP;

            int densityDpi = getResources().getDisplayMetrics().densityDpi;
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.THIRTY;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.FIFTY;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.SIXTY;
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.EIGHTY;
                    break;

                case DisplayMetrics.DENSITY_XXHIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.ONE_TWENTY;
                    break;

                case DisplayMetrics.DENSITY_XXXHIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.TWO_HUNDRED_I;
                    break;

                default:
                    break;
            }


        }


        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the switch is on, Done validates the field. With minCacheLimit "100" and
                // maxCacheLimit "2000": "" and "abc" show errors; "50" shows the below-minimum
                // error and stores 100 as the dynamic max; "2500" shows the above-maximum error
                // and stores 2500; "500" saves boost 500 and closes. Every error path leaves the
                // dialog open.
                if (memorySwitch.isChecked()) {
                    try {
                        if (memoryEdit.getText().toString().isEmpty() || memoryEdit.getText().toString() != null) {
                            String junkCacheSize = memoryEdit.getText().toString();
                            if (junkCacheSize.isEmpty()) {
                                memoryEdit.setError(getResources().getString(com.evmero.redgreen.R.string.cache_shouldnot_empty_msg));
                            } else if (junkCacheSize.matches(numberPattern)) {
                                if (Integer.parseInt(junkCacheSize) < Integer.parseInt(minCacheLimit)) {
                                    memoryEdit.setError(getResources().getString(com.evmero.redgreen.R.string.cache_limit_shouldnot_less_msg) + "< " + Integer.parseInt(minCacheLimit));
                                    AppData.getInstance().setDynamicMaxJunkCacheMemorySize(Integer.parseInt(minCacheLimit));
                                } else if (Integer.parseInt(junkCacheSize) > Integer.parseInt(maxCacheLimit)) {
                                    memoryEdit.setError(getResources().getString(com.evmero.redgreen.R.string.cache_limit_should_be_less_equal_msg) + "<= " + Integer.parseInt(maxCacheLimit));
                                    AppData.getInstance().setDynamicMaxJunkCacheMemorySize(Integer.parseInt(junkCacheSize));
                                } else {
                                    editor.putInt(getResources().getString(com.evmero.redgreen.R.string.boost), Integer.parseInt(junkCacheSize));
                                    editor.commit();
                                    dialog.dismiss();
                                }
                            } else {
                                memoryEdit.setError(getResources().getString(com.evmero.redgreen.R.string.cache_should_only_number));
                            }
                        }
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }
                } else {

                    dialog.dismiss();
                }
                // Runs after every Done tap, whether or not the input was accepted, so the switch
                // state is committed even when validation failed.
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                        getString(com.evmero.redgreen.R.string.speed_booster_automemory_dialog_done), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_autospeed_memory_done));
                editor.putBoolean(getResources().getString(com.evmero.redgreen.R.string.switchmemory), memorySwitch.isChecked());
                editor.commit();
            }
        });
    }

    /**
     * Schedule dialog for the automatic boost, with a time of day, weekdays and a repeat period.
     * Values load from preferences each time it opens. Done commits all of them only when the
     * enable box is ticked, while the box itself is committed on every change.
     */
    public void cleanMemorySettingsDialog(Context activity, boolean centerDialogs) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.evmero.redgreen.R.layout.speedbooster_auto_settings_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        memoryRepeatType = prefs.getInt(getString(com.evmero.redgreen.R.string.dialog_txt_REPEAT), Constants.ZERO);

        if (centerDialogs) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER | Gravity.TOP;
            int densityDpi = getResources().getDisplayMetrics().densityDpi;
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.THIRTY;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.FIFTY;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.SIXTY;
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.EIGHTY;
                    break;

                case DisplayMetrics.DENSITY_XXHIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.ONE_TWENTY;
                    break;

                case DisplayMetrics.DENSITY_XXXHIGH:
                    lp.x = Constants.FIVE_SIXTY;
                    lp.y = Constants.TWO_HUNDRED_I;
                    break;

                default:
                    break;
            }
        }
        // week is the starting toggle index and must be in 0..6, or weekdayToggles_[week] throws
        // ArrayIndexOutOfBoundsException.
        int week = Utility.getFirstDayOfWeek(getApplicationContext());
        weekGroup = (LinearLayout) dialog.findViewById(R.id.weekGroup);

        new DateFormatSymbols().getWeekdays();
        String[] shortdays = new DateFormatSymbols().getShortWeekdays();

        int count = Constants.SEVEN;
        int offset = Constants.ZERO;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = getResources().getDisplayMetrics().density;
            float dpWidth = outMetrics.widthPixels / density;
            if (dpWidth > screenWidthThreshold) {
                count = Constants.SEVEN;
                offset = Constants.ZERO;
            } else {
                count = Constants.FOUR;
                offset = Constants.THREE;
            }
        } else {
            if (getResources().getConfiguration().screenWidthDp > screenWidthThreshold) {
                count = Constants.SEVEN;
                offset = Constants.ZERO;
            } else {
                count = Constants.FOUR;
                offset = Constants.THREE;
            }
        }
        // Walks weekGroup's seven children in screen order and stores child i at index (week + i)
        // mod 7, labelled shortdays[index + 1]. With week 1, child 0 becomes index 1 labelled
        // shortdays[2], and child 6 wraps to index 0 labelled shortdays[1]. The array stays in
        // Sunday-first order for the preference keys whatever the first day of the week.
        for (int i = Constants.ZERO; i < Constants.SEVEN; i++) {
            weekdayToggles_[week] = (ToggleButton) weekGroup.getChildAt(i);
            weekdayToggles_[week].setTextOff(shortdays[weekdayIndexes[week]] + "");
            weekdayToggles_[week].setTextOn(shortdays[weekdayIndexes[week]] + "");

            weekdayToggles_[week].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            week++;
            week = (week >= Constants.SEVEN) ? 0 : week;
        }

        final RadioGroup repeatGroup = (RadioGroup) dialog.findViewById(com.evmero.redgreen.R.id.repeat_cln_mem_grp);
        final TextView okButton = (TextView) dialog.findViewById(com.evmero.redgreen.R.id.btn_ok);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(com.evmero.redgreen.R.id.timePicker1);
        final CheckBox cleanswitch = (CheckBox) dialog.findViewById(com.evmero.redgreen.R.id.clenmemory_switch1);

        // Defaults when nothing is saved: hour TWENTY_TWO, minute 0, repeat ZERO, enable box
        // ticked, and only the Saturday toggle on.
        int mHour = prefs.getInt(getString(com.evmero.redgreen.R.string.Hour), Constants.TWENTY_TWO);
        int mMinute = prefs.getInt(getString(com.evmero.redgreen.R.string.Minute), 0);
        memoryRepeatType = prefs.getInt(getString(com.evmero.redgreen.R.string.dialog_txt_REPEAT), 0);

        cleanswitch.setChecked(prefs.getBoolean(getResources().getString(com.evmero.redgreen.R.string.cleanmemoryswitch), true)); // default value true
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);
        dialog.setCanceledOnTouchOutside(false);
        okButton.setEnabled(true);
        okButton.setTextColor(Color.WHITE);

        // Enabled state follows the box. It is set before the saved day values are applied, and
        // setChecked still works on disabled toggles.
        if (cleanswitch.isChecked()) {
            weekdayToggles_[Constants.ZERO].setEnabled(true);
            weekdayToggles_[Constants.ONE].setEnabled(true);
            weekdayToggles_[Constants.TWO].setEnabled(true);
            weekdayToggles_[Constants.THREE].setEnabled(true);
            weekdayToggles_[Constants.FOUR].setEnabled(true);
            weekdayToggles_[Constants.FIVE].setEnabled(true);
            weekdayToggles_[Constants.SIX].setEnabled(true);
            timePicker.setEnabled(true);
            for (int i = 0; i < repeatGroup.getChildCount(); i++) {
                repeatGroup.getChildAt(i).setEnabled(true);
            }

        } else {
            weekdayToggles_[Constants.ZERO].setEnabled(false);
            weekdayToggles_[Constants.ONE].setEnabled(false);
            weekdayToggles_[Constants.TWO].setEnabled(false);
            weekdayToggles_[Constants.THREE].setEnabled(false);
            weekdayToggles_[Constants.FOUR].setEnabled(false);
            weekdayToggles_[Constants.FIVE].setEnabled(false);
            weekdayToggles_[Constants.SIX].setEnabled(false);
            timePicker.setEnabled(false);
            for (int i = 0; i < repeatGroup.getChildCount(); i++) {
                repeatGroup.getChildAt(i).setEnabled(false);
            }
        }

        weekdayToggles_[Constants.ZERO].setChecked(prefs.getBoolean(Constants.SUNDAY, false));
        weekdayToggles_[Constants.ONE].setChecked(prefs.getBoolean(Constants.MONDAY, false));
        weekdayToggles_[Constants.TWO].setChecked(prefs.getBoolean(Constants.TUESDAY, false));
        weekdayToggles_[Constants.THREE].setChecked(prefs.getBoolean(Constants.WEDNESDAY, false));
        weekdayToggles_[Constants.FOUR].setChecked(prefs.getBoolean(Constants.THURSDAY, false));
        weekdayToggles_[Constants.FIVE].setChecked(prefs.getBoolean(Constants.FRIDAY, false));
        weekdayToggles_[Constants.SIX].setChecked(prefs.getBoolean(Constants.SATURDAY, true));

        // The repeat choice is checked before the group listener is attached, so opening the
        // dialog sends no repeat analytics event.
        if (memoryRepeatType == Constants.ZERO) {
            repeatGroup.check(com.evmero.redgreen.R.id.repeat_cln_week);
        } else if (memoryRepeatType == Constants.ONE) {
            repeatGroup.check(com.evmero.redgreen.R.id.repeat_cln_biweekly);
        } else if (memoryRepeatType == Constants.TWO) {
            repeatGroup.check(com.evmero.redgreen.R.id.repeat_cln_month);
        }

        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.repeat_cln_week:
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.analytics_speedbooster_memory_repeat_week), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_autospeed_weekly));
                        memoryRepeatType = Constants.ZERO;
                        break;

                    case R.id.repeat_cln_biweekly:
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.analytics_speedbooster_memory_repeat_biweek), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_autospeed_biweekly));
                        memoryRepeatType = Constants.ONE;
                        break;

                    case R.id.repeat_cln_month:
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.analytics_speedbooster_memory_repeat_month), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_autospeed_monthly));
                        memoryRepeatType = Constants.TWO;
                        break;

                    default:
                        break;
                }
            }
        });

        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                        getString(com.evmero.redgreen.R.string.automatically_boost_memory_dialog_button), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_autospeed_done));
                if (cleanswitch.isChecked()) {
                    // Sends one analytics event per Done. It is the all-days event when every
                    // toggle is on; otherwise it is the event for the first checked day in
                    // Sunday-to-Saturday order, or none when no day is checked. Monday plus Friday
                    // therefore reports Monday only.
                    if (weekdayToggles_[Constants.ZERO].isChecked() && weekdayToggles_[Constants.ONE].isChecked() && weekdayToggles_[Constants.TWO].isChecked()
                            && weekdayToggles_[Constants.THREE].isChecked() && weekdayToggles_[Constants.FOUR].isChecked() && weekdayToggles_[Constants.FIVE].isChecked() && weekdayToggles_[Constants.SIX].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_alldays_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_alldays_check));

                    } else if (weekdayToggles_[Constants.ZERO].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_sunday_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_sunday_check));

                    } else if (weekdayToggles_[Constants.ONE].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_monday_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_monday_check));

                    } else if (weekdayToggles_[Constants.TWO].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_tuesday_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_tuesday_check));

                    } else if (weekdayToggles_[Constants.THREE].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_wednesday_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_wednesday_check));

                    } else if (weekdayToggles_[Constants.FOUR].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_thursday_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_thursday_check));

                    } else if (weekdayToggles_[Constants.FIVE].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_friday_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_friday_check));

                    } else if (weekdayToggles_[Constants.SIX].isChecked()) {
                        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(com.evmero.redgreen.R.string.speed_booster),
                                getString(com.evmero.redgreen.R.string.speedbooster_satday_check), getResources().getString(com.evmero.redgreen.R.string.te_speedbooster_saturday_check));

                    }

                    // TimePicker returns the hour in 24-hour form regardless of display mode, so
                    // 10 pm is stored as 22.
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();

                    prefsEditor.putInt(getString(com.evmero.redgreen.R.string.dialog_txt_REPEAT), memoryRepeatType);
                    prefsEditor.putInt(getString(com.evmero.redgreen.R.string.Hour), hour);
                    prefsEditor.putInt(getString(com.evmero.redgreen.R.string.Minute), minute);
                    prefsEditor.putInt(getString(com.evmero.redgreen.R.string.ON), minute);
                    prefsEditor.putBoolean(getResources().getString(com.evmero.redgreen.R.string.cleanmemoryswitch), cleanswitch.isChecked());
                    prefsEditor.putBoolean(getResources().getString(com.evmero.redgreen.R.string.cleanmem_state), true);
                    // Day flags are written by array index, ZERO as SUNDAY through SIX as
                    // SATURDAY, the same mapping used when they are loaded.
                    prefsEditor.putBoolean(Constants.SUNDAY, weekdayToggles_[Constants.ZERO].isChecked());
                    prefsEditor.putBoolean(Constants.MONDAY, weekdayToggles_[Constants.ONE].isChecked());
                    prefsEditor.putBoolean(Constants.TUESDAY, weekdayToggles_[Constants.TWO].isChecked());
                    prefsEditor.putBoolean(Constants.WEDNESDAY, weekdayToggles_[Constants.THREE].isChecked());
                    prefsEditor.putBoolean(Constants.THURSDAY, weekdayToggles_[Constants.FOUR].isChecked());
                    prefsEditor.putBoolean(Constants.FRIDAY, weekdayToggles_[Constants.FIVE].isChecked());
                    prefsEditor.putBoolean(Constants.SATURDAY, weekdayToggles_[Constants.SIX].isChecked());
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });


        cleanswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                dialog.setCanceledOnTouchOutside(false);
                okButton.setEnabled(true);
                okButton.setTextColor(Color.WHITE);
                if (isChecked) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.speed_booster),
                            getString(R.string.auto_speed_booster_dialog_switch_on), getResources().getString(R.string.te_speedbooster_autospeed_switch_on));
                    timePicker.setEnabled(true);
                    weekdayToggles_[Constants.ZERO].setEnabled(true);
                    weekdayToggles_[Constants.ONE].setEnabled(true);
                    weekdayToggles_[Constants.TWO].setEnabled(true);
                    weekdayToggles_[Constants.THREE].setEnabled(true);
                    weekdayToggles_[Constants.FOUR].setEnabled(true);
                    weekdayToggles_[Constants.FIVE].setEnabled(true);
                    weekdayToggles_[Constants.SIX].setEnabled(true);
                    for (int i = 0; i < repeatGroup.getChildCount(); i++) {
                        repeatGroup.getChildAt(i).setEnabled(true);
                    }


                } else {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.speed_booster),
                            getString(R.string.auto_speed_booster_dialog_switch_off), getResources().getString(R.string.te_speedbooster_autospeed_switch_off));
                    timePicker.setEnabled(false);
                    weekdayToggles_[Constants.ZERO].setEnabled(false);
                    weekdayToggles_[Constants.ONE].setEnabled(false);
                    weekdayToggles_[Constants.TWO].setEnabled(false);
                    weekdayToggles_[Constants.THREE].setEnabled(false);
                    weekdayToggles_[Constants.FOUR].setEnabled(false);
                    weekdayToggles_[Constants.FIVE].setEnabled(false);
                    weekdayToggles_[Constants.SIX].setEnabled(false);

                    for (int i = 0; i < repeatGroup.getChildCount(); i++) {
                        repeatGroup.getChildAt(i).setEnabled(false);
                    }
                }
                // Commits the box state at once through the shared prefsEditor, so unticking it
                // sticks even though Done then saves nothing else.
                prefsEditor.putBoolean(getResources().getString(com.evmero.redgreen.R.string.cleanmemoryswitch), cleanswitch.isChecked());

                prefsEditor.commit();
            }

        });


    }


    /**
     * JunkListener callback that shows the junk size once it has been computed.
     */
    @Override
    public void onJunkItemsReady() {
        // It changes views, so the caller must be on the main thread.
        showJunkSize();
    }

    @Override
    public void onRamReady() {
        // Callback that restarts both ring animations from zero with the current AppData RAM and
        // storage values. It changes views, so it must run on the main thread.
        showRamRomProgress();
    }

    /**
     * Prompt asking for the accessibility service. OK opens the system accessibility settings;
     * cancelling with the back key opens QuitAppSplashActivity. onResume shows it whenever
     * isAccessibilityEnabled is false, so it reappears on each return until the service is on.
     */
    protected void homeAccessibilityPermission(final Context context) {

        permissionDialog = new Dialog(this);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(com.evmero.redgreen.R.layout.usage_states_dialogue);
        permissionDialog.setCanceledOnTouchOutside(false);
        TextView ok = (TextView) permissionDialog.findViewById(com.evmero.redgreen.R.id.ok);
        TextView messageView = (TextView) permissionDialog.findViewById(com.evmero.redgreen.R.id.msg);
        messageView.setText("Please add RedGreen to Services in Settings / Accessibility. Thank you");

        permissionDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only when the context is not this
                // screen. A failed start, such as a device without that settings screen, is caught
                // and printed.
                if (!(context instanceof HomeActivity)) {
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(settingsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(HomeActivity.this, QuitAppSplashActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Usage-access prompt, shown by onResume on API 21 and later when Utility.getUsageStatsList
     * returns an empty list. OK opens the usage-access settings when an activity resolves that
     * intent. It then starts RedGreenService with isFromHomeForHint set, whether or not the
     * settings opened.
     */
    protected void homePermission() {
        permissionDialog = new Dialog(this);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(com.evmero.redgreen.R.layout.usage_states_dialogue);
        permissionDialog.setCanceledOnTouchOutside(false);
        TextView ok = (TextView) permissionDialog.findViewById(com.evmero.redgreen.R.id.ok);
        permissionDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();

                usageAccessIntent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // resolveActivity checks first, because on a device with no usage-access screen
                // startActivityForResult would throw ActivityNotFoundException.
                if (usageAccessIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(usageAccessIntent, Constants.HOME_RESULT_CODE);
                }
                final Intent intent = new Intent(HomeActivity.this, RedGreenService.class);
                intent.putExtra(Constants.isFromHomeForHint, true);
                startService(intent);
            }
        });

        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(HomeActivity.this, QuitAppSplashActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Returns true only when accessibility is on globally and ENABLED_ACCESSIBILITY_SERVICES, a
     * colon-separated list of component names, has an entry containing service.FeedBackService. A
     * missing ACCESSIBILITY_ENABLED setting counts as off. Example:
     * "a.b/a.b.service.FeedBackService:c.d/c.d.Other" returns true on the first entry.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {

                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.contains("service.FeedBackService")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and closes. Otherwise the double-press exit logic
        // runs. Any showing permission prompt is dismissed in both cases.
        DrawerLayout drawer = (DrawerLayout) findViewById(com.evmero.redgreen.R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);

        } else {
            handleBackPress();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Tile taps. On API 21 and later, a device whose Build.MODEL contains the model string
        // resource checked here opens a tile only if Utility.getUsageStatsList returns entries;
        // otherwise a hint alert is shown. Other devices and older versions open the tile at once.
        switch (view.getId()) {
            case com.evmero.redgreen.R.id.hint_screen:
                hintScreen.setVisibility(View.GONE);
                break;
            case com.evmero.redgreen.R.id.rl_app_manager:
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.home_screen),
                        getString(R.string.home_appmanager_button_clicked), getResources().getString(R.string.te_home_appmanager_button_click));
                Intent appManagerIntent = new Intent(getApplicationContext(), AppManager.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.MODEL.contains(getResources().getString(R.string.huawei))) {
                        if (!Utility.getUsageStatsList(this).isEmpty()) {
                            startActivity(appManagerIntent);
                        } else {
                            Utility.showAlertDialog(HomeActivity.this, getResources().getString(R.string.huawei_hint_dialog_message), getResources().getString(R.string.ok));
                        }
                    } else {
                        startActivity(appManagerIntent);
                    }
                } else {
                    startActivity(appManagerIntent);
                }
                break;

            case com.evmero.redgreen.R.id.rl_speed_booster:
                // The speed booster tile waits for showJunkSize to hide its spinner and shows a
                // please-wait toast until then.
                if (speedBoosterProgress.getVisibility() == View.GONE) {
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.home_screen),
                            getResources().getString(R.string.home_speedbooster_button_clicked), getResources().getString(R.string.te_home_speedbooster_button_click));
                    Intent speedBoosterIntent = new Intent(getApplicationContext(), SpeedBooster.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Build.MODEL.contains(getResources().getString(R.string.huawei))) {
                            if (!Utility.getUsageStatsList(this).isEmpty()) {
                                startActivity(speedBoosterIntent);
                            } else {
                                Utility.showAlertDialog(HomeActivity.this, getResources().getString(R.string.huawei_hint_dialog_message), getResources().getString(R.string.ok));
                            }
                        } else {
                            startActivity(speedBoosterIntent);
                        }
                    } else {
                        startActivity(speedBoosterIntent);
                    }
                } else {
                    RedGreenToast.redGreenToast(getResources().getString(R.string.please_wait), getApplicationContext());
                }
                break;
            // Save battery goes through openSaveBattery, which attaches the temperature extras.
            case com.evmero.redgreen.R.id.rl_saveBattery:
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.home_screen),
                        getResources().getString(R.string.home_savebattery_button_clicked), getResources().getString(R.string.te_home_savebattery_button_click));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.MODEL.contains(getResources().getString(R.string.huawei))) {
                        if (!Utility.getUsageStatsList(this).isEmpty()) {
                            openSaveBattery();
                        } else {
                            Utility.showAlertDialog(HomeActivity.this, getResources().getString(R.string.huawei_hint_dialog_message), getResources().getString(R.string.ok));
                        }
                    } else {
                        openSaveBattery();
                    }
                } else
                    openSaveBattery();
                break;

            case com.evmero.redgreen.R.id.rl_applock:
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.home_screen),
                        getResources().getString(R.string.home_applock_button_clicked), getResources().getString(R.string.te_home_applock_button_click));
                // Waits until onResume or appLockListUpdate hides appLockProgress, so the app
                // lists are loaded before openAppLock routes the user.
                if (appLockProgress.getVisibility() == View.GONE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Build.MODEL.contains(getResources().getString(R.string.huawei))) {
                            if (!Utility.getUsageStatsList(this).isEmpty()) {
                                openAppLock();
                            } else {
                                Utility.showAlertDialog(HomeActivity.this, getResources().getString(R.string.huawei_hint_dialog_message), getResources().getString(R.string.ok));
                            }
                        } else {
                            openAppLock();
                        }
                    } else {
                        openAppLock();
                    }
                } else {
                    RedGreenToast.redGreenToast(getResources().getString(R.string.please_wait), getApplicationContext());
                }
                break;

            case com.evmero.redgreen.R.id.rl_datasecurity:
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.home_screen),
                        getResources().getString(R.string.home_ds_button_clicked), getResources().getString(R.string.home_ds_button_clicked_desc));
                Intent dsIntent = new Intent(getApplicationContext(), DataSecurityActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.MODEL.contains(getResources().getString(R.string.huawei))) {
                        if (!Utility.getUsageStatsList(this).isEmpty()) {
                            startActivity(dsIntent);
                        } else {
                            Utility.showAlertDialog(HomeActivity.this, getResources().getString(R.string.huawei_hint_dialog_message), getResources().getString(R.string.ok));
                        }
                    } else {
                        startActivity(dsIntent);
                    }
                } else {
                    startActivity(dsIntent);
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.evmero.redgreen.R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(com.evmero.redgreen.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.redgreen_txt);
        getSupportActionBar().setTitle("");
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // NOTIFY_INSTALLED is set to true and committed each time the screen is created.
        prefsEditor.putBoolean(Constants.NOTIFY_INSTALLED, true);
        prefsEditor.commit();
        // This is -1 when never saved; cleanAppSettingsDialog reads it again, 30 when never saved.
        dialogSettings = prefs.getInt(Constants.DIALOG_SETTING, dialogSettingDefault);
        isAskbeforeSelection = prefs.getBoolean(Constants.ASK_BEFORE_DELETE_INSTALLED, true);
        rateUsGiven = prefs.getBoolean(Constants.RATE_US, false);

        // Cache limits are fixed here, from the storage size AppData holds at this moment; the
        // memory dialog validates against them later.
        computeCacheLimits();
        // Starts RedGreenService only when Utility reports it is not already running.
        if (!Utility.isRedGreenServiceRunning(RedGreenService.class, HomeActivity.this)) {
            startService(new Intent(getBaseContext(), RedGreenService.class));
        }

        // These static references let background tasks call back into the screen; they point at
        // the most recently created instance until it is destroyed.
        listListener = this;
        listener = this;
        drawerLayout = (DrawerLayout) findViewById(com.evmero.redgreen.R.id.drawer_layout);

        // Set the list's click listener
        drawerList = (ListView) findViewById(com.evmero.redgreen.R.id.list_slidermenu);
        // DrawerItemClickListener reads drawerLayout and drawerAdapter; both are assigned in this
        // method before any tap can arrive.
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        batteryPercentView = (TextView) findViewById(com.evmero.redgreen.R.id.batteryPercent);
        waveView = (WaveView) findViewById(com.evmero.redgreen.R.id.wave_view_home);
        allowedAppsCountView = (TextView) findViewById(com.evmero.redgreen.R.id.allowedAppsCount);
        deniedAppsCountView = (TextView) findViewById(com.evmero.redgreen.R.id.deniedAppsCount);
        lockedAppsCountView = (TextView) findViewById(com.evmero.redgreen.R.id.lockedApsCount);
        favAppsCountView = (TextView) findViewById(com.evmero.redgreen.R.id.favAppsTextView);
        installedAppsCountView = (TextView) findViewById(com.evmero.redgreen.R.id.installedAppsTextView);
        unlockedAppsCountView = (TextView) findViewById(com.evmero.redgreen.R.id.unLockedAppsCount);
        appLockBulletLayout = (LinearLayout) findViewById(com.evmero.redgreen.R.id.bulletLayout);
        dataSecurityBulletLayout = (LinearLayout) findViewById(com.evmero.redgreen.R.id.dataSecurity_bulletLayout);
        appLockProgress = (ProgressBar) findViewById(com.evmero.redgreen.R.id.appLockProgressBar);
        dataSecurityProgress = (ProgressBar) findViewById(com.evmero.redgreen.R.id.dataSecurityProgressBar);
        speedBoosterProgress = (ProgressBar) this.findViewById(com.evmero.redgreen.R.id.speedBoosterProgressBar);
        ramProgressBar = (ProgressBar) this.findViewById(com.evmero.redgreen.R.id.ram_progressbar);
        romProgressBar = (ProgressBar) this.findViewById(com.evmero.redgreen.R.id.rom_progressbar);
        // The typeface comes from the app's assets; a missing file makes createFromAsset throw and
        // onCreate fail.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/vijaya.ttf");
        poweredByTitle = (TextView) this.findViewById(com.evmero.redgreen.R.id.powered_by_title);
        poweredByTitle.setTypeface(font);
        isCelsius = prefs.getBoolean(getResources().getString(com.evmero.redgreen.R.string.cpuCoolerTemp), true);
        // The temperature is read once per creation, and openSaveBattery uses this value rather
        // than a fresh reading.
        readBatteryTemperature();
        hintScreen = (RelativeLayout) findViewById(com.evmero.redgreen.R.id.hint_screen);
        isTablet = getResources().getBoolean(com.evmero.redgreen.R.bool.isTablet);
        // The rate prompt is checked once per creation, not on each resume.
        showRateUsDialog();
        // The hint overlay shows when ISFIRSTRUN is 1 or while TUTORIALS is true. Its image
        // depends on isTablet and on whether the API is at most LOLLIPOP_MR1. A tap on the overlay
        // hides it through onClick.
        if (prefs.getInt(Constants.ISFIRSTRUN, Constants.ZERO) == Constants.ONE) {
            hintScreen.setVisibility(View.VISIBLE);
            if (isTablet) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.tab));
                } else {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.homescreen_hint));
                }
            } else {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.home_screen_hint_ds_device));
                } else {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.home_screen_hint_non_ds_device));
                }
            }
        } else if (prefs.getBoolean(Constants.TUTORIALS, false)) {
            hintScreen.setVisibility(View.VISIBLE);
            if (isTablet) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.tab));
                } else {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.homescreen_hint));
                }
            } else {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.home_screen_hint_ds_device));
                } else {
                    hintScreen.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            com.evmero.redgreen.R.drawable.home_screen_hint_non_ds_device));
                }
            }
        } else {
            hintScreen.setVisibility(View.GONE);
        }

        hintScreen.setOnClickListener(this);
        //navigation
        drawerItems = new ArrayList<Item>();
        // Drawer rows: a section header at position 0, then eight nav_items entries with icons
        // from nav_icons at positions 1..8, the positions DrawerItemClickListener switches on.
        // nav_items needs at least eight entries. getResourceId returns -1 for a missing icon.
        String[] navMenuitems = getResources().getStringArray(com.evmero.redgreen.R.array.nav_items);
        TypedArray navMenuIcons = getResources().obtainTypedArray(com.evmero.redgreen.R.array.nav_icons);

        drawerItems.add(new SectionItem(getResources().getString(com.evmero.redgreen.R.string.action_settings)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.ZERO], navMenuIcons.getResourceId(Constants.ZERO, Constants.MINUS_ONE)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.ONE], navMenuIcons.getResourceId(Constants.ONE, Constants.MINUS_ONE)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.TWO], navMenuIcons.getResourceId(Constants.TWO, Constants.MINUS_ONE)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.THREE], navMenuIcons.getResourceId(Constants.THREE, Constants.MINUS_ONE)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.FOUR], navMenuIcons.getResourceId(Constants.FOUR, Constants.MINUS_ONE)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.FIVE], navMenuIcons.getResourceId(Constants.FIVE, Constants.MINUS_ONE)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.SIX], navMenuIcons.getResourceId(Constants.SIX, Constants.MINUS_ONE)));
        drawerItems.add(new NavigationDrawerItems(navMenuitems[Constants.SEVEN], navMenuIcons.getResourceId(Constants.SEVEN, Constants.MINUS_ONE)));
        // recycle the array
        navMenuIcons.recycle();
        drawerAdapter = new DrawerItemCustomAdapter(this, com.evmero.redgreen.R.layout.navigationdrawer_list_item, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        if (drawerItems != null && !drawerItems.isEmpty()) {
            for (int i = Constants.ZERO; i < drawerItems.size(); i++) {
                drawerAdapter.setSelectedItem(drawerItems.size());
            }
        }
        // The rings are found here, before onResume, which may start their animations.
        romProgress = (DonutProgress) this.findViewById(com.evmero.redgreen.R.id.rom_progress);
        ramProgress = (DonutProgress) this.findViewById(com.evmero.redgreen.R.id.ram_progress);

        appLockLayout = (RelativeLayout) this.findViewById(com.evmero.redgreen.R.id.rl_applock);
        appLockLayout.setOnClickListener(this);
        saveBatteryLayout = (RelativeLayout) this.findViewById(com.evmero.redgreen.R.id.rl_saveBattery);
        saveBatteryLayout.setOnClickListener(this);
        appManagerLayout = (RelativeLayout) this.findViewById(com.evmero.redgreen.R.id.rl_app_manager);
        appManagerLayout.setOnClickListener(this);
        alternateLayout = (RelativeLayout) this.findViewById(com.evmero.redgreen.R.id.lll2);
        dataSecurityLayout = (RelativeLayout) this.findViewById(com.evmero.redgreen.R.id.rl_datasecurity);
        dataSecurityLayout.setOnClickListener(this);
        // From API 23 the data security tile is replaced by alternateLayout; below that the tile
        // shows and alternateLayout is hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            dataSecurityLayout.setVisibility(View.GONE);
            alternateLayout.setVisibility(View.VISIBLE);

        } else {
            dataSecurityLayout.setVisibility(View.VISIBLE);
            alternateLayout.setVisibility(View.GONE);
        }
        // dbHandler supplies the installed and favourite app counts in onResume and onPause.
        dbHandler = new DatabaseHandler(getApplicationContext());

        junkSizeView = (TextView) this.findViewById(com.evmero.redgreen.R.id.junkSize);
        cacheStripView = (TextView) this.findViewById(com.evmero.redgreen.R.id.cacheStrip);
        speedBoosterLayout = (RelativeLayout) this.findViewById(com.evmero.redgreen.R.id.rl_speed_booster);
        speedBoosterLayout.setOnClickListener(this);
        //navigation

        DrawerLayout mDrawerLayout = (DrawerLayout) this.findViewById(com.evmero.redgreen.R.id.drawer_layout);
        // The toggle wires the toolbar's navigation button to the drawer, and syncState draws the
        // icon for the drawer's current state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, com.evmero.redgreen.R.string.navigation_drawer_open, com.evmero.redgreen.R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Only REGISTRATION_COMPLETE has a lasting effect: it subscribes to Constants.TOPIC_GLOBAL
        // through Firebase Messaging. The receiver is registered in onResume, not here.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constants.REGISTRATION_COMPLETE)) {
                    // subscribe to the global topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic(Constants.TOPIC_GLOBAL);
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    intent.getStringExtra("message");
                }
            }
        };

        // Launch extras: fromPushNotification hides the hint overlay, isFromNotificAppManager
        // starts the background tasks, and a non-empty appNotification shows the speed booster
        // summary dialog.
        if (getIntent() != null) {
            String openFromPush = getIntent().getStringExtra("fromPushNotification");
            if (openFromPush != null && openFromPush.equalsIgnoreCase("fromPushNotification")) {
                hintScreen.setVisibility(View.GONE);
            }
            String appNotifStatus = getIntent().getStringExtra(Constants.appNotification);
            boolean isFromNotificAppManager = getIntent().getBooleanExtra(Constants.isFromNotificAppManager, false);
            if (isFromNotificAppManager) {
                startBackgroundTasks();
            }
            if (appNotifStatus != null && !appNotifStatus.isEmpty()) {
                showSpeedBoosterCleanedDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears each static reference only while it still names this instance. A screen created
        // later keeps its registration, and a destroyed one is not left reachable through the
        // class.
        if (listListener == this) {
            listListener = null;
        }
        if (listener == this) {
            listener = null;
        }
        if (usageAccessIntent != null) {
            usageAccessIntent = null;
        }
        // Open dialogs are dismissed so none is left attached to a window that is going away.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (rateUsDialog != null && rateUsDialog.isShowing()) {
            rateUsDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the cpuCoolerTemp preference is reset to true and committed. The value
        // read first is overwritten, so this branch stores true every time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isCelsius = prefs.getBoolean(getResources().getString(com.evmero.redgreen.R.string.cpuCoolerTemp), false);
            isCelsius = true;
            prefsEditor.putBoolean(getResources().getString(com.evmero.redgreen.R.string.cpuCoolerTemp), isCelsius);
            prefsEditor.commit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uploads a snapshot of the home screen each time Constants.isAWSHomeScreen is set. The
        // flag is cleared first, so the next pause does not send again.
        if (prefs != null && Constants.isAWSHomeScreen) {
            Constants.isAWSHomeScreen = false;
            String updatedDate = "";
            List<CacheList> cacheLists = SavingDatabaseAdapter.getInstance().getAllCache();
            long cacheCleaned = 0;
            int ramCleaned = 0;
            if (cacheLists != null && !cacheLists.isEmpty()) {
                // Sums cache and RAM cleaned over all saved rows and keeps the date of the last
                // row in list order. Rows with cache 1000 and 3000 bytes and RAM 20 and 30 give
                // cacheCleaned 4000, RAM "50 MB" and the second row's date.
                for (CacheList cacheList : cacheLists) {
                    cacheCleaned = cacheCleaned + cacheList.getCacheClean();
                    ramCleaned = ramCleaned + cacheList.getRamClean();
                    updatedDate = cacheList.getUpdatedDate();
                }
            }
            final String cacheSize = BidiFormatter.getInstance().unicodeWrap(Formatter.formatShortFileSize(getApplicationContext(), cacheCleaned));
            homeDataModel = new HomeAWSDataModel();
            // The ring values are the current DonutProgress positions, so a pause during an
            // animation records the value reached so far, not the AppData figures.
            homeDataModel.setRomSize(String.valueOf(romProgress.getProgress()));
            homeDataModel.setRamSize(String.valueOf(ramProgress.getProgress()));
            homeDataModel.setSpeedBoosterJunkFileSize(junkSizeView.getText().toString());
            homeDataModel.setBatteryPercentage(batteryPercentView.getText().toString().replace("%", ""));
            // The App Manager total is installed plus favourite apps. The App Lock unlocked count
            // is installed plus system apps minus the locked set.
            int installedapps = (dbHandler.getAllApps(getPackageManager()) != null) ? dbHandler.getAllApps(getPackageManager()).size() : 0;
            int favouriteapps = (dbHandler.getDontDeleteApps(getPackageManager()) != null) ? dbHandler.getDontDeleteApps(getPackageManager()).size() : 0;
            homeDataModel.setAppManagerInstalledAppsCount(installedapps);  //Apps Manager apps count
            homeDataModel.setAppManagerFavouriteAppsCount(favouriteapps);
            homeDataModel.setAppManagerTotalAppsCount(installedapps + favouriteapps);
            if (lockedApps != null) {
                homeDataModel.setAppLockLockedAppsCount(lockedApps.size());
            } else homeDataModel.setAppLockLockedAppsCount(0);
            int appLockInstalledapps = (AppData.getInstance().getInstalledApps() != null) ? AppData.getInstance().getInstalledApps().size() : 0;
            int appLockSystemapps = (AppData.getInstance().getSystemApps() != null) ? AppData.getInstance().getSystemApps().size() : 0;
            int locked = (lockedApps != null) ? lockedApps.size() : 0;
            homeDataModel.setAppLockUnlockedAppsCount((appLockInstalledapps + appLockSystemapps) - locked);  //App Lock apps count
            homeDataModel.setAppLockTotalAppsCount(appLockInstalledapps + appLockSystemapps);
            // Allowed and denied counts are left unset until updateAllowDenyCounts has loaded the
            // sets.
            if (allowApps != null) {
                homeDataModel.setDataSecurityNoOfAppsAllowed(allowApps.size());
            }
            if (denyApps != null) {
                homeDataModel.setDataSecurityNoOfAppsDenied(denyApps.size());
            }
            homeDataModel.setRamSavedPast1Month(ramCleaned + " MB");
            homeDataModel.setRomSavedPast1Month(cacheSize);
            homeDataModel.setLastCleanedDateTime(updatedDate);

            // Without a network the model is built but not sent, and the flag is already cleared.
            if (Utility.isNetworkAvailable(this)) {
                AWSRGPost awsrgPost = new AWSRGPost(this, Constants.AWS_HOMEDETAILS);
                awsrgPost.homeData(homeDataModel);
            }
        }
        // Pairs with the two registrations in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.home_screen),
                getResources().getString(R.string.home_screen_exited), getResources().getString(R.string.te_home_exited));
        // The timers are cancelled but not set to null; a later animation call replaces them with
        // new Timer objects.
        if (ramTimer != null) {
            ramTimer.purge();
            ramTimer.cancel();
        }
        if (ramSecondaryTimer != null) {
            ramSecondaryTimer.purge();
            ramSecondaryTimer.cancel();
        }
        if (romTimer != null) {
            romTimer.purge();
            romTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the same receiver under two filters, one per action; the single unregister in
        // onPause removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter(Constants.REGISTRATION_COMPLETE));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("pushNotification"));
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.home_screen),
                getResources().getString(R.string.home_screen_entered), getResources().getString(R.string.te_home_entered));
        try {
            // Permission prompts, checked on every resume. On API 21 and later, listed devices and
            // those whose brand or device name contains the model string get only a hint alert.
            // Otherwise, missing usage access shows homePermission, and with usage access present
            // a disabled service shows homeAccessibilityPermission. Older versions check
            // accessibility only. A SecurityException raised here is reported through
            // AWSExceptionDataBuild.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Arrays.asList(excludedModels).contains(Build.MODEL) || Arrays.asList(excludedModels).contains(Build.DEVICE) || Build.BRAND.contains(getResources().getString(R.string.huawei)) || Build.DEVICE.contains(getResources().getString(R.string.huawei))) {
                    Utility.showAlertDialog(HomeActivity.this, getResources().getString(R.string.huawei_hint_dialog_message), getResources().getString(R.string.ok));

                } else if (Utility.getUsageStatsList(this).isEmpty()) {
                    homePermission();
                } else {
                    if (!isAccessibilityEnabled()) {
                        homeAccessibilityPermission(this);
                    }
                }
            } else {
                if (!isAccessibilityEnabled()) {
                    homeAccessibilityPermission(this);
                }
            }
        } catch (SecurityException sc) {
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(sc));
            sc.printStackTrace();
        }
        // Installed and favourite counts are recomputed from the database on every resume. The
        // colour starts at the fixed offsets FOURTEEN and THIRTEEN in the installedApps and
        // favApps labels.
        int installedapps = dbHandler.getAllApps(getPackageManager()).size();
        int favouriteapps = dbHandler.getDontDeleteApps(getPackageManager()).size();
        Spannable wordtoSpan = new SpannableString(getResources().getString(com.evmero.redgreen.R.string.installedApps) + " " + getResources().getString(com.evmero.redgreen.R.string.open_bracket) +
                installedapps + getResources().getString(com.evmero.redgreen.R.string.close_bracket));
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(com.evmero.redgreen.R.color.redColor)), Constants.FOURTEEN, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        installedAppsCountView.setText(wordtoSpan);

        Spannable wordtoSpan1 = new SpannableString(getResources().getString(com.evmero.redgreen.R.string.favApps) + getResources().getString(com.evmero.redgreen.R.string.open_bracket) + favouriteapps + getResources().getString(com.evmero.redgreen.R.string.close_bracket));
        wordtoSpan1.setSpan(new ForegroundColorSpan(getResources().getColor(com.evmero.redgreen.R.color.greenColor)), Constants.THIRTEEN, wordtoSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        favAppsCountView.setText(wordtoSpan1);
        // Only a non-negative battery level updates the text and the wave; a negative one leaves
        // the last shown value.
        float level = Utility.getBatteryLevel(getApplicationContext());
        if (level >= 0.0) {
            batteryPercentView.setText((int) level + Constants.PERCENTAGE_SYMBOL);
            waveView.setProgress((int) level);
        } else {
            Utility.getBatteryLevel(getApplicationContext());
        }
        // App lock counts appear only when both AppData lists are non-empty; otherwise the spinner
        // stays until appLockListUpdate.
        if (!AppData.getInstance().getInstalledApps().isEmpty() && !AppData.getInstance().getSystemApps().isEmpty()) {
            appLockProgress.setVisibility(View.GONE);
            appLockBulletLayout.setVisibility(View.VISIBLE);
            updateLockedAppsCount();
        } else {
            appLockProgress.setVisibility(View.VISIBLE);
            appLockBulletLayout.setVisibility(View.GONE);
        }
        updateAllowDenyCounts();

        // The rings animate only when both values are known; otherwise onRamReady starts them later.
        if (AppData.getInstance().getRom() > 0.0 && AppData.getInstance().getRam() > 0.0) {
            showRamRomProgress();
        }
        // Until junk data arrives the spinner stays, and onJunkItemsReady later shows the size.
        if (AppData.getInstance().getJunkData() > Constants.ZERO) {
            showJunkSize();
        } else {
            junkSizeView.setVisibility(View.GONE);
            cacheStripView.setVisibility(View.GONE);
            speedBoosterProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EasyTracker start and stop are paired in onStart and onStop, so each visible period of
        // the screen is tracked.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Navigation drawer click event
     */
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Closes the drawer and marks the row before acting. Position 0 is the section header
            // and has no case, so tapping it only closes the drawer. Positions 1 to 3 open the
            // three settings dialogs with centerDialogs; 4 to 8 start other screens or intents.
            drawerLayout.closeDrawers();
            drawerAdapter.selectItem(position);
            switch (position) {
                case 1:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_appmanager_auto), getResources().getString(R.string.te_navigation_appmanager_auto));
                    cleanAppSettingsDialog(HomeActivity.this, centerDialogs);
                    break;
                case 2:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_boost_schedule_automatic), getResources().getString(R.string.te_navigation_boost_schedule));
                    cleanMemorySettingsDialog(HomeActivity.this, centerDialogs);
                    break;

                case 3:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_boost_based_on_memory), getResources().getString(R.string.te_navigation_boost_memory));
                    cleanMemoryByMemoryDialog(HomeActivity.this, centerDialogs);
                    break;

                case 4:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_preference), getResources().getString(R.string.te_settings_preference));
                    Intent prefencesIntent = new Intent(HomeActivity.this, NavigationPreferencesActivity.class);
                    startActivity(prefencesIntent);
                    break;

                case 5:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_rateus), getResources().getString(R.string.te_navigation_rateus));
                    // Opens Constants.PLAYSTORE_LINK with ACTION_VIEW. Unlike the rate-us dialog,
                    // this does not set RATE_US.
                    Uri uri = Uri.parse(Constants.PLAYSTORE_LINK);
                    Intent rateUsIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(rateUsIntent);
                    break;

                case 6:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_recommendus), getResources().getString(R.string.te_navigation_recommendus));
                    // A plain-text ACTION_SEND goes through a chooser, so the user picks the
                    // sharing app each time.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType(Constants.TEXT_PLAIN);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Constants.share);
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
                    break;

                case 7:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_forgot_password), getResources().getString(R.string.te_navigation_get_applock_password));
                    Intent forgotPasswordIntent = new Intent(HomeActivity.this, ForgotPasswordActivity.class);
                    startActivity(forgotPasswordIntent);
                    break;

                case 8:
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.settings_navigation),
                            getResources().getString(R.string.settings_aboutus), getResources().getString(R.string.te_navigation_aboutus));
                    Intent aboutusIntent = new Intent(HomeActivity.this, AboutUs.class);
                    startActivity(aboutusIntent);
                    break;
            }
        }
    }
}

/*
 * Builds the boost screen's rows from the scan results held in AppData and lets the user check
 * options through JunkAdapter. The boost button then carries out the checked options in row order.
 * onCreate must run first: it fills junkItems and the before-boost figures in awsData. onClick
 * adds the cleared figures, passes the results to Utility.cleanCacheDB, SpeedBoosterNotifDataModel
 * and a toast, restarts the scans and closes the screen. onPause posts awsData once the screen is
 * finishing.
 */
package com.evmero.redgreen.activity;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.JunkAdapter;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.applog.RedGreenToast;
import com.evmero.redgreen.asynctasks.CleanCache;
import com.evmero.redgreen.asynctasks.RamUsage;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awsmodels.SpeedBoosterAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSRGPost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.global.BackgroundRunningApps;
import com.evmero.redgreen.global.CpuCool;
import com.evmero.redgreen.listeners.CleanClickListener;
import com.evmero.redgreen.model.JunkItems;
import com.evmero.redgreen.model.SaveBatteryModel;
import com.evmero.redgreen.model.SpeedBoosterNotifDataModel;
import com.evmero.redgreen.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Manual speed boost. Rows 0 to 4 of JunkAdapter are the options (background apps, RAM boost,
 * browser history, clipboard, cache junk), row 5 the storage header, and each further row one
 * app with cache. The boost does for the checked options what RunBackGround does automatically.
 */
public class SpeedBooster extends AppCompatActivity implements CleanClickListener,
        View.OnClickListener {

    /**
     * Rows by position, as the class comment lays out. The same list is handed to JunkAdapter, and
     * toggleStatus and onClick read the checked flags of its option rows by index.
     */
    private List<JunkItems> junkItems = new ArrayList<JunkItems>();
    private Button boostButton;
    /**
     * Memory in MB read from AppData when the screen opens. onClick reports this same figure as
     * freed; it does not measure again after the kills.
     */
    private long ramBoostSize;
    private ClipboardManager clipboardManager;
    /**
     * Filled in two steps: before-boost counts in onCreate and cleared counts in onClick. It is
     * posted from onPause, so a screen left without boosting posts only the first half.
     */
    private SpeedBoosterAWSDataModel awsData = new SpeedBoosterAWSDataModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_booster);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.speed_booster));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Whether the clipboard holds a clip decides the clipboard option's initial check, and it
        // is also passed to the adapter.
        boolean clipDataEnabled = clipboardManager.hasPrimaryClip();
        // RAM boost is the memory total of the scanned processes in MB, as RunBackGround reports it.
        ramBoostSize = (long) AppData.getInstance().getMemorysize();
        // count turns a null list into 0, so a missing list leaves its option unchecked instead of
        // throwing.
        int backgroundCount = count(AppData.getInstance().getSaveBatteryBackgroundApps());
        int historyCount = count(AppData.getInstance().getBrowserHistory());
        long junkBytes = AppData.getInstance().getJunkData();
        List<JunkItems> appJunk = AppData.getInstance().getJunk();
        int appJunkCount = appJunk != null ? appJunk.size() : 0;

        // An option starts checked only when it has something to clean, as the adapter enables it.
        addOption(getString(R.string.background_apps), backgroundCount > 0);
        // ramBoostSize was truncated by the long cast, so a scan of 0.6 MB gives 0 and leaves this
        // option unchecked.
        addOption(getString(R.string.memory_boost), ramBoostSize > 0);
        addOption(getString(R.string.clear_browsing_history), historyCount > 0);
        addOption(getString(R.string.speed_booster_clipboard), clipDataEnabled);
        addOption(getString(R.string.speed_booster_cache_junk), junkBytes > 0);
        // Row 5, the storage header, shows its cache size as plain text: the number of app rows.
        junkItems.add(new JunkItems(null, null, null, appJunkCount));
        if (appJunk != null) {
            // App rows follow the header, from row 6 onward.
            junkItems.addAll(appJunk);
        }

        awsData.setAppsRunBackground(backgroundCount);
        awsData.setBrowsingHistoryCount(historyCount);
        // For example, a ramBoostSize of 350 is stored as "350 MB".
        awsData.setFilledRamSize(ramBoostSize + " MB");
        awsData.setFilledJunkSize(Formatter.formatShortFileSize(this, junkBytes));
        awsData.setJunkFilesCount(String.valueOf(appJunkCount));

        RecyclerView recyclerList = (RecyclerView) findViewById(R.id.speed_booster_recycler_list);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        // Passing this as the listener makes the adapter's check changes call toggleStatus.
        JunkAdapter junkAdapter = new JunkAdapter(junkItems, this, clipDataEnabled, ramBoostSize);
        junkAdapter.setListener(this);
        recyclerList.setAdapter(junkAdapter);

        boostButton = (Button) findViewById(R.id.boost_button);
        boostButton.setOnClickListener(this);
        // Sets the button's first state from the preset checks; the argument is not used.
        toggleStatus(false);
    }

    /**
     * An option row carries only a name and a check flag. Its size field is 0, unlike the header
     * row's count.
     */
    private void addOption(String name, boolean checked) {
        JunkItems item = new JunkItems(null, name, null, 0);
        item.setChecked(checked);
        junkItems.add(item);
    }

    private int count(List<?> list) {
        return list != null ? list.size() : 0;
    }

    /**
     * The boost button is enabled while at least one option is checked.
     */
    @Override
    public void toggleStatus(boolean isChecked) {
        boolean anyChecked = false;
        // Recomputes the state from the option rows on every call, so it stays right whichever row
        // changed. Rows from Constants.FIVE on, the header and the app rows, never enable the
        // button.
        for (int i = 0; i < Constants.FIVE; i++) {
            anyChecked = anyChecked || junkItems.get(i).isChecked();
        }
        boostButton.setEnabled(anyChecked);
    }

    @Override
    public void onClick(View v) {
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.speed_booster),
                getString(R.string.speed_booster_boost_button_clicked), getString(R.string.te_speedbooster_boost_button_click));
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int killedApps = 0;
        int clearedHistory = 0;
        // Each figure stays 0 for an unchecked option, and the summary and reports below show that
        // 0.
        long memoryMb = 0;
        long junkBytes = 0;

        if (junkItems.get(0).isChecked()) {
            // killedApps is the number of kill requests made, not a count of processes confirmed
            // gone.
            killedApps = killApps(activityManager, AppData.getInstance().getSaveBatteryBackgroundApps());
        }
        if (junkItems.get(1).isChecked()) {
            killApps(activityManager, AppData.getInstance().getSaveBatteryCPUCooler());
            // The freed memory reported is the figure from when the screen opened.
            memoryMb = ramBoostSize;
        }
        // The kills change what runs: the lists are scanned again, as SaveBattery does after its save.
        new BackgroundRunningApps(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new CpuCool(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new RamUsage(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (junkItems.get(2).isChecked()) {
            try {
                if (Browser.canClearHistory(getContentResolver())) {
                    Browser.clearHistory(getContentResolver());
                    // clearedHistory is the count from the last scan, set only when the browser
                    // allows clearing; otherwise it stays 0.
                    clearedHistory = count(AppData.getInstance().getBrowserHistory());
                }
            } catch (Exception e) {
                // A failure leaves clearedHistory at 0, and the remaining options still run.
                AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
            }
        }
        if (junkItems.get(3).isChecked()) {
            // The clip is replaced by an empty plain-text clip rather than removed.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
        if (junkItems.get(4).isChecked()) {
            // Apps can trim other apps' caches only up to API 22; later the user clears it in
            // the storage settings, which TransparentHint opens.
            if (Build.VERSION.SDK_INT <= Constants.TWENTY_TWO) {
                new CleanCache(this);
                // junkBytes is read from AppData after CleanCache is created. cleanCacheDB then
                // gets it in KB: 3,145,728 bytes become 3072.
                junkBytes = AppData.getInstance().getJunkData();
            } else {
                // On this branch junkBytes stays 0, so the database, the notification data and the
                // toast all report no storage saved.
                startActivity(new Intent(this, TransparentHint.class));
            }
        }

        // Same units as RunBackGround: junk in KB, memory in MB.
        Utility.cleanCacheDB((int) (junkBytes / Constants.ONE_ZERO_TWO_FOUR), (int) memoryMb, this);

        // "0.00B" stands in when nothing was cleaned; otherwise the size is formatted for display.
        String junkText = junkBytes > 0 ? Formatter.formatShortFileSize(this, junkBytes) : "0.00B";
        String memoryText = memoryMb + " " + getString(R.string.mb_unit);
        SpeedBoosterNotifDataModel.getInstance().setBgProcessData(String.valueOf(killedApps));
        SpeedBoosterNotifDataModel.getInstance().setBrowserHistoryData(String.valueOf(clearedHistory));
        // The memory figure uses the same "0.00B" text when no memory was freed.
        SpeedBoosterNotifDataModel.getInstance().setEndingProcessData(memoryMb > 0 ? memoryText : "0.00B");
        SpeedBoosterNotifDataModel.getInstance().setJunkData(junkText);

        awsData.setClearAppsRunBackground(killedApps);
        awsData.setClearBrowsingHistoryCount(clearedHistory);
        awsData.setClearRamSize(memoryMb + " MB");
        awsData.setClearJunkSize(Formatter.formatShortFileSize(this, junkBytes));
        // The report records the clipboard as a flag: 1 if cleaned, 0 if not.
        awsData.setClipboardCleaned(junkItems.get(3).isChecked() ? 1 : 0);
        awsData.setCleanType("manual");

        // The storage clause is dropped when junkBytes is 0, leaving only you_saved, the memory
        // text and of_memory.
        String storagePart = junkBytes > 0 ? junkText + " " + getString(R.string.of_storage) + " "
                + getString(R.string.and) + " " : "";
        RedGreenToast.redGreenToast(getString(R.string.you_saved) + " " + storagePart + memoryText
                + " " + getString(R.string.of_memory), getApplicationContext());
        // finish makes isFinishing true in the following onPause, which is what lets the report be
        // posted.
        finish();
    }

    private int killApps(ActivityManager activityManager, List<SaveBatteryModel> apps) {
        // A null list counts as zero kills.
        if (apps == null) {
            return 0;
        }
        for (SaveBatteryModel model : apps) {
            // Each listed package gets its own kill request, so a package listed twice is
            // requested and counted twice.
            activityManager.killBackgroundProcesses(model.getPackageName());
        }
        return apps.size();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts exactly like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted once per launch when the screen closes, so the report has the boost's figures:
        // Splash sets the flag, and it is cleared before posting.
        if (Constants.isAWSSpeedBoosterScreen && isFinishing()) {
            // The flag is cleared before the network check, so with no network this launch's
            // report is dropped rather than retried.
            Constants.isAWSSpeedBoosterScreen = false;
            if (Utility.isNetworkAvailable(this)) {
                new AWSRGPost(this, Constants.AWS_SPEEDBOOSTERDETAILS).speedBoosterData(awsData);
            }
        }
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.speed_booster),
                getString(R.string.speed_booster_exited), getString(R.string.te_speedbooster_exited));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.speed_booster),
                getString(R.string.speed_booster_entered), getString(R.string.te_speedbooster_entered));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the tracker sees the screen's visible span.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}

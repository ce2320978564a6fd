/*
 * Gathers the apps running in the background and publishes them as SaveBatteryModel entries in the
 * AppData singleton. The constructor fetches a first process list through CommonLibrary on the
 * calling thread. doInBackground then extends or replaces that list, depending on the Android
 * version, and turns each usable process into a model. onPostExecute, on the main thread, removes
 * duplicates and hands the result over. These three steps share the process and model fields, and
 * an AsyncTask instance can be executed only once.
 */
package com.evmero.redgreen.global;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.model.SaveBatteryModel;
import com.evmero.redgreen.runningapps.CommonLibrary;
import com.evmero.redgreen.runningapps.ProcessDetailInfo;
import com.evmero.redgreen.runningapps.ProcessManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * AsyncTask that collects the apps running in the background.
 */
public class BackgroundRunningApps extends AsyncTask<Void, Void, Void> {

    /**
     * Built off the main thread; onPostExecute rewrites it in place with the deduplicated
     * contents.
     */
    private List<SaveBatteryModel> appModels = new ArrayList<SaveBatteryModel>();
    /**
     * Used only to drop duplicates, so which models count as equal depends on SaveBatteryModel's
     * equals and hashCode.
     */
    private Set<SaveBatteryModel> uniqueModels = new HashSet<SaveBatteryModel>();
    /**
     * Filled in the constructor; on Lollipop and later loadRunningApps appends to it rather than
     * rebuilding it.
     */
    private ArrayList<ProcessDetailInfo> runningProcesses;
    private ActivityManager activityManager;
    private Context context;

    public BackgroundRunningApps(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // This first query runs on the thread that creates the task, before execute, so the list
        // exists before doInBackground starts.
        runningProcesses = CommonLibrary.GetRunningProcess(context,
                activityManager, Integer.MIN_VALUE, Constants.SECURITY_LEVEL,
                false);
    }

    /**
     * Method to load the background running apps.
     */
    private void loadRunningApps() {

        // On Lollipop and later the ProcessManager results are added to the constructor's list; on
        // older versions the list is fetched again and the constructor's result is replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            List<ProcessManager.Process> processes = ProcessManager
                    .getRunningApps();

            if (processes != null && !processes.isEmpty()) {

                for (ProcessManager.Process info : processes) {

                    // Skips input-method processes by prefix and a fixed set of system and vendor
                    // process names, compared case-insensitively.
                    if (!info.name.startsWith("com.android.inputmethod") &&
                            !info.name.equalsIgnoreCase("system") && !info.name.equalsIgnoreCase("com.android.phone") &&
                            !info.name.equalsIgnoreCase("android.process.acore") && !info.name.equalsIgnoreCase("com.htc.android.mail") &&
                            !info.name.equalsIgnoreCase("com.motorola.android.vvm") && !info.name.equalsIgnoreCase("com.android.alarmclock")) {

                        // A process whose ProcessDetailInfo cannot be built is skipped without
                        // notice, and the loop goes on with the next one.
                        try {
                            runningProcesses.add(new ProcessDetailInfo(this.context, info.getPackageName()));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else {
            this.activityManager = (ActivityManager) this.context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            runningProcesses = CommonLibrary.GetRunningProcess(this.context,
                    activityManager, Integer.MIN_VALUE, Constants.SECURITY_LEVEL, false);
        }

        if (runningProcesses != null && !runningProcesses.isEmpty()) {

            for (ProcessDetailInfo info : runningProcesses) {

                SaveBatteryModel appModel = new SaveBatteryModel();
                // Only processes with both a label and an icon become models; this app is left out
                // by comparing the label with the app_name string resource.
                if (info.getLabel() != null && !info.getLabel().equals(this.context.getResources().getString(R.string.app_name)) && info.getIcon() != null) {

                    appModel.setAppTitle(info.getLabel());
                    appModel.setAppIcon(info.getIcon());
                    appModel.setPackageName(info.getPackageName());
                    appModels.add(appModel);
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        loadRunningApps();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The set collapses duplicates, for instance a process reported both by CommonLibrary and
        // by ProcessManager, provided SaveBatteryModel treats them as equal; HashSet order is
        // arbitrary, so the published list loses the collection order.
        uniqueModels.addAll(appModels);

        if (appModels != null) {
            appModels.clear();
            appModels.addAll(uniqueModels);
        }
        // Runs on the main thread after doInBackground has finished, so AppData receives the
        // complete list.
        AppData.getInstance().setSaveBatteryBackgroundApps(appModels);
    }
}

/*
 * Builds a list of running apps with their memory use for the CPU cooler and publishes it to the
 * AppData singleton. doInBackground maps process IDs to process names. It takes them from running
 * services on Lollipop and later, and from running app processes before that. It then asks
 * ActivityManager for each pid's memory and resolves the name as a package to get a label and an
 * icon. Only resolvable apps other than this one whose package names lack "com.android" are kept,
 * each with its total PSS in megabytes, and onPostExecute hands the list over on the main thread.
 */
package com.evmero.redgreen.global;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;

import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * AsyncTask that collects running apps with their memory use for the CPU cooler.
 */
public class CpuCool extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Filled in the background and published as is in onPostExecute; entries appear in ascending
     * pid order.
     */
    private List<SaveBatteryModel> apps = new ArrayList<SaveBatteryModel>();

    public CpuCool(Context context) {
        this.context = context;
    }

    /**
     * Method to load the running apps together with their memory usage.
     */
    private void loadCpuHungryApps() {

        ActivityManager activityManager = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A TreeMap keeps pids sorted and holds one name per pid, so when several services run in
        // the same process, say pid 1234, later puts overwrite earlier ones and that process is
        // measured once.
        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Integer.MAX_VALUE asks for every running service rather than a capped number.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null && !runningServices.isEmpty()) {
                for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                    pidMap.put(runningServiceInfo.pid, runningServiceInfo.process);
                }
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                    .getRunningAppProcesses();
            if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
                }
            }
        }
        Collection<Integer> keys = pidMap.keySet();

        if (keys != null && !keys.isEmpty()) {
            for (int key : keys) {
                // Each pid is queried on its own, so the returned array holds one MemoryInfo and
                // the inner loop runs once per pid.
                int pids[] = new int[1];
                pids[0] = key;
                Debug.MemoryInfo[] memoryInfoArray = activityManager
                        .getProcessMemoryInfo(pids);

                if (context != null && memoryInfoArray != null
                        && memoryInfoArray.length > 0) {
                    for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                        ApplicationInfo ai;
                        PackageManager pm = this.context.getPackageManager();
                        try {
                            // The process name is used as a package name; names that are not
                            // installed packages, such as a process named with a ":" suffix, throw
                            // NameNotFoundException and are then skipped.
                            ai = pm.getApplicationInfo(pidMap.get(pids[0]), 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                            ai = null;
                        }

                        // When the lookup fails the label becomes Constants.quesTag, but such
                        // entries are dropped by the null check below.
                        final String applicationName = (ai != null ? pm
                                .getApplicationLabel(ai) : Constants.quesTag).toString();
                        final String packageName = pidMap.get(pids[0]);
                        if (ai != null) {
                            Drawable appIcon = ai.loadIcon(pm);
                            // An app whose real label equals Constants.quesTag is also left out.
                            if (!applicationName.equals(Constants.quesTag)) {
                                // Excludes apps without an icon, this app by its app_name label,
                                // and any package whose name contains "com.android" anywhere, not
                                // only as a prefix.
                                if (appIcon != null && context != null && !applicationName.equals(context.getResources()
                                        .getString(R.string.app_name))
                                        && !packageName.contains("com.android")) {
                                    SaveBatteryModel model = new SaveBatteryModel();
                                    int sizeOfApp = pidMemoryInfo
                                            .getTotalPss();
                                    // getTotalPss is in kilobytes, so integer division by 1024
                                    // gives whole megabytes rounded down: 153600 kB becomes 150,
                                    // and anything under 1024 kB becomes 0.
                                    sizeOfApp = (sizeOfApp / 1024);
                                    model.setSize(sizeOfApp);
                                    model.setAppIcon(appIcon);
                                    model.setAppTitle(applicationName);
                                    model.setPackageName(packageName);
                                    apps.add(model);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        loadCpuHungryApps();
        return null;
    }

    @Override

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after loadCpuHungryApps has finished, so AppData receives the
        // complete list.
        AppData.getInstance().setSaveBatteryCPUCooler(apps);
    }
}

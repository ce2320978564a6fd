package com.evmero.redgreen.runningapps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evmero.redgreen.constants.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the running app processes and kills the ones selected.
 */
public class CommonLibrary {

    /**
     * Returns one entry per package running in an app process (never null). minImportance keeps
     * processes whose importance value is at least that much (Integer.MIN_VALUE keeps all);
     * securityLevel SECURITY_LEVEL_HIGH keeps system apps out; ignoreServiceFrontApp also leaves
     * out foreground, visible and service processes. This app and packages unknown to the
     * PackageManager are skipped. Since Android 5.1 the system reports only the caller's own
     * processes, so the list is often empty.
     */
    public static ArrayList<ProcessDetailInfo> GetRunningProcess(Context context, ActivityManager activityManager,
                                                                 int minImportance, int securityLevel, boolean ignoreServiceFrontApp) {
        ArrayList<ProcessDetailInfo> processes = new ArrayList<ProcessDetailInfo>();
        List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
        if (running == null) {
            return processes;
        }
        Set<String> seen = new HashSet<String>();
        seen.add(context.getPackageName());
        for (ActivityManager.RunningAppProcessInfo info : running) {
            if (info.importance < minImportance
                    || (ignoreServiceFrontApp && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)) {
                continue;
            }
            String[] packages = info.pkgList != null ? info.pkgList : new String[]{info.processName.split(":")[0]};
            for (String packageName : packages) {
                if (!seen.add(packageName)) {
                    continue;
                }
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || securityLevel != Constants.SECURITY_LEVEL_HIGH) {
                        processes.add(new ProcessDetailInfo(context, packageName));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not an installed package: left out
                }
            }
        }
        return processes;
    }

    /**
     * Asks the system to kill the background processes of the selected entries, or of every entry
     * when selectedOnly is false.
     */
    public static void KillProcess(Context context, ArrayList<ProcessDetailInfo> processes, ActivityManager activityManager,
                                   boolean selectedOnly) {
        if (processes == null) {
            return;
        }
        for (ProcessDetailInfo process : processes) {
            if (process.isSelected() || !selectedOnly) {
                activityManager.killBackgroundProcesses(process.getPackageName());
            }
        }
    }
}

/*
 * Collects the memory use of running apps, plus the device's storage and RAM sizes, off the UI
 * thread and publishes them to AppData. collectProcessMemory maps process ids to process names and
 * reads each process's proportional set size. For apps that pass its filters, it adds the size to
 * memorySize and records a model in two lists. onPostExecute then stores memorySize, RAM and ROM
 * and calls the HomeActivity listener.
 */
package com.evmero.redgreen.asynctasks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.SaveBatteryModel;
import com.evmero.redgreen.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RamUsage extends AsyncTask<Void, Void, Void>{
	private double memorySize;
	private List<SaveBatteryModel> memoryModels = new ArrayList<SaveBatteryModel>();
	private List<SaveBatteryModel> appModels = new ArrayList<SaveBatteryModel>();
	private Context context;
	private double romSize;
	private double ramSize;
	
	public RamUsage(Context context) {
		this.context=context;
	}
	private void collectProcessMemory(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Keyed by pid in a TreeMap, so pids are visited in ascending order; a pid shared by
		// several services keeps the last process name put.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		// From API 22 the pids come from running services; on older releases they come from
		// running app processes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager
					.getRunningServices(Integer.MAX_VALUE)) {
				pidMap.put(runningServiceInfo.pid, runningServiceInfo.process);

			}
		} else {
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager
					.getRunningAppProcesses()) {
				pidMap.put(runningAppProcessInfo.pid,
						runningAppProcessInfo.processName);
			}
		}
		Iterator<Integer> iterator = pidMap.keySet().iterator();

		while (iterator.hasNext()) {
			int pid = iterator.next();
			// One pid per query, so memoryInfoArray holds a single entry for it.
			int[] pids = new int[1];
			pids[0] = pid;
			android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager
					.getProcessMemoryInfo(pids);
			if (context != null) {
				for (android.os.Debug.MemoryInfo memoryInfo : memoryInfoArray) {
					PackageManager packageManager = context.getPackageManager();
					ApplicationInfo applicationInfo = null;
					try {
						// The process name is looked up as a package name. A name like
						// "com.example:remote" is not found, so the error is reported and
						// applicationInfo stays null, which skips the process.
						applicationInfo = packageManager.getApplicationInfo(
								pidMap.get(pids[0]), 0);
					} catch (NameNotFoundException nameNotFoundException) {

						AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(nameNotFoundException));
						
					}
					String appName = (applicationInfo != null ? packageManager
							.getApplicationLabel(applicationInfo) : Constants.quesTag).toString();
					String packageName = pidMap.get(pids[0]);

					
					if (applicationInfo != null) {
					Drawable icon = applicationInfo.loadIcon(packageManager);
					// Skips apps with the fallback label Constants.quesTag, no icon, this app's
					// own label, or a package name containing "com.android".
					if (appName.equals(Constants.quesTag) || icon == null || context == null || appName.equals(context.getResources().getString(R.string.app_name))
							|| packageName.contains("com.android")) {
					} else {
							SaveBatteryModel appModel = new SaveBatteryModel();
							// getTotalPss is in kilobytes; integer division gives whole megabytes,
							// e.g. 52,000 / 1024 = 50 with the fraction dropped.
							appModel.setSize(memoryInfo.getTotalPss() / 1024);
							memorySize=memorySize+(memoryInfo.getTotalPss() / 1024);
						    appModel.setAppIcon(icon);
						    appModel.setAppTitle(appName);
						    appModel.setPackageName(packageName);
							appModels.add(appModel);
							SaveBatteryModel memoryModel = new SaveBatteryModel();
							memoryModel.setSize(memoryInfo.getTotalPss() / 1024);
							memoryModel.setAppIcon(icon);
							memoryModel.setAppTitle(appName);
							memoryModel.setPackageName(packageName);
							memoryModels.add(memoryModel);
					}
					}
				}
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		collectProcessMemory(this.context);
		// ROM and RAM are read after the process scan and only stored in AppData in onPostExecute.
		romSize = Utility.getInternalMemory();
		ramSize = Utility.getRAM(context);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		AppData.getInstance().setMemorysize(memorySize);
		AppData.getInstance().setRam(ramSize);
		AppData.getInstance().setRom(romSize);
		// The same listener gets onJunkItemsReady and then onRamReady.
		if (HomeActivity.listener != null) {
			HomeActivity.listener.onJunkItemsReady();
			}
		if (HomeActivity.listener != null) {
			HomeActivity.listener.onRamReady();
		}
		
	}

}

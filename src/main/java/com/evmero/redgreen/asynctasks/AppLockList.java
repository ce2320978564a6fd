/*
 * Builds two lists of launchable apps in the background and stores them in the shared AppData:
 * user-installed apps (leaving out this app itself) and system apps. doInBackground empties both
 * stored lists, then builds the installed list before the system list. Each builder queries the
 * package manager and keeps apps that have a launch intent, recording their label, icon and
 * package name. onPostExecute then tells HomeActivity's list listener, if one is set, that the
 * lists changed.
 */
package com.evmero.redgreen.asynctasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.evmero.redgreen.R;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.AppLockAllAppsModel;

import java.util.ArrayList;
import java.util.List;

public class AppLockList extends AsyncTask<Void, Void, Void> {
	private Context context;
	/**
	 * Static, so every instance shares it; each builder reassigns it before reading it.
	 */
	private static PackageManager packageManager;

	public AppLockList(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		AppData.getInstance().getInstalledApps().clear();
		AppData.getInstance().getSystemApps().clear();
		installedApps(this.context);
		systemApps(this.context);
		return null;
	}

	public List<AppLockAllAppsModel> installedApps(Context context) {
		packageManager = context.getPackageManager();
		List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
		List<AppLockAllAppsModel> installedAppList = new ArrayList<AppLockAllAppsModel>();

		if (installedApps != null && !installedApps.isEmpty()) {
			for (ApplicationInfo installedApp : installedApps) {
				// FLAG_SYSTEM is the value 1, so the masked result is 0 or 1. This branch
				// therefore takes only non-system apps, the exact complement of the test in
				// systemApps.
				if ((installedApp.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {

					AppLockAllAppsModel appModel = new AppLockAllAppsModel();
					if (context.getPackageManager().getLaunchIntentForPackage(installedApp.processName) != null) {
						// Packages equal to the package_name string, ignoring case, are left out
						// so the app does not list itself.
						if (!installedApp.packageName.equalsIgnoreCase(context.getString(R.string.package_name))) {
							appModel.setItemTitle(packageManager.getApplicationLabel(installedApp).toString());
							appModel.setAppIcon(packageManager.getApplicationIcon(installedApp));
							appModel.setItemPackageName(installedApp.packageName);
							installedAppList.add(appModel);	
						}
					} 				
				}	
			}	
		}
		
		AppData.getInstance().setInstalledApps(installedAppList);
		return installedAppList;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (HomeActivity.listListener != null) {
			HomeActivity.listListener.appLockListUpdate();
		}
	}
	public List<AppLockAllAppsModel> systemApps(Context context) {
		packageManager = context.getPackageManager();
		List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
		List<AppLockAllAppsModel> systemAppList = new ArrayList<AppLockAllAppsModel>();

		if (installedApps != null && !installedApps.isEmpty()) {
			for (ApplicationInfo installedApp : installedApps) {
				if ((installedApp.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {

					AppLockAllAppsModel appModel = new AppLockAllAppsModel();
					if (context.getPackageManager().getLaunchIntentForPackage(installedApp.processName) != null) {
						appModel.setItemTitle(packageManager.getApplicationLabel(installedApp).toString());
						appModel.setItemPackageName(installedApp.packageName);
						appModel.setAppIcon(packageManager.getApplicationIcon(installedApp));
						systemAppList.add(appModel);

					}
				}	
			}
		}
		
		AppData.getInstance().setSystemApps(systemAppList);
		return systemAppList;
	}
}

/*
 * Measures the cache size of every installed app in the background and stores the result in
 * AppData. doInBackground uses the getPackageSizeInfo method found by the constructor, asks for
 * each app's stats and waits on a latch until all callbacks have run. onPostExecute saves the
 * total and list and converts the total to megabytes. It then compares that figure with the saved
 * boost value and a limit picked by internal storage size, raising a notification that the
 * junk-cleaned flag in AppData keeps from repeating.
 */
package com.evmero.redgreen.asynctasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.evmero.redgreen.R;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.JunkItems;
import com.evmero.redgreen.utility.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JunkCacheTask extends AsyncTask<Void, Integer, List<JunkItems>> {
	private Context context;
	private Method sizeMethod;
	private long totalCacheSize = 0;
	private int scannedCount = 0;

	public JunkCacheTask(Context context) {
		this.context = context;
		try {
			sizeMethod = this.context.getPackageManager().getClass()
				.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		} 
		catch(NoSuchMethodException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	@Override
	protected List<JunkItems> doInBackground(Void... unused) {
		// Reset so the total covers only this scan.
		totalCacheSize = 0;
		// Without the method no size can be read, so the scan finds no junk.
		if(sizeMethod == null) {
			return new ArrayList<JunkItems>();
		}
		final List<ApplicationInfo> apps = context.getPackageManager()
			.getInstalledApplications(PackageManager.GET_META_DATA);
		final CountDownLatch latch = new CountDownLatch(apps.size());
		final List<JunkItems> junkList = new ArrayList<JunkItems>();
		publishProgress(0, apps.size());

		try {
			for(ApplicationInfo info : apps) {
				sizeMethod.invoke(
					context.getPackageManager(), info.packageName, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded)
							throws RemoteException {
							// Callbacks may come in on other threads; the counter, list and total
							// change only under this lock.
							synchronized(junkList) {
								publishProgress(++scannedCount, apps.size());
								if(succeeded && pStats.cacheSize > 0) {

									try {
										if(!pStats.packageName
											.equalsIgnoreCase(context.getPackageManager()
												.getApplicationLabel(context.getPackageManager()
													.getApplicationInfo(pStats.packageName,
														PackageManager.GET_META_DATA))
												.toString())) {

											junkList.add(new JunkItems(pStats.packageName,
												context.getPackageManager()
													.getApplicationLabel(context.getPackageManager()
														.getApplicationInfo(pStats.packageName,
															PackageManager.GET_META_DATA))
													.toString(),
												context.getPackageManager().getApplicationIcon(
													pStats.packageName),
												pStats.cacheSize));
											totalCacheSize = totalCacheSize + pStats.cacheSize;
										}
									} catch(NameNotFoundException e) {
										AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
										e.printStackTrace();
									}
								}
							}
							// Each callback counts down once, success or not, so the await ends
							// after all apps have answered.
							synchronized(latch) {
								latch.countDown();
							}
						}
					 });
			}
			latch.await();
		} 
		catch(InvocationTargetException | InterruptedException | IllegalAccessException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
		return new ArrayList<JunkItems>(junkList);
	}

	@Override
	protected void onPostExecute(List<JunkItems> result) {
		super.onPostExecute(result);
		AppData.getInstance().setJunkData(totalCacheSize);
		AppData.getInstance().setJunk(result);
		// Whole megabytes: 157,286,400 bytes / 1,048,576 = 150, and any remainder is dropped.
		long cacheMb = AppData.getInstance().getJunkData()/(1024*1024);
			// Read as an int from private preferences under the boost string's key, defaulting to
			// 0.
			long boost = context.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE)
				.getInt(context.getString(R.string.boost), 0);
			// Notifies only while the cleaned flag is false, and once the junk reaches the size the
			// user saved (0 when none is saved). The flag is set right after notifying, so no
			// further notice comes until it is cleared elsewhere.
			if(!AppData.getInstance().isJunkCleaned() && cacheMb >= boost) {
				// notification threshold depends on the internal storage size
				if(AppData.getInstance().getInternalStorage() <= 8) {

					// Notifies when the cache reaches this tier's limit of 50 MB, or reaches the
					// dynamic maximum while that maximum is above zero. Larger storage tiers use
					// 100, 200 and 500 MB instead.
					if(cacheMb >= 50
						|| ((cacheMb >= AppData.getInstance().getDynamicMaxJunkCacheMemorySize())
							&& (00 < AppData.getInstance()
								.getDynamicMaxJunkCacheMemorySize()))) {
						// call notification
						Utility.generateNotification(context, true);
						AppData.getInstance().setJunkCleaned(true);
					}

				} else if(AppData.getInstance().getInternalStorage() <= 16) {

					if(cacheMb >= 100
						|| ((cacheMb >= AppData.getInstance().getDynamicMaxJunkCacheMemorySize())
							&& (00 < AppData.getInstance()
								.getDynamicMaxJunkCacheMemorySize()))) {
						// call notification
						Utility.generateNotification(context, true);
						AppData.getInstance().setJunkCleaned(true);
					}

				} else if(AppData.getInstance().getInternalStorage() <= 32) {
					if(cacheMb >= 200
						|| ((cacheMb >= AppData.getInstance().getDynamicMaxJunkCacheMemorySize())
							&& (00 < AppData.getInstance()
								.getDynamicMaxJunkCacheMemorySize()))) {

						// call notification
						Utility.generateNotification(context, true);
						AppData.getInstance().setJunkCleaned(true);
					}

				} else if(AppData.getInstance().getInternalStorage() >= 32) {
					// Example: storage 64, cache 300 MB, dynamic maximum 250. Since 300 < 500 the
					// fixed limit fails, but 300 ≥ 250 with 250 > 0, so the notification is raised
					// and the flag is set.
					if(cacheMb >= 500
						|| ((cacheMb >= AppData.getInstance().getDynamicMaxJunkCacheMemorySize())
							&& (00 < AppData.getInstance()
								.getDynamicMaxJunkCacheMemorySize()))) {

						// call notification
						Utility.generateNotification(context, true);
						AppData.getInstance().setJunkCleaned(true);
					}
				}
			}
	}
}

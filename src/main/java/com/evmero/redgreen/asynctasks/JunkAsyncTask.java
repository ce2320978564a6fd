/*
 * Scans every installed app's cache size in the background and publishes the results to AppData.
 * The constructor resolves getPackageSizeInfo by reflection, and doInBackground calls it once per
 * app. Each asynchronous callback adds a JunkItems entry for an app with a non-empty cache, adds
 * to the running total, and counts down a latch sized to the app count. Once the latch reaches
 * zero the list is returned; onPostExecute stores the total and list, then notifies whichever
 * HomeActivity and RunBackGround listeners are set.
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
import android.support.v4.text.BidiFormatter;

import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.RunBackGround;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.JunkItems;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JunkAsyncTask extends AsyncTask<Void, Integer, List<JunkItems>> {
	private Context context;
	private Method sizeMethod;
	private long totalJunkSize;
	private int progressCount = 0;

	public JunkAsyncTask(Context context) {
		this.context = context;
		try {
			sizeMethod = this.context.getPackageManager().getClass()
				.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		} 
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected List<JunkItems> doInBackground(Void... params) {
		final List<JunkItems> junkList = new ArrayList<JunkItems>();
		try {
			final List<ApplicationInfo> apps = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
			final CountDownLatch latch = new CountDownLatch(apps.size());
			publishProgress(0, apps.size());
			BidiFormatter.getInstance();

			for(ApplicationInfo info : apps) {

				sizeMethod.invoke(
					context.getPackageManager(), info.packageName, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded)
							throws RemoteException {

							// Callbacks can arrive on other threads, so the progress counter, list
							// and total change only under the list's lock.
							synchronized(junkList) {
								publishProgress(++progressCount, apps.size());
								if(succeeded && pStats.cacheSize > 0) {
									try {
										// Packages whose label equals their package name, ignoring
										// case, are skipped.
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
											totalJunkSize = totalJunkSize + pStats.cacheSize;
										}
									} catch(NameNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
							// Each callback counts down once, even for failed or cache-free apps,
							// so the await below ends only after all apps have answered.
							synchronized(latch) {
								latch.countDown();
							}
						}
					 });
			}
			latch.await();
		} 
		catch(InvocationTargetException | InterruptedException | IllegalAccessException e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<JunkItems>(junkList);
	}

	@Override
	protected void onPostExecute(List<JunkItems> result) {
		super.onPostExecute(result);
		AppData.getInstance().setJunkData(totalJunkSize);
		AppData.getInstance().setJunk(result);
		if (HomeActivity.listener != null) {
			HomeActivity.listener.onJunkItemsReady();
		}
		if (RunBackGround.listener != null) {
			RunBackGround.listener.onJunkItemsReady();
		}
		
		
	}
}

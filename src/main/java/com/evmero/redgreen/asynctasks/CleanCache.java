package com.evmero.redgreen.asynctasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * The constructor starts the trim at once and returns before the trim finishes.
 */
public class CleanCache {

	private Context context;
	private Method m;
	private long freedBytes = 0;

	public CleanCache(Context context) {
		this.context = context;
		cleanCache();
	}


	@SuppressLint("NewApi")
	public void cleanCache() {
		try {
			// freeStorageAndNotify is found by reflection on the PackageManager's runtime class.
			// If the lookup fails, the error is only reported and m stays null.
			m = context.getPackageManager().getClass()
				.getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
		} 
		catch(NoSuchMethodException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}

		try {
			// Runs on the shared thread pool rather than the serial executor, so it does not queue
			// behind other AsyncTasks.
			new FreeStorageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} 
		catch(RuntimeException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private class FreeStorageTask extends AsyncTask<Void, Void, Long> {

		@Override
		protected Long doInBackground(Void... params) {
			// Without the method there is no trim to ask for.
			if (m == null) {
				return freedBytes;
			}
			final CountDownLatch latch = new CountDownLatch(1);
			StatFs localStatFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
			long blockSize = 0;
			long totalSpace = 0;
			// The long-returning StatFs getters exist only from API 18. Older versions use the int
			// getters, widened to long.
			if (Build.VERSION.SDK_INT >= 18) {
				blockSize = localStatFs.getBlockSizeLong();
				totalSpace = localStatFs.getBlockCountLong();
			}
			else {
				blockSize = (long)localStatFs.getBlockSize();
				totalSpace = (long)localStatFs.getBlockCount();
			}
			try {
				// Requests as many free bytes as the whole data partition holds. For example, 4096
				// × 2,000,000 blocks = 8,192,000,000 bytes.
				m.invoke(CleanCache.this.context.getPackageManager(), blockSize * totalSpace,
					 new IPackageDataObserver.Stub() {

					@Override
					public void onRemoveCompleted(String paramAnonymousString,
							boolean paramAnonymousBoolean) {
						latch.countDown();
					}
					 });
				// Blocks this worker thread until the observer reports completion.
				latch.await();
			} 
			catch(InvocationTargetException | InterruptedException | IllegalAccessException e) {
				AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
				e.printStackTrace();
			}
			return freedBytes;
		}

		@Override
		protected void onPostExecute(Long br) {
			onFreeStorageResult(br);
		}

		protected void onFreeStorageResult(Long br) {
		}
	}
}

/*
 * Asks the system to free storage by trimming app caches. Constructing the object runs cleanCache
 * at once: it looks up freeStorageAndNotify by reflection, then starts FreeStorageTask on the
 * shared thread pool. The task passes the data partition's total size as the amount to free and
 * waits for the system's observer callback. Any reflection or wait error is reported through
 * AWSExceptionDataBuild.
 */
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

public class CleanCache {

	private Context context;
	private Method freeStorageMethod;
	private long freedBytes = 0;

	public CleanCache(Context context) {
		this.context = context;
		cleanCache();
	}


	@SuppressLint("NewApi")
	public void cleanCache() {
		try {
			// freeStorageAndNotify is found by reflection on the PackageManager's runtime class.
			// If the lookup fails, the error is only reported and freeStorageMethod stays null.
			freeStorageMethod = context.getPackageManager().getClass()
				.getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
		} 
		catch(NoSuchMethodException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}

		try {
			// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
			// in the default serial queue.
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
			if (freeStorageMethod == null) {
				return freedBytes;
			}
			final CountDownLatch latch = new CountDownLatch(1);
			// Total bytes of the data partition, e.g. 4096-byte blocks × 2,000,000 blocks =
			// 8,192,000,000. Both factors are long, so the product does not wrap at int range.
			StatFs localStatFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
			long blockSize = 0;
			long blockCount = 0;
			// The long getters exist from API 18; older releases use the int ones.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = localStatFs.getBlockSizeLong();
				blockCount = localStatFs.getBlockCountLong();
			}
			else {
				blockSize = localStatFs.getBlockSize();
				blockCount = localStatFs.getBlockCount();
			}
			try {
				freeStorageMethod.invoke(CleanCache.this.context.getPackageManager(), blockSize * blockCount,
					 new IPackageDataObserver.Stub() {

					@Override
					public void onRemoveCompleted(String packageName,
							boolean succeeded) {
						latch.countDown();
					}
					 });
				// Blocks this worker thread until onRemoveCompleted counts down, whatever its
				// succeeded flag says.
				latch.await();
			} 
			catch(InvocationTargetException | InterruptedException | IllegalAccessException e) {
				AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
				e.printStackTrace();
			}
			return freedBytes;
		}

		@Override
		protected void onPostExecute(Long result) {
			onFreeStorageResult(result);
		}

		protected void onFreeStorageResult(Long result) {
		}
	}
}

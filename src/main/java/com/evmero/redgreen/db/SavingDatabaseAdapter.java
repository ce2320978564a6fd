/*
 * Keeps one shared SQLiteDatabase connection for the app's cleaning-history data. The connection
 * is opened from a SavingDbConfig through SavingDatabaseHelper. open must run before delete,
 * fetchDataWhere or updateRateCount, while getAllCache and insert return an empty list or -1 if it
 * has not run. Each query stores its cursor in a static field shared by all callers, and the
 * caller closes cursors it receives. close releases the connection and the helper, so a later open
 * starts over.
 */
package com.evmero.redgreen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.model.CacheList;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as a SQLiteDatabase adapter.
 */

public class SavingDatabaseAdapter {

	/**
	 * The single adapter, created on the first getInstance call and reused afterwards.
	 */
	private static SavingDatabaseAdapter instance = null;
	/**
	 * The cursor from the most recent fetchQuery or fetchDataWhere call.
	 */
	private static Cursor lastCursor = null;

	private SavingDatabaseHelper dbHelper;
	private SQLiteDatabase database;


	public static SavingDatabaseAdapter getInstance() {

		if (instance == null) {
			instance = new SavingDatabaseAdapter();

		}
		return instance;
	}

	public void close() {

		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
			// Clearing the helper makes the next open() build a new helper and run createDatabase
			// again. database stays set but closed, and open() detects that through isOpen().
			dbHelper = null;
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {

		return database.delete(table, whereClause, whereArgs);
	}

	public Cursor fetchQuery(String query) {

		Cursor cursor = null;
		try {
			if (database != null)

				lastCursor = database.rawQuery(query, null);


			cursor = lastCursor;

		} catch (NullPointerException e) {

			// The failure is reported and cursor stays null.
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));

		}

		return cursor;

	}

	/**
	 * All cleaning-history rows, oldest first; empty when the database is not open.
	 */
	public List<CacheList> getAllCache() {
		List<CacheList> list = new ArrayList<CacheList>();
		if (!isOpen()) {
			return list;
		}
		Cursor cursor = fetchQuery("SELECT " + SavingDatabaseHelper.ID + ", " + SavingDatabaseHelper.CACHE_CLEAN
				+ ", " + SavingDatabaseHelper.RAM_CLEAN + ", " + SavingDatabaseHelper.UPDATED_DATE + " FROM "
				+ SavingDatabaseHelper.TABLE_CACHE + " ORDER BY " + SavingDatabaseHelper.ID);
		// Columns are read by position in SELECT order: id, cache, RAM, date.
		while (cursor.moveToNext()) {
			CacheList item = new CacheList();
			item.setId(cursor.getInt(0));
			item.setCacheClean(cursor.getLong(1));
			item.setRamClean(cursor.getInt(2));
			item.setUpdatedDate(cursor.getString(3));
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/**
	 * Cleaning-history rows that match the where clause, with the given columns (null for all),
	 * order, group and having.
	 */
	public Cursor fetchDataWhere(String whereClause, String columns,
								 String order, String group, String having) {
		try {
			// columns holds a single column name, wrapped into a one-element array, and null
			// selects every column.
			lastCursor = database.query(SavingDatabaseHelper.TABLE_CACHE, columns == null ? null : new String[]{columns},
					whereClause, null, group, having, order);
		} catch (NullPointerException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
		return lastCursor;

	}

	public long insert(String table, ContentValues values) {
		return insert(table, values, null);
	}

	public long insert(String table, ContentValues values, String nullColumnHack) {

		// Returns -1, the failure value, when open() has not yet been called.
		return database == null ? -1 : database.insert(table, nullColumnHack, values);
	}

	public boolean isOpen() {

		// All three are checked because close() leaves database non-null but closed.
		return (dbHelper != null && database != null && database.isOpen());
	}

	public void open(SavingDbConfig config) {

		open(config, null);
	}

	public void open(SavingDbConfig config, SavingDatabaseHelper.DBListener listener) {


		if (dbHelper == null) {
			dbHelper = new SavingDatabaseHelper(config);

			// The listener is attached before createDatabase so it can receive events from
			// creation.
			if (listener != null) {
				dbHelper.setListener(listener);
			}
			dbHelper.createDatabase();
		}

		// Reopens after close(). The listener is notified only when a connection is actually
		// opened, not on repeated open calls.
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
			dbHelper.notifyDatabaseOpened();
		}
	}

	/**
	 * set the listener
	 *
	 * @param listener
	 */
	public void setListener(SavingDatabaseHelper.DBListener listener) {
		if (dbHelper != null) {
			dbHelper.setListener(listener);
		}
	}

	public boolean updateRateCount(long rowId, int count) {
		ContentValues cv = new ContentValues();
		cv.put("count", count);
		// Matches rows whose sno equals rowId and returns true when at least one row changed.
		return database.update("rateus", cv,"sno" + "=" + rowId, null) > 0;
	}

}

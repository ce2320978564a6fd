package com.evmero.redgreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmero.redgreen.model.CleanAppDB;
import com.evmero.redgreen.model.PushNotificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for the App Manager's app rows and for the received push notifications. Every
 * instance works on one shared helper, so all callers and threads use a single connection.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "redgreen.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_APPS = "apps";
	private static final String TABLE_PUSH = "push_notifications";
	private static final String PACKAGE_NAME = "packageName", DATE_TIME = "dateTime", APP_SIZE = "app_size",
			DONT_DELETE = "dontDelete", ID = "id", DESC = "description", TIMESTAMP = "timestamp";

	/**
	 * The helper every instance delegates to, replaced when the application context changes.
	 */
	private static DatabaseHandler shared;
	private final Context appContext;

	public DatabaseHandler(Context context) {
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_APPS + " (" + PACKAGE_NAME + " TEXT PRIMARY KEY, " + DATE_TIME
				+ " TEXT, " + APP_SIZE + " INTEGER, " + DONT_DELETE + " INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + TABLE_PUSH + " (" + ID + " INTEGER, " + DESC + " TEXT, " + TIMESTAMP + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH);
		onCreate(db);
	}

	private SQLiteDatabase db() {
		synchronized (DatabaseHandler.class) {
			if (shared == null || shared.appContext != appContext) {
				shared = this;
			}
			return shared.getWritableDatabase();
		}
	}

	/**
	 * Adds the app with the don't-delete flag 0, or refreshes the size (bytes) and last-used date
	 * of its row, keeping its flag.
	 */
	public void addOrUpdateApp(String packageName, long appSize, String dateTime) {
		ContentValues values = new ContentValues();
		values.put(APP_SIZE, appSize);
		values.put(DATE_TIME, dateTime);
		SQLiteDatabase db = db();
		if (db.update(TABLE_APPS, values, PACKAGE_NAME + "=?", new String[]{packageName}) == 0) {
			values.put(PACKAGE_NAME, packageName);
			values.put(DONT_DELETE, 0);
			db.insertWithOnConflict(TABLE_APPS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/**
	 * @return the installed apps not marked don't-delete (a new mutable list)
	 */
	public List<CleanAppDB> getAllApps(PackageManager packageManager) {
		return getApps(packageManager, 0);
	}

	/**
	 * @return the apps marked don't-delete, i.e. the favourites (a new mutable list)
	 */
	public List<CleanAppDB> getDontDeleteApps(PackageManager packageManager) {
		return getApps(packageManager, 1);
	}

	/**
	 * Rows with the given flag. Rows of packages that are no longer installed are removed.
	 */
	private List<CleanAppDB> getApps(PackageManager packageManager, int flag) {
		List<CleanAppDB> apps = new ArrayList<CleanAppDB>();
		List<String> removed = new ArrayList<String>();
		Cursor cursor = db().query(TABLE_APPS, new String[]{PACKAGE_NAME, DATE_TIME, APP_SIZE},
				DONT_DELETE + "=?", new String[]{String.valueOf(flag)}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				CleanAppDB app = new CleanAppDB();
				app.setPackageName(cursor.getString(0));
				app.setDateTime(cursor.getString(1));
				app.setApp_size(cursor.getString(2));
				try {
					packageManager.getApplicationInfo(app.getPackageName(), 0);
					apps.add(app);
				} catch (PackageManager.NameNotFoundException e) {
					removed.add(app.getPackageName());
				}
			}
		} finally {
			cursor.close();
		}
		for (String packageName : removed) {
			deleteApp(packageName);
		}
		return apps;
	}

	/**
	 * Sets the don't-delete flag (1 = favourite, 0 = installed) of the package's row.
	 */
	public void dontDeleteApps(int flag, String packageName) {
		ContentValues values = new ContentValues();
		values.put(DONT_DELETE, flag);
		db().update(TABLE_APPS, values, PACKAGE_NAME + "=?", new String[]{packageName});
	}

	/**
	 * Removes the package's row.
	 */
	public void deleteApp(String packageName) {
		db().delete(TABLE_APPS, PACKAGE_NAME + "=?", new String[]{packageName});
	}

	/**
	 * @return the summed size in bytes of the rows with this flag as a decimal string, or null when
	 * there are none
	 */
	public String getAppSize(int flag) {
		Cursor cursor = db().rawQuery("SELECT SUM(" + APP_SIZE + ") FROM " + TABLE_APPS + " WHERE " + DONT_DELETE
				+ "=?", new String[]{String.valueOf(flag)});
		try {
			return cursor.moveToFirst() && !cursor.isNull(0) ? String.valueOf(cursor.getLong(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Stores a received push notification.
	 */
	public void insertNotification(PushNotificationData data) {
		ContentValues values = new ContentValues();
		values.put(ID, data.getId());
		values.put(DESC, data.getDesc());
		values.put(TIMESTAMP, data.getTimestamp());
		db().insert(TABLE_PUSH, null, values);
	}

	/**
	 * @return all stored push notifications (a new mutable list)
	 */
	public List<PushNotificationData> getAllData() {
		List<PushNotificationData> list = new ArrayList<PushNotificationData>();
		Cursor cursor = db().query(TABLE_PUSH, new String[]{DESC, TIMESTAMP, ID}, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(new PushNotificationData(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Deletes every stored push notification.
	 */
	public void clearAllNotifications() {
		db().delete(TABLE_PUSH, null, null);
	}

	/**
	 * Deletes the push notification stored with this timestamp.
	 */
	public void removeNotificationsHistory(String timestamp) {
		db().delete(TABLE_PUSH, TIMESTAMP + "=?", new String[]{timestamp});
	}
}

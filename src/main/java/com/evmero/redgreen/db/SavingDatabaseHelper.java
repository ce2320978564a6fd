package com.evmero.redgreen.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens the cleaning-history database described by a SavingDbConfig: the rate-us counter and one
 * row per cleaning (junk cleaned in bytes, memory cleaned in MB, date).
 */
public class SavingDatabaseHelper extends SQLiteOpenHelper {

	public static final String TABLE_CACHE = "cache_history";
	public static final String ID = "id", CACHE_CLEAN = "cache_clean", RAM_CLEAN = "ram_clean",
			UPDATED_DATE = "updated_date";

	/**
	 * Told when the database has been opened.
	 */
	public interface DBListener {
		void onDatabaseOpened();
	}

	private final SavingDbConfig config;
	private DBListener listener;

	public SavingDatabaseHelper(SavingDbConfig config) {
		super(config.getContext(), config.getName(), null, config.getVersion());
		this.config = config;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE rateus (sno INTEGER PRIMARY KEY, count INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_CACHE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CACHE_CLEAN
				+ " INTEGER, " + RAM_CLEAN + " INTEGER, " + UPDATED_DATE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS rateus");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
		onCreate(db);
	}

	/**
	 * Makes sure the databases directory of the config's path exists; the tables are created by
	 * onCreate on the first open.
	 */
	public void createDatabase() {
		new File(config.getFullDatabasePath()).getParentFile().mkdirs();
	}

	/**
	 * Tells the listener, if any, that the database is open.
	 */
	public void notifyDatabaseOpened() {
		if (listener != null) {
			listener.onDatabaseOpened();
		}
	}

	public void setListener(DBListener listener) {
		this.listener = listener;
	}
}

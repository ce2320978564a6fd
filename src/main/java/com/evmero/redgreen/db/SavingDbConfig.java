package com.evmero.redgreen.db;

import android.content.Context;

public class SavingDbConfig {

	/**
	 * Each config's own database name and version.
	 */
	public String name;
	public int version;

	public static int DEFAULT_VERSION = 2;
	private String databasePath;
	private Context context;
	private String versionTag;


	/**
	 * constructor
	 *
	 * @param name
	 *            name of the database
	 * @param version
	 *            version of database
	 * @param context
	 */
	public SavingDbConfig(String name, int version, Context context) {
		this.context = context;
		this.name = name;
		this.version = version;
		this.databasePath = context.getApplicationInfo().dataDir;
		// For example, name "a.db" with version 2 gives "a.db:2".
		this.versionTag = name+":"+this.version;
		// Makes getFullDatabasePath() resolve inside the app's databases directory.
		if (!this.databasePath.endsWith("/databases/")) {
			this.databasePath = this.databasePath + "/databases/";
		}
	}



	public Context getContext() {
		return context;
	}

	public String getFullDatabasePath() {
		return this.databasePath + this.name;
	}

	public String getName() {
		return this.name;
	}

	public int getVersion() {
		return version;
	}

	public String getVersionTag() {
		return versionTag;
	}
}

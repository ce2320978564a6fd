/*
 * Mutable record of an app name, package name, icon and an askEveryTimeChecked flag that starts
 * false. getInstance lazily creates one shared object. The default constructor and the public
 * static instance field still let callers build separate objects or replace the shared one
 * directly.
 */
package com.evmero.redgreen.model;

import android.graphics.drawable.Drawable;

public class DataTypeListItem {
	private String appName;
	private String packageName;
	private boolean askEveryTimeChecked = false;
	private Drawable appIcon;

	public static DataTypeListItem instance = null;

	/**
	 * Returns the same object on every call after the first, unless some caller reassigns
	 * instance.
	 */
	public static DataTypeListItem getInstance() {
		if (instance == null) {
			instance = new DataTypeListItem();
		}
		return instance;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isAskEveryTimeChecked() {
		return askEveryTimeChecked;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAskEveryTimeChecked(boolean askEveryTimeChecked) {
		this.askEveryTimeChecked = askEveryTimeChecked;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}

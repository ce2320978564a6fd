/*
 * Holds one app's package name, display name, icon and long cache size. These are fixed at
 * construction because they have no setters; only the cacheAppSelected flag, false at first, can
 * change afterwards.
 */
package com.evmero.redgreen.model;

import android.graphics.drawable.Drawable;

public class AppsListItem {

	private Drawable applicationIcon;
	private String packageName, applicationName;
	private	boolean	cacheAppSelected;
	private	long	cacheSize;

	public AppsListItem(String packageName, String applicationName, Drawable applicationIcon, long cacheSize) {
		this.packageName = packageName;
		this.applicationName = applicationName;
		this.applicationIcon = applicationIcon;
		this.cacheSize = cacheSize;
	}

	public Drawable getApplicationIcon() {
		return applicationIcon;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isCacheAppSelected() {
		return cacheAppSelected;
	}

	/**
	 * The one mutable field; it starts false and changes only through this setter.
	 */
	public void setCacheAppSelected(boolean cacheAppSelected) {
		this.cacheAppSelected = cacheAppSelected;
	}

}

/*
 * Holds an app's title, package name, icon and a long size, with equality and hashing based only
 * on appTitle. Two objects with the same title count as equal even when their packages differ,
 * which affects hash sets and list lookups that rely on equals.
 */
package com.evmero.redgreen.model;

import android.graphics.drawable.Drawable;

public class SaveBatteryModel {

	private String appTitle;
	private String packageName;
	private Drawable appIcon;
	private long size;

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getSize() {
		return size;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Takes an int and widens it into the long field, so sizes above Integer.MAX_VALUE cannot be
	 * set through this method.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only appTitle, so hashCode agrees with equals; a null title hashes to 31 * 1 + 0 =
		// 31.
		result = prime * result + ((appTitle == null) ? 0 : appTitle.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SaveBatteryModel other = (SaveBatteryModel) obj;
		if (appTitle == null) {
			if (other.appTitle != null)
				return false;
		} else if (!appTitle.equals(other.appTitle))
			return false;
		return true;
	}

}

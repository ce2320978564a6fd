/*
 * Serializable record of a package name, a dateTime string, an app size stored as text and a
 * checked flag. ComparatorMethod sorts lists of it either by app label or by dateTime.
 */
package com.evmero.redgreen.model;

import java.io.Serializable;

public class CleanAppDB implements Serializable {

	private String packageName,dateTime,app_size;
	private	boolean	checked;

	public String getApp_size() {
		return app_size;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


}

/*
 * Describes one app's junk entry: package name, app name, icon, a long cache size and a checked
 * flag. The four-argument constructor fills everything except checked, which starts false. The
 * empty constructor leaves every field null, zero or false, and cacheSize and the package name
 * have no setters, so only the full constructor can give them values.
 */
package com.evmero.redgreen.model;

import android.graphics.drawable.Drawable;

public class JunkItems {

    private String appName;
    private Drawable appIcon;
    private boolean checked;
    private String appPackageName;
    private long cacheSize;

    public JunkItems() {
    }

    public JunkItems(String packageName, String appName, Drawable appIcon, long cacheSize) {
        this.cacheSize = cacheSize;
        this.appPackageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;

    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}

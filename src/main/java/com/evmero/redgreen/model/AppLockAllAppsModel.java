/*
 * Mutable bean for one app row: icon, title, package name and a checked flag, plus four int counts
 * split between installed and system apps and between locked and unlocked ones. There is no
 * constructor with arguments, so every field starts null, false or zero until its setter runs.
 */
package com.evmero.redgreen.model;

import android.graphics.drawable.Drawable;

public class AppLockAllAppsModel {
    private Drawable appIcon;
    private String itemTitle;
    private String itemPackageName;
    private boolean checked;
    /**
     * The four counters are independent; nothing here keeps them in step with each other or with
     * any total, so callers must set each one they later read.
     */
    private int installedLockedCount;
    private int installedUnLockedCount;
    private int systemLockedCount;
    private int systemUnLockedCount;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public int getInstalledLockedCount() {
        return installedLockedCount;
    }

    public int getInstalledUnLockedCount() {
        return installedUnLockedCount;
    }

    public String getItemPackageName() {
        return itemPackageName;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public int getSystemLockedCount() {
        return systemLockedCount;
    }

    public int getSystemUnLockedCount() {
        return systemUnLockedCount;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setInstalledLockedCount(int installedLockedCount) {
        this.installedLockedCount = installedLockedCount;
    }

    public void setInstalledUnLockedCount(int installedUnLockedCount) {
        this.installedUnLockedCount = installedUnLockedCount;
    }

    public void setItemPackageName(String itemPackageName) {
        this.itemPackageName = itemPackageName;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setSystemLockedCount(int systemLockedCount) {
        this.systemLockedCount = systemLockedCount;
    }

    public void setSystemUnLockedCount(int systemUnLockedCount) {
        this.systemUnLockedCount = systemUnLockedCount;
    }
}

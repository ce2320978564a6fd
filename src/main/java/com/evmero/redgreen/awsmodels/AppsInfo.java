/*
 * Describes one app by package name, label, version, times, size, icon and origin, and can go
 * through Java serialization. The apps list holds more AppsInfo objects, so one instance can act
 * as a container for others, forming a tree whose depth the class does not limit.
 */
package com.evmero.redgreen.awsmodels;

import java.io.Serializable;
import java.util.ArrayList;

public class AppsInfo implements Serializable {
    private String packageName;
    /**
     * pid is a boxed Integer, so it reads null until set, and unboxing it while unset throws
     * NullPointerException.
     */
    private Integer pid;
    private String label;
    /**
     * Version code, times and size are all Strings, so any ordering or arithmetic on them needs
     * parsing by the caller.
     */
    private String versionCode;
    private String versionName;
    private String installedTime;
    private String updatedTime;
    private String appSize;
    private String appIcon;
    private String preloadedOrDownloaded;
    /**
     * Null until setApps is called; the setter keeps the caller's list reference and the getter
     * hands back that same list, so changes made through either are seen by both.
     */
    private ArrayList<AppsInfo> apps;

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppSize() {
        return appSize;
    }

    public ArrayList<AppsInfo> getApps() {
        return apps;
    }

    public String getInstalledTime() {
        return installedTime;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getPid() {
        return pid;
    }

    public String getPreloadedOrDownloaded() {
        return preloadedOrDownloaded;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setApps(ArrayList<AppsInfo> apps) {
        this.apps = apps;
    }

    public void setInstalledTime(String installedTime) {
        this.installedTime = installedTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setPreloadedOrDownloaded(String preloadedOrDownloaded) {
        this.preloadedOrDownloaded = preloadedOrDownloaded;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

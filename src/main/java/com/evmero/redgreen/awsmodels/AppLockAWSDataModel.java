/*
 * Carries app lock figures: four lock and unlock counts split between installed and system apps, a
 * total, a password and an email id. Each setter stores its value alone, so nothing keeps
 * totalApps equal to the sum of the four counts, and callers must keep them consistent.
 */
package com.evmero.redgreen.awsmodels;

public class AppLockAWSDataModel {
    /**
     * The int counts read 0 until set, so an unset count can't be told apart from a real zero.
     */
    private int installedLockAppsCount;
    private int installedUnlockAppsCount;
    private int systemLockAppsCount;
    private int systemUnlockAppsCount;
    /**
     * appLockPassword and emailId are Strings that stay null until set and are stored exactly as
     * passed.
     */
    private String appLockPassword;
    private String emailId;
    private int totalApps;

    public String getAppLockPassword() {
        return appLockPassword;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getInstalledLockAppsCount() {
        return installedLockAppsCount;
    }

    public int getInstalledUnlockAppsCount() {
        return installedUnlockAppsCount;
    }

    public int getSystemLockAppsCount() {
        return systemLockAppsCount;
    }

    public int getSystemUnlockAppsCount() {
        return systemUnlockAppsCount;
    }

    public int getTotalApps() {
        return totalApps;
    }

    public void setAppLockPassword(String appLockPassword) {
        this.appLockPassword = appLockPassword;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setInstalledLockAppsCount(int installedLockAppsCount) {
        this.installedLockAppsCount = installedLockAppsCount;
    }

    public void setInstalledUnlockAppsCount(int installedUnlockAppsCount) {
        this.installedUnlockAppsCount = installedUnlockAppsCount;
    }

    public void setSystemLockAppsCount(int systemLockAppsCount) {
        this.systemLockAppsCount = systemLockAppsCount;
    }

    public void setSystemUnlockAppsCount(int systemUnlockAppsCount) {
        this.systemUnlockAppsCount = systemUnlockAppsCount;
    }

    public void setTotalApps(int totalApps) {
        this.totalApps = totalApps;
    }
}

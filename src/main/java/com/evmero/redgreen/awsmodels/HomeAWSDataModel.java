/*
 * Gathers summary figures for one screen: storage and memory sizes and savings, battery level, app
 * manager, app lock and data security counts, junk size and the last cleaning time. These fields
 * are separate copies and are not read from AppManagerAWSDataModel, AppLockAWSDataModel or
 * DataSecurityAWSDataModel, so they change only when their own setters are called. Nothing is
 * computed inside the class; each getter returns what its setter last stored.
 */
package com.evmero.redgreen.awsmodels;

public class HomeAWSDataModel {
    /**
     * Size, saving and battery values are Strings, so the units and any percent sign are whatever
     * the caller wrote, and sums or comparisons need parsing.
     */
    private String romSize;
    private String ramSize;
    private String romSavedPast1Month;
    private String ramSavedPast1Month;
    private String batteryPercentage;
    /**
     * The int counts read 0 until set, which can't be told apart from a real zero.
     */
    private int appManagerInstalledAppsCount;
    private int appManagerFavouriteAppsCount;
    private int appManagerTotalAppsCount;
    private int appLockLockedAppsCount;
    private int appLockUnlockedAppsCount;
    /**
     * appLockTotalAppsCount is not derived from the locked and unlocked counts. After setting 3
     * locked and 5 unlocked, the total still reads 0 unless setAppLockTotalAppsCount(8) is also
     * called.
     */
    private int appLockTotalAppsCount;
    private int dataSecurityNoOfAppsAllowed;
    /**
     * There is no total field for the allowed and denied counts, so a total must be summed by the
     * reader: for example, 4 allowed plus 6 denied gives 10.
     */
    private int dataSecurityNoOfAppsDenied;
    private String speedBoosterJunkFileSize;
    /**
     * lastCleanedDateTime is plain text with no date parsing, so ordering two values needs the
     * caller to know and parse the format.
     */
    private String lastCleanedDateTime;

    public int getAppLockLockedAppsCount() {
        return appLockLockedAppsCount;
    }

    public int getAppLockTotalAppsCount() {
        return appLockTotalAppsCount;
    }

    public int getAppLockUnlockedAppsCount() {
        return appLockUnlockedAppsCount;
    }

    public int getAppManagerFavouriteAppsCount() {
        return appManagerFavouriteAppsCount;
    }

    public int getAppManagerInstalledAppsCount() {
        return appManagerInstalledAppsCount;
    }

    public int getAppManagerTotalAppsCount() {
        return appManagerTotalAppsCount;
    }

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public int getDataSecurityNoOfAppsAllowed() {
        return dataSecurityNoOfAppsAllowed;
    }

    public int getDataSecurityNoOfAppsDenied() {
        return dataSecurityNoOfAppsDenied;
    }

    public String getLastCleanedDateTime() {
        return lastCleanedDateTime;
    }

    public String getRamSavedPast1Month() {
        return ramSavedPast1Month;
    }

    public String getRamSize() {
        return ramSize;
    }

    public String getRomSavedPast1Month() {
        return romSavedPast1Month;
    }

    public String getRomSize() {
        return romSize;
    }

    public String getSpeedBoosterJunkFileSize() {
        return speedBoosterJunkFileSize;
    }

    public void setAppLockLockedAppsCount(int appLockLockedAppsCount) {
        this.appLockLockedAppsCount = appLockLockedAppsCount;
    }

    public void setAppLockTotalAppsCount(int appLockTotalAppsCount) {
        this.appLockTotalAppsCount = appLockTotalAppsCount;
    }

    public void setAppLockUnlockedAppsCount(int appLockUnlockedAppsCount) {
        this.appLockUnlockedAppsCount = appLockUnlockedAppsCount;
    }

    public void setAppManagerFavouriteAppsCount(int appManagerFavouriteAppsCount) {
        this.appManagerFavouriteAppsCount = appManagerFavouriteAppsCount;
    }

    public void setAppManagerInstalledAppsCount(int appManagerInstalledAppsCount) {
        this.appManagerInstalledAppsCount = appManagerInstalledAppsCount;
    }

    public void setAppManagerTotalAppsCount(int appManagerTotalAppsCount) {
        this.appManagerTotalAppsCount = appManagerTotalAppsCount;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public void setDataSecurityNoOfAppsAllowed(int dataSecurityNoOfAppsAllowed) {
        this.dataSecurityNoOfAppsAllowed = dataSecurityNoOfAppsAllowed;
    }

    public void setDataSecurityNoOfAppsDenied(int dataSecurityNoOfAppsDenied) {
        this.dataSecurityNoOfAppsDenied = dataSecurityNoOfAppsDenied;
    }

    public void setLastCleanedDateTime(String lastCleanedDateTime) {
        this.lastCleanedDateTime = lastCleanedDateTime;
    }

    public void setRamSavedPast1Month(String ramSavedPast1Month) {
        this.ramSavedPast1Month = ramSavedPast1Month;
    }

    public void setRamSize(String ramSize) {
        this.ramSize = ramSize;
    }

    public void setRomSavedPast1Month(String romSavedPast1Month) {
        this.romSavedPast1Month = romSavedPast1Month;
    }

    public void setRomSize(String romSize) {
        this.romSize = romSize;
    }

    public void setSpeedBoosterJunkFileSize(String speedBoosterJunkFileSize) {
        this.speedBoosterJunkFileSize = speedBoosterJunkFileSize;
    }
}

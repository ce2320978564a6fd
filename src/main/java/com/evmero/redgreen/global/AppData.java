/*
 * Holds the results of the background scans in one process-wide object, where the screens read
 * them. Each field has a plain synchronized getter and setter that store and return references as
 * they are. The lock therefore guards only the swap of a reference, not the use of a returned
 * list. SpeedBooster, for example, reads the process lists, the browser history, the junk rows and
 * the junk and memory figures when its screen opens.
 */
package com.evmero.redgreen.global;

import com.evmero.redgreen.model.AppLockAllAppsModel;
import com.evmero.redgreen.model.CleanAppDB;
import com.evmero.redgreen.model.DataTypeListItem;
import com.evmero.redgreen.model.JunkItems;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state that the scans fill and the screens read. Lists start empty and are never
 * null. Accessors are synchronized because the tasks write from worker threads.
 */
public class AppData {

    /**
     * Guarded by the class lock through the static synchronized getInstance. The instance methods
     * lock on the object itself, which is a separate lock.
     */
    private static AppData instance = null;

    /**
     * Each setter stores the caller's list itself, not a copy. Later changes by the caller, or by
     * anyone holding a getter's result, are seen by every reader.
     */
    private List<AppLockAllAppsModel> installedApps = new ArrayList<AppLockAllAppsModel>();
    private List<AppLockAllAppsModel> systemApps = new ArrayList<AppLockAllAppsModel>();
    /**
     * Packages that SpeedBooster's background-apps option sends kill requests to.
     */
    private List<SaveBatteryModel> saveBatteryBackgroundApps = new ArrayList<SaveBatteryModel>();
    /**
     * Packages killed by the RAM-boost option; its freed figure comes from memorysize instead.
     */
    private List<SaveBatteryModel> saveBatteryCPUCooler = new ArrayList<SaveBatteryModel>();
    /**
     * Its size is the history count shown and reported by SpeedBooster.
     */
    private List<SaveBatteryModel> browserHistory = new ArrayList<SaveBatteryModel>();
    /**
     * App rows with cache, appended after the storage header row in SpeedBooster.
     */
    private List<JunkItems> junk = new ArrayList<JunkItems>();
    private List<DataTypeListItem> dataSecurityAppsList = new ArrayList<DataTypeListItem>();
    private List<CleanAppDB> appManagerInstalledAppsList = new ArrayList<CleanAppDB>();
    /** Junk in bytes, storage in whole GiB, the junk-cache limits in MB. */
    private long junkData, internalStorage, dynamicJunkCacheMemorySize, dynamicMaxJunkCacheMemorySize,
            dynamicMinJunkCacheMemorySize;
    /** Memory size in MB; RAM and ROM as percentages used. */
    private double memorysize, ram, rom;
    /**
     * All start as false until a setter runs.
     */
    private boolean junkCleaned, fromNotification, lockedState;
    private String appInstalledTime;

    /**
     * Created lazily on the first call and shared by every caller afterwards.
     */
    public static synchronized AppData getInstance() {
        // With the class lock held, two threads calling at once still get the same instance.
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public synchronized List<AppLockAllAppsModel> getInstalledApps() {
        return installedApps;
    }

    public synchronized void setInstalledApps(List<AppLockAllAppsModel> installedApps) {
        this.installedApps = installedApps;
    }

    public synchronized List<AppLockAllAppsModel> getSystemApps() {
        return systemApps;
    }

    public synchronized void setSystemApps(List<AppLockAllAppsModel> systemApps) {
        this.systemApps = systemApps;
    }

    public synchronized List<SaveBatteryModel> getSaveBatteryBackgroundApps() {
        return saveBatteryBackgroundApps;
    }

    public synchronized void setSaveBatteryBackgroundApps(List<SaveBatteryModel> saveBatteryBackgroundApps) {
        this.saveBatteryBackgroundApps = saveBatteryBackgroundApps;
    }

    public synchronized List<SaveBatteryModel> getSaveBatteryCPUCooler() {
        return saveBatteryCPUCooler;
    }

    public synchronized void setSaveBatteryCPUCooler(List<SaveBatteryModel> saveBatteryCPUCooler) {
        this.saveBatteryCPUCooler = saveBatteryCPUCooler;
    }

    public synchronized List<SaveBatteryModel> getBrowserHistory() {
        return browserHistory;
    }

    public synchronized void setBrowserHistory(List<SaveBatteryModel> browserHistory) {
        this.browserHistory = browserHistory;
    }

    public synchronized List<JunkItems> getJunk() {
        return junk;
    }

    public synchronized void setJunk(List<JunkItems> junk) {
        this.junk = junk;
    }

    public synchronized List<DataTypeListItem> getDataSecurityAppsList() {
        return dataSecurityAppsList;
    }

    public synchronized void setDataSecurityAppsList(List<DataTypeListItem> dataSecurityAppsList) {
        this.dataSecurityAppsList = dataSecurityAppsList;
    }

    public synchronized List<CleanAppDB> getAppManagerInstalledAppsList() {
        return appManagerInstalledAppsList;
    }

    public synchronized void setAppManagerInstalledAppsList(List<CleanAppDB> appManagerInstalledAppsList) {
        this.appManagerInstalledAppsList = appManagerInstalledAppsList;
    }

    public synchronized long getJunkData() {
        // In bytes; SpeedBooster divides it by Constants.ONE_ZERO_TWO_FOUR to store KB, so
        // 2,048,000 gives 2000.
        return junkData;
    }

    public synchronized void setJunkData(long junkData) {
        this.junkData = junkData;
    }

    public synchronized long getInternalStorage() {
        // Whole GiB, so any fraction of the storage size has already been lost when it is stored.
        return internalStorage;
    }

    public synchronized void setInternalStorage(long internalStorage) {
        this.internalStorage = internalStorage;
    }

    public synchronized long getDynamicJunkCacheMemorySize() {
        return dynamicJunkCacheMemorySize;
    }

    public synchronized void setDynamicJunkCacheMemorySize(long dynamicJunkCacheMemorySize) {
        this.dynamicJunkCacheMemorySize = dynamicJunkCacheMemorySize;
    }

    public synchronized long getDynamicMaxJunkCacheMemorySize() {
        return dynamicMaxJunkCacheMemorySize;
    }

    public synchronized void setDynamicMaxJunkCacheMemorySize(long dynamicMaxJunkCacheMemorySize) {
        this.dynamicMaxJunkCacheMemorySize = dynamicMaxJunkCacheMemorySize;
    }

    public synchronized long getDynamicMinJunkCacheMemorySize() {
        return dynamicMinJunkCacheMemorySize;
    }

    public synchronized void setDynamicMinJunkCacheMemorySize(long dynamicMinJunkCacheMemorySize) {
        this.dynamicMinJunkCacheMemorySize = dynamicMinJunkCacheMemorySize;
    }

    public synchronized double getMemorysize() {
        // A fractional MB value; SpeedBooster truncates it with a long cast, so 350.7 becomes 350.
        return memorysize;
    }

    public synchronized void setMemorysize(double memorysize) {
        this.memorysize = memorysize;
    }

    public synchronized double getRam() {
        // A percentage of RAM in use, not an amount in MB.
        return ram;
    }

    public synchronized void setRam(double ram) {
        this.ram = ram;
    }

    public synchronized double getRom() {
        // A percentage of storage in use, on the same scale as ram.
        return rom;
    }

    public synchronized void setRom(double rom) {
        this.rom = rom;
    }

    /**
     * Stays as last set until a setter changes it; nothing in this class resets it.
     */
    public synchronized boolean isJunkCleaned() {
        return junkCleaned;
    }

    public synchronized void setJunkCleaned(boolean junkCleaned) {
        this.junkCleaned = junkCleaned;
    }

    public synchronized boolean isFromNotification() {
        return fromNotification;
    }

    public synchronized void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    public synchronized boolean isLockedState() {
        return lockedState;
    }

    public synchronized void setLockedState(boolean lockedState) {
        this.lockedState = lockedState;
    }

    public synchronized void setAppInstalledTime(String appInstalledTime) {
        this.appInstalledTime = appInstalledTime;
    }
}

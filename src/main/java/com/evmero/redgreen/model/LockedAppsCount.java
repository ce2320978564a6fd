/*
 * Shared object, reached through getInstance, that stores locked and total app counts split into
 * installed and system groups. It also holds applockExit and dataSecurityExit flags, which start
 * false and which any caller can read and change because every getInstance caller sees the same
 * object.
 */
package com.evmero.redgreen.model;

public class LockedAppsCount {
    private static LockedAppsCount instance = null;
    /**
     * lockedAppsCount is its own field: setting the installed and system counts does not update
     * it, so callers must set it separately.
     */
    private int lockedAppsCount, lockedAppsCountSystem, lockedAppsCountInstalled, totalAppsCountSystem, totalAppsCountInstalled;
    private boolean applockExit=false,dataSecurityExit=false;
    /**
     * Creates the object on the first call and returns it on every later one, so values set
     * anywhere persist for later readers in the same process.
     */
    public static LockedAppsCount getInstance(){
        if (instance == null) {
            instance = new LockedAppsCount();
        }
        return instance;
    }

    public boolean isApplockExit() {
        return applockExit;
    }

    public boolean isDataSecurityExit() {
        return dataSecurityExit;
    }

    public void setApplockExit(boolean applockExit) {
        this.applockExit = applockExit;
    }

    public void setDataSecurityExit(boolean dataSecurityExit) {
        this.dataSecurityExit = dataSecurityExit;
    }

    public void setLockedAppsCount(int lockedAppsCount) {
        this.lockedAppsCount = lockedAppsCount;
    }
    public void setLockedAppsCountInstalled(int lockedAppsCountInstalled){
        this.lockedAppsCountInstalled=lockedAppsCountInstalled;
    }
    public void setLockedAppsCountSystem(int lockedAppsCountSystem){
        this.lockedAppsCountSystem=lockedAppsCountSystem;
    }

    public void setTotalAppsCountInstalled(int totalAppsCountInstalled) {
        this.totalAppsCountInstalled = totalAppsCountInstalled;
    }

    public void setTotalAppsCountSystem(int totalAppsCountSystem) {
        this.totalAppsCountSystem = totalAppsCountSystem;
    }
}

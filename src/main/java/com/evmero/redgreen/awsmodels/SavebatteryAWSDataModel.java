package com.evmero.redgreen.awsmodels;

/**
 * Only runningAppsCount is numeric. The percentages, temperatures and saving estimate are Strings,
 * so any unit or percent sign is whatever the caller stored, and each stays null until set.
 */
public class SavebatteryAWSDataModel {
    private String batteryPer;
    private String cpuTemp;
    /**
     * blutoothResesult and reducedScreenBritnessPer keep these spellings in the field and both
     * accessors. Renaming either changes the property name that callers use.
     */
    private String blutoothResesult;
    private int runningAppsCount;
    private String savedScreenTimeoutPer;
    private String savedShutdownPer;
    private String reducedScreenBritnessPer;
    private String cpuTempReducedVal;
    private String approximateBatterySaving;

    public String getApproximateBatterySaving() {
        return approximateBatterySaving;
    }

    public String getBatteryPer() {
        return batteryPer;
    }

    public String getBlutoothResesult() {
        return blutoothResesult;
    }

    public String getCpuTemp() {
        return cpuTemp;
    }

    public String getCpuTempReducedVal() {
        return cpuTempReducedVal;
    }

    public String getReducedScreenBritnessPer() {
        return reducedScreenBritnessPer;
    }

    public int getRunningAppsCount() {
        return runningAppsCount;
    }

    public String getSavedScreenTimeoutPer() {
        return savedScreenTimeoutPer;
    }

    public String getSavedShutdownPer() {
        return savedShutdownPer;
    }

    public void setApproximateBatterySaving(String approximateBatterySaving) {
        this.approximateBatterySaving = approximateBatterySaving;
    }

    public void setBatteryPer(String batteryPer) {
        this.batteryPer = batteryPer;
    }

    public void setBlutoothResesult(String blutoothResesult) {
        this.blutoothResesult = blutoothResesult;
    }

    public void setCpuTemp(String cpuTemp) {
        this.cpuTemp = cpuTemp;
    }

    public void setCpuTempReducedVal(String cpuTempReducedVal) {
        this.cpuTempReducedVal = cpuTempReducedVal;
    }

    public void setReducedScreenBritnessPer(String reducedScreenBritnessPer) {
        this.reducedScreenBritnessPer = reducedScreenBritnessPer;
    }

    public void setRunningAppsCount(int runningAppsCount) {
        this.runningAppsCount = runningAppsCount;
    }

    public void setSavedScreenTimeoutPer(String savedScreenTimeoutPer) {
        this.savedScreenTimeoutPer = savedScreenTimeoutPer;
    }

    public void setSavedShutdownPer(String savedShutdownPer) {
        this.savedShutdownPer = savedShutdownPer;
    }
}

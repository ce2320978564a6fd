/*
 * Holds battery saving figures: current level, CPU temperature, a Bluetooth result, running app
 * count, several saved or reduced percentages and an overall saving estimate. Every field has its
 * own getter and setter, and nothing combines them, so approximateBatterySaving is only what the
 * caller set, not a result of the others.
 */
package com.evmero.redgreen.awsmodels;

public class SavebatteryAWSDataModel {
    /**
     * All values except runningAppsCount are Strings that are null until set, so units and any
     * percent sign come from the caller, and arithmetic needs parsing.
     */
    private String batteryPer;
    private String cpuTemp;
    private String bluetoothResult;
    /**
     * runningAppsCount is an int and reads 0 until set.
     */
    private int runningAppsCount;
    private String savedScreenTimeoutPer;
    private String savedShutdownPer;
    private String reducedScreenBrightnessPer;
    private String cpuTempReducedVal;
    /**
     * Setting savedScreenTimeoutPer to "10" and savedShutdownPer to "5" leaves this field null
     * until setApproximateBatterySaving is called.
     */
    private String approximateBatterySaving;

    public String getApproximateBatterySaving() {
        return approximateBatterySaving;
    }

    public String getBatteryPer() {
        return batteryPer;
    }

    public String getBluetoothResult() {
        return bluetoothResult;
    }

    public String getCpuTemp() {
        return cpuTemp;
    }

    public String getCpuTempReducedVal() {
        return cpuTempReducedVal;
    }

    public String getReducedScreenBrightnessPer() {
        return reducedScreenBrightnessPer;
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

    public void setBluetoothResult(String bluetoothResult) {
        this.bluetoothResult = bluetoothResult;
    }

    public void setCpuTemp(String cpuTemp) {
        this.cpuTemp = cpuTemp;
    }

    public void setCpuTempReducedVal(String cpuTempReducedVal) {
        this.cpuTempReducedVal = cpuTempReducedVal;
    }

    public void setReducedScreenBrightnessPer(String reducedScreenBrightnessPer) {
        this.reducedScreenBrightnessPer = reducedScreenBrightnessPer;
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

/*
 * Holds figures from one cleaning pass: background apps, browsing history, clipboard, junk and RAM
 * sizes, a junk file count and a clean type. Several fields pair up by name, such as
 * appsRunBackground with clearAppsRunBackground or filledJunkSize with clearJunkSize, but each
 * setter stores its value alone, so nothing computes one from another.
 */
package com.evmero.redgreen.awsmodels;

/**
 * Types are mixed here. Background app, browsing history and clipboard figures are ints that read
 * 0 when unset, while sizes, cleanType and junkFilesCount are Strings that stay null until set.
 */
public class SpeedBoosterAWSDataModel {
    /**
     * After setAppsRunBackground(7) and setClearAppsRunBackground(4), no field holds their
     * difference of 3, so a reader must subtract.
     */
    private int clearAppsRunBackground;
    /**
     * clearRamSize and clearJunkSize are text, so comparing them with filledRamSize or
     * filledJunkSize requires parsing in the caller, with null checked first.
     */
    private String clearRamSize;
    private String clearJunkSize;
    private int clearBrowsingHistoryCount;
    private int appsRunBackground;
    /**
     * clipboardCleaned is an int, not a boolean, so any yes or no meaning rests on the caller's
     * choice of values.
     */
    private int clipboardCleaned;
    private int browsingHistoryCount;
    private String filledJunkSize;
    private String filledRamSize;
    /**
     * junkFilesCount is a String, not an int, so any arithmetic on it needs parsing first.
     */
    private String junkFilesCount;
    /**
     * cleanType has no fixed set of values checked here; setCleanType accepts any String,
     * including null.
     */
    private String cleanType;

    public int getAppsRunBackground() {
        return appsRunBackground;
    }

    public int getBrowsingHistoryCount() {
        return browsingHistoryCount;
    }

    public String getCleanType() {
        return cleanType;
    }

    public int getClearAppsRunBackground() {
        return clearAppsRunBackground;
    }

    public int getClearBrowsingHistoryCount() {
        return clearBrowsingHistoryCount;
    }

    public String getClearJunkSize() {
        return clearJunkSize;
    }

    public String getClearRamSize() {
        return clearRamSize;
    }

    public int getClipboardCleaned() {
        return clipboardCleaned;
    }

    public String getFilledJunkSize() {
        return filledJunkSize;
    }

    public String getFilledRamSize() {
        return filledRamSize;
    }

    public String getJunkFilesCount() {
        return junkFilesCount;
    }

    public void setAppsRunBackground(int appsRunBackground) {
        this.appsRunBackground = appsRunBackground;
    }

    public void setBrowsingHistoryCount(int browsingHistoryCount) {
        this.browsingHistoryCount = browsingHistoryCount;
    }

    public void setCleanType(String cleanType) {
        this.cleanType = cleanType;
    }

    public void setClearAppsRunBackground(int clearAppsRunBackground) {
        this.clearAppsRunBackground = clearAppsRunBackground;
    }

    public void setClearBrowsingHistoryCount(int clearBrowsingHistoryCount) {
        this.clearBrowsingHistoryCount = clearBrowsingHistoryCount;
    }

    public void setClearJunkSize(String clearJunkSize) {
        this.clearJunkSize = clearJunkSize;
    }

    public void setClearRamSize(String clearRamSize) {
        this.clearRamSize = clearRamSize;
    }

    public void setClipboardCleaned(int clipboardCleaned) {
        this.clipboardCleaned = clipboardCleaned;
    }

    public void setFilledJunkSize(String filledJunkSize) {
        this.filledJunkSize = filledJunkSize;
    }

    public void setFilledRamSize(String filledRamSize) {
        this.filledRamSize = filledRamSize;
    }

    public void setJunkFilesCount(String junkFilesCount) {
        this.junkFilesCount = junkFilesCount;
    }
}

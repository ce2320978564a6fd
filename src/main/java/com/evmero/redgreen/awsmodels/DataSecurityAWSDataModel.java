/*
 * Holds data security figures for allowed and denied apps, with a getter and setter per field.
 * Each setter works alone, so allowedAppsCount plus deniedAppsCount need not match totalAppsCount
 * unless callers keep it so.
 */
package com.evmero.redgreen.awsmodels;

public class DataSecurityAWSDataModel {
    private int allowedAppsCount;
    /**
     * allowedAppsList, deniedAppsList and appPermissionList each hold one int, not a collection,
     * and read 0 until set.
     */
    private int allowedAppsList;
    /**
     * selectedOrNot is a String with no fixed set of values checked here, and it is null until
     * set.
     */
    private String selectedOrNot;
    private int deniedAppsCount;
    private int deniedAppsList;
    private int totalAppsCount;
    private int appPermissionList;

    public int getAllowedAppsCount() {
        return allowedAppsCount;
    }

    public int getAllowedAppsList() {
        return allowedAppsList;
    }

    public int getAppPermissionList() {
        return appPermissionList;
    }

    public int getDeniedAppsCount() {
        return deniedAppsCount;
    }

    public int getDeniedAppsList() {
        return deniedAppsList;
    }

    public String getSelectedOrNot() {
        return selectedOrNot;
    }

    public int getTotalAppsCount() {
        return totalAppsCount;
    }

    public void setAllowedAppsCount(int allowedAppsCount) {
        this.allowedAppsCount = allowedAppsCount;
    }

    public void setAllowedAppsList(int allowedAppsList) {
        this.allowedAppsList = allowedAppsList;
    }

    public void setAppPermissionList(int appPermissionList) {
        this.appPermissionList = appPermissionList;
    }

    public void setDeniedAppsCount(int deniedAppsCount) {
        this.deniedAppsCount = deniedAppsCount;
    }

    public void setDeniedAppsList(int deniedAppsList) {
        this.deniedAppsList = deniedAppsList;
    }

    public void setSelectedOrNot(String selectedOrNot) {
        this.selectedOrNot = selectedOrNot;
    }

    public void setTotalAppsCount(int totalAppsCount) {
        this.totalAppsCount = totalAppsCount;
    }
}

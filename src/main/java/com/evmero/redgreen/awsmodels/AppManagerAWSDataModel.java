/*
 * Holds three app manager counts as plain ints with a getter and setter each. They read 0 until
 * set, and nothing ties totalAppsCount to the other two: setting favAppsCount to 2 and
 * installedAppsCount to 5 leaves the total at whatever was last set.
 */
package com.evmero.redgreen.awsmodels;

public class AppManagerAWSDataModel {
    private int favAppsCount;
    private int installedAppsCount;
    private int totalAppsCount;

    public int getFavAppsCount() {
        return favAppsCount;
    }

    public int getInstalledAppsCount() {
        return installedAppsCount;
    }

    public int getTotalAppsCount() {
        return totalAppsCount;
    }

    public void setFavAppsCount(int favAppsCount) {
        this.favAppsCount = favAppsCount;
    }

    public void setInstalledAppsCount(int installedAppsCount) {
        this.installedAppsCount = installedAppsCount;
    }

    public void setTotalAppsCount(int totalAppsCount) {
        this.totalAppsCount = totalAppsCount;
    }
}

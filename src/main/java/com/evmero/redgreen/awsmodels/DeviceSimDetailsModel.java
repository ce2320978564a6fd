/*
 * Holds two SIM values, simId and simMeid, as Strings that stay null until set, with no format
 * checks.
 */
package com.evmero.redgreen.awsmodels;

public class DeviceSimDetailsModel {
    private String simId;
    private String simMeid;

    public String getSimId() {
        return simId;
    }

    public String getSimMeid() {
        return simMeid;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setSimMeid(String simMeid) {
        this.simMeid = simMeid;
    }
}

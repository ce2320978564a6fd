/*
 * Holds operating system details for a device as seven String fields with a getter and setter
 * each, all null until set and none derived from another.
 */
package com.evmero.redgreen.awsmodels;

public class DeviceOSDetailsModel {

    private String deviceSoftwareVersion;
    private String osVersion;
    private String kernelVersion;
    private String deviceName;
    private String deviceHardware;
    /**
     * sdk is a String, so a numeric check such as a comparison against a level needs
     * Integer.parseInt first, which throws NumberFormatException on null or non-numeric text.
     */
    private String sdk;
    /**
     * osUpdatedDate is kept as text with no date parsing, so its format is whatever the caller
     * used.
     */
    private String osUpdatedDate;

    public String getDeviceHardware() {
        return deviceHardware;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getOsUpdatedDate() {
        return osUpdatedDate;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdk() {
        return sdk;
    }

    public void setDeviceHardware(String deviceHardware) {
        this.deviceHardware = deviceHardware;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
        this.deviceSoftwareVersion = deviceSoftwareVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setOsUpdatedDate(String osUpdatedDate) {
        this.osUpdatedDate = osUpdatedDate;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }
}

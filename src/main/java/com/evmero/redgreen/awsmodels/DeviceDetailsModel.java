/*
 * Collects descriptive device values (name, manufacturer, storage, memory, identifiers and CPU) as
 * thirteen String fields, with one getter and setter each. No field is parsed, checked or derived
 * from another, and all stay null until set, so readers must handle null for any value the caller
 * never filled in.
 */
package com.evmero.redgreen.awsmodels;

public class DeviceDetailsModel {
    /**
     * deviceName is separate from DeviceOSDetailsModel's deviceName; setting one leaves the other
     * unchanged, so both must be set if both are used.
     */
    private String deviceName;
    private String deviceManufacturer;
    /**
     * Storage and RAM are Strings, so the unit and format are whatever the caller wrote, and
     * comparing two sizes needs parsing first.
     */
    private String deviceInternalStorage;
    private String deviceRam;
    private String basebandVersion;
    private String serialNumber;
    /**
     * The address and identifier fields are kept exactly as passed, with no normalising of case or
     * separators, so two spellings of the same address compare as different Strings.
     */
    private String macAddress;
    private String bluetoothAddress;
    private String deviceId;
    private String cpuMake;
    private String cpuModel;
    private String deviceType;
    private String deviceLanguage;

    public String getBasebandVersion() {
        return basebandVersion;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getCpuMake() {
        return cpuMake;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInternalStorage() {
        return deviceInternalStorage;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceRam() {
        return deviceRam;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setBasebandVersion(String basebandVersion) {
        this.basebandVersion = basebandVersion;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setCpuMake(String cpuMake) {
        this.cpuMake = cpuMake;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInternalStorage(String deviceInternalStorage) {
        this.deviceInternalStorage = deviceInternalStorage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceRam(String deviceRam) {
        this.deviceRam = deviceRam;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

/*
 * One shared object, created on the first getInstance call, holding four strings named
 * browserHistoryData, endingProcessData, junkData and bgProcessData. Each string has a plain
 * getter and setter and starts null. A value written by one caller is what every later getInstance
 * caller reads until it is set again.
 */
package com.evmero.redgreen.model;

public class SpeedBoosterNotifDataModel {
    private static SpeedBoosterNotifDataModel instance = null;
    private String browserHistoryData, endingProcessData, junkData, bgProcessData;

    public static SpeedBoosterNotifDataModel getInstance() {
        if (instance == null) {
            instance = new SpeedBoosterNotifDataModel();
        }
        return instance;
    }

    public String getBgProcessData() {
        return bgProcessData;
    }

    public String getBrowserHistoryData() {
        return browserHistoryData;
    }

    public String getEndingProcessData() {
        return endingProcessData;
    }

    public String getJunkData() {
        return junkData;
    }

    public void setBgProcessData(String bgProcessData) {
        this.bgProcessData = bgProcessData;
    }

    public void setBrowserHistoryData(String browserHistoryData) {
        this.browserHistoryData = browserHistoryData;
    }

    public void setEndingProcessData(String endingProcessData) {
        this.endingProcessData = endingProcessData;
    }

    public void setJunkData(String junkData) {
        this.junkData = junkData;
    }

}

/*
 * Keeps a notification flag, a long size, a list of strings and a list of CleanAppDB records in
 * one object that callers reach through getInstance. Both lists start empty rather than null, and
 * the getters return the stored lists themselves, so an item one caller adds is visible to every
 * other caller.
 */
package com.evmero.redgreen.model;

import java.util.ArrayList;

public class AppManagerNotificationModel {
    private static AppManagerNotificationModel instance = null;
    private boolean notificationApp;
    private long checkedNotificationAppsSize;
    private ArrayList<String> notifiedPackages = new ArrayList<>();
    ArrayList<CleanAppDB> notificationAppsList = new ArrayList<>();


    /**
     * Builds the instance on the first call and hands back that same object on every later one, so
     * all fields here are shared state.
     */
    public static AppManagerNotificationModel getInstance() {
        if (instance == null) {
            instance = new AppManagerNotificationModel();
        }
        return instance;
    }

    public long getCheckedNotificationAppsSize() {
        return checkedNotificationAppsSize;
    }

    public ArrayList<CleanAppDB> getNotificationAppsList() {
        return notificationAppsList;
    }

    public ArrayList<String> getNotifiedPackages() {
        return notifiedPackages;
    }

    public boolean isNotificationApp() {
        return notificationApp;
    }

    public void setCheckedNotificationAppsSize(long checkedNotificationAppsSize) {
        this.checkedNotificationAppsSize = checkedNotificationAppsSize;
    }

    public void setNotificationApp(boolean notificationApp) {
        this.notificationApp = notificationApp;
    }

    /**
     * Replaces the stored reference; lists fetched earlier through the getter keep pointing at the
     * old list and no longer reflect this object.
     */
    public void setNotificationAppsList(ArrayList<CleanAppDB> notificationAppsList) {
        this.notificationAppsList = notificationAppsList;
    }

    public void setNotifiedPackages(ArrayList<String> notifiedPackages) {
        this.notifiedPackages = notifiedPackages;
    }
}

/*
 * Mutable holder of one permission's icon, name and description plus three strings called allow,
 * deny and fake, filled through setters and read back through matching getters. No constructor
 * sets values, so every field stays null until its setter runs.
 */
package com.evmero.redgreen.model;

import android.graphics.drawable.Drawable;

public class AppBasedPermissions {
    private Drawable permissionIcon;
    /**
     * allow, deny and fake are plain strings; nothing here limits their values or ties one to
     * another.
     */
    private String permissionName, permissionDesc, allow, deny, fake;

    public String getAllow() {
        return allow;
    }

    public String getDeny() {
        return deny;
    }

    public String getFake() {
        return fake;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public Drawable getPermissionIcon() {
        return permissionIcon;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public void setDeny(String deny) {
        this.deny = deny;
    }

    public void setFake(String fake) {
        this.fake = fake;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public void setPermissionIcon(Drawable permissionIcon) {
        this.permissionIcon = permissionIcon;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }
}

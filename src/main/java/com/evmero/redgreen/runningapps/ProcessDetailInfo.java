package com.evmero.redgreen.runningapps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * A running app's package with its label and icon from the PackageManager, and whether it is
 * selected to be killed.
 */
public class ProcessDetailInfo {

    private final String packageName;
    private final String label;
    private final Drawable icon;
    private boolean selected;

    /**
     * Throws NameNotFoundException when no installed package has this name.
     */
    public ProcessDetailInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        this.packageName = packageName;
        this.label = packageManager.getApplicationLabel(applicationInfo).toString();
        this.icon = packageManager.getApplicationIcon(applicationInfo);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

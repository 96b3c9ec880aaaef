/*
 * Holds one installed app's name, package name, icon and selection flag for the white list, with
 * plain getters and setters and no checks.
 */
package com.dorvalia.battery.bean;

import android.graphics.Bitmap;

/**
 * An installed app for the white list. The icon stays out of the stored JSON.
 */
public class PackageBean {
    private String appName;
    private String packageName;
    /**
     * Once restored from stored data, the icon is null until setIconBmp is called again.
     */
    private transient Bitmap iconBmp;
    /**
     * Whether the app is ticked in the list; it defaults to false and is stored along with the
     * names.
     */
    private boolean selected;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Bitmap getIconBmp() {
        return iconBmp;
    }

    public void setIconBmp(Bitmap iconBmp) {
        this.iconBmp = iconBmp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

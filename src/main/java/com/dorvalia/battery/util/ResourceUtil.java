package com.dorvalia.battery.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dorvalia.common.util.BasicResourceUtil;

public class ResourceUtil extends BasicResourceUtil {

    /**
     * The icon of an installed app, or null when it is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

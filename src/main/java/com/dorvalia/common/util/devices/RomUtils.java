package com.dorvalia.common.util.devices;

import android.os.Build;

/**
 * Tells the phone maker's system apart.
 */
public class RomUtils {

    public static boolean isOppoRom() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }
}

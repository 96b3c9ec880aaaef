package com.bytedance.pangle.util;

import android.os.Build;

/**
 * Platform and process architecture checks.
 */
public final class ArchUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether this process runs 64-bit; before API 23 judged from the primary ABI.
     */
    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }
        return Build.CPU_ABI.contains("64");
    }

    /**
     * Whether the process architecture matches the 64-bit libraries the aligner keeps.
     */
    public static boolean matchesArch() {
        return is64Bit();
    }
}

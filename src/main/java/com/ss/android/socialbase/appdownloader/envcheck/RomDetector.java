package com.ss.android.socialbase.appdownloader.envcheck;

import android.os.Build;

/** Which vendor system the device runs, from its build data. */
public class RomDetector {
    private static boolean madeBy(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isCurrentRomOppo() {
        return madeBy("oppo");
    }

    public static boolean isMiuiType() {
        return madeBy("xiaomi");
    }

    public static boolean isEmuiType() {
        return madeBy("huawei");
    }

    public static boolean isCustomRom() {
        return isCurrentRomOppo() || isMiuiType() || isEmuiType();
    }

    public static String getRomName() {
        return isCustomRom() ? Build.MANUFACTURER : "android";
    }

    public static String getRomVersion() {
        return isCustomRom() ? Build.DISPLAY : Build.VERSION.RELEASE;
    }
}

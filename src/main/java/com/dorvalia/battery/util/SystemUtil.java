/*
 * Reads device facts from platform services: the package manager for user-installed apps, the
 * default Bluetooth adapter for its state and switching, Build fields, display metrics, processor
 * count, ActivityManager memory and StatFs of the data directory. Every method is static and keeps
 * no state. Memory and storage sizes come back as display strings from Formatter.formatFileSize.
 */
package com.dorvalia.battery.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.dorvalia.common.util.sys.BasicSystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Device facts for the info tab, Bluetooth switching and the installed-app list.
 */
public class SystemUtil extends BasicSystemUtil {

    /**
     * Apps the user installed (no system apps), this app left out.
     */
    public static List<PackageInfo> getInstallItems(Context context) {
        List<PackageInfo> items = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // applicationInfo is checked for null before its flags are read. A set FLAG_SYSTEM bit
            // marks a system app, and the running app's own package is left out too.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            items.add(info);
        }
        return items;
    }

    public static boolean isBlueToothOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void operateBlueTooth(boolean open) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, as on a device with no Bluetooth, switching does nothing, and
        // isBlueToothOpen returns false for the same case.
        if (adapter == null) {
            return;
        }
        // The boolean results of enable and disable are not checked.
        if (open) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The screen's diagonal in inches, to one decimal.
     */
    public static double getScreenPhysicalSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dpi gives inches on each axis, and hypot gives the diagonal. For
        // example, 1080 px at 400 dpi is 2.7 in and 2340 px at 400 dpi is 5.85 in, giving about
        // 6.443. Then round(64.43) is 64, and dividing by 10.0 gives 6.4.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        return Math.round(inches * 10) / 10.0;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getTotalRam(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes, and formatFileSize turns it into a localized size string.
        return Formatter.formatFileSize(context, info.totalMem);
    }

    public static String getStorageSize(Context context) {
        // Reports the total capacity of the partition holding the data directory, not the free
        // space.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(context, statFs.getTotalBytes());
    }
}

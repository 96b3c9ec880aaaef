// Stand-in for the download engine's system helpers (the engine is not served).
package com.ss.android.socialbase.downloader.utils;

import android.content.ComponentName;
import android.content.Context;

public class SystemUtils {
    /** Whether the given package declares the given service. */
    public static boolean checkServiceExists(Context context, String packageName, String serviceName) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(packageName, serviceName), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

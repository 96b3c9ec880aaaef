/*
 * Wraps small lookups on a Context and its PackageManager.
 */
package com.dorvalia.common.util.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * System helpers.
 */
public class BasicSystemUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // 是否有能处理该 intent 的页面
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // Lists activities matching the intent with MATCH_DEFAULT_ONLY; an empty list means
        // starting the intent would find no target.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}

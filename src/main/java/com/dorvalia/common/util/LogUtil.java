/*
 * Sends messages to Android's log at error, info or debug level; e(msg) uses BasicConfig.APP_TAG
 * as the tag.
 */
package com.dorvalia.common.util;

import android.util.Log;

import com.dorvalia.common.BasicConfig;

/**
 * Log output under the app's tag.
 */
public class LogUtil {

    public static void e(String msg) {
        e(BasicConfig.APP_TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so Log always gets a string.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

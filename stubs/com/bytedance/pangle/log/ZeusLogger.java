// Stand-in for the plugin host's logger (the host program is not rebuilt): writes to
// android.util.Log and never throws, since it is called from catch blocks.
package com.bytedance.pangle.log;

import android.util.Log;

public class ZeusLogger {
    public static boolean isDebug() {
        return Log.isLoggable("Zeus", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void errReport(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void errReport(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}

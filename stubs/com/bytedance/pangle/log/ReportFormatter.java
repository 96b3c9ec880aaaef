// Stand-in for the plugin host's report value formatter (the host program is not rebuilt): plain
// text for a value, a stack trace for a Throwable, "" for null.
package com.bytedance.pangle.log;

import android.util.Log;

public class ReportFormatter {
    public static String format(Object value) {
        if (value == null) {
            return "";
        }
        return value instanceof Throwable ? Log.getStackTraceString((Throwable) value) : String.valueOf(value);
    }

    public static Object formatNumber(long value) {
        return value;
    }
}

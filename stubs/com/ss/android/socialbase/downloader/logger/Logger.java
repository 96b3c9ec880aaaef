// Stand-in for the download engine's logger (the engine is not served): writes to android.util.Log.
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

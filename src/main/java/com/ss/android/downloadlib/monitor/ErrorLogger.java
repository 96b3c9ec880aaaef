package com.ss.android.downloadlib.monitor;

import android.util.Log;
import com.ss.android.downloadlib.addownload.AdDownloadHost;

/** The library's error sink: writes to the log and hands exceptions to the host's monitor. */
public class ErrorLogger {
    private static final String TAG = "AdDownload";
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void logError(String message) {
        Log.e(TAG, message);
    }

    public void logException(Throwable t, String message) {
        Log.e(TAG, message, t);
        AdDownloadHost.getMonitor().monitorException(t, message);
    }
}

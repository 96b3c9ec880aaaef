package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.util.Log;
import com.ss.android.download.api.model.DownloadEventModel;

/**
 * What the host (the ad SDK's download controller) hands the library: its context, its event
 * logger and its error monitor. Until the host sets them, events are dropped and errors go to
 * the log.
 */
public class AdDownloadController2 {
    private static final String TAG = "AdDownload";

    /** Receives the library's reports. */
    public interface EventLogger {
        void onEvent(DownloadEventModel model);

        void onV3Event(DownloadEventModel model);
    }

    /** Receives the errors the library catches. */
    public interface Monitor {
        void reportException(Throwable t, String message);

        void monitorException(Throwable t, String message);
    }

    private static final Monitor LOG_MONITOR = new Monitor() {
        @Override
        public void reportException(Throwable t, String message) {
            Log.w(TAG, message, t);
        }

        @Override
        public void monitorException(Throwable t, String message) {
            Log.w(TAG, message, t);
        }
    };

    private static volatile Context context;
    private static volatile EventLogger eventLogger;
    private static volatile Monitor monitor;

    public static void init(Context appContext, EventLogger logger, Monitor errorMonitor) {
        context = appContext == null ? null : appContext.getApplicationContext();
        eventLogger = logger;
        monitor = errorMonitor;
    }

    public static Context getContext() {
        return context;
    }

    public static EventLogger getEventLogger() {
        return eventLogger;
    }

    public static Monitor getMonitor() {
        return monitor != null ? monitor : LOG_MONITOR;
    }
}

/*
 * Groups the two callback types a preconnect reports through: finished, and the content length
 * found.
 */
package com.ss.android.downloadlib.addownload;

/** Callbacks of DownloadPreconnectManager. */
public class PreconnectCallbacks {
    public interface FinishCallback {
        void onFinish();
    }

    public interface ContentLengthCallback {
        void onResult(long contentLength);
    }
}

// Stand-in for the download engine's process dispatcher (the engine is not served): per-task notification click callbacks.
package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

public class DownloadProcessDispatcher {
    private static final DownloadProcessDispatcher INSTANCE = new DownloadProcessDispatcher();
    private final SparseArray<Object> clickCallbacks = new SparseArray<>();

    public static DownloadProcessDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setNotificationClickCallback(int id, Object callback) {
        clickCallbacks.put(id, callback);
    }

    public synchronized Object getNotificationClickCallback(int id) {
        return clickCallbacks.get(id);
    }
}

/*
 * Keeps the process-wide table of host-started download tasks, keyed by url, together with a
 * Handler for the main looper. Both are shared through one singleton.
 */
package com.ss.android.downloadlib;

import android.os.Handler;
import android.os.Looper;
import com.ss.android.downloadlib.addownload.AdDownloadTask;
import java.util.concurrent.ConcurrentHashMap;

/** The download tasks the host started, by url, and the main thread's handler. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final ConcurrentHashMap<String, AdDownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Built on the main looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void registerDownloadTask(String url, AdDownloadTask task) {
        // Registering again under the same url replaces the earlier task; the url must not be
        // null, because ConcurrentHashMap rejects null keys.
        tasks.put(url, task);
    }

    public AdDownloadTask getDownloadTask(String url) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return url == null ? null : tasks.get(url);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}

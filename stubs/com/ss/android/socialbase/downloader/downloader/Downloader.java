// Stand-in for the download engine's entry point (the engine is not served): holds the tasks and their state changes.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.util.SparseArray;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class Downloader {
    public static final int STATUS_PAUSED = -2;
    public static final int STATUS_RUNNING = 4;
    private static final Downloader INSTANCE = new Downloader();
    private final SparseArray<DownloadInfo> tasks = new SparseArray<>();
    private final SparseArray<IDownloadNotificationEventListener> listeners = new SparseArray<>();

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    /** Registers a task with its notification listener (may be null). */
    public synchronized void addTask(DownloadInfo info, IDownloadNotificationEventListener listener) {
        tasks.put(info.getId(), info);
        listeners.put(info.getId(), listener);
    }

    public synchronized DownloadInfo getDownloadInfo(int id) {
        return tasks.get(id);
    }

    public synchronized DownloadInfo getDownloadInfo(String url) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.valueAt(i).getUrl().equals(url)) {
                return tasks.valueAt(i);
            }
        }
        return null;
    }

    public synchronized IDownloadNotificationEventListener getDownloadNotificationEventListener(int id) {
        return listeners.get(id);
    }

    /**
     * In this stub, pause only stores STATUS_PAUSED and keeps the byte counts, and resume only
     * stores STATUS_RUNNING. The engine's pause and resume also stop and restart the task's actual
     * transfer, which this stub never runs.
     */
    public synchronized void pause(int id) {
        setStatus(id, STATUS_PAUSED);
    }

    public synchronized void resume(int id) {
        setStatus(id, STATUS_RUNNING);
    }

    public synchronized void cancel(int id) {
        tasks.remove(id);
        listeners.remove(id);
    }

    private void setStatus(int id, int status) {
        DownloadInfo info = tasks.get(id);
        if (info != null) {
            info.setProgress(status, info.getCurBytes(), info.getTotalBytes());
        }
    }
}

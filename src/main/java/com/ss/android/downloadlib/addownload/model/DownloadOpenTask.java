/*
 * Holds the notification id, engine download id, open url and package of a finished download that
 * is to be opened later.
 */
package com.ss.android.downloadlib.addownload.model;

/** A finished download whose app is to be opened later. */
public class DownloadOpenTask {
    public final long notificationId;
    public final long downloadId;
    public final String openUrl;
    public final String packageName;

    /**
     * The int engine id is widened and kept as notificationId. The id, logExtra and appName
     * arguments are accepted but not stored.
     */
    public DownloadOpenTask(int engineId, long downloadId, long id, String openUrl, String packageName,
                            String logExtra, String appName) {
        this.notificationId = engineId;
        this.downloadId = downloadId;
        this.openUrl = openUrl;
        this.packageName = packageName;
    }
}

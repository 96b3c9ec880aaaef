// Stand-in for the download engine's notification base (the engine is not served): one task's notification state.
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AbsNotificationItem {
    private final int id;
    private String title;
    private int status;
    private long curBytes;
    private long totalBytes;
    private long firstShowTime;
    private boolean ongoing;
    protected Notification notification;

    public AbsNotificationItem(int id, String title) {
        this.id = id;
        this.title = title;
        this.firstShowTime = System.currentTimeMillis();
    }

    public void updateNotificationItem(DownloadInfo info) {
        status = info.getRealStatus();
        curBytes = info.getCurBytes();
        totalBytes = info.getTotalBytes();
        if (info.getTitle() != null) {
            title = info.getTitle();
        }
    }

    public abstract void updateNotification(BaseException e, boolean indeterminate);

    /** Posts under this task's id; a null notification (nothing to show) is not posted. */
    public void notify(Notification notification) {
        Context context = DownloadComponentManager.getAppContext();
        if (notification == null || context == null) {
            return;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getStatus() { return status; }
    public long getCurBytes() { return curBytes; }
    public long getTotalBytes() { return totalBytes; }
    public long getFirstShowTime() { return firstShowTime; }
    public int getClickInstallTimes() { return 0; }
    public void setOngoing(boolean ongoing) { this.ongoing = ongoing; }
}

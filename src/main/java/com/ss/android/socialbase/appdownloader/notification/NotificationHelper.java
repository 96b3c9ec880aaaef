package com.ss.android.socialbase.appdownloader.notification;

import android.content.Context;
import androidx.core.app.NotificationManagerCompat;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

public class NotificationHelper {
    /** Whether the user lets this app post notifications. */
    public static boolean areNotificationsEnabled() {
        Context context = DownloadComponentManager.getAppContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

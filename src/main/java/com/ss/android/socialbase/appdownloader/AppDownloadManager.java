/*
 * Singleton holding the host's choices for the download UI: notification channel id, notification
 * builder provider, dialog factory and install listener. Getters return whatever is stored, null
 * for anything not set, so callers fall back to defaults on null. handleOpen is static and
 * independent of that state: it builds a view intent for a finished task's file from the engine
 * record.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.io.File;
import com.ss.android.socialbase.appdownloader.depend.DialogFactory;
import com.ss.android.socialbase.appdownloader.depend.DownloadInstallListener;

/** The host's choices for the download UI: notification channel and builder, dialogs, delete listener. */
public class AppDownloadManager {
    /** Lets the host build the notification itself. */
    public interface NotificationBuilderProvider {
        /**
         * Given the context and the channel id the notification will use, returns a builder the
         * host has styled itself.
         */
        NotificationCompat.Builder createBuilder(Context context, String channelId);
    }

    private static final AppDownloadManager INSTANCE = new AppDownloadManager();
    private String notificationChannelId;
    private NotificationBuilderProvider notificationBuilderProvider;
    private DialogFactory dialogFactory;
    private DownloadInstallListener installListener;

    /** Opens a finished download's file (the installer, for an app package); false when there is none. */
    public static boolean handleOpen(Context context, int downloadId) {
        DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (context == null || info == null || info.getSavePath() == null || info.getName() == null) {
            return false;
        }
        // The file is the save path joined with the task's name, typed by the task's mime type.
        // NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(info.getSavePath(), info.getName())), info.getMimeType())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity, such as no activity handling the file type, gives
        // false instead of propagating.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    public String getNotificationChannelId() {
        return notificationChannelId;
    }

    public NotificationBuilderProvider getNotificationBuilderProvider() {
        return notificationBuilderProvider;
    }

    public DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public DownloadInstallListener getInstallListener() {
        return installListener;
    }

    public void setInstallListener(DownloadInstallListener installListener) {
        this.installListener = installListener;
    }
}

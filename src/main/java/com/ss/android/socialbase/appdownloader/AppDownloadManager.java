package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import androidx.core.app.NotificationCompat;
import com.ss.android.socialbase.appdownloader.depend.DialogFactory;
import com.ss.android.socialbase.appdownloader.depend.DownloadInstallListener;

/** The host's choices for the download UI: notification channel and builder, dialogs, delete listener. */
public class AppDownloadManager {
    /** Lets the host build the notification itself. */
    public interface NotificationBuilderProvider {
        NotificationCompat.Builder createBuilder(Context context, String channelId);
    }

    private static final AppDownloadManager INSTANCE = new AppDownloadManager();
    private String notificationChannelId;
    private NotificationBuilderProvider notificationBuilderProvider;
    private DialogFactory dialogFactory;
    private DownloadInstallListener installListener;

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

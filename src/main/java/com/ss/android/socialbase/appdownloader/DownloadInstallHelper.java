package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.io.File;
import java.util.Locale;
import org.json.JSONObject;

/** What a download's notification shows, and checks on its finished file. */
public class DownloadInstallHelper {
    private static final String CHANNEL_ID = "app_download";
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * The notification kind of an engine status: 1 downloading, 4 waiting to start (1), 2 paused
     * (-2), 3 ended: succeeded (-3) or failed (-1, -4); 0 none.
     */
    public static int getNotificationType(int status) {
        switch (status) {
            case 1:
                return 4;
            case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 11:
                return 1;
            case -2:
                return 2;
            case -1: case -3: case -4:
                return 3;
            default:
                return 0;
        }
    }

    public static String formatBytes(long bytes) {
        return formatSizeText(bytes, true);
    }

    /** Bytes in the largest unit that keeps the number at 1 or more, with one decimal or none. */
    public static String formatSizeText(long bytes, boolean withDecimal) {
        double size = Math.max(bytes, 0);
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, withDecimal && unit > 0 ? "%.1f%s" : "%.0f%s", size, UNITS[unit]);
    }

    /** The task's extra JSON may ask to hide the pause/resume button. */
    public static boolean shouldHideActionButton(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            return new JSONObject(extra).optBoolean("hide_notification_action");
        } catch (Exception e) {
            return false;
        }
    }

    /** The finished file is there and, unless the check is skipped, reads as an app package. */
    public static boolean checkApkFile(Context context, DownloadInfo info, boolean skipCheck) {
        if (info.getSavePath() == null || info.getName() == null) {
            return false;
        }
        File file = new File(info.getSavePath(), info.getName());
        if (!file.isFile()) {
            return false;
        }
        return skipCheck || context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) != null;
    }

    /** In night mode the custom layout gets its own background so its text stays readable. */
    public static boolean shouldSetBackgroundColor(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The library's own notification channel, created on first use. */
    public static String getDefaultChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        return CHANNEL_ID;
    }

    /** An activity started without its data has nothing to show. */
    public static void handleInvalidIntent(Activity activity) {
        activity.finish();
    }
}

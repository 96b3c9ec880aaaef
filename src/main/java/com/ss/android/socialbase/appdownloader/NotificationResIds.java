/*
 * Maps each part of a download notification to its resource id, so notification code picks views,
 * icons and colour by role.
 */
package com.ss.android.socialbase.appdownloader;

import com.dorvalia.battery.R;

/** The layout, views, icons and colour of a download's notification. */
public class NotificationResIds {
    public static int getLayoutId() { return R.layout.download_notification; }
    public static int getRootViewId() { return R.id.download_notification_root; }
    public static int getTitleViewId() { return R.id.download_notification_title; }
    public static int getIconViewId() { return R.id.download_notification_icon; }
    public static int getActionViewId() { return R.id.download_notification_action; }
    public static int getSizeViewId() { return R.id.download_notification_size; }
    public static int getStatusViewId() { return R.id.download_notification_status; }
    public static int getSecondarySizeViewId() { return R.id.download_notification_size_secondary; }
    public static int getSecondaryStatusViewId() { return R.id.download_notification_status_secondary; }
    public static int getStatusGroupId() { return R.id.download_notification_status_group; }
    public static int getProgressGroupId() { return R.id.download_notification_progress_group; }
    /**
     * There are two progress bars in the layout, a default and a styled one; each getter only
     * gives the id.
     */
    public static int getDefaultProgressBarId() { return R.id.download_notification_progress; }
    public static int getStyledProgressBarId() { return R.id.download_notification_progress_styled; }
    /**
     * Icons follow the download state: active while downloading, paused, and finished.
     */
    public static int getActiveIconId() { return R.drawable.download_notification_active; }
    public static int getPausedIconId() { return R.drawable.download_notification_paused; }
    public static int getFinishedIconId() { return R.drawable.download_notification_finished; }
    public static int getActionBackgroundId() { return R.drawable.download_notification_action_bg; }
    /**
     * The background colour resource. DownloadInstallHelper.shouldSetBackgroundColor decides by
     * night mode whether the custom layout gets a background.
     */
    public static int getBackgroundColorId() { return R.color.download_notification_bg; }
}

/*
 * Builds and posts a custom Android notification for one download id. It fills a RemoteViews
 * layout with a title, a progress bar, size and status texts and an action button, and adapts the
 * layout to a notification type derived from the item's status and to per-download DownloadSetting
 * values. updateNotificationItem copies fresh fields from a DownloadInfo, and updateNotification
 * then rebuilds the notification and passes it to the inherited notify. Taps on the body, delete
 * gestures and button taps become service PendingIntents aimed at DownloadHandlerService. The
 * setting keys, intent actions, extras names and resource names come from decodeString, which XORs
 * slices of one static short table.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.DownloadInstallHelper;
import com.ss.android.socialbase.appdownloader.NotificationResIds;
import com.ss.android.socialbase.appdownloader.ResourceIds;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

/**
 * Keeps the application context taken from the constructor argument instead of the caller's
 * context, so the item does not hold on to whatever component created it; the Resources are
 * resolved once from that same context and reused for every rebuild.
 */
public class DownloadNotificationItem extends AbsNotificationItem {
    private final Context appContext;
    private String savePath;
    private String fileName;
    /**
     * Passed to DownloadInstallHelper.shouldHideActionButton to decide whether the action button
     * is hidden while the download is active or paused.
     */
    private String extra;
    private final Resources resources;

    public DownloadNotificationItem(Context context, int downloadId, String title, String savePath, String fileName, String extra) {
        super(downloadId, title);
        this.savePath = savePath;
        this.fileName = fileName;
        this.extra = extra;
        // The context argument must be non-null: getApplicationContext is called on it directly,
        // and the resources lookup that follows depends on the result.
        this.appContext = context.getApplicationContext();
        this.resources = appContext.getResources();
    }

    @Override
    public void updateNotificationItem(DownloadInfo info) {
        // The base item is updated first, so the status and byte counts that buildNotification
        // later reads come from the same DownloadInfo as the three fields copied below.
        super.updateNotificationItem(info);
        savePath = info.getSavePath();
        fileName = info.getName();
        extra = info.getExtra();
    }

    @Override
    public void updateNotification(BaseException e, boolean indeterminate) {
        if (appContext == null) {
            return;
        }
        // Any exception from building or posting is caught and printed, so a failed rebuild never
        // propagates to the caller; if buildNotification throws, the notification field keeps its
        // previous value.
        try {
            this.notification = buildNotification(e, indeterminate);
            notify(notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Notification buildNotification(BaseException e, boolean indeterminate) {
        // The status picks the notification type; type 0 means nothing is built and null is
        // returned before any builder or view work happens.
        int status = getStatus();
        int notifyType = DownloadInstallHelper.getNotificationType(status);
        if (notifyType == 0) {
            return null;
        }
        NotificationCompat.Builder builder = createNotificationBuilder();
        // The when timestamp comes from the item's first show time rather than the current time,
        // so repeated rebuilds keep the same timestamp while that value is unchanged.
        builder.setWhen(getFirstShowTime());
        int id = getId();
        DownloadSetting setting = DownloadSetting.obtain(id);
        // Grouping is applied only on API 24 and later, and only when the setting read with
        // default 0 equals 1; the notification then joins the decoded group as a non-summary
        // child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && setting.optInt(decodeString(40, 62, 6986), 0) == 1) {
            builder.setGroup(decodeString(62, 102, 2798));
            builder.setGroupSummary(false);
        }
        // A zero result means no small icon is set here and the icon image view keeps its layout
        // default.
        int iconResId = resolveIconResId(notifyType, id);
        if (iconResId != 0) {
            builder.setSmallIcon(iconResId);
        }
        // This default action is used for types 1, 2 and 4, and for type 3 only when the status is
        // -1 or -4; every other type 3 status switches to the alternate action below.
        String action = decodeString(102, 149, 8992);
        // Types 1 and 4 are ongoing and type 2 is not; none of the three auto-cancels, so a tap
        // opens the service intent without dismissing the notification.
        if (notifyType == 1 || notifyType == 4 || notifyType == 2) {
            builder.setContentIntent(createActionIntent(action, notifyType, id));
            builder.setOngoing(notifyType == 1 || notifyType == 4);
            builder.setAutoCancel(false);
        } else if (notifyType == 3) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            String alternateAction = decodeString(149, 187, 603);
            // Example: status -3 with the setting (default 1) set to 0 and no install clicks yet
            // gives autoCancel false and ongoing true; after one install click it stays
            // non-cancelling but becomes swipeable.
            if (status != -1 && status != -4) {
                if (status == -3 && setting.optInt(decodeString(187, 225, 2632), 1) == 0) {
                    builder.setAutoCancel(false);
                    if (getClickInstallTimes() > 0) {
                        builder.setOngoing(false);
                    } else {
                        builder.setOngoing(true);
                    }
                }
                action = alternateAction;
            }
            builder.setContentIntent(createActionIntent(action, notifyType, id));
            builder.setDeleteIntent(createActionIntent(decodeString(225, 263, 8981), notifyType, id));
        }
        long curBytes = getCurBytes();
        long totalBytes = getTotalBytes();
        // The percent is computed in long arithmetic so curBytes * 100 does not overflow an int.
        // For example, 30,000,000 of 120,000,000 bytes gives 25. A total of zero or less yields 0
        // instead of a division by zero, and curBytes above totalBytes gives a value over 100.
        int progress = totalBytes > 0 ? (int) ((curBytes * 100) / totalBytes) : 0;
        String title = getTitle();
        // An empty or null title falls back to a string resource looked up by its decoded name.
        if (TextUtils.isEmpty(title)) {
            int titleResId = ResourceIds.getStringId(decodeString(263, 302, 8418));
            title = resources.getString(titleResId);
        }
        RemoteViews views = createRemoteViews();
        int actionViewId = NotificationResIds.getActionViewId();
        DownloadSetting clickSetting = DownloadSetting.obtain(id);
        String modeKey = decodeString(302, 320, 574);
        // The button tap intent is attached only when the mode setting is not 1; the same mode key
        // also drives the paused layout, the type 3 button text and the final auto-cancel and
        // ongoing override.
        if (clickSetting.optInt(modeKey) != 1) {
            views.setOnClickPendingIntent(actionViewId, createActionIntent(decodeString(320, 363, 4849), notifyType, id));
        }
        DownloadSetting levelSetting = DownloadSetting.obtain(id);
        String levelKey = decodeString(363, 385, 703);
        int level = levelSetting.optInt(levelKey);
        // This decoded RemoteViews method name is reused both for the action button background and
        // for the icon view background when no cached bitmap exists.
        String viewMethodName = decodeString(385, 406, 5401);
        // From level 1 up, the action button gets a background resource through a RemoteViews
        // setInt call by method name, and white text.
        if (level >= 1) {
            views.setInt(actionViewId, viewMethodName, NotificationResIds.getActionBackgroundId());
            views.setTextColor(actionViewId, Color.WHITE);
        }
        views.setTextViewText(NotificationResIds.getTitleViewId(), title);
        // The progress bar id depends on a separate setting, so every later visibility change
        // re-resolves the id the same way to target the same bar.
        int progressViewId = resolveProgressViewId(id);
        // The progress bar max is fixed at 100 to match the percent above.
        views.setViewVisibility(progressViewId, View.VISIBLE);
        views.setProgressBar(progressViewId, 100, progress, indeterminate);
        int iconViewId = NotificationResIds.getIconViewId();
        // The icon view shows the same resource as the small icon whenever one was resolved.
        if (iconResId != 0) {
            views.setImageViewResource(iconViewId, iconResId);
        }
        // At level 1 or above, a bitmap cached for this download id replaces the resource image
        // after a setInt call with another decoded method name and the value 0; without a cached
        // bitmap, the icon view gets the action background instead.
        if (DownloadSetting.obtain(id).optInt(levelKey) >= 1) {
            Bitmap icon = NotificationIconCache.getInstance().getIcon(id);
            if (icon != null) {
                views.setInt(iconViewId, decodeString(406, 424, 4237), 0);
                views.setImageViewBitmap(iconViewId, icon);
            } else {
                views.setInt(iconViewId, viewMethodName, NotificationResIds.getActionBackgroundId());
            }
        }
        // sizeText stays empty unless a branch fills it, and the separator is a one-character
        // decoded string placed between the current and total sizes.
        String sizeText = "";
        String separator = decodeString(424, 425, 5186);
        String actionText;
        String statusText;
        // Active types 1 and 4 show the progress group, hide the status group and show the current
        // and total sizes. The action button is hidden when extra asks for it, and it is also
        // hidden at level 2 or above.
        if (notifyType == 1 || notifyType == 4) {
            sizeText = DownloadInstallHelper.formatBytes(getCurBytes()) + separator + DownloadInstallHelper.formatBytes(getTotalBytes());
            // Type 1 uses one status string when the status is 11 and another otherwise; type 4
            // always uses a third string.
            int statusResId = notifyType == 1 ? getStatus() == 11 ? ResourceIds.getStringId(decodeString(1350, 1413, 650)) : ResourceIds.getStringId(decodeString(1413, 1454, 1598))
                    : ResourceIds.getStringId(decodeString(1454, 1491, 1337));
            statusText = appContext.getResources().getString(statusResId);
            int actionResId = ResourceIds.getStringId(decodeString(1491, 1535, 4181));
            actionText = appContext.getResources().getString(actionResId);
            views.setViewVisibility(resolveProgressViewId(id), View.VISIBLE);
            views.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
            views.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
            int actionId = NotificationResIds.getActionViewId();
            if (DownloadInstallHelper.shouldHideActionButton(extra)) {
                views.setViewVisibility(actionId, View.GONE);
            } else {
                views.setViewVisibility(actionId, View.VISIBLE);
            }
            if (setting.optInt(levelKey) >= 2) {
                views.setViewVisibility(actionId, View.GONE);
            }
        } else {
            // The resume resource name is shared by the paused button label and by the
            // wait-for-Wi-Fi label in the failure branch.
            String resumeResName = decodeString(425, 470, 6449);
            if (notifyType == 2) {
                sizeText = DownloadInstallHelper.formatBytes(getCurBytes()) + separator + DownloadInstallHelper.formatBytes(getTotalBytes());
                int statusResId = ResourceIds.getStringId(decodeString(470, 507, 2075));
                statusText = appContext.getResources().getString(statusResId);
                int actionResId = ResourceIds.getStringId(resumeResName);
                actionText = appContext.getResources().getString(actionResId);
                // In mode 1 the progress view appears only once the percent reaches the threshold
                // setting (default 70). For example, at 45 percent with threshold 70 the status
                // group is shown instead, the secondary size view is hidden, and the status text
                // becomes the paused string.
                if (setting.optInt(modeKey) == 1) {
                    if (progress >= setting.optInt(decodeString(507, 528, 8985), 70)) {
                        views.setViewVisibility(resolveProgressViewId(id), View.VISIBLE);
                        views.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
                        views.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
                    } else {
                        views.setViewVisibility(resolveProgressViewId(id), View.GONE);
                        views.setViewVisibility(NotificationResIds.getProgressGroupId(), View.GONE);
                        views.setViewVisibility(NotificationResIds.getStatusGroupId(), View.VISIBLE);
                        views.setViewVisibility(NotificationResIds.getSecondarySizeViewId(), View.GONE);
                        int pausedResId = ResourceIds.getStringId(decodeString(528, 575, 502));
                        statusText = resources.getString(pausedResId);
                    }
                } else {
                    // Outside mode 1 the progress group is always shown, but the bar inside it is
                    // visible only at level 2 or above.
                    views.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
                    int pausedProgressViewId = resolveProgressViewId(id);
                    if (setting.optInt(levelKey) >= 2) {
                        views.setViewVisibility(pausedProgressViewId, View.VISIBLE);
                    } else {
                        views.setViewVisibility(pausedProgressViewId, View.GONE);
                    }
                    views.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
                }
                int actionId = NotificationResIds.getActionViewId();
                if (DownloadInstallHelper.shouldHideActionButton(extra)) {
                    views.setViewVisibility(actionId, View.GONE);
                } else {
                    views.setViewVisibility(actionId, View.VISIBLE);
                    // With the button visible and level 2 or above, the size text is rebuilt with
                    // formatSizeText(…, false) instead of formatBytes.
                    if (setting.optInt(levelKey) >= 2) {
                        sizeText = DownloadInstallHelper.formatSizeText(getCurBytes(), false) + separator + DownloadInstallHelper.formatSizeText(getTotalBytes(), false);
                    }
                }
            } else if (notifyType == 3) {
                // The DownloadInfo is fetched from the Downloader for the MIME type and only-Wi-Fi
                // checks below; it may be null, and each use checks for that.
                DownloadInfo downloadInfo = Downloader.getInstance(DownloadComponentManager.getAppContext()).getDownloadInfo(id);
                if (getStatus() != -1 && getStatus() != -4) {
                    // Status -3 chooses a status string and an optional detail string. A matching
                    // MIME type picks one of two pairs depending on checkApkFile; any other MIME
                    // type gets no detail and a different status string when a click callback is
                    // registered for this id.
                    if (getStatus() == -3) {
                        String totalSize = DownloadInstallHelper.formatBytes(getTotalBytes());
                        int statusResId;
                        int detailResId;
                        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getMimeType()) && downloadInfo.getMimeType().equals(decodeString(575, 614, 5712))) {
                            // skipCheck is the inverse of the optBugFix flag, which defaults to
                            // true, so by default the APK check runs with skipCheck false.
                            boolean skipCheck = !setting.optBugFix(decodeString(614, 643, 927), true);
                            if (DownloadInstallHelper.checkApkFile(appContext, downloadInfo, skipCheck)) {
                                statusResId = ResourceIds.getStringId(decodeString(643, 694, 3988));
                                detailResId = ResourceIds.getStringId(decodeString(694, 737, 2202));
                            } else {
                                statusResId = ResourceIds.getStringId(decodeString(737, 797, 7269));
                                detailResId = ResourceIds.getStringId(decodeString(797, 843, 6514));
                            }
                        } else {
                            statusResId = ResourceIds.getStringId(decodeString(843, 906, 337));
                            if (DownloadProcessDispatcher.getInstance().getNotificationClickCallback(id) != null) {
                                statusResId = ResourceIds.getStringId(decodeString(906, 958, 5438));
                            }
                            detailResId = 0;
                        }
                        statusText = resources.getString(statusResId);
                        // The status text is also set as the builder's content text, which
                        // RemoteViews does not carry.
                        builder.setContentText(statusText);
                        if (detailResId != 0) {
                            sizeText = resources.getString(detailResId);
                        }
                        // In mode 1 the detail text goes into the action button and the secondary
                        // size view is hidden; otherwise the button is hidden here, and later code
                        // only sets its text without making it visible again.
                        if (setting.optInt(modeKey) == 1) {
                            views.setTextViewText(NotificationResIds.getActionViewId(), sizeText);
                            views.setViewVisibility(NotificationResIds.getSecondarySizeViewId(), View.GONE);
                        } else {
                            views.setViewVisibility(NotificationResIds.getActionViewId(), View.GONE);
                        }
                        // The two texts are swapped into place: the button label gets the detail
                        // (empty when detailResId is 0, which hides the button at the end), and
                        // the size views show the formatted total.
                        actionText = sizeText;
                        sizeText = totalSize;
                    } else {
                        // Other type 3 statuses leave both texts empty, so the final step hides
                        // the action button.
                        statusText = "";
                        actionText = "";
                    }
                } else {
                    // At level 2 or above, status -1 caused by a network or space error keeps
                    // showing current and total sizes; this is the same condition that restores
                    // the progress layout further down.
                    if (setting.optInt(levelKey) >= 2 && getStatus() == -1 && (DownloadUtils.isNetworkError(e) || DownloadUtils.isInsufficientSpaceError(e))) {
                        sizeText = DownloadInstallHelper.formatBytes(getCurBytes()) + separator + DownloadInstallHelper.formatBytes(getTotalBytes());
                    }
                    views.setViewVisibility(NotificationResIds.getSecondarySizeViewId(), View.GONE);
                    // Error code 1006 has its own failure text. Otherwise isMimeTypeError picks
                    // one of two texts by the only-Wi-Fi flag, and every remaining error gets the
                    // generic failure text.
                    if (e != null && e.getErrorCode() == 1006) {
                        int failedResId = ResourceIds.getStringId(decodeString(958, 1009, 795));
                        statusText = appContext.getResources().getString(failedResId);
                    } else if (isMimeTypeError(e, setting, downloadInfo)) {
                        int failedResId = downloadInfo != null && downloadInfo.isOnlyWifi()
                                ? ResourceIds.getStringId(decodeString(1009, 1060, 4807)) : ResourceIds.getStringId(decodeString(1060, 1110, 9906));
                        statusText = appContext.getResources().getString(failedResId);
                    } else {
                        int failedResId = ResourceIds.getStringId(decodeString(1110, 1155, 9886));
                        statusText = appContext.getResources().getString(failedResId);
                    }
                    int actionResId = ResourceIds.getStringId(decodeString(1155, 1201, 8901));
                    actionText = appContext.getResources().getString(actionResId);
                    // The retry label is set as actionText but the button is hidden here; only the
                    // wait-for-Wi-Fi case below shows it again.
                    views.setViewVisibility(NotificationResIds.getActionViewId(), View.GONE);
                    // At level 2 or above with status -1, network errors get a wait-for-Wi-Fi or a
                    // network text, and insufficient space gets a text formatted with the missing
                    // byte count.
                    if (setting.optInt(levelKey) >= 2 && getStatus() == -1) {
                        if (DownloadUtils.isNetworkError(e)) {
                            if (DownloadUtils.isWaitWifiAndInNet(e, downloadInfo)) {
                                int waitResId = ResourceIds.getStringId(decodeString(1201, 1249, 6231));
                                statusText = appContext.getResources().getString(waitResId);
                                int resumeResId = ResourceIds.getStringId(resumeResName);
                                actionText = appContext.getResources().getString(resumeResId);
                            } else {
                                int networkResId = ResourceIds.getStringId(decodeString(1249, 1296, 5887));
                                statusText = appContext.getResources().getString(networkResId);
                            }
                        } else if (DownloadUtils.isInsufficientSpaceError(e)) {
                            int spaceResId = ResourceIds.getStringId(decodeString(1296, 1350, 8018));
                            // The argument is total minus current bytes; for example, 100 MB total
                            // with 40 MB done formats 60 MB into the space message.
                            statusText = appContext.getResources().getString(spaceResId, DownloadInstallHelper.formatBytes(getTotalBytes() - getCurBytes()));
                        }
                    }
                }
                // By default every type 3 outcome shows the status group and hides the progress
                // bar and group.
                views.setViewVisibility(resolveProgressViewId(id), View.GONE);
                views.setViewVisibility(NotificationResIds.getStatusGroupId(), View.VISIBLE);
                views.setViewVisibility(NotificationResIds.getProgressGroupId(), View.GONE);
                // This condition matches the size branch above, so the progress layout and the
                // sizes appear together. The button is shown only when waiting for Wi-Fi on a
                // network error, and then the sizes are reformatted with formatSizeText.
                if (setting.optInt(levelKey) >= 2 && getStatus() == -1 && (DownloadUtils.isNetworkError(e) || DownloadUtils.isInsufficientSpaceError(e))) {
                    views.setViewVisibility(resolveProgressViewId(id), View.VISIBLE);
                    views.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
                    views.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
                    int actionId = NotificationResIds.getActionViewId();
                    if (DownloadUtils.isWaitWifiAndInNet(e, downloadInfo)) {
                        views.setViewVisibility(actionId, View.VISIBLE);
                        sizeText = DownloadInstallHelper.formatSizeText(getCurBytes(), false) + separator + DownloadInstallHelper.formatSizeText(getTotalBytes(), false);
                    } else {
                        views.setViewVisibility(actionId, View.GONE);
                    }
                }
            } else {
                // Types other than 1 to 4 get empty texts and therefore a hidden button.
                actionText = "";
                statusText = "";
            }
        }
        // The same size and status texts go to both the primary and the secondary views, so
        // whichever group was made visible shows them.
        views.setTextViewText(NotificationResIds.getSizeViewId(), sizeText);
        views.setTextViewText(NotificationResIds.getStatusViewId(), statusText);
        views.setTextViewText(NotificationResIds.getSecondarySizeViewId(), sizeText);
        views.setTextViewText(NotificationResIds.getSecondaryStatusViewId(), statusText);
        int actionId = NotificationResIds.getActionViewId();
        // An empty label hides the button; a non-empty label only sets the text, leaving the
        // visibility chosen by the branches above.
        if (TextUtils.isEmpty(actionText)) {
            views.setViewVisibility(actionId, View.GONE);
        } else {
            views.setTextViewText(actionId, actionText);
        }
        boolean ongoing = false;
        // Mode 1 overrides the earlier per-type flags: the notification always auto-cancels and is
        // ongoing only when the second setting (default 0) equals 1.
        if (setting.optInt(modeKey) == 1) {
            builder.setAutoCancel(true);
            if (setting.optInt(decodeString(1535, 1555, 6079), 0) == 1) {
                builder.setOngoing(true);
                ongoing = true;
            } else {
                builder.setOngoing(false);
            }
        }
        // FLAG_ONGOING_EVENT is added to the built notification and also mirrored into the base
        // item through setOngoing.
        Notification builtNotification = builder.build();
        // The base item's ongoing state follows only the mode 1 result computed above, not the
        // builder flags set earlier for types 1 and 4.
        if (ongoing) {
            builtNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            setOngoing(true);
        } else {
            setOngoing(false);
        }
        // The custom layout is attached after build, so it replaces whatever content view the
        // builder produced.
        builtNotification.contentView = views;
        return builtNotification;
    }

    /**
     * Returns true only when the error code is 1013 or 1049, info and its MIME type are non-null,
     * the MIME type occurs as a substring of a decoded string, and a setting (default 0) equals 1.
     * Because the match uses contains, a MIME type that is a fragment of that string also matches.
     */
    private boolean isMimeTypeError(BaseException e, DownloadSetting setting, DownloadInfo info) {
        if (e != null && (e.getErrorCode() == 1013 || e.getErrorCode() == 1049) && info != null) {
            String mimeType = info.getMimeType();
            if (mimeType != null && decodeString(1645, 1684, 2257).contains(mimeType) && setting.optInt(decodeString(1684, 1705, 4234), 0) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates the notification layout from this app's package. On API 21 and later it may also
     * tint the root view with a background color resource.
     */
    private RemoteViews createRemoteViews() {
        int layoutId = NotificationResIds.getLayoutId();
        RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), layoutId);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                if (DownloadInstallHelper.shouldSetBackgroundColor(appContext)) {
                    int rootViewId = NotificationResIds.getRootViewId();
                    int colorId = NotificationResIds.getBackgroundColorId();
                    remoteViews.setInt(rootViewId, decodeString(1627, 1645, 8661), appContext.getResources().getColor(colorId));
                }
            } catch (Throwable ignored) {
            }
        }
        return remoteViews;
    }

    /**
     * Maps a notification type to a small icon. A setting equal to 1 forces the finished icon for
     * every type; unknown types get 0, which means no icon.
     */
    private int resolveIconResId(int notifyType, int id) {
        if (DownloadSetting.obtain(id).optInt(decodeString(22, 40, 8109)) == 1) {
            return NotificationResIds.getFinishedIconId();
        }

        if (notifyType == 1 || notifyType == 4) {
            return NotificationResIds.getActiveIconId();
        } else if (notifyType == 2) {
            return NotificationResIds.getPausedIconId();
        } else if (notifyType == 3) {
            return NotificationResIds.getFinishedIconId();
        }

        return 0;
    }

    /**
     * Each intent explicitly targets DownloadHandlerService and carries the download id, the
     * notification type and a boolean true under decoded extra names.
     */
    private PendingIntent createActionIntent(String action, int notifyType, int id) {
        Intent intent = new Intent(appContext, DownloadHandlerService.class);
        intent.setAction(action);
        intent.putExtra(decodeString(1555, 1579, 2748), id);
        intent.putExtra(decodeString(1579, 1604, 9297), notifyType);
        intent.putExtra(decodeString(1604, 1627, 4921), true);

        // The download id is the request code, so different downloads get separate PendingIntents,
        // while different actions for the same id still differ by action. FLAG_UPDATE_CURRENT
        // replaces the extras of a matching existing PendingIntent, and FLAG_IMMUTABLE sets the
        // mutability that API 31 and later require.
        return PendingIntent.getService(appContext, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates the builder. Before API 26 no channel is used. From API 26 the manager's channel id
     * is used, falling back to a default channel when it is empty, and a registered builder
     * provider takes precedence over the plain constructor.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        String channelId = AppDownloadManager.getInstance().getNotificationChannelId();
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(appContext);
        } else {
            if (TextUtils.isEmpty(channelId)) {
                channelId = DownloadInstallHelper.getDefaultChannelId(appContext);
            }

            try {
                if (AppDownloadManager.getInstance().getNotificationBuilderProvider() != null) {
                    builder = AppDownloadManager.getInstance().getNotificationBuilderProvider().createBuilder(appContext, channelId);
                } else {
                    builder = new NotificationCompat.Builder(appContext, channelId);
                }
            } catch (NoSuchMethodError e) {
                builder = new NotificationCompat.Builder(appContext);
            }
        }

        return builder;
    }

    /**
     * A setting value of 1 or more selects the styled progress bar; otherwise, including when the
     * setting is unset, the default bar is used.
     */
    private int resolveProgressViewId(int id) {
        if (DownloadSetting.obtain(id).optInt(decodeString(0, 22, 1414)) >= 1) {
            return NotificationResIds.getStyledProgressBarId();
        } else {
            return NotificationResIds.getDefaultProgressBarId();
        }
    }

    /**
     * Shared character table, read only through decodeString; each call names its own start, end
     * and key, and results are not cached, so each call decodes again.
     */
    private final static short[] encodedStrings = {
            1507, 1512, 1511, 1508, 1514, 1507, 1497, 1512, 1513, 1522,
            1519, 1504, 1519, 1509, 1511, 1522, 1519, 1513, 1512, 1497,
            1523, 1519, 8131, 8130, 8153, 8132, 8139, 8132, 8142, 8140,
            8153, 8132, 8130, 8131, 8178, 8130, 8157, 8153, 8178, 8095,
            6969, 6959, 6974, 6933, 6948, 6949, 6974, 6947, 6956, 6947,
            6953, 6955, 6974, 6947, 6949, 6948, 6933, 6957, 6968, 6949,
            6975, 6970, 2701, 2689, 2691, 2752, 2717, 2717, 2752, 2703,
            2688, 2698, 2716, 2689, 2695, 2698, 2752, 2717, 2689, 2701,
            2695, 2703, 2690, 2700, 2703, 2717, 2699, 2752, 2735, 2750,
            2750, 2737, 2730, 2721, 2745, 2720, 2722, 2721, 2735, 2730,
            2731, 2748, 9025, 9038, 9028, 9042, 9039, 9033, 9028, 8974,
            9043, 9043, 8974, 9033, 9038, 9044, 9029, 9038, 9044, 8974,
            9025, 9027, 9044, 9033, 9039, 9038, 8974, 9060, 9071, 9079,
            9070, 9068, 9071, 9057, 9060, 9087, 9059, 9068, 9065, 9059,
            9067, 9087, 9059, 9071, 9070, 9076, 9061, 9070, 9076, 570,
            565, 575, 553, 564, 562, 575, 629, 552, 552, 629, 562, 565,
            559, 574, 565, 559, 629, 570, 568, 559, 562, 564, 565, 629,
            543, 532, 524, 533, 535, 532, 538, 543, 516, 532, 523, 542,
            533, 2598, 2599, 2620, 2593, 2606, 2593, 2603, 2601, 2620,
            2593, 2599, 2598, 2583, 2603, 2596, 2593, 2603, 2595, 2583,
            2593, 2598, 2619, 2620, 2601, 2596, 2596, 2583, 2601, 2621,
            2620, 2599, 2583, 2603, 2601, 2598, 2603, 2605, 2596, 9076,
            9083, 9073, 9063, 9082, 9084, 9073, 9019, 9062, 9062, 9019,
            9084, 9083, 9057, 9072, 9083, 9057, 9019, 9076, 9078, 9057,
            9084, 9082, 9083, 9019, 9041, 9050, 9026, 9051, 9049, 9050,
            9044, 9041, 9034, 9053, 9052, 9041, 9040, 8342, 8342, 8381,
            8323, 8338, 8338, 8326, 8333, 8341, 8332, 8334, 8333, 8323,
            8326, 8327, 8336, 8381, 8326, 8333, 8341, 8332, 8334, 8333,
            8323, 8326, 8381, 8343, 8332, 8329, 8332, 8333, 8341, 8332,
            8381, 8342, 8331, 8342, 8334, 8327, 592, 593, 586, 599,
            600, 599, 605, 607, 586, 599, 593, 592, 609, 593, 590,
            586, 609, 524, 4752, 4767, 4757, 4739, 4766, 4760, 4757,
            4831, 4738, 4738, 4831, 4760, 4767, 4741, 4756, 4767, 4741,
            4831, 4752, 4754, 4741, 4760, 4766, 4767, 4831, 4789, 4798,
            4774, 4799, 4797, 4798, 4784, 4789, 4782, 4786, 4797, 4792,
            4786, 4794, 4782, 4787, 4773, 4799, 730, 721, 734, 733,
            723, 730, 736, 721, 720, 715, 726, 729, 726, 732,
            734, 715, 726, 720, 721, 736, 714, 726, 5482, 5500, 5485,
            5467, 5496, 5498, 5490, 5502, 5483, 5494, 5484, 5495, 5501,
            5451, 5500, 5482, 5494, 5484, 5483, 5498, 5500, 4350, 4328,
            4345, 4303, 4332, 4334, 4326, 4330, 4351, 4322, 4344, 4323,
            4329, 4302, 4322, 4321, 4322, 4351, 5229, 6469, 6469, 6510,
            6480, 6465, 6465, 6485, 6494, 6470, 6495, 6493, 6494, 6480,
            6485, 6484, 6467, 6510, 6495, 6494, 6469, 6488, 6487, 6488,
            6482, 6480, 6469, 6488, 6494, 6495, 6510, 6485, 6494, 6470,
            6495, 6493, 6494, 6480, 6485, 6510, 6467, 6484, 6466, 6468,
            6492, 6484, 2159, 2159, 2116, 2170, 2155, 2155, 2175, 2164,
            2156, 2165, 2167, 2164, 2170, 2175, 2174, 2153, 2116, 2165,
            2164, 2159, 2162, 2173, 2162, 2168, 2170, 2159, 2162, 2164,
            2165, 2116, 2155, 2170, 2158, 2152, 2162, 2165, 2172, 9079,
            9078, 9069, 9072, 9030, 9065, 9067, 9078, 9086, 9067, 9084,
            9066, 9066, 9030, 9066, 9073, 9078, 9070, 9030, 9069, 9073,
            386, 386, 425, 407, 390, 390, 402, 409, 385, 408, 410,
            409, 407, 402, 403, 388, 425, 408, 409, 386, 415, 400,
            415, 405, 407, 386, 415, 409, 408, 425, 402, 409, 385,
            408, 410, 409, 407, 402, 425, 405, 409, 408, 386, 415,
            408, 387, 403, 5681, 5664, 5664, 5692, 5689, 5683, 5681, 5668,
            5689, 5695, 5694, 5759, 5670, 5694, 5684, 5758, 5681, 5694,
            5684, 5666, 5695, 5689, 5684, 5758, 5664, 5681, 5683, 5691,
            5681, 5687, 5685, 5757, 5681, 5666, 5683, 5688, 5689, 5670,
            5685, 1017, 1014, 999, 960, 1002, 1014, 960, 1003, 1015,
            1005, 1018, 1022, 1019, 960, 1007, 1022, 1005, 1004, 1018,
            1005, 960, 1022, 1007, 1012, 960, 1017, 1014, 1011, 1018,
            4064, 4064, 4043, 4085, 4068, 4068, 4080, 4091, 4067, 4090,
            4088, 4091, 4085, 4080, 4081, 4070, 4043, 4090, 4091, 4064,
            4093, 4082, 4093, 4087, 4085, 4064, 4093, 4091, 4090, 4043,
            4093, 4090, 4071, 4064, 4085, 4088, 4088, 4043, 4082, 4093,
            4090, 4093, 4071, 4092, 4081, 4080, 4043, 4091, 4068, 4081,
            4090, 2286, 2286, 2245, 2299, 2282, 2282, 2302, 2293, 2285,
            2292, 2294, 2293, 2299, 2302, 2303, 2280, 2245, 2292, 2293,
            2286, 2291, 2300, 2291, 2297, 2299, 2286, 2291, 2293, 2292,
            2245, 2302, 2293, 2285, 2292, 2294, 2293, 2299, 2302, 2245,
            2293, 2282, 2303, 2292, 7185, 7185, 7226, 7172, 7189, 7189,
            7169, 7178, 7186, 7179, 7177, 7178, 7172, 7169, 7168, 7191,
            7226, 7179, 7178, 7185, 7180, 7171, 7180, 7174, 7172, 7185,
            7180, 7178, 7179, 7226, 7169, 7178, 7186, 7179, 7177, 7178,
            7172, 7169, 7226, 7174, 7178, 7176, 7189, 7177, 7168, 7185,
            7168, 7226, 7186, 7180, 7185, 7181, 7226, 7180, 7179, 7190,
            7185, 7172, 7177, 7177, 6406, 6406, 6445, 6419, 6402, 6402,
            6422, 6429, 6405, 6428, 6430, 6429, 6419, 6422, 6423, 6400,
            6445, 6428, 6429, 6406, 6427, 6420, 6427, 6417, 6419, 6406,
            6427, 6429, 6428, 6445, 6422, 6429, 6405, 6428, 6430, 6429,
            6419, 6422, 6445, 6427, 6428, 6401, 6406, 6419, 6430, 6430,
            293, 293, 270, 304, 289, 289, 309, 318, 294, 319, 317,
            318, 304, 309, 308, 291, 270, 319, 318, 293, 312, 311,
            312, 306, 304, 293, 312, 318, 319, 270, 309, 318, 294,
            319, 317, 318, 304, 309, 270, 306, 318, 316, 289, 317,
            308, 293, 308, 270, 294, 312, 293, 313, 318, 292, 293,
            270, 312, 319, 290, 293, 304, 317, 317, 5450, 5450, 5473,
            5471, 5454, 5454, 5466, 5457, 5449, 5456, 5458, 5457, 5471,
            5466, 5467, 5452, 5473, 5456, 5457, 5450, 5463, 5464, 5463,
            5469, 5471, 5450, 5463, 5457, 5456, 5473, 5466, 5457, 5449,
            5456, 5458, 5457, 5471, 5466, 5473, 5469, 5457, 5459, 5454,
            5458, 5467, 5450, 5467, 5473, 5457, 5454, 5467, 5456, 879,
            879, 836, 890, 875, 875, 895, 884, 876, 885, 887,
            884, 890, 895, 894, 873, 836, 885, 884, 879, 882,
            893, 882, 888, 890, 879, 882, 884, 885, 836, 895,
            884, 876, 885, 887, 884, 890, 895, 836, 872, 875,
            890, 888, 894, 836, 893, 890, 882, 887, 894, 895,
            4787, 4787, 4760, 4774, 4791, 4791, 4771, 4776, 4784, 4777,
            4779, 4776, 4774, 4771, 4770, 4789, 4760, 4777, 4776, 4787,
            4782, 4769, 4782, 4772, 4774, 4787, 4782, 4776, 4777, 4760,
            4771, 4776, 4784, 4777, 4779, 4776, 4774, 4771, 4760, 4784,
            4774, 4782, 4787, 4782, 4777, 4768, 4760, 4784, 4782, 4769,
            4782, 9926, 9926, 9965, 9939, 9922, 9922, 9942, 9949, 9925,
            9948, 9950, 9949, 9939, 9942, 9943, 9920, 9965, 9948, 9949,
            9926, 9947, 9940, 9947, 9937, 9939, 9926, 9947, 9949, 9948,
            9965, 9942, 9949, 9925, 9948, 9950, 9949, 9939, 9942, 9965,
            9925, 9939, 9947, 9926, 9947, 9948, 9941, 9965, 9948, 9943,
            9926, 9962, 9962, 9921, 9983, 9966, 9966, 9978, 9969, 9961,
            9968, 9970, 9969, 9983, 9978, 9979, 9964, 9921, 9968, 9969,
            9962, 9975, 9976, 9975, 9981, 9983, 9962, 9975, 9969, 9968,
            9921, 9978, 9969, 9961, 9968, 9970, 9969, 9983, 9978, 9921,
            9976, 9983, 9975, 9970, 9979, 9978, 8881, 8881, 8858, 8868,
            8885, 8885, 8865, 8874, 8882, 8875, 8873, 8874, 8868, 8865,
            8864, 8887, 8858, 8875, 8874, 8881, 8876, 8867, 8876, 8870,
            8868, 8881, 8876, 8874, 8875, 8858, 8865, 8874, 8882, 8875,
            8873, 8874, 8868, 8865, 8858, 8887, 8864, 8886, 8881, 8868,
            8887, 8881, 6179, 6179, 6152, 6198, 6183, 6183, 6195, 6200,
            6176, 6201, 6203, 6200, 6198, 6195, 6194, 6181, 6152, 6201,
            6200, 6179, 6206, 6193, 6206, 6196, 6198, 6179, 6206, 6200,
            6201, 6152, 6201, 6200, 6152, 6176, 6206, 6193, 6206, 6152,
            6198, 6201, 6195, 6152, 6206, 6201, 6152, 6201, 6194, 6179,
            5771, 5771, 5792, 5790, 5775, 5775, 5787, 5776, 5768, 5777,
            5779, 5776, 5790, 5787, 5786, 5773, 5792, 5777, 5776, 5771,
            5782, 5785, 5782, 5788, 5790, 5771, 5782, 5776, 5777, 5792,
            5777, 5776, 5792, 5782, 5777, 5771, 5786, 5773, 5777, 5786,
            5771, 5792, 5786, 5773, 5773, 5776, 5773, 7974, 7974, 7949,
            7987, 7970, 7970, 7990, 7997, 7973, 7996, 7998, 7997, 7987,
            7990, 7991, 7968, 7949, 7996, 7997, 7974, 7995, 7988, 7995,
            7985, 7987, 7974, 7995, 7997, 7996, 7949, 7995, 7996, 7969,
            7975, 7988, 7988, 7995, 7985, 7995, 7991, 7996, 7974, 7949,
            7969, 7970, 7987, 7985, 7991, 7949, 7991, 7968, 7968, 7997,
            7968, 766, 766, 725, 747, 762, 762, 750, 741, 765,
            740, 742, 741, 747, 750, 751, 760, 725, 740, 741,
            766, 739, 748, 739, 745, 747, 766, 739, 741, 740,
            725, 765, 747, 739, 766, 739, 740, 749, 725, 750,
            741, 765, 740, 742, 741, 747, 750, 725, 745, 741,
            743, 762, 742, 751, 766, 751, 725, 738, 747, 740,
            750, 742, 751, 760, 1610, 1610, 1633, 1631, 1614, 1614,
            1626, 1617, 1609, 1616, 1618, 1617, 1631, 1626, 1627, 1612,
            1633, 1616, 1617, 1610, 1623, 1624, 1623, 1629, 1631, 1610,
            1623, 1617, 1616, 1633, 1626, 1617, 1609, 1616, 1618, 1617,
            1631, 1626, 1623, 1616, 1625, 1357, 1357, 1382, 1368, 1353,
            1353, 1373, 1366, 1358, 1367, 1365, 1366, 1368, 1373, 1372,
            1355, 1382, 1367, 1366, 1357, 1360, 1375, 1360, 1370, 1368,
            1357, 1360, 1366, 1367, 1382, 1353, 1355, 1372, 1353, 1368,
            1355, 1372, 4129, 4129, 4106, 4148, 4133, 4133, 4145, 4154,
            4130, 4155, 4153, 4154, 4148, 4145, 4144, 4135, 4106, 4155,
            4154, 4129, 4156, 4147, 4156, 4150, 4148, 4129, 4156, 4154,
            4155, 4106, 4145, 4154, 4130, 4155, 4153, 4154, 4148, 4145,
            4106, 4133, 4148, 4128, 4134, 4144, 6097, 6096, 6091, 6102,
            6105, 6102, 6108, 6110, 6091, 6102, 6096, 6097, 6112, 6096,
            6097, 6104, 6096, 6102, 6097, 6104, 2777, 2756, 2760, 2766,
            2781, 2787, 2783, 2768, 2773, 2783, 2775, 2787, 2776, 2771,
            2763, 2770, 2768, 2771, 2781, 2776, 2787, 2773, 2776, 2767,
            9268, 9257, 9253, 9251, 9264, 9230, 9266, 9277, 9272, 9266,
            9274, 9230, 9269, 9278, 9254, 9279, 9277, 9278, 9264, 9269,
            9230, 9253, 9256, 9249, 9268, 4956, 4929, 4941, 4939, 4952,
            4966, 4959, 4939, 4950, 4948, 4966, 4951, 4950, 4941, 4944,
            4959, 4944, 4954, 4952, 4941, 4944, 4950, 4951, 8614, 8624,
            8609, 8599, 8628, 8630, 8638, 8626, 8615, 8634, 8608, 8635,
            8625, 8598, 8634, 8633, 8634, 8615, 2224, 2209, 2209, 2237,
            2232, 2226, 2224, 2213, 2232, 2238, 2239, 2302, 2215, 2239,
            2229, 2303, 2224, 2239, 2229, 2211, 2238, 2232, 2229, 2303,
            2209, 2224, 2226, 2234, 2224, 2230, 2228, 2300, 2224, 2211,
            2226, 2233, 2232, 2215, 2228, 4324, 4325, 4350, 4323, 4332,
            4323, 4329, 4331, 4350, 4323, 4325, 4324, 4309, 4350, 4335,
            4338, 4350, 4309, 4325, 4346, 4350
    };

    // XOR-decodes the slice [start, end) of encodedStrings with the given key
    private static String decodeString(int start, int end, int key) {
        // The length is end minus start; start greater than end throws NegativeArraySizeException,
        // and a slice outside the table throws ArrayIndexOutOfBoundsException. For example,
        // decodeString(424, 425, 5186) returns a one-character string.
        char[] chars = new char[end - start];

        for (int index = 0; index < end - start; index++) {
            // The short is widened to int, XORed with the key, and cast to char, which keeps the
            // low 16 bits as the character code.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }

        return new String(chars);
    }
}

/*
 * Shows an install guide for an ad download, and shows it again if the user comes back while the
 * app is still not installed. handleAppResume reads foreground state around a refresh on API 29+
 * and marks the info finished when that refresh moved the app from background to foreground. It
 * then shows the guide once and logs the result. When the app is still in the background, it
 * registers a one-shot listener. On the next foreground event that listener checks installation;
 * if the app is absent, it sets the download to wifi-only, reports an event and shows the guide a
 * second time.
 */
package com.ss.android.downloadlib.action;

import android.os.Build;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.guide.install.InstallGuideInfo;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.socialbase.downloader.common.AppStatusManager;
import com.ss.android.socialbase.downloader.logger.Logger;

public class InstallGuideHelper {
    private static short[] STRING_DATA = {3939, 3922, 3922, 3947, 3916, 3921, 3926, 3907, 3918, 3918, 3949, 3922, 3926, 3915,
            3919, 3915, 3921, 3911, 3946, 3911, 3918, 3922, 3911, 3920, 3855, 3855, 3868, 3915, 3921, 3939, 3922, 3922,
            3940, 3917, 3920, 3911, 3909, 3920, 3917, 3927, 3916, 3910, 3953, 3911, 3905, 3917, 3916, 3910, 3864, 3864,
            3864, 77, 124, 124, 69, 98, 127, 120, 109, 96, 96, 67, 124, 120, 101, 97, 101, 127, 105, 68, 105, 96, 124,
            105, 126};

    /**
     * info must be non-null. adDownloadInfo may be null only when the app is in the foreground
     * after the refresh, because the listener reads its id.
     */
    public static void handleAppResume(final AdDownloadInfo adDownloadInfo, final InstallGuideInfo info) {

        boolean isForegroundBefore = AppStatusManager.getInstance().isAppForeground();
        if (!isForegroundBefore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AdDownloadUtils.refreshAppState();
        }
        boolean isForegroundAfter = AppStatusManager.getInstance().isAppForeground();

        // Only a change from background to foreground across refreshAppState sets the flag. Unlike
        // DelayedCheckHelper, this path never sets it to false.
        if (!isForegroundBefore && isForegroundAfter && adDownloadInfo != null) {
            adDownloadInfo.setFinished(true);
        }
        // The guide is shown whatever the foreground state is, before any waiting starts.
        info.show();
        Logger.d(decode(51, 75, 12), decode(0, 51, 3874) + isForegroundAfter);

        // Already in the foreground means there is no return to wait for, so no listener is added.
        if (!isForegroundAfter) {
            AppStatusManager.getInstance().registerAppSwitchListener(new AppStatusManager.AppStatusChangeListener() {
                private static short[] STRING_DATA = {3664, 3681, 3681, 3672, 3711, 3682, 3685, 3696, 3709, 3709, 3678, 3681,
                        3685, 3704, 3708, 3704, 3682, 3700, 3673, 3700, 3709, 3681, 3700, 3683, 14432, 14417, 14417,
                        14440, 14415, 14418, 14421, 14400, 14413, 14413, 14446, 14417, 14421, 14408, 14412, 14408,
                        14418, 14404, 14441, 14404, 14413, 14417, 14404, 14419, 14348, 14348, 14367, 14414, 14415,
                        14432, 14417, 14417, 14439, 14414, 14419, 14404, 14406, 14419, 14414, 14420, 14415, 14405,
                        13685, 13682, 13679, 13672, 13693, 13680, 13680, 13635, 13688, 13689, 13680, 13693, 13669,
                        13635, 13685, 13682, 13674, 13683, 13687, 13689};

                @Override
                public void onAppForeground() {
                    Logger.d(decode(0, 24, 3601), decode(24, 66, 14369));
                    // Removing the listener before the check limits the second show to at most one
                    // per handleAppResume call.
                    AppStatusManager.getInstance().unregisterAppSwitchListener(this);
                    // The second show, the setWifiOnly(true) call and the event happen only while
                    // AdDownloadUtils.isAdAppInstalled returns false.
                    if (!AdDownloadUtils.isAdAppInstalled(adDownloadInfo.getId())) {
                        adDownloadInfo.setWifiOnly(true);
                        DownloadEventReporter.getInstance().reportLabelEvent(decode(66, 86, 13596), adDownloadInfo);
                        info.show();
                    }
                }

                // XOR-decodes a range of STRING_DATA with the given key.
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (STRING_DATA[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onAppBackground() {

                }
            });
        }
    }

    // XOR-decodes a range of STRING_DATA with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}

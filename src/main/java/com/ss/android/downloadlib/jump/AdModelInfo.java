/*
 * Reads feature switches and tuning numbers for ads and download tasks. Ad-level values merge the
 * host settings with the ad's extra. Task-level values come from the engine's per-download
 * DownloadSetting. Host-only checks read AdDownloadHost.getSettings directly.
 */
package com.ss.android.downloadlib.jump;

import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import org.json.JSONObject;

/** The switches of one ad (host settings overridden by the ad's own extra) and of one download task. */
public class AdModelInfo {
    /** Never null. */
    public static JSONObject getModelJson(AdInfo adInfo) {
        // Host settings are copied into a new object first, then the ad's extra on top, so the
        // ad's keys override. For example, settings {"x":1} and extra {"x":0} give 0.
        JSONObject json = AdDownloadUtils.merge(AdDownloadHost.getSettings(), new JSONObject());
        return adInfo == null ? json : AdDownloadUtils.merge(adInfo.getExtra(), json);
    }

    public static boolean isLandingJumpEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("landing_jump_enable") == 1;
    }

    public static boolean isPreconnectEnabled(int downloadId) {
        // Preconnect defaults to on (1) when the key is absent, unlike landing jump and head
        // fetch, which default to off.
        return DownloadSetting.obtain(downloadId).optInt("preconnect_enable", 1) == 1;
    }

    public static boolean isHeadFetchEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("head_fetch_enable") == 1;
    }

    public static long getPreconnectTimeout(int downloadId) {
        // Defaults to 1000 ms when the task setting lacks the key.
        return DownloadSetting.obtain(downloadId).optInt("preconnect_timeout_ms", 1000);
    }

    /** Expected download time per byte, beyond the byte count itself. */
    public static double getSizeFactor(int downloadId) {
        // The setting is an integer percent, so 150 gives 1.5 and an absent key gives 0.
        return DownloadSetting.obtain(downloadId).optInt("size_factor_percent", 0) / 100.0;
    }

    public static long getTimeOffset(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("time_offset_ms", 0);
    }

    public static boolean isContextCleanupEnabled(JSONObject adExtra) {
        return adExtra != null && adExtra.optInt("clean_landing_context") == 1;
    }

    public static boolean isOpenCheckEnabled() {
        return AdDownloadHost.getSettings().optInt("open_check_enable", 1) == 1;
    }

    /**
     * Wait before the first open check: 3000 ms unless the host sets it.
     */
    public static long getOpenCheckDelay() {
        return AdDownloadHost.getSettings().optLong("open_check_delay_ms", 3000);
    }

    /**
     * Gap between later open checks: 5000 ms unless the host sets it.
     */
    public static long getOpenCheckInterval() {
        return AdDownloadHost.getSettings().optLong("open_check_interval_ms", 5000);
    }
}

/*
 * Adds the ad's, the download's and the device's state to an event's JSON parameters, each method
 * writing a fixed set of keys. All writes go through putSafely, which uses putOpt, so a null value
 * adds no key instead of failing.
 */
package com.ss.android.downloadlib.jump;

import android.os.Build;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import org.json.JSONObject;

/** Adds the download's and the device's state to an event's parameters. */
public class EventJsonBuilder {
    /** The ad's identity and scene; returns json. */
    public static JSONObject appendEventInfo(JSONObject json, AdInfo info) {
        // A null open url leaves "open_url" out, since putOpt skips null values.
        AdDownloadUtils.putSafely(json, "open_url", info.getOpenUrl());
        AdDownloadUtils.putSafely(json, "ad_scene", info.getAdScene());
        AdDownloadUtils.putSafely(json, "intercept_flag", info.getInterceptFlag());
        return json;
    }

    /** Progress of the engine task (none when downloadInfo is null). */
    public static void appendDownloadStatus(DownloadInfo downloadInfo, JSONObject json) {
        if (downloadInfo == null) {
            return;
        }
        // Uses the real status, with current and total bytes, so the event shows how far the task
        // got.
        AdDownloadUtils.putSafely(json, "download_status", downloadInfo.getRealStatus());
        AdDownloadUtils.putSafely(json, "current_bytes", downloadInfo.getCurBytes());
        AdDownloadUtils.putSafely(json, "total_bytes", downloadInfo.getTotalBytes());
    }

    public static void appendDownloadId(JSONObject json, int downloadId) {
        AdDownloadUtils.putSafely(json, "download_id", downloadId);
    }

    /** The ad's own download history. */
    public static void appendAdInfo(AdDownloadInfo info, JSONObject json) {
        // Unlike appendDownloadStatus, there is no null guard, so info must not be null.
        AdDownloadUtils.putSafely(json, "click_count", info.getClickCount());
        AdDownloadUtils.putSafely(json, "show_count", info.getShowCount());
        AdDownloadUtils.putSafely(json, "install_step", info.getInstallStep());
    }

    /** The app version the ad's model offers. */
    public static void appendModelInfo(JSONObject json, AdInfo info) {
        // A missing model adds no version keys.
        if (info.getDownloadModel() != null) {
            AdDownloadUtils.putSafely(json, "version_code", info.getDownloadModel().getVersionCode());
            AdDownloadUtils.putSafely(json, "version_name", info.getDownloadModel().getVersionName());
        }
    }

    public static void appendRomInfo(JSONObject json) {
        // The device brand and build display string identify the ROM the event came from.
        AdDownloadUtils.putSafely(json, "brand", Build.BRAND);
        AdDownloadUtils.putSafely(json, "display", Build.DISPLAY);
    }
}

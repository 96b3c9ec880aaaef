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
        ByteFormatter.putSafely(json, "open_url", info.getOpenUrl());
        ByteFormatter.putSafely(json, "ad_scene", info.getAdScene());
        ByteFormatter.putSafely(json, "intercept_flag", info.getInterceptFlag());
        return json;
    }

    /** Progress of the engine task (none when downloadInfo is null). */
    public static void appendDownloadStatus(DownloadInfo downloadInfo, JSONObject json) {
        if (downloadInfo == null) {
            return;
        }
        ByteFormatter.putSafely(json, "download_status", downloadInfo.getRealStatus());
        ByteFormatter.putSafely(json, "current_bytes", downloadInfo.getCurBytes());
        ByteFormatter.putSafely(json, "total_bytes", downloadInfo.getTotalBytes());
    }

    public static void appendDownloadId(JSONObject json, int downloadId) {
        ByteFormatter.putSafely(json, "download_id", downloadId);
    }

    /** The ad's own download history. */
    public static void appendAdInfo(AdDownloadInfo info, JSONObject json) {
        ByteFormatter.putSafely(json, "click_count", info.getClickCount());
        ByteFormatter.putSafely(json, "show_count", info.getShowCount());
        ByteFormatter.putSafely(json, "install_step", info.getInstallStep());
    }

    /** The app version the ad's model offers. */
    public static void appendModelInfo(JSONObject json, AdInfo info) {
        if (info.getDownloadModel() != null) {
            ByteFormatter.putSafely(json, "version_code", info.getDownloadModel().getVersionCode());
            ByteFormatter.putSafely(json, "version_name", info.getDownloadModel().getVersionName());
        }
    }

    public static void appendRomInfo(JSONObject json) {
        ByteFormatter.putSafely(json, "brand", Build.BRAND);
        ByteFormatter.putSafely(json, "display", Build.DISPLAY);
    }
}

/*
 * Copies fields of an engine DownloadInfo into an event's JSON parameters. One method adds the url
 * and mime type, and the other adds the save path and file name, each through
 * AdDownloadUtils.putSafely.
 */
package com.ss.android.downloadlib;

import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import org.json.JSONObject;

/** Adds an engine task's identity and install data to an event's parameters. */
public class DownloadInfoJsonHelper {
    /**
     * Callers pick which groups to add; the two methods write different keys, so calling both adds
     * four entries.
     */
    public static void appendBaseInfo(JSONObject json, DownloadInfo info) {
        AdDownloadUtils.putSafely(json, "download_url", info.getUrl());
        AdDownloadUtils.putSafely(json, "mime_type", info.getMimeType());
    }

    public static void appendInstallInfo(JSONObject json, DownloadInfo info) {
        AdDownloadUtils.putSafely(json, "save_path", info.getSavePath());
        AdDownloadUtils.putSafely(json, "file_name", info.getName());
    }
}

package com.ss.android.downloadlib;

import com.ss.android.downloadlib.jump.ByteFormatter;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import org.json.JSONObject;

/** Adds an engine task's identity and install data to an event's parameters. */
public class DownloadInfoJsonHelper {
    public static void appendBaseInfo(JSONObject json, DownloadInfo info) {
        ByteFormatter.putSafely(json, "download_url", info.getUrl());
        ByteFormatter.putSafely(json, "mime_type", info.getMimeType());
    }

    public static void appendInstallInfo(JSONObject json, DownloadInfo info) {
        ByteFormatter.putSafely(json, "save_path", info.getSavePath());
        ByteFormatter.putSafely(json, "file_name", info.getName());
    }
}

package com.ss.android.downloadlib;

import android.content.Context;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Finds the engine's task of an ad download, by url or by ad id. */
public class DownloadManagerWrapper {
    private static final DownloadManagerWrapper INSTANCE = new DownloadManagerWrapper();

    /** The context may be null: the engine keeps its own. */
    public static DownloadManagerWrapper getInstance(Context context) {
        return INSTANCE;
    }

    public DownloadInfo getDownloadInfoByUrl(String url, String savePath, boolean onlyAdTasks) {
        return Downloader.getInstance(null).getDownloadInfo(url);
    }

    public DownloadInfo getDownloadInfoById(long adId) {
        AdDownloadInfo info = DownloadRecordManager.getInstance().getAdDownloadInfoById(adId);
        return info == null ? null : Downloader.getInstance(null).getDownloadInfo(info.getDownloadId());
    }
}

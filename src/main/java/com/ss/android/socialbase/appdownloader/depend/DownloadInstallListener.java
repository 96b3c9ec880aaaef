package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told when the user deletes a download. */
public interface DownloadInstallListener {
    void onDelete(DownloadInfo info);
}

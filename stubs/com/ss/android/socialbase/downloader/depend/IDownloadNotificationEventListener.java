// Stand-in for the download engine's notification event callback (the engine is not served).
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadNotificationEventListener {
    void onNotificationEvent(int event, DownloadInfo info, String tag, String extra);
}

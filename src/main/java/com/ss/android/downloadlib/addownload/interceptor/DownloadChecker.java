package com.ss.android.downloadlib.addownload.interceptor;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

/** A pre-download check; true when it took the download over (prompted). */
public interface DownloadChecker {
    boolean handle(AdDownloadInfo info, int confirmType, DownloadChain chain);
}

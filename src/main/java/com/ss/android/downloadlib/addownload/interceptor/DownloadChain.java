package com.ss.android.downloadlib.addownload.interceptor;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

/** What runs once the prompts let a download go on. */
public interface DownloadChain {
    void proceed(AdDownloadInfo info);
}

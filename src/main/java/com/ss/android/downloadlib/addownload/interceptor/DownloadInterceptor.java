package com.ss.android.downloadlib.addownload.interceptor;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.callback.DeleteListener;

/** A pre-download check that may also offer to delete; true when it took the download over. */
public interface DownloadInterceptor {
    boolean interceptDownload(AdDownloadInfo info, int confirmType, DownloadChain chain, DeleteListener deleteListener);
}

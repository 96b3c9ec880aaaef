/*
 * Checks before any prompt whether the engine already holds a usable file for the ad's download.
 * If so, it passes the download on to the chain and returns true, so no prompt appears; otherwise
 * it returns false and the other checkers run.
 */
package com.ss.android.downloadlib.addownload.interceptor;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.callback.DeleteListener;
import com.ss.android.socialbase.appdownloader.DownloadInstallHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** A download whose file is already complete goes straight on, with no prompt. */
public class ExistingFileHandler implements DownloadInterceptor {
    @Override
    public boolean interceptDownload(AdDownloadInfo info, int confirmType, DownloadChain chain, DeleteListener deleteListener) {
        // Looks up the engine task by the stored download id, not by url.
        DownloadInfo task = Downloader.getInstance(null).getDownloadInfo(info.getDownloadId());
        // Only a task in status -3 whose apk passes DownloadInstallHelper.checkApkFile skips the
        // prompts; a missing task falls through too.
        if (task == null || task.getRealStatus() != -3
                || !DownloadInstallHelper.checkApkFile(AdDownloadHost.getContext(), task, true)) {
            return false;
        }
        // The chain runs synchronously, before true tells the caller that this check took the
        // download over.
        chain.proceed(info);
        return true;
    }
}

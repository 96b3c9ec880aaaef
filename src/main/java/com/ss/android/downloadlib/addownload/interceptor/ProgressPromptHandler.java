package com.ss.android.downloadlib.addownload.interceptor;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

/** The prompt every download passes first; it has no rule of its own and lets the download on to the other checkers. */
public class ProgressPromptHandler implements DownloadChecker {
    @Override
    public boolean handle(AdDownloadInfo info, int confirmType, DownloadChain chain) {
        return false;
    }
}

package com.ss.android.downloadlib.addownload;

/** A download the host prepared for an ad, started once the checks let it go. */
public interface AdDownloadTask {
    void start(boolean userAction, boolean skipChecks);
}

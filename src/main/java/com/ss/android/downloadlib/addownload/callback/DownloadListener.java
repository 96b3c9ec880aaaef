package com.ss.android.downloadlib.addownload.callback;

/** The user's answer to a download prompt. */
public interface DownloadListener {
    void onCancel();

    void onContinue();
}

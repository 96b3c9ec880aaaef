package com.ss.android.downloadlib.action;

/** The answer of a foreground check. */
public interface DownloadActionListener {
    void onResult(boolean isForeground);
}

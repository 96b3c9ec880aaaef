package com.ss.android.socialbase.appdownloader.depend;

public interface DownloadDialog {
    boolean isShowing();

    void show();
}

// Stand-in for the download engine's component registry (the engine is not served): the application context.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

public class DownloadComponentManager {
    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}

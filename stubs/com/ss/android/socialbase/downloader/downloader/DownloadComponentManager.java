// Stand-in for the download engine's component registry (the engine is not served): the application context.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadComponentManager {
    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Opens a GET connection to url; the response body is read from the returned connection. */
    public static IDownloadHttpConnection downloadWithConnection(boolean needDefaultHeaders, int maxBytes, String url,
                                                                 List<?> headers) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return connection::getInputStream;
    }
}

// Stand-in for the download engine's preconnect pool (the engine is not served): a HEAD request on a background thread.
package com.ss.android.socialbase.downloader.network.connectionpool;

import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPreconnecter {
    /** Reports the response headers (empty when the request fails). */
    public static void asyncFetchHttpHeadInfo(final String url, final IFetchHttpHeadInfoListener listener) {
        new Thread(() -> {
            Map<String, String> headers = new HashMap<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                        headers.put(entry.getKey(), entry.getValue().get(0));
                    }
                }
                connection.disconnect();
            } catch (Exception ignored) {
            }
            listener.onFetchFinished(headers);
        }).start();
    }
}

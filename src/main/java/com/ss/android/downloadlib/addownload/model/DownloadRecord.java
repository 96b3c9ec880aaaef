/*
 * Plain holder for one ad app's compliance details, with permissions as string pairs and a
 * combined key.
 */
package com.ss.android.downloadlib.addownload.model;

import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

/** The compliance server's description of one ad's app. */
public class DownloadRecord {
    public long logId;
    public long adId;
    public String url;
    public String title;
    public String label;
    public String source;
    public String packageName;
    public String version;
    public final List<Pair<String, String>> permissions = new ArrayList<>();

    public long getKey() {
        return buildKey(logId, adId);
    }

    /**
     * Folds both ids into one long as logId*31+adId. For example, log id 2 and ad id 5 give 67.
     */
    public static long buildKey(long logId, long adId) {
        return logId * 31 + adId;
    }
}

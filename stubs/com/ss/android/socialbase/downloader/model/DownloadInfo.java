// Stand-in for the download engine's task record (the engine is not served): the data the library reads and writes.
package com.ss.android.socialbase.downloader.model;

import java.util.HashMap;
import java.util.Map;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String title;
    private String name;
    private String savePath;
    private String mimeType;
    private String extra;
    private long curBytes;
    private long totalBytes;
    private int status;
    private boolean onlyWifi;
    private final Map<String, Object> tempCacheData = new HashMap<>();

    public DownloadInfo(int id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getSavePath() { return savePath; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public void setFile(String savePath, String name) {
        this.savePath = savePath;
        this.name = name;
    }
    public String getExtra() { return extra; }
    public long getCurBytes() { return curBytes; }
    public long getTotalBytes() { return totalBytes; }
    public int getRealStatus() { return status; }
    public boolean isOnlyWifi() { return onlyWifi; }
    public void setOnlyWifi(boolean onlyWifi) { this.onlyWifi = onlyWifi; }
    public Map<String, Object> getTempCacheData() { return tempCacheData; }

    /** Progress as the engine reports it. */
    public void setProgress(int status, long curBytes, long totalBytes) {
        this.status = status;
        this.curBytes = curBytes;
        this.totalBytes = totalBytes;
    }
}

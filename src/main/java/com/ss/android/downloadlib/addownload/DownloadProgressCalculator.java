package com.ss.android.downloadlib.addownload;

/** Progress figures shown in the prompts, kept within their bounds. */
public class DownloadProgressCalculator {
    public static int calculateProgress(int downloadId, int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    public static long calculateCurBytes(int downloadId, long curBytes, long totalBytes) {
        return Math.max(0, totalBytes > 0 ? Math.min(curBytes, totalBytes) : curBytes);
    }
}

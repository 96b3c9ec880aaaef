/*
 * Caches fetched compliance answers in memory for the process lifetime, keyed by the combined log
 * id and ad id.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.DownloadRecord;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The compliance answers already fetched, by log id and ad id. */
public class DownloadRecordStore {
    private static final DownloadRecordStore INSTANCE = new DownloadRecordStore();
    private final Map<Long, DownloadRecord> records = new ConcurrentHashMap<>();

    public static DownloadRecordStore getInstance() {
        return INSTANCE;
    }

    public DownloadRecord find(long logId, long adId) {
        // Builds the same kind of key the record was saved under, from both ids; if nothing was
        // saved for that pair, the result is null.
        return records.get(DownloadRecord.buildKey(logId, adId));
    }

    public void save(DownloadRecord record) {
        // A second record with the same key replaces the first.
        records.put(record.getKey(), record);
    }
}

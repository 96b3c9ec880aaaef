/*
 * Keeps the library's ad downloads in a ConcurrentHashMap keyed by ad id. The map is loaded once
 * from AdInfoCache when the lazily built singleton is first created. Each add is written through
 * to that cache. Lookups by id, by engine task id or by download url serve DownloadClickInfo and
 * other callers, and getClickInfo turns a record into a click info.
 */
package com.ss.android.downloadlib.addownload.model;

import android.text.TextUtils;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.util.concurrent.ConcurrentHashMap;

/** The ad downloads the library knows, by ad id; loaded from AdInfoCache on first use. */
public class DownloadRecordManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance to
     * another thread.
     */
    private static volatile DownloadRecordManager instance;
    private final ConcurrentHashMap<Long, AdDownloadInfo> infos = new ConcurrentHashMap<>();

    private DownloadRecordManager() {
        for (AdDownloadInfo info : AdInfoCache.getInstance().loadAll()) {
            infos.put(info.getId(), info);
        }
    }

    public static DownloadRecordManager getInstance() {
        if (instance == null) {
            synchronized (DownloadRecordManager.class) {
                if (instance == null) {
                    instance = new DownloadRecordManager();
                }
            }
        }
        return instance;
    }

    public void add(AdDownloadInfo info) {
        if (info != null) {
            // A record with an id already present replaces the old one in memory and is saved
            // again.
            infos.put(info.getId(), info);
            AdInfoCache.getInstance().save(info);
        }
    }

    public AdDownloadInfo getAdDownloadInfoById(long id) {
        return infos.get(id);
    }

    public AdDownloadInfo getByUrl(String url) {
        // Linear scan, so with several records sharing a url the first in map iteration order
        // wins. An empty or null url never matches.
        for (AdDownloadInfo info : infos.values()) {
            if (!TextUtils.isEmpty(url) && url.equals(info.getDownloadUrl())) {
                return info;
            }
        }
        return null;
    }

    /** The ad that started this engine task: matched by task id, else by download url. */
    public AdDownloadInfo getAdDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        for (AdDownloadInfo info : infos.values()) {
            // Engine task ids are tried first. The url fallback below catches records whose
            // download id was never set or no longer matches.
            if (info.getDownloadId() == downloadInfo.getId()) {
                return info;
            }
        }
        return getByUrl(downloadInfo.getUrl());
    }

    /** Never null: an unknown id gives an invalid click info. */
    public DownloadClickInfo getClickInfo(long id) {
        AdDownloadInfo info = infos.get(id);
        if (info == null) {
            // A fresh empty click info rather than null, so callers check isValid instead of null.
            return new DownloadClickInfo();
        }
        return new DownloadClickInfo(id, info.getDownloadModel(), info.getDownloadEventConfig(), info.getDownloadController());
    }
}

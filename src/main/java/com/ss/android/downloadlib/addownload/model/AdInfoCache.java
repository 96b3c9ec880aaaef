/*
 * Stores each ad download's JSON form in one private SharedPreferences file, one entry per ad id,
 * and reads all entries back as AdDownloadInfo objects. It works only once the host has given a
 * context; before that, saving does nothing and loading returns an empty list.
 */
package com.ss.android.downloadlib.addownload.model;

import android.content.Context;
import android.content.SharedPreferences;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/** Keeps each ad download's state (its toJson form) across restarts, keyed by ad id. */
public class AdInfoCache {
    private static final String PREFS = "ad_download_info_cache";
    private static final AdInfoCache INSTANCE = new AdInfoCache();

    public static AdInfoCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AdDownloadHost.getContext();
        // Returns null until AdDownloadHost has a context, and both callers check for that.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(AdDownloadInfo info) {
        SharedPreferences prefs = prefs();
        if (prefs != null && info != null) {
            // Keys by the ad id as a string, so saving the same ad again overwrites its entry.
            // apply writes to disk in the background.
            prefs.edit().putString(String.valueOf(info.getId()), info.toJson().toString()).apply();
        }
    }

    /** Every saved ad download; unreadable entries are skipped. */
    List<AdDownloadInfo> loadAll() {
        List<AdDownloadInfo> infos = new ArrayList<>();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // Reads every entry in the file. The order is whatever getAll's map gives, so callers
            // must not rely on it.
            for (Object value : prefs.getAll().values()) {
                try {
                    // Each entry that fails to parse or to rebuild is skipped, so one bad entry
                    // never stops the rest from loading.
                    infos.add(AdDownloadInfo.fromJson(new JSONObject(String.valueOf(value))));
                } catch (Exception ignored) {
                }
            }
        }
        return infos;
    }
}

// Stand-in for the download engine's settings (the engine is not served): per-task values over the global ones.
package com.ss.android.socialbase.downloader.setting;

import android.util.SparseArray;
import org.json.JSONObject;

public class DownloadSetting {
    private static final DownloadSetting GLOBAL = new DownloadSetting(null);
    private static final SparseArray<DownloadSetting> TASKS = new SparseArray<>();
    private final JSONObject values = new JSONObject();
    private final DownloadSetting parent;

    private DownloadSetting(DownloadSetting parent) {
        this.parent = parent;
    }

    public static DownloadSetting obtainGlobal() {
        return GLOBAL;
    }

    public static synchronized DownloadSetting obtain(int id) {
        DownloadSetting setting = TASKS.get(id);
        if (setting == null) {
            setting = new DownloadSetting(GLOBAL);
            TASKS.put(id, setting);
        }
        return setting;
    }

    /** The values this level holds; the engine's settings service fills them. */
    public JSONObject values() {
        return values;
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        if (values.has(key)) {
            return values.optInt(key, defaultValue);
        }
        return parent != null ? parent.optInt(key, defaultValue) : defaultValue;
    }

    /** A bug-fix switch: on unless the settings turn it off. */
    public boolean optBugFix(String key, boolean defaultValue) {
        return optInt(key, defaultValue ? 1 : 0) == 1;
    }
}

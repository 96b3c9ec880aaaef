// Stand-in for the ad SDK's JSON helper (the SDK is not served).
package com.ss.android.download.api.utils;

import org.json.JSONObject;

public class JsonUtils {
    /** A long stored as a number or as its decimal text; 0 when absent or unreadable. */
    public static long getLong(JSONObject json, String key) {
        try {
            return Long.parseLong(json.optString(key, "0"));
        } catch (NumberFormatException e) {
            return json.optLong(key);
        }
    }
}

package com.ss.android.downloadlib.jump;

import android.text.TextUtils;
import java.util.Iterator;
import org.json.JSONObject;

/** JSON and text helpers shared by the download library. */
public class ByteFormatter {
    public static String firstNonEmpty(String[] values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** put that swallows the JSON error of a bad key or value. */
    public static void putSafely(JSONObject json, String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (Exception ignored) {
        }
    }

    /** Copies every key of src (may be null) into dst and returns dst. */
    public static JSONObject merge(JSONObject src, JSONObject dst) {
        if (src != null && dst != null) {
            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putSafely(dst, key, src.opt(key));
            }
        }
        return dst;
    }

    /** One object holding the keys of all the given ones (nulls skipped); later ones win. */
    public static JSONObject mergeAll(JSONObject[] jsons) {
        JSONObject result = new JSONObject();
        for (JSONObject json : jsons) {
            merge(json, result);
        }
        return result;
    }
}

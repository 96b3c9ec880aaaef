/*
 * Stores and reads single values in the private preferences file share_data, choosing the typed
 * put or get call by the runtime class of the value. setParam and getParam must agree on a key's
 * type: a key written with an Integer has to be read back with an Integer default.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalia.common.BasicApplication;

/**
 * Key/value storage in the app's preferences. The stored type follows the class of the value
 * (or of the default when reading): String, Integer, Long, Boolean or Float.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp() {
        return BasicApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Other classes are saved as their toString text, so a Double 1.5 becomes the string
            // 1.5 and reads back as a String. A null value is passed to putString, which removes
            // the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later getParam already sees the new value.
        editor.apply();
    }

    public static Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Reading a key stored under another type throws ClassCastException, for example an int
        // read with a String default.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}

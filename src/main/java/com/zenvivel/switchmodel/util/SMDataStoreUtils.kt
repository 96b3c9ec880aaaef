package com.zenvivel.switchmodel.util

import android.content.Context

/**
 * Keeps the switch settings in the library's own SharedPreferences file.
 */
object SMDataStoreUtils {
    private const val FILE = "switch_model"

    fun saveString(context: Context, key: String, value: String) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun readString(context: Context, key: String, defValue: String): String {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue) ?: defValue
    }
}

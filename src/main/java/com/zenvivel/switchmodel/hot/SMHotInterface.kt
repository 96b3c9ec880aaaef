package com.zenvivel.switchmodel.hot

import android.content.Context

interface SMHotInterface {
    /**
     * Seconds the app must stay in the background before a hot start shows an ad; 0 means never.
     */
    fun getHotIntervalTime(context: Context, typeName: String): Int
}

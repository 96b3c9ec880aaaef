/*
 * Stand-in for the maker's analytics wrapper library (com.zenvivel.umlibrary), which is not served
 * by any registry. Only the members the project calls; no event is sent anywhere.
 */
package com.zenvivel.umlibrary

import android.content.Context

object UMPostUtils {
    fun preInit(context: Context, appKey: String, channel: String) {}

    fun initAuto(context: Context, appKey: String, channel: String) {}

    fun submitPolicyGrant(context: Context, granted: Boolean) {}

    fun onEvent(context: Context, eventId: String) {}

    fun onEventMap(context: Context, eventId: String, params: Map<String, String>) {}

    fun onPageStart(pageName: String) {}

    fun onPageEnd(pageName: String) {}
}

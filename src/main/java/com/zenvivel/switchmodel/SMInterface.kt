package com.zenvivel.switchmodel

import android.content.Context
import com.zenvivel.switchmodel.hot.SMHotInterface
import com.zenvivel.switchmodel.splash.SMSplashInterface

interface SMInterface {
    /**
     * Fetches this app's switch settings from the server and stores them.
     */
    fun init(context: Context, packageName: String, versionCode: Int, channel: String)

    fun getHot(): SMHotInterface

    fun getSplash(): SMSplashInterface
}

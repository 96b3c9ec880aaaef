package com.zenvivel.switchmodel.hot

import android.content.Context
import com.zenvivel.switchmodel.bean.SMResponseData

/**
 * Reads the hot-start interval from the settings it was built with; no settings or no match gives 0.
 */
class SMHot(private val data: SMResponseData?) : SMHotInterface {
    override fun getHotIntervalTime(context: Context, typeName: String): Int {
        return data?.data?.firstOrNull { it.uadActionKey == typeName }?.intervalTime ?: 0
    }
}

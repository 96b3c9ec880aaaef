package com.zenvivel.switchmodel.hot

import android.content.Context
import com.zenvivel.switchmodel.SMManage

/**
 * Reads the hot-start interval from the stored settings; no settings or no match gives 0.
 */
class SMHot(private val manage: SMManage) : SMHotInterface {
    override fun getHotIntervalTime(context: Context, typeName: String): Int {
        return manage.getData(context)?.data?.firstOrNull { it.uadActionKey == typeName }?.intervalTime ?: 0
    }
}

package com.zenvivel.switchmodel

import android.content.Context

/**
 * Look-ups on the stored switch settings, by action key or by position. No settings or no match
 * gives null or false.
 */
interface SMManageInterface {
    fun getADVModeOrder(context: Context, typeName: String): Array<SMADVTypeEnum>?

    fun getADVModeOrder(context: Context, index: Int): Array<SMADVTypeEnum>?

    fun isOpen(context: Context, typeName: String): Boolean

    fun isOpen(context: Context, index: Int): Boolean
}

package com.zenvivel.switchmodel.bean

/**
 * One ad placement: its action key, whether it is on, the SDK order as one separated string, and
 * the seconds in the background before a hot-start ad (0: none).
 */
data class SMData(
    val uadActionKey: String = "",
    val uadSdkSort: String = "",
    val adIsOpen: Boolean = false,
    val intervalTime: Int = 0
)

package com.zenvivel.switchmodel

/**
 * The ad SDKs a splash can try, in the order the settings' sort string names them.
 */
enum class SMADVTypeEnum {
    CSJ, CSJMORE, GDT, KS, HW
}

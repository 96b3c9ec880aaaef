/*
 * Holds ad-type and ad-ID strings and switches read through SMHolder.instance, each looked up with
 * a key decoded from encodedStrings. The public fields are decoded once, when the object first
 * initializes. The accessor methods decode their key again on every call and return whatever
 * SMHolder gives back. ProcessLifecycleObserver uses getFullVideoOpen and getHotIntervalTime to
 * decide whether to launch an ad on return to the foreground.
 */
package com.dorvalia.battery.util

import android.content.Context

import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.SMHolder

object ADVConstant {
    /**
     * The properties below read this table in their initializers, which run top to bottom, so it
     * must stay declared first.
     */
    private val encodedStrings = shortArrayOf(
        8513, 8525, 8524, 8534, 8519, 8538, 8534, 9939, 9920, 9945, 9945, 9962, 9923, 9948, 9937, 9936, 9946, 32246, 32250, 32251, 32225, 32240, 32237, 32225, 31482, 31465, 31472, 31472, 31427, 31466, 31477, 31480, 31481, 31475, 15432, 15428, 15429, 15455, 15438, 15443, 15455, 8753, 8756, 8719, 8758, 8757, 8757, 8756, 19368, 19364, 19365, 19391, 19374, 19379, 19391, 21675, 21676, 21686, 21671, 21680, 21667, 21665, 21686, 21675, 21677, 21676, 21887, 21875, 21874, 21864, 21881, 21860, 21864, 17930, 17929, 17941, 17944, 17930, 17937, 9804, 9792, 9793, 9819, 9802, 9815, 9819, 4140, 4143, 4147, 4158, 4140, 4151, -3302, -3319, -3312, -3312, -3293, -3318, -3307, -3304, -3303, -3309, 16730, 16735, 16740, 16733, 16734, 16734, 16735, -25097, -25094, -25095, -25090, -25089, -25091, -25096, -25097, -25095, 19160, 19156, 19153, 19153, 19157, 19153, 19152, 19159, 19155, -22850, -22850, -22863, -22862, -22863, -22858, -22862, -22864, -22862, 9037, 9034, 9040, 9025, 9046, 9029, 9031, 9040, 9037, 9035, 9034, 32616, 32619, 32631, 32634, 32616, 32627, 619, 616, 621, 617, 618, 618, 622, 618, 623, 617, 618, 609, 609, 618, 609, 623
    )

    /**
     * These are vars, so a caller may replace a decoded value at runtime.
     */
    var INFO_ADV_TYPE: String = decodeString(102, 109, 16699)
    private var FULLVIDEO_ADV_TYPE: String = decodeString(92, 102, -3204)
    private var SPLASH_ADV_TYPE: String = decodeString(147, 153, 32539)
    var MAIN_INTERACTION_ADV_TYPE: String = decodeString(136, 147, 8996)

    var JRTT_SPLASH_ID: String = decodeString(127, 136, -22906)
    var TX_SPLASH_ID: String = decodeString(153, 169, 600)

    var JRTT_FULLVIDEO_INFO_ID: String = decodeString(109, 118, -25138)
    var JRTT_INTERACTION_INFO_ID: String = decodeString(118, 127, 19169)

    fun getSpOpen(context: Context): Boolean {
        return SMHolder.instance.isOpen(context, decodeString(73, 79, 18041))
    }

    /**
     * 当前后台填写的轮播顺序
     */
    fun getSpOrder(context: Context): Array<SMADVTypeEnum> {
        return SMHolder.instance.getADVModeOrder(context, decodeString(86, 92, 4191))
    }

    /**
     * 全局是否打开全屏广告
     */
    fun getFullVideoOpen(context: Context): Boolean {
        return SMHolder.instance.isOpen(context, decodeString(7, 17, 9909))
    }

    fun getHotIntervalTime(context: Context): Int {
        // ProcessLifecycleObserver compares this with whole seconds away and treats 0 or less as
        // off.
        return SMHolder.instance.getHot().getHotIntervalTime(context, decodeString(24, 34, 31388))
    }

    fun getMainInteractionOpen(context: Context): Boolean {
        return SMHolder.instance.isOpen(context, decodeString(55, 66, 21698))
    }

    fun getInfoOpen(context: Context): Boolean {
        return SMHolder.instance.isOpen(context, decodeString(41, 48, 8784))
    }

    /**
     * Builds end - start characters by XORing each slice entry with key; for example, the slice
     * 102 to 109 yields seven characters.
     */
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val result = CharArray(end - start)
        for (i in 0 until end - start) {
            result[i] = (encodedStrings[start + i].toInt() xor key).toChar()
        }
        return String(result)
    }
}

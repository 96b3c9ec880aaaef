/*
 * Starts FetchADActivity in a new task when the app returns to the foreground after staying in the
 * background for longer than a configured number of seconds. onStop stamps lastTime. Each onStart
 * after the first calls check, which reads the switch and the interval from ADVConstant, then
 * compares the visible activity's short name with limitName before launching.
 */
package com.dorvalia.battery

import android.content.Intent

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.dorvalia.battery.util.ADVConstant
import com.dorvalia.battery.view.activity.FetchADActivity

class ProcessLifecycleObserver(private val application: MyApplication) : DefaultLifecycleObserver {

    /**
     * Each decoded string is a contiguous slice of this table, with every entry XORed with the key
     * given to decodeString.
     */
    private val encodedStrings = shortArrayOf(
        5373, 5356, 5356, 5360, 5365, 5375, 5373, 5352, 5365, 5363, 5362, 213, 247, 224, 253,
        226, 253, 224, 237, 216, 245, 225, 250, 247, 252, 496, 467, 450, 469, 478, 503, 498,
        503, 469, 450, 479, 448, 479, 450, 463, 9954, 9925, 9924, 9939, 9966, 9954, 9925,
        9936, 9951, 9941, 9936, 9923, 9941, 9966, 9953, 9950, 9923, 9925, 9923, 9936, 9944,
        9925, 9966, 9968, 9938, 9925, 9944, 9927, 9944, 9925, 9928, -6220, 22301, 22277,
        22300, 22295, 22272, -24573, -24549, -24574, -24567, -24546, -2861, -2869, -2862,
        -2855, -2866, -16535, -16527, -16536, -16541, -16524, -29287, -29311, -29288, -29293,
        -29308, -29208, -29200, -29207, -29214, -29195
    )


    /**
     * Wall-clock milliseconds of the latest onStop, and the start of the away period that check
     * measures.
     */
    private var lastTime = 0L
    private var isOnCreate = true//是否是onCreate 过滤进入程序时第一次回调onStart
    var nowShowActivityName: String? = null //当前时间显示的页面
    /**
     * Activity short names for which no ad is launched. Property initializers run in order, so
     * encodedStrings must stay declared above this.
     */
    private val limitName = arrayOf(
        decodeString(11, 25, 148),
        decodeString(25, 40, 438),
        decodeString(40, 71, 9905)
    )
    /**
     * Overwritten from config on each check; 0 or less disables the launch.
     */
    private var limitTime = 1

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (isOnCreate) { //过滤第一次进入程序时onStart回调
            isOnCreate = false
            return
        }
        check()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        lastTime = System.currentTimeMillis()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }


    /**
     * Any exception, from config reads or startActivity, is printed and swallowed, so a failure
     * only skips the ad.
     */
    private fun check() {
        try {
            if (ADVConstant.getFullVideoOpen(application).not()) {
                return
            }
            limitTime = ADVConstant.getHotIntervalTime(application)
            val currentTime = System.currentTimeMillis()
            // Integer division truncates. Leaving at 10,000 ms and returning at 15,900 ms gives 5,
            // and with limitTime 5 the strict > does not launch; 16,000 ms gives 6 and does.
            val awaySeconds = (currentTime - lastTime) / 1000
            if (awaySeconds > limitTime && limitTime > 0) {
                if (!nowShowActivityName.isNullOrEmpty()) {
                    // Splits on a one-character decoded separator and keeps only the final piece
                    // for comparison.
                    val lastName = nowShowActivityName?.split(decodeString(71, 72, -6246))?.lastOrNull()
                    if (lastName != null) {
                        var limit = false
                        for (s in limitName) {
                            if (lastName == s) {
                                limit = true
                                break
                            }
                        }
                        if (!limit) { //不在限制名单内
                            val intent = Intent(application, FetchADActivity::class.java)
                            // NEW_TASK is needed because startActivity is called on the
                            // application context, not on an activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            application.startActivity(intent)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Returns end - start characters, each being the slice entry XORed with key; a slice outside
     * the table throws.
     */
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val result = CharArray(end - start)
        for (i in 0 until end - start) {
            result[i] = (encodedStrings[start + i].toInt() xor key).toChar()
        }
        return String(result)
    }
}

/*
 * Holds an ad-switch configuration stored as a JSON string, parses it once with Gson into
 * SMResponseData and answers per-entry queries against it. saveJson writes the raw string under
 * the configJson key and clears the cache. Every public getter first calls setData, which loads
 * and parses the stored string only while the cache is null. Entries are looked up either by their
 * position in the data list or by matching uadActionKey. A lookup returns either the entry's
 * adIsOpen flag or its uadSdkSort string split into an SMADVTypeEnum array. All literal strings,
 * including the storage key, log tags and messages, are produced at run time by decodeString from
 * one shared short array.
 */
package com.zenvivel.switchmodel

import android.content.Context
import android.util.Log

import com.zenvivel.switchmodel.bean.SMData
import com.zenvivel.switchmodel.bean.SMResponseData
import com.zenvivel.switchmodel.util.SMDataStoreUtils
import com.google.gson.Gson

/**
 * Implements SMManageInterface. Its only state is the lazily filled mSMResponseData cache, which
 * setData writes and saveJson clears; both are synchronized on this instance.
 */
class SMManage : SMManageInterface {

    /**
     * Parsed config. Null means not loaded yet, nothing stored, or the stored JSON failed to
     * parse. The getter paths read it without the lock, so they copy it to a local first.
     */
    private var mSMResponseData: SMResponseData? = null

    /**
     * Storage key shared by saveJson and setData. Both must use this same value, or reads would
     * never see the saved config.
     */
    private val configJson: String = decodeString(0, 10, 5340)
    /**
     * Clears the cache before writing, so the next getter reparses the new JSON instead of
     * returning the previous parse. The string is not validated here; a bad one only shows up
     * later as null or false results.
     */
    @Synchronized
    fun saveJson(context: Context, json: String) {
        mSMResponseData = null
        SMDataStoreUtils.saveString(context.applicationContext, configJson, json)
    }

    /**
     * Name lookup. The -1 index is the sentinel that makes getTypeOrder match on uadActionKey
     * instead of position.
     */
    override fun getADVModeOrder(context: Context, typeName: String): Array<SMADVTypeEnum>? {
        setData(context)
        return if (mSMResponseData != null) getTypeOrder(-1, typeName) else null
    }

    /**
     * Position lookup. Passing -1 here would be treated as the name sentinel with an empty name,
     * which only logs and returns null.
     */
    override fun getADVModeOrder(context: Context, index: Int): Array<SMADVTypeEnum>? {
        setData(context)
        return if (mSMResponseData != null) getTypeOrder(index, "") else null
    }


    /**
     * 按下标或类型名获取广告 SDK 顺序
     */
    private fun getTypeOrder(index: Int, typeName: String): Array<SMADVTypeEnum>? {
        var sortNames: List<String>? = null
        // Read once: saveJson on another thread may clear the cache while this runs. Covers both a
        // missing and an empty data list.
        val responseData = mSMResponseData
        if (responseData == null || responseData.data.isNullOrEmpty()) {
            return null
        }
        // Delimiter used to split uadSdkSort into SDK names. The other strings below are the log
        // tag and the parts of the log messages.
        val separator: String = decodeString(176, 177, -5302)

        val notFoundSuffix: String = decodeString(177, 188, -12537)
        val tag: String = decodeString(188, 199, -4202)
        val indexNotFoundPrefix: String = decodeString(199, 218, -12414)
        val readFailedMessage: String = decodeString(218, 240, -5597)
        var matchSuccess: Boolean

        // A value of -1 selects the name branch. Any other value, including other negatives, is
        // used as a list position.
        if (index != -1) {
            // Only the upper bound is checked. A negative index other than -1 passes this test,
            // never equals a loop counter, and ends in the not-found log with a null result.
            if (index >= responseData.data.size) {
                Log.e(
                    tag,
                    decodeString(240, 296, -498) + index + decodeString(296, 307, -4537) + responseData.data.size
                )
                return null
            }
            try {
                matchSuccess = false
                // Stands in for direct indexing. After the bound check above, it finds the entry
                // whenever index is non-negative.
                for (i in responseData.data.indices) {
                    if (index == i) {
                        matchSuccess = true
                        sortNames = responseData.data[i].uadSdkSort.split(separator)
                        break
                    }
                }
                if (!matchSuccess) {
                    Log.e(tag, indexNotFoundPrefix + index + notFoundSuffix)
                }
            } catch (e: Exception) {
                Log.e(tag, readFailedMessage)
                e.printStackTrace()
            }
        } else {
            val nameNotFoundPrefix = decodeString(307, 329, -5320)
            // An empty typeName only logs and leaves sortNames null, so the method returns null.
            if (typeName.isNotEmpty()) {
                try {
                    matchSuccess = false
                    for (item in responseData.data) {
                        // Only the first entry whose uadActionKey equals typeName is used; later
                        // entries with the same key are ignored.
                        if (typeName == item.uadActionKey) {
                            matchSuccess = true
                            sortNames = item.uadSdkSort.split(separator)
                            break
                        }
                    }
                    if (!matchSuccess) {
                        Log.e(tag, nameNotFoundPrefix + typeName + notFoundSuffix)
                    }
                } catch (e: Exception) {
                    Log.e(
                        tag,
                        decodeString(329, 338, -5025) + typeName + decodeString(
                            338,
                            361,
                            -6103
                        )
                    )
                    e.printStackTrace()
                }
            } else {
                Log.e(
                    tag,
                    nameNotFoundPrefix + typeName + notFoundSuffix
                )
            }
        }

        // Null covers every failed lookup. An empty list cannot come from split, which always
        // returns at least one element.
        if (sortNames.isNullOrEmpty()) {
            return null
        }

        // Slots start as CSJ, and the array length equals the number of split names. A name
        // matching none of the five cases below, including an empty piece from a trailing
        // separator, stays CSJ rather than being dropped. For example, three names whose second is
        // unknown give the first mapped value, then CSJ, then the third mapped value.
        val arr = Array(sortNames.size) { SMADVTypeEnum.CSJ }
        sortNames.forEachIndexed { index, s ->
            when (s) {
                // Names are compared exactly, case-sensitive and without trimming, so a name with
                // surrounding spaces falls through to the CSJ default.
                decodeString(361, 368, -4653) -> arr[index] = SMADVTypeEnum.CSJMORE
                decodeString(368, 371, -12925) -> arr[index] = SMADVTypeEnum.GDT
                decodeString(371, 373, -5780) -> arr[index] = SMADVTypeEnum.KS
                decodeString(
                    373,
                    380,
                    -2864
                ) -> arr[index] = SMADVTypeEnum.CSJ
                decodeString(380, 386, -4233) -> arr[index] = SMADVTypeEnum.HW
            }
        }
        return arr
    }

    /**
     * 按下标或类型名获取开关状态
     */
    private fun getSwitchOpen(index: Int, typeName: String): Boolean {
        // False is the answer for every failure: no config, a bad index, an unknown or empty name,
        // or an exception.
        var isOpen = false

        // Read once, as in getTypeOrder.
        val responseData = mSMResponseData
        if (responseData == null || responseData.data.isNullOrEmpty()) {
            return isOpen
        }
        val readFailedMessage: String = decodeString(10, 33, 27733)

        val tag: String = decodeString(33, 44, 19388)
        val indexNotFoundPrefix: String = decodeString(44, 64, 28193)
        val indexNotFoundSuffix: String = decodeString(64, 74, 22573)
        val outOfRangePrefix: String = decodeString(74, 131, 21480)
        var matchSuccess: Boolean

        // Follows the same position-or-name rules as getTypeOrder, but reads adIsOpen instead of
        // uadSdkSort.
        if (index != -1) {
            if (index >= responseData.data.size) {
                Log.e(
                    tag,
                    outOfRangePrefix + index + decodeString(131, 142, 21100) + responseData.data.size
                )
                return isOpen
            }

            try {
                matchSuccess = false
                for (i in responseData.data.indices) {
                    if (index == i) {
                        matchSuccess = true
                        isOpen = responseData.data[i].adIsOpen
                        break
                    }
                }
                if (!matchSuccess) {
                    Log.e(tag, indexNotFoundPrefix + index + indexNotFoundSuffix)
                }
            } catch (e: Exception) {
                Log.e(tag, readFailedMessage)
                e.printStackTrace()
            }
        } else {
            val nameNotFoundSuffix = decodeString(142, 153, 24028)
            val nameNotFoundPrefix = decodeString(153, 176, 16952)
            if (typeName.isNotEmpty()) {
                try {
                    matchSuccess = false
                    for (item in responseData.data) {
                        // The first match wins, as in getTypeOrder.
                        if (typeName == item.uadActionKey) {
                            matchSuccess = true
                            isOpen = item.adIsOpen
                            break
                        }
                    }
                    if (!matchSuccess) {
                        Log.e(
                            tag,
                            nameNotFoundPrefix + typeName + nameNotFoundSuffix
                        )
                    }
                } catch (e: Exception) {
                    Log.e(tag, readFailedMessage)
                    e.printStackTrace()
                }
            } else {
                // An empty name is never compared with the entries, even if one has an empty
                // uadActionKey. It is logged as not found and false is returned.
                Log.e(
                    tag,
                    nameNotFoundPrefix + typeName + nameNotFoundSuffix
                )
            }
        }

        return isOpen
    }

    /**
     * Unlike getADVModeOrder, this does not check the cache itself. getSwitchOpen returns false
     * when setData has left the cache null.
     */
    override fun isOpen(context: Context, typeName: String): Boolean {
        setData(context)
        return getSwitchOpen(-1, typeName)
    }

    override fun isOpen(context: Context, index: Int): Boolean {
        setData(context)
        return getSwitchOpen(index, "")
    }

    /**
     * Loads the cache as the other getters do and returns it; null when no config is stored.
     */
    fun getData(context: Context): SMResponseData? {
        // Returns the same instance the other getters read, not a copy.
        setData(context)
        return mSMResponseData
    }

    @Synchronized
    private fun setData(context: Context) {
        // Loads at most once per cache lifetime. If the stored string is empty or fails to parse,
        // the cache stays null and every call reads storage again. Synchronized with saveJson, so
        // a save cannot clear the cache between this read and the assignment below.
        if (mSMResponseData != null) {
            return
        }
        // The empty-string default makes a missing key and an empty stored value the same case:
        // nothing is parsed and the cache stays null.
        val json = SMDataStoreUtils.readString(
            context.applicationContext,
            configJson,
            ""
        )
        if (json.isNotEmpty()) {
            try {
                // On a parse failure mSMResponseData keeps its null value, so callers see "no
                // config".
                mSMResponseData = Gson().fromJson(json, SMResponseData::class.java)
            } catch (e: Exception) {
                Log.e(
                    decodeString(412, 423, 16286),
                    decodeString(423, 450, 4382)
                )
                e.printStackTrace()

            }
        }
    }

    /**
     * Private companion, so decodeString and its table are shared by all SMManage instances. They
     * are also usable in property initializers such as configJson.
     */
    private companion object {
        /**
         * Each string is a contiguous run in this array. Callers pass the run's start, its
         * exclusive end and the XOR key for that run. Inserting or removing values shifts later
         * runs and requires updating every call's offsets.
         */
        private val encodedStrings =shortArrayOf(
            5311,5299,5298,5306,5301,5307,5270,5295,5299,5298,27698,27696,27681,27654,27682,27708,27681,27702,27709,27674,27685,27696,27707,27765,27664,27693,27702,27696,27685,27681,27708,27706,27707,19439,19403,19413,19400,19423,19412,19441,19411,19416,19417,19408,28230,28228,28245,28274,28246,28232,28245,28226,28233,28270,28241,28228,28239,28161,28232,28239,28229,28228,28249,28188,22606,22604,22595,22538,22617,22541,22603,22596,22595,22601,21391,21389,21404,21435,21407,21377,21404,21387,21376,21415,21400,21389,21382,21448,21377,21382,21388,21389,21392,21448,21417,21402,21402,21385,21393,21409,21382,21388,21389,21392,21415,21405,21404,21415,21390,21418,21383,21405,21382,21388,21403,21421,21392,21387,21389,21400,21404,21377,21383,21382,21448,21377,21382,21388,21389,21392,21461,21068,21000,21005,21016,21005,21068,21055,20997,21014,21001,21073,24060,23999,23997,23986,24059,23976,24060,23994,23989,23986,23992,16991,16989,16972,17003,16975,16977,16972,16987,16976,17015,16968,16989,16982,16920,16972,16961,16968,16989,17014,16985,16981,16989,16901,-5274,-12505,-12444,-12442,-12439,-12512,-12429,-12505,-12447,-12434,-12439,-12445,-4155,-4127,-4097,-4126,-4107,-4098,-4133,-4103,-4110,-4109,-4102,-12315,-12313,-12298,-12330,-12293,-12302,-12313,-12339,-12304,-12314,-12313,-12304,-12382,-12309,-12308,-12314,-12313,-12294,-12353,-5564,-5562,-5545,-5513,-5542,-5549,-5562,-5524,-5551,-5561,-5562,-5551,-5629,-5530,-5541,-5568,-5562,-5549,-5545,-5558,-5556,-5555,-407,-405,-390,-422,-393,-386,-405,-447,-388,-406,-405,-388,-466,-409,-416,-406,-405,-394,-466,-433,-388,-388,-401,-393,-441,-416,-406,-405,-394,-447,-389,-390,-447,-408,-436,-415,-389,-416,-406,-387,-437,-394,-403,-405,-386,-390,-409,-415,-416,-466,-409,-416,-406,-405,-394,-461,-4505,-4573,-4570,-4557,-4570,-4505,-4588,-4562,-4547,-4574,-4486,-5281,-5283,-5300,-5268,-5311,-5304,-5283,-5257,-5302,-5284,-5283,-5302,-5352,-5300,-5311,-5304,-5283,-5258,-5287,-5291,-5283,-5371,-5077,-5082,-5073,-5062,-5103,-5058,-5070,-5062,-5022,-6135,-6066,-6068,-6051,-6019,-6064,-6055,-6068,-6042,-6053,-6067,-6068,-6053,-6135,-6036,-6063,-6070,-6068,-6055,-6051,-6080,-6074,-6073,-4684,-4703,-4676,-4674,-4676,-4703,-4682,-12828,-12825,-12809,-5881,-5857,-2908,-2881,-2907,-2908,-2887,-2895,-2881,-4321,-4350,-4330,-4352,-4334,-4322,1025,1027,1042,1063,1046,1046,1034,1039,1029,1031,1042,1039,1033,1032,1061,1033,1032,1042,1027,1054,1042,1102,1096,1096,1096,1103,16333,16361,16375,16362,16381,16374,16339,16369,16378,16379,16370,4468,4461,4465,4464,4442,4479,4458,4479,4414,4472,4460,4465,4467,4436,4461,4465,4464,4414,4443,4454,4477,4475,4462,4458,4471,4465,4464,-12427,-12423,-12424,-12446,-12429,-12434,-12446,-10658,-10670,-10669,-10679,-10664,-10683,-10679,-14075,-14072,-14079,-14060,-14017,-14064,-14052,-14060,1740,1728,1729,1755,1738,1751,1755,708,712,713,723,706,735,723,9093,9096,9089,9108,9151,9104,9116,9108,3452,3440,3441,3435,3450,3431,3435,6176,6201,6181,6180,3376,3378,3363,3350,3367,3367,3387,3390,3380,3382,3363,3390,3384,3385,3348,3384,3385,3363,3378,3375,3363,3455,3449,3449,3449,3454
        )

        /**
         * 对 encodedStrings 中 [start, end) 的片段按 key 异或解码
         */
        private fun decodeString(start: Int, end: Int, key: Int): String {
            // Output length is end - start, one char per short; for example, decodeString(176,
            // 177, key) yields a single character. Each short is widened to Int, XORed with key,
            // and toChar keeps the low 16 bits. Negative shorts and negative keys therefore work,
            // because the sign-extended high bits are discarded.
            return String(CharArray(end - start) { i ->
                (encodedStrings[start + i].toInt() xor key).toChar()
            })
        }
    }
}

/*
 * Fetches a switch configuration from a server and answers ad-order and on/off queries from what
 * SMManage has stored. init builds an OkHttpClient, signs a form body with the app id, app key and
 * a timestamp in seconds, and posts it asynchronously. A reply with HTTP 200 whose parsed
 * statusCode is also 200 is handed to SMManage.saveJson; every other outcome is logged and
 * reported as an event through postUm. The query methods and getHot all read through the same
 * SMManage, so they see fresh data only after the callback has saved it. Form keys and log text
 * are rebuilt at run time by decode from short tables.
 */
package com.zenvivel.switchmodel

import android.content.Context
import android.util.Log
import com.zenvivel.dtcommon.utils.OkHttpLogInterceptor
import com.zenvivel.switchmodel.bean.SMResponseData
import com.zenvivel.switchmodel.hot.SMHot
import com.zenvivel.switchmodel.hot.SMHotInterface
import com.zenvivel.switchmodel.splash.SMSplash
import com.zenvivel.switchmodel.splash.SMSplashInterface
import com.zenvivel.switchmodel.util.SMSignUtil
import com.zenvivel.switchmodel.util.SwitchModelConfig
import com.zenvivel.umlibrary.UMPostUtils
import com.google.gson.Gson
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Singleton reached only through instance; the private constructor stops other code from creating
 * a second holder with its own SMManage.
 */
class SMHolder private constructor() : SMInterface, SMManageInterface {


    /**
     * Single store shared by all parts of the holder: the network callback writes to it, and the
     * query methods and SMHot read from it.
     */
    private val mSMManage = SMManage()
    private var mSMHot: SMHot? = null
    private var mSMSplash: SMSplash? = null
    /**
     * Replaced on every init call, so only the client from the latest call is kept.
     */
    private var okHttpClient: OkHttpClient? = null

    companion object {
        /**
         * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
         * built holder.
         */
        @Volatile
        private var sManager: SMHolder? = null

        // Encoded text, read back through decode()
        private val ENCODED_STRINGS = shortArrayOf(-6846, -6833, -6842, -6829, -8291, -8289, -8306, -8261, -8310, -8310, -8298, -8301,
            -8295, -8293, -8306, -8301, -8299, -8300, -8263, -8299, -8300, -8306, -8289, -8318, -8306, -8238, -8236,
            -8236, -8236, -8237, -8314, -8318, -8292, -8319, -8298, -8291, -8278, -8296, -8294, -8303, -8304, -8295,
            -8278, -8304, -8313, -8313, -8294, -8313, -8083, -8095, -8096, -8070, -8085, -8074, -8070, -13589, -13593,
            -13594, -13572, -13587, -13584, -13572, -16141, -16130, -16137, -16158, -16183, -16154, -16150, -16158,
            25376, 25449, 25462, 25471, 25418, 25443, 25430, 25434, 25434, 25467, 25383, 25408, 25461, 25430, 25447,
            25418, 26790, 26754, 26780, 26753, 26774, 26781, 26808, 26778, 26769, 26768, 26777, 17649, 17661, 17660,
            17638, 17655, 17642, 17638, 31574, 31559, 31557, 31565, 31559, 31553, 31555, 31592, 31559, 31563, 31555,
            29038, 29029, 29036, 29027, 29027, 29032, 29025, 31290, 31281, 31288, 31287, 31287, 31292, 31285, 31331,
            27397, 27475, 27456, 27479, 27478, 27468, 27466, 27467, 27423, 25158, 25110, 25095, 25093, 25101, 25095,
            25089, 25091, 25128, 25095, 25099, 25091, 25180, 30881, 30886, 30894, 30887, 16401, 16441, 16384, 16403,
            16411, 16442, 16391, 16424, 16387, 16393, 16403, 16390, 16410, 16423, 16489, 16391, 16387, 16483, 16443,
            16415, 16417, 16390, 16421, 16403, 16488, 16439, 16394, 16487, 16412, 16406, 16402, 16417, 25627, 25610,
            25610, 25651, 25630, 24619, 24634, 24634, 24601, 24611, 24621, 24612, 17323, 17338, 17338, 17310, 17315,
            17319, 17327, 17157, 17174, 17153, 17152, 17178, 17180, 17181, 27324, 27296, 27296, 27300, 27303, 27374,
            27387, 27387, 27303, 27319, 27302, 27313, 27313, 27322, 27386, 27317, 27300, 27325, 27386, 27324, 27317,
            27323, 27303, 27323, 27297, 27365, 27366, 27367, 27386, 27319, 27323, 27321, 27374, 27365, 27364, 27364,
            27364, 27364, 27387, 27271, 27297, 27300, 27300, 27323, 27302, 27296, 27271, 27313, 27302, 27298, 27325,
            27319, 27313, 27387, 27283, 27313, 27296, 27265, 27322, 27325, 27323, 27322, 27285, 27312, 27298, 27313,
            27302, 27296, 27325, 27303, 27313, 27321, 27313, 27322, 27296, 27371, 27296, 27325, 27321, 27313, 27369,
            28877, 28874, 28877, 28880, 28812, 28813, 28804, 28897, 28892, 28871, 28865, 28884, 28880, 28877, 28875,
            28874, 28830, 28804, 32433, 32438, 32433, 32428, 32496, 32497, 32504, 32397, 32438, 32427, 32429, 32424,
            32424, 32439, 32426, 32428, 32445, 32444, 32413, 32438, 32443, 32439, 32444, 32433, 32438, 32447, 32413,
            32416, 32443, 32445, 32424, 32428, 32433, 32439, 32438, 32482, 32504, 2232, 2228, 2229, 2223, 2238, 2211,
            2223, 183, 187, 186, 160, 177, 172, 160, 7146, 7143, 7150, 7163, 7120, 7167, 7155, 7163)

        /**
         * Double-checked locking: the outer check skips the lock once the holder exists, and the
         * inner check stops two threads that both passed the outer check from creating two
         * holders.
         */
        val instance: SMHolder
            get() {
                if (sManager == null) {
                    synchronized(SMHolder::class.java) {
                        if (sManager == null) {
                            sManager = SMHolder()
                        }
                    }
                }
                return sManager!!
            }

        /**
         * Rebuilds a string from ENCODED_STRINGS[start until end] by XOR-ing each entry with key
         * and keeping the low 16 bits as a char. decode(0, 4, k) reads entries 0 to 3 and returns
         * four chars. If end is below start, the CharArray size is negative and the call throws;
         * an index past the table throws as well.
         */
        private fun decode(start: Int, end: Int, key: Int): String {
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (ENCODED_STRINGS[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }

    /**
     * Returns before the server answers; the outcome arrives later on the callback. Calling it
     * again sends another request.
     */
    override fun init(context: Context, packageName: String, versionCode: Int, channel: String) {
        val appId = SwitchModelConfig.appid
        val tag = SwitchModelConfig.Tag
        val packageNameKey = decode(104, 115, 31526)
        val channelKey = decode(115, 122, 28941)
        try {
            val builder = OkHttpClient.Builder()
            //设置超时
            builder.readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
            // In debug builds this logs the inputs and adds an interceptor that prints whole
            // request and response bodies.
            if (SwitchModelConfig.DEBUG) {
                Log.e(tag, decode(122, 130, 31321) + channel + decode(130, 139, 27429) + versionCode + decode(139, 152, 25190) + packageName)
                val loggingInterceptor = OkHttpLogInterceptor(tag)
                loggingInterceptor.setPrintLevel(OkHttpLogInterceptor.Level.BODY)
                loggingInterceptor.setColorLevel(Level.INFO)
                builder.addInterceptor(loggingInterceptor)
            }
            // The same seconds value feeds both the sign and the timestamp form field, so the two
            // always agree.
            var timestamp = System.currentTimeMillis() / 1000
            // makeSign returns a nullable value; a null here makes sign!! throw, and the general
            // Exception catch at the end of init reports it.
            val sign = SMSignUtil.makeSign(appId, SwitchModelConfig.appKey, timestamp)
            val requestBuilder = FormBody.Builder()
                .add(decode(188, 193, 25722), appId)
                .add(decode(193, 200, 24650), sign!!)
                .add(decode(200, 207, 17354), timestamp.toString())
                .add(channelKey, channel)
                .add(packageNameKey, packageName)
                .add(decode(207, 214, 17267), versionCode.toString())
                .build()
            // Appending the current milliseconds to SERVER makes each request URL differ.
            val request: Request = Request.Builder().url(SwitchModelConfig.SERVER + System.currentTimeMillis())
                .post(requestBuilder)
                .build()

            okHttpClient = builder.build()
            // enqueue runs the callback on an OkHttp worker thread, so saveJson and postUm calls
            // inside it happen off the caller's thread.
            okHttpClient?.newCall(request)
                ?.enqueue(object : Callback {
                    // Encoded text, read back through decode()
                    private val encodedStrings = shortArrayOf(10850, 10848, 10861, 10861, 9092, 10837, 10834, 10837, 10824, 10772,
                        10773, 10780, 14610, 14646, 14632, 14645, 14626, 14633, 14604, 14638, 14629, 14628, 14637,
                        15225, 15197, 15171, 15198, 15177, 15170, 15207, 15173, 15182, 15183, 15174, 12662, 12660,
                        12665, 12665, 9766, 9777, 9767, 9764, 9787, 9786, 9767, 9777, 14554, 14557, 14554, 14535,
                        14491, 14490, 14483, 14556, 14557, 14561, 14550, 14528, 14531, 14556, 14557, 14528, 14550,
                        14483, 14582, 14529, 14529, 14556, 14529, 14483, 14528, 14535, 14546, 14535, 14534, 14528,
                        14576, 14556, 14551, 14550, 14478, 13587, 13588, 13587, 13582, 13650, 13651, 13658, 13589,
                        13588, 13608, 13599, 13577, 13578, 13589, 13588, 13577, 13599, 13658, 13631, 13576, 13576,
                        13589, 13576, 13658, 13576, 13599, 13577, 13578, 13589, 13588, 13577, 13599, 13625, 13589,
                        13598, 13599, 13639, 4566, 4561, 4566, 4555, 4503, 4502, 4511, 4560, 4561, 4589, 4570, 4556,
                        4559, 4560, 4561, 4556, 4570, 4511, 4602, 4551, 4572, 4570, 4559, 4555, 4566, 4560, 4561,
                        4485, 4511)

                    // Called for transport failures such as timeouts or no connection. A null
                    // exception message is appended as the text "null".
                    override fun onFailure(call: Call, e: IOException) {
                        // Inside this callback an unqualified decode resolves to the callback's
                        // own method, so these indices refer to encodedStrings, not
                        // ENCODED_STRINGS.
                        val prefix = decode(5, 12, 10812)
                        postUm(context, prefix + e.message)
                        Log.e(decode(12, 23, 14657), prefix + e.message)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseTag = decode(23, 34, 15146)
                        try {
                            // The body can be read only once, so it is kept in strJson for both
                            // parsing and saving.
                            val strJson = response.body?.string()
                            // Requires both a non-empty body and HTTP 200. A 500 reply, or a 200
                            // reply with an empty body, falls to the else branch, which reports
                            // response.code.
                            if (!strJson.isNullOrEmpty() && response.code == 200) {
                                val switchMode = Gson().fromJson(strJson, SMResponseData::class.java)
                                // statusCode is the code inside the JSON, separate from the HTTP
                                // code. Only 200 stores anything, and it stores the raw JSON
                                // string rather than the parsed object.
                                if (switchMode.statusCode == 200) {
                                    mSMManage.saveJson(context, strJson)
                                } else {
                                    val msg = decode(46, 81, 14515) + switchMode.statusCode
                                    postUm(context, msg)
                                    Log.e(responseTag, msg)
                                }
                            } else {
                                val msg = decode(81, 118, 13690) + response.code
                                postUm(context, msg)
                                Log.e(responseTag, msg)
                            }
                        } catch (e: Exception) {
                            val msg = decode(118, 147, 4543) + e
                            postUm(context, msg)
                            e.printStackTrace()
                            Log.e(responseTag, msg)
                        }
                    }

                    // Same XOR scheme as the companion decode, but it reads this callback's own
                    // table.
                    private fun decode(start: Int, end: Int, key: Int): String {
                        val chars = CharArray(end - start)
                        for (i in 0 until end - start) {
                            chars[i] = (encodedStrings[start + i].toInt() xor key).toChar()
                        }
                        return String(chars)
                    }
                })
        } catch (e: UnsupportedEncodingException) {
            val msg = decode(313, 350, 32472) + e.message
            postUm(context, msg)
            e.printStackTrace()
            Log.e(tag, msg)
        } catch (e: Exception) {
            val msg = decode(295, 313, 28836) + e.message
            postUm(context, msg)
            e.printStackTrace()
            Log.e(tag, msg)
        }
    }

    /**
     * A null result from SMManage becomes an empty array, so callers never receive null.
     */
    override fun getADVModeOrder(context: Context, typeName: String): Array<SMADVTypeEnum> {
        return mSMManage.getADVModeOrder(context, typeName) ?: emptyArray()
    }

    override fun getADVModeOrder(context: Context, index: Int): Array<SMADVTypeEnum> {
        return mSMManage.getADVModeOrder(context, index) ?: emptyArray()
    }

    override fun isOpen(context: Context, typeName: String): Boolean {
        return mSMManage.isOpen(context, typeName)
    }

    override fun isOpen(context: Context, index: Int): Boolean {
        return mSMManage.isOpen(context, index)
    }

    /**
     * Built once; it reads the settings through SMManage on each call, so data saved later by init
     * reaches it too.
     */
    override fun getHot(): SMHotInterface {
        if (mSMHot == null) {
            mSMHot = SMHot(mSMManage)
        }
        return mSMHot!!
    }

    /**
     * The local copy allows a smart cast over the mutable property, so a non-null value is
     * returned without !!.
     */
    override fun getSplash(): SMSplashInterface {
        var sSplash = mSMSplash
        if (sSplash == null) {
            sSplash = SMSplash()
            mSMSplash = sSplash
        }
        return sSplash
    }

    /**
     * Sends one event whose only parameter is msg; the holder's decode supplies the parameter key
     * and event name even when this is called from the callback.
     */
    private fun postUm(context: Context, msg: String) {
        val params: MutableMap<String, String> = HashMap()
        params[decode(0, 4, -6858)] = msg
        // Passes the application context rather than the one supplied by the caller.
        UMPostUtils.onEventMap(context.applicationContext, decode(30, 48, -8203), params)
    }
}

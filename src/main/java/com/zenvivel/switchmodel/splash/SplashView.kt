/*
 * Shows a full-screen launch view, then either runs a fixed countdown or works through an ordered
 * list of ad SDKs until one of them delivers, and reports each outcome to the caller. Construction
 * inflates the layout and attaches it to the builder's view group. show() then either starts the
 * countdown or calls showOtherSDK with the first entry of advOrderArr. Every SDK branch that
 * cannot load, or that reports an error, calls next(), which advances the shared showIndex and
 * tries the following entry until the list runs out. All outcomes pass through callBack, which
 * forwards them to the builder's listener and, for every state except show, tears the view down
 * through destroy().
 */
package com.zenvivel.switchmodel.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import api.splash.Splash_API_HW
import api.splash.Splash_API_KS
import api.splash.Splash_API_TT
import api.splash.Splash_API_TT_MORE
import api.splash.Splash_API_TX

import com.zenvivel.dtcommon.utils.DevicesUtils_HuaWei
import com.zenvivel.dtcommon.utils.NetWorkUtils
import com.zenvivel.dtcommon.utils.PackageUtils
import com.zenvivel.switchmodel.R
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.umlibrary.UMPostUtils

import java.util.HashMap

/**
 * 开屏视图：按配置的顺序依次尝试各广告SDK的开屏广告
 */
class SplashView(private val splashBuilder: SplashViewBuilder) {
    /**
     * 上下文
     */
    private val context: Context get() = splashBuilder.context
    private lateinit var mInflater: LayoutInflater
    /**
     * Root view inflated from splash_layout; every view field below is looked up inside it.
     */
    private lateinit var mSpView: View

    /**
     * 底部-APP图标
     */
    private lateinit var mAppIcon: ImageView

    /**
     * 底部-APP名字
     */
    private lateinit var mAppName: TextView

    /**
     * 跳过-文字
     */
    private lateinit var mSkipBtn: TextView

    /**
     * VIP入口
     */
    private lateinit var mVip: TextView

    /**
     * 广告底图
     */
    private lateinit var mGGImg: ImageView

    /**
     * 底部Logo或广告
     */
    private lateinit var mIconLayout: RelativeLayout

    /**
     * 当前广告SDK在顺序中的下标
     */
    private var showIndex: Int = 0

    /**
     * 倒计时时间
     */
    private var duration: Int = 5
    /**
     * Stores the remaining seconds and writes them into the skip label through a format string
     * rebuilt from encodedChars. It touches mSkipBtn, so it must run after initView and on the
     * main thread, which is where timerRunnable is posted.
     */
    private fun setDuration(duration: Int) {
        this.duration = duration
        mSkipBtn.text = String.format(decodeString(222, 227, -13671), duration)
    }

    /**
     * Countdown tick interval in milliseconds, used by timerRunnable when it reschedules itself.
     */
    private val delayTime: Int = 1000

    /**
     * Container that each SDK wrapper is given to render its ad into.
     */
    private lateinit var mBodyLayout: FrameLayout

    /**
     * Bound to the main looper, so countdown ticks and the delayed click callbacks run on the UI
     * thread and may touch views. destroy() removes pending timer ticks from this handler.
     */
    private val mHandler: Handler =
        Handler(Looper.getMainLooper())

    /**
     * Each tick decrements the count, updates the label and reschedules itself after delayTime;
     * the tick that finds duration at 1 reports success instead. With a countDownDuration of 5,
     * the first tick runs at once and shows 4, the next ticks show 3, 2 and 1 a second apart, and
     * the tick at about 4 s fires SplashSuccess. The starting value is therefore never written by
     * setDuration.
     */
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            if (1 == duration) {
                callBack(SplashSuccess)
                return
            }
            setDuration(duration - 1)
            mHandler.postDelayed(this, delayTime.toLong())
        }
    }

    /**
     * State codes dispatched by callBack. Only SplashShow leaves the view in place; every other
     * code ends with destroy().
     */
    private val SplashSuccess = 1
    private val SplashClick = 2
    private val SplashFail = 3
    private val SplashShow = 0
    private val SplashVip = 4
    /**
     * Set when the VIP entry is tapped. The time-over and dismiss handlers check it, so a VIP exit
     * is not followed by a success report.
     */
    private var isVip: Boolean = false

    /**
     * The view is inflated and attached as soon as the object is built, before show() is called.
     */
    init {
        initView()
    }

    /**
     * 初始化
     */
    @SuppressLint("WrongViewCast")
    private fun initView() {
        // Resets the SDK cursor. show() resets it again, so every run starts from index 0 of
        // advOrderArr.
        showIndex = 0
        mInflater = LayoutInflater.from(splashBuilder.context)
        // Inflated without a parent; addView at the end of this method attaches it to the
        // builder's view group.
        mSpView = mInflater.inflate(R.layout.splash_layout, null)
        mAppIcon = mSpView.findViewById(R.id.bottom_appIcon)
        // API 26 and above use a separate helper. Both branches set a bitmap fetched for this
        // app's own package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAppIcon.setImageBitmap(
                PackageUtils.getAppIconFor26(
                    context,
                    context.packageName
                )
            )
        } else {
            mAppIcon.setImageBitmap(PackageUtils.getAppIcon(context, context.packageName))
        }
        mGGImg = mSpView.findViewById(R.id.GGImg)
        mAppName = mSpView.findViewById(R.id.bottom_appName)
        mSkipBtn = mSpView.findViewById(R.id.skipText)
        mVip = mSpView.findViewById(R.id.splash_vip)
        mIconLayout = mSpView.findViewById(R.id.iconLayout)
        mBodyLayout = mSpView.findViewById(R.id.sp_body_layout)
        mAppName.text = PackageUtils.getAppName(context)
        // Attaching here puts the splash layout into the host container immediately, whether or
        // not show() follows.
        splashBuilder.viewGroup.addView(mSpView)
    }

    /**
     * Maps a state code to the builder's listener. If no listener is set, it returns at once, so
     * destroy() is not reached through this method either. Success, failure, click and VIP each
     * call destroy() after notifying, which stops the timer and calls splashBuilder.clean().
     * SplashShow only notifies, because the ad is still being displayed.
     */
    private fun callBack(splashState: Int) {
        if (null == splashBuilder.callBack) {
            return
        }
        when (splashState) {
            SplashShow -> {
                splashBuilder.callBack?.onShow()
            }
            SplashSuccess -> {
                splashBuilder.callBack?.onSuccess()
                destroy()
            }
            SplashFail -> {
                splashBuilder.callBack?.onFailed()
                destroy()
            }
            SplashClick -> {
                splashBuilder.callBack?.onClick()
                destroy()
            }
            SplashVip -> {
                splashBuilder.callBack?.onVipClick()
                destroy()
            }
        }
    }

    /**
     * 销毁
     */
    fun destroy() {
        try {
            // The timer is removed first, so a pending countdown tick cannot report success after
            // teardown.
            mHandler.removeCallbacks(timerRunnable)
            splashBuilder.clean()
        } catch (e: Exception) {
            e.printStackTrace()
            // e.stackTrace[0] is the frame where the exception was raised. Its file name, line
            // number and method name are joined with decoded separators into one string and sent
            // as a single-entry event map instead of being rethrown.
            val stackTraceElement = e.stackTrace[0]
            val params: MutableMap<String, String> =
                HashMap()
            val error = decodeString(565, 570, -32066) + stackTraceElement.fileName + decodeString(
                570,
                576,
                -27906
            ) + stackTraceElement.lineNumber + decodeString(576, 584, -30539) + stackTraceElement.methodName
            params[decodeString(584, 595, -25968)] = error
            UMPostUtils.onEventMap(
                context.applicationContext, decodeString(
                    621,
                    633,
                    -31721
                ), params
            )
        }
    }

    /**
     * 开屏
     */
    fun show() {
        // Each show() starts a fresh run: the cursor returns to 0, and setDefault wires the VIP,
        // background and skip views before either path begins.
        showIndex = 0
        setDefault()
        // Logo mode never contacts an ad SDK. It only runs the countdown, which ends in
        // SplashSuccess unless skip or VIP ends it first.
        if (splashBuilder.isShowLogo) {
            onPostUm(decodeString(633, 641, -10005))
            // post runs the first tick immediately instead of after delayTime.
            mHandler.post(timerRunnable)
        } else {
            // Without a network connection, the ad path fails at once with SplashFail and no entry
            // of the order list is tried.
            if (NetWorkUtils.isNetworkAvailable(context)) {
                // A null or empty order list is reported as SplashFail. Otherwise entry 0 starts
                // the chain that next() continues.
                if (null == splashBuilder.advOrderArr || splashBuilder.advOrderArr.isEmpty()) {
                    Log.e(decodeString(641, 652, -10233), decodeString(697, 722, -16130))
                    onPostUm(decodeString(722, 734, -940))
                    callBack(SplashFail)
                } else {
                    UMPostUtils.onEvent(
                        context.applicationContext,
                        decodeString(678, 689, -10850)
                    )
                    showOtherSDK(splashBuilder.advOrderArr[showIndex])
                }
            } else {
                // The no-network case is counted with its own event before the failure is
                // reported.
                UMPostUtils.onEvent(
                    context.applicationContext,
                    decodeString(734, 745, -10271)
                )
                Log.e(decodeString(641, 652, -10233), decodeString(745, 766, -13501))
                callBack(SplashFail)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 广告SDK
    ///////////////////////////////////////////////////////////////////////////
    private fun showOtherSDK(sdkType: SMADVTypeEnum) {
        // isClick is local to one attempt: every call to showOtherSDK, including each call made
        // from next(), starts with it false. The listener objects built below capture it.
        var isClick = false
        // Every branch follows the same pattern. It gets the wrapper instance, checks that
        // instance and (except in KS) the position ID, and calls next() when either is missing, so
        // the chain moves on instead of stalling. The listeners hide mIconLayout and mGGImg once
        // an ad has loaded, report SplashShow when it is displayed, call next() on error, and post
        // SplashClick 500 ms after a click.
        when (sdkType) {
            SMADVTypeEnum.CSJ -> {
                val ttViewMgr = Splash_API_TT.getInstance()
                if (ttViewMgr != null) {
                    if (!splashBuilder.ttNativePosID.isNullOrEmpty()) {
                        // The ad renders into mBodyLayout. clickEyePosition is passed through from
                        // the builder unchanged.
                        ttViewMgr.LoadSplash(
                            context,
                            splashBuilder.ttNativePosID,
                            mBodyLayout,
                            splashBuilder.clickEyePosition,
                            object : Splash_API_TT.TTSplashListener {
                                override fun onLoaded() {
                                    onPostUm(decodeString(ttListenerChars, 64, 71, 537))
                                    mIconLayout.visibility = View.GONE
                                    mGGImg.visibility = View.GONE
                                }

                                override fun onShow() {
                                    callBack(SplashShow)
                                    onPostUm(decodeString(ttListenerChars, 88, 95, 16937))
                                }

                                // The error is logged, then reported with its code and message,
                                // and control passes to the next configured SDK. Only when none
                                // remain does next() fail the splash.
                                override fun onError(code: Int, message: String?) {
                                    Log.e(
                                        decodeString(ttListenerChars, 35, 46, -31619),
                                        decodeString(ttListenerChars, 14, 35, -21192) + code + " " + message
                                    )
                                    onPostUm(decodeString(ttListenerChars, 46, 59, -31174) + code + decodeString(
                                        ttListenerChars,
                                        59,
                                        64,
                                        -18020
                                    ) + message)
                                    next()
                                }

                                override fun onClicked() {
                                    onPostUm(decodeString(ttListenerChars, 6, 14, -29801))
                                    // Marking the click stops the later time-over callback from
                                    // sending SplashSuccess, so the click is the outcome reported.
                                    // SplashClick is posted on the main handler after 500 ms.
                                    isClick = true
                                    mHandler.postDelayed({ callBack(SplashClick) }, 500L)
                                }

                                // Reports SplashSuccess only if the user neither clicked nor chose
                                // VIP, because those paths report their own outcome.
                                override fun onTimeOver() {
                                    if (!isClick && !isVip) {
                                        callBack(SplashSuccess)
                                    }
                                }
                            })
                    } else {
                        Log.e(decodeString(259, 270, -25211), decodeString(412, 435, -28175))
                        next()
                    }
                } else {
                    Log.e(decodeString(259, 270, -25211), decodeString(435, 456, -29210))
                    next()
                }
            }
            SMADVTypeEnum.CSJMORE -> {
                val ttMoreMgr = Splash_API_TT_MORE.getInstance()
                if (ttMoreMgr != null) {
                    if (!splashBuilder.ttMoreNativePosID.isNullOrEmpty()) {
                        // This loader takes an Activity, so the builder's context is cast here. A
                        // context that is not an Activity throws ClassCastException at this point.
                        ttMoreMgr.LoadSplash(
                            context as Activity,
                            splashBuilder.ttMoreNativePosID,
                            mBodyLayout,
                            object : Splash_API_TT_MORE.TTSplashListener {
                                override fun onLoaded() {
                                    onPostUm(decodeString(ttMoreListenerChars, 40, 51, 2705))
                                    mIconLayout.visibility = View.GONE
                                    mGGImg.visibility = View.GONE
                                }

                                override fun onShow() {
                                    callBack(SplashShow)
                                    onPostUm(decodeString(ttMoreListenerChars, 68, 79, 16869))
                                }

                                // The same composed code-and-message text goes both to the
                                // statistics event and to the log, then the next SDK is tried.
                                override fun onError(code: Int, message: String?) {
                                    onPostUm(
                                        decodeString(
                                            ttMoreListenerChars,
                                            18,
                                            35,
                                            -18601
                                        ) + code + decodeString(ttMoreListenerChars, 35, 40, -16517) + message
                                    )
                                    Log.e(
                                        decodeString(259, 270, -25211),
                                        decodeString(
                                            ttMoreListenerChars,
                                            18,
                                            35,
                                            -18601
                                        ) + code + decodeString(ttMoreListenerChars, 35, 40, -16517) + message
                                    )
                                    next()
                                }

                                override fun onClicked() {
                                    onPostUm(decodeString(ttMoreListenerChars, 6, 18, -26288))
                                    isClick = true
                                    mHandler.postDelayed({ callBack(SplashClick) }, 500L)
                                }

                                override fun onTimeOver() {
                                    if (!isClick && !isVip) {
                                        callBack(SplashSuccess)
                                    }
                                }
                            })
                    } else {
                        Log.e(decodeString(259, 270, -25211), decodeString(513, 540, -29416))
                        next()
                    }
                } else {
                    Log.e(decodeString(259, 270, -25211), decodeString(540, 565, -28958))
                    next()
                }
            }
            // This listener reports display as onPresent and the end of the ad as onDismissed. The
            // dismissal takes the place that time-over has in the CSJ and HW branches.
            SMADVTypeEnum.GDT -> {
                val txViewMgr = Splash_API_TX.getInstance()
                if (txViewMgr != null) {
                    if (!splashBuilder.txNativePosID.isNullOrEmpty()) {
                        txViewMgr.loadSplashTx(
                            mBodyLayout,
                            splashBuilder.txNativePosID,
                            object : Splash_API_TX.TXSplashListener {

                                override fun onLoaded() {
                                    mIconLayout.visibility = View.GONE
                                    mGGImg.visibility = View.GONE
                                    onPostUm(decodeString(txListenerChars, 86, 93, 9338))
                                }

                                override fun onPresent() {
                                    onPostUm(decodeString(txListenerChars, 93, 100, 23606))
                                    callBack(SplashShow)

                                }

                                override fun onDismissed() {
                                    // Reports SplashSuccess only if no click and no VIP tap has
                                    // already decided the outcome.
                                    if (!isClick && !isVip) {
                                        callBack(SplashSuccess)
                                    }
                                }

                                // The error code arrives here as a String, unlike the Int codes of
                                // the other listeners.
                                override fun onFailed(code: String, msg: String) {
                                    Log.e(
                                        decodeString(txListenerChars, 40, 51, 26443),
                                        decodeString(txListenerChars, 21, 40, 31039) + code + ":" + msg
                                    )
                                    onPostUm(decodeString(txListenerChars, 51, 64, 27849) + code + decodeString(
                                        txListenerChars,
                                        64,
                                        69,
                                        19525
                                    ) + msg)
                                    next()
                                }

                                override fun onClick() {
                                    onPostUm(decodeString(txListenerChars, 6, 14, -18250))
                                    isClick = true
                                    mHandler.postDelayed({ callBack(SplashClick) }, 500L)
                                }
                            })
                    } else {
                        Log.e(decodeString(259, 270, -25211), decodeString(368, 391, -27998))
                        next()
                    }
                } else {
                    Log.e(decodeString(259, 270, -25211), decodeString(391, 412, -25433))
                    next()
                }
            }
            // Unlike the CSJ, CSJMORE and GDT branches, this one does not check ksNativePosID for
            // emptiness before loading. Only a missing wrapper instance moves on to next().
            SMADVTypeEnum.KS -> {
                val ksViewMgr = Splash_API_KS.getInstance()
                if (ksViewMgr != null) {
                    ksViewMgr.loadSplashKS(
                        mBodyLayout,
                        splashBuilder.ksNativePosID,
                        object : Splash_API_KS.KSSplashListener {
                            override fun onLoaded() {
                                mIconLayout.visibility = View.GONE
                                mGGImg.visibility = View.GONE
                                onPostUm(decodeString(ksListenerChars, 80, 86, 6076))
                            }

                            override fun onPresent() {
                                callBack(SplashShow)
                                onPostUm(decodeString(ksListenerChars, 86, 92, 23531))
                            }

                            override fun onDismissed() {
                                if (!isClick && !isVip) {
                                    callBack(SplashSuccess)
                                }
                            }

                            // Logs and reports the code and message, then hands over to the next
                            // entry in the order list.
                            override fun onFailed(code: Int, msg: String) {
                                Log.e(
                                    decodeString(ksListenerChars, 35, 46, 31161),
                                    decodeString(ksListenerChars, 16, 35, 27882) + code + " " + msg
                                )
                                onPostUm(decodeString(ksListenerChars, 46, 58, 32622) + code + decodeString(
                                    ksListenerChars,
                                    58,
                                    63,
                                    24746
                                ) + msg)
                                next()
                            }

                            override fun onSkipped() {
                                if (isClick && !isVip) {
                                    callBack(SplashSuccess)
                                }
                            }

                            override fun onDownloadTipsDismiss() {

                                if (isClick && !isVip) {
                                    callBack(SplashSuccess)
                                }
                            }

                            override fun onDownloadTipsShow() {

                            }

                            override fun onDownloadTipsCancel() {

                            }

                            override fun onClick() {
                                onPostUm(decodeString(ksListenerChars, 6, 13, -30395))
                                isClick = true
                                mHandler.postDelayed({ callBack(SplashClick) }, 500L)
                            }

                        })
                } else {
                    Log.e(decodeString(259, 270, -25211), decodeString(348, 368, -17502))
                    next()
                }
            }
            // This SDK is tried only when isHuaWeiRom or isHonorRom is true. On any other device
            // the entry is skipped through next(), with no log.
            SMADVTypeEnum.HW -> {
                if (DevicesUtils_HuaWei.isHuaWeiRom() || DevicesUtils_HuaWei.isHonorRom()) {
                    val hwViewMgr = Splash_API_HW.getInstance()
                    if (hwViewMgr != null) {
                        // This loader also receives logoBgResId, the same resource that setDefault
                        // may show in mGGImg.
                        hwViewMgr.LoadSplash(
                            context,
                            splashBuilder.hwNativePosID,
                            mBodyLayout,
                            splashBuilder.logoBgResId,
                            object : Splash_API_HW.HWSplashListener {
                                override fun onLoaded() {
                                    mIconLayout.visibility = View.GONE
                                    mGGImg.visibility = View.GONE
                                    onPostUm(decodeString(hwListenerChars, 110, 116, 3026))
                                }

                                override fun onShow() {
                                    onPostUm(decodeString(hwListenerChars, 116, 122, 22635))
                                    callBack(SplashShow)
                                }

                                override fun onError(code: Int, message: String?) {
                                    Log.e(
                                        decodeString(hwListenerChars, 65, 76, -18239),
                                        decodeString(hwListenerChars, 46, 65, -17283) + code + " " + message
                                    )
                                    onPostUm(decodeString(hwListenerChars, 76, 88, -22147) + code + decodeString(
                                        hwListenerChars,
                                        88,
                                        93,
                                        -23898
                                    ) + message)
                                    next()
                                }

                                override fun onClicked() {
                                    onPostUm(decodeString(hwListenerChars, 6, 13, -26910))
                                    Log.e(
                                        decodeString(hwListenerChars, 13, 24, -29275),
                                        decodeString(hwListenerChars, 24, 46, -19976)
                                    )
                                    isClick = true
                                    mHandler.postDelayed({ callBack(SplashClick) }, 500L)
                                }

                                override fun onTimeOver() {
                                    Log.e(
                                        decodeString(hwListenerChars, 122, 133, -6699),
                                        decodeString(hwListenerChars, 133, 158, -1118)
                                    )
                                    if (!isClick && !isVip) {
                                        callBack(SplashSuccess)
                                    }
                                }
                            })
                    } else {
                        Log.e(decodeString(259, 270, -25211), decodeString(307, 327, -18255))
                        next()
                    }
                } else {
                    next()
                }
            }
            else -> {
                // An enum value with no branch here ends the whole chain through onError instead
                // of calling next(), so any later entries in the list are not tried.
                Log.e(decodeString(259, 270, -25211), decodeString(270, 294, -17693))
                onError(decodeString(294, 307, -29429))
            }
        }
    }

    /**
     * 下个广告ID
     */
    private fun next() {
        // Advances the shared cursor and tries the following SDK. With advOrderArr set to [CSJ,
        // GDT, KS], a CSJ error moves showIndex to 1 and loads GDT. A later KS error makes
        // showIndex 3, which is not below size 3, so onError reports SplashFail. next() is called
        // both from SDK callbacks and directly, so the cursor is the only record of progress.
        showIndex++
        if (showIndex < splashBuilder.advOrderArr.size) {
            showOtherSDK(splashBuilder.advOrderArr[showIndex])
        } else {
            onError(decodeString(106, 120, -32467))
        }
    }

    /**
     * 默认值
     */
    private fun setDefault() {
        // 展示VIP
        if (splashBuilder.isShowVip) {
            // The VIP entry is shown and wired only when the builder asks for it. A tap disables
            // the button against a second tap, sets isVip so that later dismiss and time-over
            // callbacks stay quiet, and ends the splash with SplashVip.
            mVip.visibility = View.VISIBLE
            mVip.setOnClickListener { view: View ->
                view.isEnabled = false
                isVip = true
                onPostUm(decodeString(200, 208, -19856))
                callBack(SplashVip)
            }
        }

        // logo或者背景
        if (splashBuilder.logoBgResId != -1) {
            // A logoBgResId of -1 means no background is configured. Any other id is drawn into
            // mGGImg, which the SDK listeners hide once an ad has loaded.
            mGGImg.setImageDrawable(
                context.resources.getDrawable(
                    splashBuilder.logoBgResId,
                    context.theme
                )
            )
            mGGImg.visibility = View.VISIBLE
        }

        //展示logo页
        if (splashBuilder.isShowLogo) {
            // The builder's duration replaces the default of 5 only in logo mode, because the ad
            // path never starts the countdown.
            duration = splashBuilder.countDownDuration
            // 展示跳过
            if (splashBuilder.countDownDuration >= 3) {
                // The skip control is wired and shown only when the countdown is at least 3
                // seconds. A tap disables it and reports SplashSuccess, the same result as the
                // countdown ending. That call also destroys the view, which removes the pending
                // tick.
                mSkipBtn.setOnClickListener { view: View ->
                    view.isEnabled = false
                    callBack(SplashSuccess)
                }
                mSkipBtn.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 错误
     *
     * @param msg 错误描述
     *
     */
    private fun onError(msg: String) {
        // Final failure path, shared by next() when the list is exhausted and by the branch for
        // unhandled SDK types. It logs the message behind a decoded prefix and reports SplashFail,
        // which destroys the view.
        Log.e(decodeString(131, 142, -20342), decodeString(120, 131, -21522) + msg)
        callBack(SplashFail)
    }

    /**
     * UM 统计
     *
     * @param msg 统计信息
     *
     */
    private fun onPostUm(msg: String) {
        // Each statistic is sent as one event whose map holds a single entry under a decoded key.
        // The event id is decoded from fixed arguments, so every call uses the same id and only
        // msg differs.
        val params: MutableMap<String, String> =
            HashMap()
        params[decodeString(142, 146, -3886)] = msg
        UMPostUtils.onEventMap(
            context.applicationContext, decodeString(
                172,
                176,
                -3297
            ), params
        )
    }

    companion object {
        /**
         * Pool read by the three-argument decodeString. Each call takes the half-open slice
         * [start, end) and XORs it with its own key, so a slice and its key must be kept together
         * whenever the array is edited.
         */
        private val encodedChars = shortArrayOf(
            8393, 8394, 8406, 8411, 8393, 8402, 8440, 8399, 8403, 8406, 8414, 8415, 8392, 32314,
            32312, 32297, 32286, 32306, 32307, 32297, 32312, 32293, 32297, 32373, 32371, 32371,
            32371, 32372, 4354, 4374, 4363, 4361, 4428, 4426, 4426, 4426, 4429, 4040, 4076, 4043,
            4035, 4041, 4036, 4049, 4032, 4055, 3816, 3823, 3815, 3821, 3808, 3829, 3812, 3753,
            3759, 3759, 3759, 3752, 6860, 6898, 6865, 6903, 6856, 6852, 6870, 4654, 4641, 4646,
            4652, 4638, 4641, 4653, 4671, 4618, 4657, 4609, 4652, 4704, 4710, 4710, 4710, 4705,
            1516, 1472, 1521, 1521, 1480, 1506, 1518, 1519, 11006, 10962, 10979, 10979, 10973,
            10994, 11006, 10998, -20524, -20522, -20537, -20581, -20579, -20579, -20579, -20582,
            -32404, -32447, -32447, -32499, -32386, -32439, -32442, -32499, -32405, -32436, -32444,
            -32447, -32440, -32439, -21571, -21602, -21630, -21617, -21603, -21626, -21576, -21625,
            -21621, -21607, -21554, -20263, -20227, -20253, -20226, -20247, -20254, -20281, -20251,
            -20242, -20241, -20250, -3930, -3925, -3934, -3913, -12453, -12455, -12472, -12419,
            -12468, -12468, -12464, -12459, -12449, -12451, -12472, -12459, -12461, -12462, -12417,
            -12461, -12462, -12472, -12455, -12476, -12472, -12524, -12526, -12526, -12526, -12523,
            -3202, -3205, -3212, -3217, 24261, 24318, 24257, 24280, 20907, 20865, 20865, 20879,
            20907, 20897, 19112, 19094, 19118, 19116, 19125, 19079, 19121, 19115, -17221, -17241,
            -17242, -17220, -17173, -17153, -19962, -19943, -19968, -19917, -19940, -19943, -19949,
            -19941, -23210, -23222, -23221, -23215, -23290, -23278, -3264, -3202, -3258, -3260,
            -3235, -3217, -3239, -3261, 18282, 17758, -13639, -13636, -13571, -13282, -13289,
            -13302, -13291, -13287, -13300, -13232, -13282, -13289, -13302, -13291, -13287, -13300,
            -13228, -13224, -13230, -13287, -13302, -13281, -13301, -13231, -18148, -18125, -18146,
            -18155, -18168, -18115, -18160, -18168, -18146, -18172, -18171, -25130, -25102, -25108,
            -25103, -25114, -25107, -25144, -25110, -25119, -25120, -25111, -17744, -17773, -17777,
            -17790, -17776, -17781, -17739, -17782, -17786, -17772, -17725, -17747, -17780, -17725,
            -17744, -17786, -17777, -17786, -17792, -17769, -17725, -17744, -17753, -17752, -29371,
            -29340, -29397, -29352, -29330, -29337, -29330, -29336, -29313, -29397, -29352, -29361,
            -29376, -18206, -18239, -18211, -18224, -18238, -18215, -18201, -18216, -18220, -18234,
            -18287, -18177, -18210, -18287, -18183, -18202, -18287, -18206, -18187, -18182, -31567,
            -31565, -31582, -31587, -31611, -31592, -31561, -31582, -31553, -31584, -31565, -31610,
            -31559, -31579, -31585, -31598, -31490, -31496, -31496, -31496, -31489, -17423, -17454,
            -17458, -17469, -17455, -17462, -17420, -17461, -17465, -17451, -17534, -17428, -17459,
            -17534, -17431, -17423, -17534, -17423, -17434, -17431, -27919, -27950, -27954, -27965,
            -27951, -27958, -27916, -27957, -27961, -27947, -28030, -27924, -27955, -28030, -27931,
            -27930, -27914, -28030, -27918, -27955, -27951, -27925, -27930, -25356, -25385, -25397,
            -25402, -25388, -25393, -25359, -25394, -25406, -25392, -25465, -25367, -25400, -25465,
            -25376, -25373, -25357, -25465, -25356, -25373, -25364, -28254, -28287, -28259, -28272,
            -28286, -28263, -28249, -28264, -28268, -28282, -28207, -28225, -28258, -28207, -28238,
            -28254, -28229, -28207, -28255, -28258, -28286, -28232, -28235, -29259, -29290, -29302,
            -29305, -29291, -29298, -29264, -29297, -29309, -29295, -29242, -29272, -29303, -29242,
            -29275, -29259, -29268, -29242, -29259, -29278, -29267, -26562, -26587, -26564, -26564,
            -26512, -26573, -26575, -26562, -26562, -26561, -26588, -26512, -26574, -26571, -26512,
            -26573, -26575, -26589, -26588, -26512, -26588, -26561, -26512, -26562, -26561, -26562,
            -26499, -26562, -26587, -26564, -26564, -26512, -26588, -26583, -26592, -26571, -26512,
            -26575, -26562, -26572, -26590, -26561, -26567, -26572, -26498, -26575, -26592, -26592,
            -26498, -26607, -26573, -26588, -26567, -26586, -26567, -26588, -26583, -29365, -29336,
            -29324, -29319, -29333, -29328, -29362, -29327, -29315, -29329, -29384, -29354, -29321,
            -29384, -29349, -29365, -29358, -29355, -29321, -29334, -29315, -29384, -29368, -29321,
            -29333, -29359, -29348, -29007, -29038, -29042, -29053, -29039, -29046, -29004, -29045,
            -29049, -29035, -28990, -29012, -29043, -28990, -29023, -29007, -29016, -29009, -29043,
            -29040, -29049, -28990, -29007, -29018, -29015, -32008, -32041, -32046, -32037, -32125,
            -27949, -27982, -28009, -28016, -28005, -27965, -30568, -30472, -30512, -30527, -30499,
            -30502, -30511, -30584, -25868, -25867, -25884, -25871, -25869, -25864, -25899, -25886,
            -25886, -25857, -25886, -26647, -26645, -26630, -26673, -26626, -26626, -26654, -26649,
            -26643, -26641, -26630, -26649, -26655, -26656, -26675, -26655, -26656, -26630, -26645,
            -26634, -26630, -26714, -26720, -26720, -26720, -26713, -31631, -31621, -31626, -31644,
            -31617, -31672, -31631, -31626, -31618, -31621, -31630, -31629, -10088, -10109, -10108,
            -10084, -10073, -10108, -10100, -10108, -10156, -10128, -10130, -10125, -10140, -10129,
            -10166, -10136, -10141, -10142, -10133, -9201, -9203, -9188, -9175, -9192, -9192, -9212,
            -9215, -9205, -9207, -9188, -9215, -9209, -9210, -9173, -9209, -9210, -9188, -9203,
            -9200, -9188, -9152, -9146, -9146, -9146, -9151, -10760, -10766, -10753, -10771,
            -10762, -10815, -10771, -10774, -10753, -10772, -10774, -9608, -9606, -9621, -9673,
            -9679, -9679, -9679, -9674, -16211, -16242, -16238, -16225, -16243, -16234, -16216,
            -16233, -16229, -16247, -16162, -16208, -16239, -16162, -16193, -16230, -16248, -16207,
            -16244, -16230, -16229, -16244, -16193, -16244, -16244, -966, -965, -1003, -976, -997,
            -986, -976, -975, -986, -1003, -986, -986, -10353, -10354, -10306, -10360, -10353,
            -10347, -10364, -10349, -10353, -10364, -10347, -13552, -13517, -13521, -13534, -13520,
            -13525, -13547, -13526, -13530, -13516, -13469, -13555, -13524, -13469, -13555, -13530,
            -13513, -13548, -13524, -13519, -13528
        )

        // 穿山甲开屏回调所用的字符
        private val ttListenerChars = shortArrayOf(
            31199, 31171, 31170, 31192, 31119, 31131, -29708, -29724, -29699, -29740, -29701,
            -29698, -29708, -29700, -21141, -21176, -21164, -21159, -21173, -21168, -21138, -21167,
            -21155, -21169, -21224, -21134, -21142, -21140, -21140, -21123, -21174, -21174, -21161,
            -21174, -21246, -31698, -31734, -31724, -31735, -31714, -31723, -31696, -31726, -31719,
            -31720, -31727, -31143, -31159, -31152, -31108, -31141, -31149, -31146, -31232, -31143,
            -31147, -31138, -31137, -31225, -17988, -17935, -17937, -17925, -18015, 634, 618, 627,
            597, 630, 632, 637, 7205, 7169, 7211, 7207, 7206, 7172, 7209, 7217, 7207, 7229, 7228,
            3543, 3581, 3581, 3571, 3543, 3549, 16970, 16986, 16963, 17018, 16961, 16966, 16990
        )

        // 穿山甲(更多)开屏回调所用的字符
        private val ttMoreListenerChars = shortArrayOf(
            27185, 27181, 27180, 27190, 27233, 27253, -26317, -26333, -26310, -26339, -26305,
            -26334, -26315, -26349, -26308, -26311, -26317, -26309, -18636, -18652, -18627, -18662,
            -18632, -18651, -18638, -18671, -18634, -18626, -18629, -18579, -18636, -18632, -18637,
            -18638, -18582, -16549, -16618, -16632, -16612, -16570, 2802, 2786, 2811, 2780, 2814,
            2787, 2804, 2781, 2814, 2800, 2805, 5336, 5372, 5334, 5338, 5339, 5369, 5332, 5324,
            5338, 5312, 5313, 4150, 4124, 4124, 4114, 4150, 4156, 16774, 16790, 16783, 16808,
            16778, 16791, 16768, 16822, 16781, 16778, 16786
        )

        // 广点通开屏回调所用的字符
        private val txListenerChars = shortArrayOf(
            -26613, -26601, -26602, -26612, -26533, -26545, -18223, -18222, -18238, -18187, -18214,
            -18209, -18219, -18211, 20124, 20112, 20123, 20122, 25822, 25792, 25812, 31084, 31055,
            31059, 31070, 31052, 31063, 31081, 31062, 31066, 31048, 31007, 31096, 31099, 31083,
            31097, 31070, 31062, 31059, 30981, 26392, 26428, 26402, 26431, 26408, 26403, 26374,
            26404, 26415, 26414, 26407, 27818, 27834, 27811, 27791, 27816, 27808, 27813, 27891,
            27818, 27814, 27821, 27820, 27892, 19557, 19496, 19510, 19490, 19576, 434, 406, 444,
            432, 433, 403, 446, 422, 432, 426, 427, 765, 727, 727, 729, 765, 759, 9245, 9246, 9230,
            9270, 9237, 9243, 9246, 23633, 23634, 23618, 23653, 23646, 23641, 23617
        )

        // 快手开屏回调所用的字符
        private val ksListenerChars = shortArrayOf(
            -21514, -21526, -21525, -21519, -21594, -21582, -30418, -30410, -30458, -30423, -30420,
            -30426, -30418, 31194, 31172, 31184, 27833, 27802, 27782, 27787, 27801, 27778, 27836,
            27779, 27791, 27805, 27850, 27809, 27833, 27823, 27800, 27800, 27781, 27800, 27856,
            31210, 31182, 31184, 31181, 31194, 31185, 31220, 31190, 31197, 31196, 31189, 32517,
            32541, 32552, 32527, 32519, 32514, 32596, 32525, 32513, 32522, 32523, 32595, 24714,
            24775, 24793, 24781, 24727, 4689, 4725, 4703, 4691, 4690, 4720, 4701, 4677, 4691, 4681,
            4680, 5537, 5515, 5515, 5509, 5537, 5547, 6103, 6095, 6128, 6099, 6109, 6104, 23424,
            23448, 23480, 23427, 23428, 23452
        )

        // 华为开屏回调所用的字符
        private val hwListenerChars = shortArrayOf(
            27703, 27691, 27690, 27696, 27751, 27763, -26998, -26987, -26975, -26994, -26997,
            -27007, -26999, -29194, -29230, -29236, -29231, -29242, -29235, -29208, -29238, -29247,
            -29248, -29239, -20053, -20088, -20076, -20071, -20085, -20080, -20050, -20079, -20067,
            -20081, -20008, -20008, -20048, -20049, -20008, -20080, -20081, -20037, -20076, -20079,
            -20069, -20077, -17362, -17395, -17391, -17380, -17394, -17387, -17365, -17388, -17384,
            -17398, -17315, -17355, -17366, -17352, -17393, -17393, -17390, -17393, -17337, -18286,
            -18250, -18264, -18251, -18270, -18263, -18292, -18258, -18267, -18268, -18259, -22251,
            -22262, -22213, -22244, -22252, -22255, -22201, -22242, -22254, -22247, -22248, -22208,
            -23930, -23861, -23851, -23871, -23909, 4338, 4310, 4348, 4336, 4337, 4307, 4350, 4326,
            4336, 4330, 4331, 2587, 2609, 2609, 2623, 2587, 2577, 3002, 2981, 2974, 3005, 2995,
            2998, 22531, 22556, 22584, 22531, 22532, 22556, -6778, -6750, -6724, -6751, -6730,
            -6723, -6760, -6726, -6735, -6736, -6727, -1039, -1070, -1074, -1085, -1071, -1078,
            -1036, -1077, -1081, -1067, -1150, -1150, -1046, -1035, -1150, -1075, -1076, -1034,
            -1077, -1073, -1081, -1043, -1068, -1081, -1072
        )

        /**
         * Shortcut that decodes from encodedChars. The length of the range sets the length of the
         * result; for example, (641, 652) yields 11 characters.
         */
        private fun decodeString(start: Int, end: Int, key: Int): String {
            return decodeString(encodedChars, start, end, key)
        }

        // 将 chars[start, end) 逐个与 key 异或还原为字符串
        private fun decodeString(chars: ShortArray, start: Int, end: Int, key: Int): String {
            // Each Short is widened to Int with sign extension and XORed with the key, and toChar
            // keeps the low 16 bits, so negative shorts and negative keys round-trip consistently.
            // An end below start gives a negative array size and throws. An end past the array
            // throws ArrayIndexOutOfBoundsException.
            val decoded = CharArray(end - start)
            for (j in 0 until end - start) {
                decoded[j] = (chars[start + j].toInt() xor key).toChar()
            }
            return String(decoded)
        }
    }
}

package com.zenvivel.switchmodel.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvivel.switchmodel.SMADVTypeEnum;

/**
 * Settings of one splash: where it goes, which ad SDKs to try in which order, or only the logo
 * with a countdown. Setters return the builder; the ids no caller sets keep their defaults.
 */
public class SplashViewBuilder {
    private final Context context;
    private ViewGroup viewGroup;
    private SMSplashCallBack callBack;
    private boolean isShowLogo;
    private boolean isShowVip;
    private SMADVTypeEnum[] advOrderArr;
    private String ttNativePosID;
    private String ttMoreNativePosID;
    private String txNativePosID;
    private String ksNativePosID;
    private String hwNativePosID;
    private int clickEyePosition;
    private int logoBgResId = -1;
    private int countDownDuration = 5;

    public SplashViewBuilder(Context context) {
        this.context = context;
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public SplashViewBuilder setCallBack(SMSplashCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public SplashViewBuilder setOnlyShowLogoMode(boolean isShowLogo) {
        this.isShowLogo = isShowLogo;
        return this;
    }

    public SplashViewBuilder setIsShowVip(boolean isShowVip) {
        this.isShowVip = isShowVip;
        return this;
    }

    public SplashViewBuilder setADVOrderArr(SMADVTypeEnum[] advOrderArr) {
        this.advOrderArr = advOrderArr;
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String ttNativePosID) {
        this.ttNativePosID = ttNativePosID;
        return this;
    }

    public SplashViewBuilder setTxNativePosID(String txNativePosID) {
        this.txNativePosID = txNativePosID;
        return this;
    }

    public SplashViewBuilder setCountDownDuration(int countDownDuration) {
        this.countDownDuration = countDownDuration;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public SMSplashCallBack getCallBack() {
        return callBack;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    public boolean isShowVip() {
        return isShowVip;
    }

    public SMADVTypeEnum[] getAdvOrderArr() {
        return advOrderArr;
    }

    public String getTtNativePosID() {
        return ttNativePosID;
    }

    public String getTtMoreNativePosID() {
        return ttMoreNativePosID;
    }

    public String getTxNativePosID() {
        return txNativePosID;
    }

    public String getKsNativePosID() {
        return ksNativePosID;
    }

    public String getHwNativePosID() {
        return hwNativePosID;
    }

    public int getClickEyePosition() {
        return clickEyePosition;
    }

    public int getLogoBgResId() {
        return logoBgResId;
    }

    public int getCountDownDuration() {
        return countDownDuration;
    }

    /**
     * Ends this splash: later callbacks (a click posted with a delay) find no listener, and the
     * splash view leaves its container.
     */
    public void clean() {
        callBack = null;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }
}

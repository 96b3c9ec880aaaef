package com.zenvivel.switchmodel.splash;

/**
 * How a splash ends (success, failure, ad click, VIP tap) and when its ad shows.
 */
public interface SMSplashCallBack {
    void onSuccess();

    void onFailed();

    void onClick();

    void onShow();

    void onVipClick();
}

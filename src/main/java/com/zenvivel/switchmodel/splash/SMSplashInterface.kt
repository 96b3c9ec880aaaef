package com.zenvivel.switchmodel.splash

interface SMSplashInterface {
    /**
     * Builds the splash view into the builder's view group.
     */
    fun createSplashView(builder: SplashViewBuilder)

    /**
     * Runs the splash built last: the ad SDKs in order, or the logo countdown.
     */
    fun showSplashView()
}

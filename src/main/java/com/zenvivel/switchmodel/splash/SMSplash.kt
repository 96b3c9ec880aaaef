package com.zenvivel.switchmodel.splash

class SMSplash : SMSplashInterface {
    private var splashView: SplashView? = null

    override fun createSplashView(builder: SplashViewBuilder) {
        splashView = SplashView(builder)
    }

    override fun showSplashView() {
        splashView?.show()
    }
}

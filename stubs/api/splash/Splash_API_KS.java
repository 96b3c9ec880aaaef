// Stand-in for the splash entry point of the Kuaishou ad SDK wrapper (not served): no ad is served,
// every load reports a failure, so the splash goes on to the next SDK in its order.
package api.splash;

import android.widget.FrameLayout;

public class Splash_API_KS {
    private static final Splash_API_KS INSTANCE = new Splash_API_KS();

    public interface KSSplashListener {
        void onLoaded();

        void onPresent();

        void onDismissed();

        void onFailed(int code, String msg);

        void onSkipped();

        void onDownloadTipsDismiss();

        void onDownloadTipsShow();

        void onDownloadTipsCancel();

        void onClick();
    }

    public static Splash_API_KS getInstance() {
        return INSTANCE;
    }

    public void loadSplashKS(FrameLayout container, String posId, KSSplashListener listener) {
        listener.onFailed(-1, "no ad: stand-in SDK");
    }
}

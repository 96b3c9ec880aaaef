// Stand-in for the splash entry point of the GDT ad SDK wrapper (not served): no ad is served, every
// load reports a failure, so the splash goes on to the next SDK in its order.
package api.splash;

import android.widget.FrameLayout;

public class Splash_API_TX {
    private static final Splash_API_TX INSTANCE = new Splash_API_TX();

    public interface TXSplashListener {
        void onLoaded();

        void onPresent();

        void onDismissed();

        void onFailed(String code, String msg);

        void onClick();
    }

    public static Splash_API_TX getInstance() {
        return INSTANCE;
    }

    public void loadSplashTx(FrameLayout container, String posId, TXSplashListener listener) {
        listener.onFailed("-1", "no ad: stand-in SDK");
    }
}

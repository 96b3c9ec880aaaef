// Stand-in for the splash entry point of the Huawei ad SDK wrapper (not served): no ad is served,
// every load reports an error, so the splash goes on to the next SDK in its order.
package api.splash;

import android.content.Context;
import android.widget.FrameLayout;

public class Splash_API_HW {
    private static final Splash_API_HW INSTANCE = new Splash_API_HW();

    public interface HWSplashListener {
        void onLoaded();

        void onShow();

        void onError(int code, String message);

        void onClicked();

        void onTimeOver();
    }

    public static Splash_API_HW getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(Context context, String posId, FrameLayout container, int logoBgResId, HWSplashListener listener) {
        listener.onError(-1, "no ad: stand-in SDK");
    }
}

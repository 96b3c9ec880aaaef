// Stand-in for the splash entry point of the TT ad SDK wrapper (not served): no ad is served, every
// load reports an error, so the splash goes on to the next SDK in its order.
package api.splash;

import android.content.Context;
import android.widget.FrameLayout;

public class Splash_API_TT {
    private static final Splash_API_TT INSTANCE = new Splash_API_TT();

    public interface TTSplashListener {
        void onLoaded();

        void onShow();

        void onError(int code, String message);

        void onClicked();

        void onTimeOver();
    }

    public static Splash_API_TT getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(Context context, String posId, FrameLayout container, int clickEyePosition, TTSplashListener listener) {
        listener.onError(-1, "no ad: stand-in SDK");
    }
}

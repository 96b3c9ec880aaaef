// Stand-in for the second splash entry point of the TT ad SDK wrapper (not served): no ad is served,
// every load reports an error.
package api.splash;

import android.app.Activity;
import android.widget.FrameLayout;

public class Splash_API_TT_MORE {
    private static final Splash_API_TT_MORE INSTANCE = new Splash_API_TT_MORE();

    // The same events as the first entry point's.
    public interface TTSplashListener extends Splash_API_TT.TTSplashListener {
    }

    public static Splash_API_TT_MORE getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(Activity activity, String posId, FrameLayout container, TTSplashListener listener) {
        listener.onError(-1, "no ad: stand-in SDK");
    }
}

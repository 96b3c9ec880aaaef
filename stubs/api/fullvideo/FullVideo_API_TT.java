// Stand-in for the TT full-screen video entry point of the ad SDK (not served): only its listener type.
package api.fullvideo;

public class FullVideo_API_TT {

    public interface TTFullVideoListener {
        void onVideoComplete();

        void onSkippedVideo();

        void onFullScreenVideoCachedReady();

        void onError(int code, String message);

        void onObClose();

        void onObShow();

        void onObVideoBarClick();
    }
}

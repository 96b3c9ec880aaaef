// Stand-in for the TT banner entry point of the ad SDK (not served): only its listener type.
package api.banner;

public class Banner_API_TT {

    public interface TTBannerListener {
        void onLoad(int adType);

        void onError(int code, String message);

        void onObShow(int adType);

        void onObClicked(int adType);

        void onDislike();

        void onRenderSuccess();

        void onRenderFail(String message, int code);
    }
}

// Stand-in for the TT reward video entry point of the ad SDK (not served): only its listener type.
package api.reward;

public class Reward_API_TT {

    public interface TTRewardListener {
        void onLoaded();

        void onShow();

        void onClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onVideoBarClick();

        void onSkippedVideo();

        void onError(int code, String message);
    }
}

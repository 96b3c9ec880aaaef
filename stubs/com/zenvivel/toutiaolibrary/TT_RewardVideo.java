// Stand-in for the TT reward video wrapper (the SDK is not served): no ad is served, a load
// reports an error through the listener on the main thread.
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import api.reward.Reward_API_TT;

public class TT_RewardVideo {

    public void LoadTTReward(Activity activity, String codeId, String rewardName, int rewardAmount, final Reward_API_TT.TTRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "no ad");
            }
        });
    }
}

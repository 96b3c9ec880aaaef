/*
 * Converts pixels to dp and declares the reward video callbacks.
 */
package com.dorvalia.battery.util.ad;

import android.content.Context;

public class AdUtil {

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before the cast rounds the result. For example, 3 px at density 2 gives 1.5 +
        // 0.5 = 2.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Outcome of a reward video.
     */
    public interface IAdReward {
        void onLoadError(String msg);

        void onLoadComplete();

        void onSkip();
    }
}

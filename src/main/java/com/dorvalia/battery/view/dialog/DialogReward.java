/*
 * A full-screen, non-cancelable dialog that drives a TT_RewardVideo load. The constructor applies
 * the window settings through init(). build() starts the load with the Activity, the reward video
 * ID and a decoded string. It routes SDK callbacks to the IAdReward given to setIAdReward: a close
 * reports onLoadComplete, a skip reports onSkip, and an error is logged and reported through
 * onLoadError. Call setIAdReward before build, because those callbacks use iAdReward without a
 * null check.
 */
package com.dorvalia.battery.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import api.reward.Reward_API_TT;

import com.zenvivel.toutiaolibrary.TT_RewardVideo;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.util.ad.AdUtil;

public class DialogReward extends Dialog {
    /**
     * Used for the Activity cast in build().
     */
    private Context context;

    private AdUtil.IAdReward iAdReward;

    public DialogReward(Context context) {
        this(context, R.style.FullScreenDialog);
    }

    public DialogReward(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    /**
     * Returns this so the call can be chained straight into build().
     */
    public DialogReward setIAdReward(AdUtil.IAdReward iAdReward) {
        this.iAdReward = iAdReward;
        return this;
    }

    public void build() {
        // A new TT_RewardVideo is created per call, and this dialog keeps no reference to it.
        TT_RewardVideo adReward = new TT_RewardVideo();
        // The cast throws ClassCastException for a non-Activity context. The third argument is all
        // four encodedChars entries XORed with the key.
        adReward.LoadTTReward((Activity) context, Constant.TT_REWARD_VIDEO_ID,
                decodeChars(0, 4, -7222), 1, new Reward_API_TT.TTRewardListener() {
                    @Override
                    public void onLoaded() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onClose() {
                        // Close maps to onLoadComplete whether or not a reward was verified, since
                        // onRewardVerify does nothing here.
                        iAdReward.onLoadComplete();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onVideoBarClick() {

                    }

                    @Override
                    public void onSkippedVideo() {
                        iAdReward.onSkip();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The tag is listenerChars 1 through 6 and the separator is listenerChars
                        // entry 0, each decoded with its own key.
                        Log.e(decodeListenerChars(1, 7, -31422), code + decodeListenerChars(0, 1, -19642) + message);
                        iAdReward.onLoadError(message);
                    }
                });

    }

    private void init() {
        Window window = getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //隐藏电池、标题
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Zero decor padding removes the theme's inset, so the white background reaches the window
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.WHITE);

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Display-cutout modes exist only from API 28 (P); on older versions this block is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置全屏显示
            lp = getWindow().getAttributes();
            // SHORT_EDGES lets the window extend into a cutout on the short screen edges, and the
            // system UI flags below let content lay out behind the system bars.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        window.setAttributes(lp);

        // Both calls block back-press and outside-touch dismissal, so the dialog closes only when
        // code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Codes for the string passed to LoadTTReward.
     */
    private static short[] encodedChars = {-7170, -7169, -7175, -7176};

    /**
     * Codes for the error log tag (entries 1 through 6) and separator (entry 0).
     */
    private static short[] listenerChars = {-19605, -31472, -31449, -31435, -31453, -31440, -31450};

    // Decodes an XOR-encoded string from encodedChars
    private static String decodeChars(int begin, int length, int key) {
        char[] c = new char[length - begin];
        for (int i = 0; i < length - begin; i++) {
            c[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(c);
    }

    // Decodes an XOR-encoded string from listenerChars
    private static String decodeListenerChars(int begin, int length, int key) {
        // Same XOR walk as decodeChars, but over listenerChars.
        char[] c = new char[length - begin];
        for (int i = 0; i < length - begin; i++) {
            c[i] = (char) (listenerChars[begin + i] ^ key);
        }
        return new String(c);
    }
}

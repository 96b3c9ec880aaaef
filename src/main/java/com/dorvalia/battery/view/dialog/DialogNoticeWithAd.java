/*
 * Extends the shared notice dialog with an optional banner ad placed in the inherited
 * mAdContainer. showBanner(true) sizes the banner to the dialog width minus the x40 dimension and
 * keeps the Constant banner aspect ratio. It converts both sides to dp and asks TT_Banner to load
 * into the container, which becomes visible only on onLoad. showBanner(false) hides the container.
 * The method returns the dialog for chaining and needs a FragmentActivity context.
 */
package com.dorvalia.battery.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import api.banner.Banner_API_TT;

import com.zenvivel.toutiaolibrary.TT_Banner;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.util.ad.AdUtil;
import com.dorvalia.common.view.dialog.DialogCommonNotice;

public class DialogNoticeWithAd extends DialogCommonNotice {
    /**
     * Kept for resource lookup and for the FragmentActivity cast in showBanner.
     */
    private Context context;

    public DialogNoticeWithAd(Context context) {
        this(context, true);
    }

    public DialogNoticeWithAd(Context context, boolean imgVisible) {
        super(context, imgVisible);
        this.context = context;
    }

    public DialogCommonNotice showBanner(boolean isShowBanner) {
        if (isShowBanner) {
            int bannerWidth = Constant.TT_BANNER_WIDTH;
            int bannerHeight = Constant.TT_BANNER_HEIGHT;
            // dialogWidth comes from DialogCommonNotice; subtracting x40 leaves room around the
            // banner inside the dialog.
            int bannerWidthPx = (int) (dialogWidth - context.getResources().getDimension(R.dimen.x40));
            int bannerWidthDp = AdUtil.px2dip(context, bannerWidthPx);
            // Multiplying before dividing keeps integer precision. For example, with
            // TT_BANNER_WIDTH 600 and TT_BANNER_HEIGHT 90, a 560 px width gives 560 * 90 / 600 =
            // 84 px. A zero TT_BANNER_WIDTH throws ArithmeticException.
            int bannerHeightPx = bannerWidthPx * bannerHeight / bannerWidth;
            int bannerHeightDp = AdUtil.px2dip(context, bannerHeightPx);
            // The cast throws ClassCastException unless context is a FragmentActivity; 1 and 3000
            // are passed to TT_Banner as given.
            TT_Banner.getInstance().loadTTBanner((FragmentActivity) context, mAdContainer, Constant.TT_BANNER_ID,
                    bannerWidthDp, bannerHeightDp, 1, 3000, new Banner_API_TT.TTBannerListener() {
                        @Override
                        public void onLoad(int adType) {
                            // The container appears only after an ad arrives; on error it keeps
                            // whatever visibility it already had.
                            mAdContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(int code, String message) {
                            // The log tag is decoded from encodedChars 1 through 16, and the
                            // separator between code and message from entry 0.
                            Log.e(decodeChars(1, 17, -20392), code + decodeChars(0, 1, -19053) + message);
                        }

                        @Override
                        public void onObShow(int adType) {

                        }

                        @Override
                        public void onObClicked(int adType) {

                        }

                        @Override
                        public void onDislike() {

                        }

                        @Override
                        public void onRenderSuccess() {

                        }

                        @Override
                        public void onRenderFail(String message, int code) {

                        }
                    });
        } else {
            // GONE also removes the container's space from the dialog layout.
            mAdContainer.setVisibility(View.GONE);
        }
        return this;
    }

    private static short[] encodedChars = {-19010, -20452, -20431, -20423, -20428, -20425, -20417, -20469, -20432, -20425, -20433, -20454, -20423, -20426, -20426, -20419, -20438};

    // Decodes an XOR-encoded string from encodedChars
    private static String decodeChars(int begin, int length, int key) {
        // Same decoder as in the adapters: length is an end index into encodedChars, and each char
        // is the entry XOR key.
        char[] c = new char[length - begin];
        for (int i = 0; i < length - begin; i++) {
            c[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(c);
    }
}

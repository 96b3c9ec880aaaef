// Stand-in for the TT banner wrapper (the SDK is not served): no ad is served, a load reports an
// error through the listener on the main thread and the container stays hidden.
package com.zenvivel.toutiaolibrary;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import api.banner.Banner_API_TT;

public class TT_Banner {
    private static final TT_Banner instance = new TT_Banner();

    public static TT_Banner getInstance() {
        return instance;
    }

    public void loadTTBanner(FragmentActivity activity, FrameLayout container, String codeId, int widthDp, int heightDp,
                             int count, int interval, final Banner_API_TT.TTBannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "no ad");
            }
        });
    }
}

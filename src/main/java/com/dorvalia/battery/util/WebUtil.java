package com.dorvalia.battery.util;

import android.app.Activity;

import com.zenvivel.dtcommon.utils.ChannelMgr;

public class WebUtil {

    /**
     * Opens this app's page in the store app; ChannelMgr tells with a toast when there is none.
     */
    public static void jumpMarketRate(Activity activity) {
        ChannelMgr.appRate(activity);
    }
}

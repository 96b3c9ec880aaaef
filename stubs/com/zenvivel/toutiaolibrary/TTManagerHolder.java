// Stand-in for the TT ad SDK's start-up holder (the SDK is not served): doInit only records that
// init ran, so the launch screen goes on to its splash.
package com.zenvivel.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {
    private static boolean initSuccess = false;

    public static void doInit(Context context, String appId, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6) {
        initSuccess = true;
    }

    public static boolean getInitSuccess() {
        return initSuccess;
    }
}

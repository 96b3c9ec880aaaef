package com.dorvalia.common;

import com.dorvalia.common.util.SharedPreferenceUtil;

/**
 * Settings shared by the library and the app (AppConfig extends it).
 */
public class BasicConfig {

    public static String APP_TAG = "dorvalia";

    private static final String SP_REQUEST_LOCATION = "sp_request_location";

    // 是否已经申请过一次位置权限
    public static boolean hasRequestLocation() {
        return (boolean) SharedPreferenceUtil.getParam(SP_REQUEST_LOCATION, false);
    }

    public static void setRequestLocation(boolean requested) {
        SharedPreferenceUtil.setParam(SP_REQUEST_LOCATION, requested);
    }
}

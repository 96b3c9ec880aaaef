package com.dorvalia.common;

/**
 * Constants shared by the library and the app (the app's Constant extends it).
 */
public class BasicConstant {

    public static class IntentKeysBase {

        // startActivityForResult 请求码
        public static class IntentRequest {
            public static final int REQUEST_CODE_WRITE_SETTINGS = 1001;
            public static final int REQUEST_SYSTEM_PATH_OPEN = 1002;
        }
    }
}

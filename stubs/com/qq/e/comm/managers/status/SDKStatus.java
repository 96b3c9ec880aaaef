// Stand-in for the GDT ad SDK's status holder (the SDK is not served): the version of the
// plugin built into the app's assets.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    private static final int BUILD_IN_PLUGIN_VERSION = 1;

    public static int getBuildInPluginVersion() {
        return BUILD_IN_PLUGIN_VERSION;
    }
}

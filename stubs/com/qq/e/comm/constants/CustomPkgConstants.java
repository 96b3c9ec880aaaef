// Stand-in for the GDT ad SDK's per-package constants (the SDK is not served). The XOR key of the
// built-in plugin's body: empty means the asset is copied as it is.
package com.qq.e.comm.constants;

public class CustomPkgConstants {
    public static String assetPluginXorKey = "";

    public static String getAssetPluginXorKey() {
        return assetPluginXorKey;
    }
}

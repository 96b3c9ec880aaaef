// Stand-in for the plugin host's host description (the host program is not rebuilt): the host's
// ABI is the one the native-library code detects.
package com.bytedance.pangle.host;

import com.bytedance.pangle.nativelib.NativeLibExtractor;

public class HostInfo {
    public static String getHostAbi() {
        return NativeLibExtractor.getAbi();
    }
}

// Stand-in for the plugin host's plugin record (the host program is not rebuilt): the plugin's
// name and the host native libraries it shares.
package com.bytedance.pangle.plugin;

import java.util.ArrayList;
import java.util.List;

public class Plugin {
    public final String mPkgName;
    public final List<String> mSharedHostSos = new ArrayList<>();

    public Plugin(String pkgName) {
        mPkgName = pkgName;
    }
}

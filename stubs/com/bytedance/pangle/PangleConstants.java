// Stand-in for the plugin host's constants (the host program is not rebuilt): the suffixes of the
// plugin directories. The download and internal ones differ, since their prefixes are the same.
package com.bytedance.pangle;

public class PangleConstants {
    public static final String BASE_DIR_SUFFIX = "_plugins";
    public static final String DOWNLOAD_DIR_SUFFIX = "_download";
    public static final String INTERNAL_DIR_SUFFIX = "_internal";
}

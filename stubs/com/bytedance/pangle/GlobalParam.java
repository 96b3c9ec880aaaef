// Stand-in for the plugin host's global settings (the host program is not rebuilt): an optional
// download directory the host sets.
package com.bytedance.pangle;

import java.io.File;

public class GlobalParam {
    private static final GlobalParam instance = new GlobalParam();
    private File downloadDir;

    public static GlobalParam getInstance() {
        return instance;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }
}

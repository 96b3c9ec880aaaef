package com.ss.android.downloadlib.guide.install;

/** The host's install guide for one ad (an overlay telling the user how to finish installing). */
public interface InstallGuideInfo {
    void show();
}

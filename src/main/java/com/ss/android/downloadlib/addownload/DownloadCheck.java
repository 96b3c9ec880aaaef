package com.ss.android.downloadlib.addownload;

public class DownloadCheck {
    /** Link mode 0 downloads at once; any other mode tries the ad's deep link first. */
    public static boolean isLinkModeEnabled(int linkMode) {
        return linkMode != 0;
    }
}

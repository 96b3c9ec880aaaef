// Stand-in for the ad SDK's event configuration interface (the SDK is not served): tags and labels of the reports.
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
    String getClickButtonTag();
    String getClickItemTag();
    String getRefer();
    boolean isEnableV3Event();
    boolean isEnableClickEvent();
    String getClickLabel();
    String getStorageDenyLabel();
    String getClickStartLabel();
    String getClickPauseLabel();
    String getClickContinueLabel();
    String getClickInstallLabel();
}

/*
 * Holds the click-event settings of one ad download. A Builder fills in the button tag, the refer
 * and the v3 flag, and every other label getter returns null.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadEventConfig;

/** The library's own event config, built from a stored AdDownloadInfo; labels not carried stay null. */
public class AdDownloadEventConfig implements DownloadEventConfig {
    private String clickButtonTag;
    private String refer;
    private boolean enableV3Event;

    @Override public String getClickButtonTag() { return clickButtonTag; }
    @Override public String getClickItemTag() { return null; }
    @Override public String getRefer() { return refer; }
    @Override public boolean isEnableV3Event() { return enableV3Event; }
    /**
     * Click events are always on for this config, whatever the stored ad carried.
     */
    @Override public boolean isEnableClickEvent() { return true; }
    @Override public String getClickLabel() { return null; }
    @Override public String getStorageDenyLabel() { return null; }
    @Override public String getClickStartLabel() { return null; }
    @Override public String getClickPauseLabel() { return null; }
    @Override public String getClickContinueLabel() { return null; }
    @Override public String getClickInstallLabel() { return null; }

    public static class Builder {
        private final AdDownloadEventConfig config = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String tag) { config.clickButtonTag = tag; return this; }
        public Builder setRefer(String refer) { config.refer = refer; return this; }
        public Builder setIsEnableV3Event(boolean enable) { config.enableV3Event = enable; return this; }

        /**
         * Hands back the same instance the setters wrote to, so calling a setter after build still
         * changes the built config.
         */
        public AdDownloadEventConfig build() {
            return config;
        }
    }
}

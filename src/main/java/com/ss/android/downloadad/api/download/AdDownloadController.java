/*
 * Holds download settings filled in by a builder and answers the DownloadController queries from
 * its fields. Two answers are fixed: isAutoDownloadOnCardShow is always false and
 * enableNewActivity is always true. Unset fields give false for the back dialog, 0 for both modes,
 * and true for the compliance dialog, enableAH and enableAM.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

/** The library's own controller, built from a stored AdDownloadInfo. */
public class AdDownloadController implements DownloadController {
    private boolean enableBackDialog;
    private int linkMode;
    private int downloadMode;
    private boolean enableShowComplianceDialog = true;
    private boolean enableAH = true;
    private boolean enableAM = true;

    @Override public boolean isEnableBackDialog() { return enableBackDialog; }
    @Override public int getLinkMode() { return linkMode; }
    @Override public int getDownloadMode() { return downloadMode; }
    @Override public boolean enableShowComplianceDialog() { return enableShowComplianceDialog; }
    @Override public boolean isAutoDownloadOnCardShow() { return false; }
    @Override public boolean enableNewActivity() { return true; }
    @Override public boolean enableAH() { return enableAH; }
    @Override public boolean enableAM() { return enableAM; }

    /**
     * The builder creates one controller up front and each setter writes straight into it. build
     * returns that same object every time, so setters called after build change controllers
     * already handed out.
     */
    public static class Builder {
        private final AdDownloadController controller = new AdDownloadController();

        public Builder setIsEnableBackDialog(boolean enable) { controller.enableBackDialog = enable; return this; }
        public Builder setLinkMode(int linkMode) { controller.linkMode = linkMode; return this; }
        public Builder setDownloadMode(int downloadMode) { controller.downloadMode = downloadMode; return this; }
        public Builder setEnableShowComplianceDialog(boolean enable) { controller.enableShowComplianceDialog = enable; return this; }
        public Builder setEnableAH(boolean enable) { controller.enableAH = enable; return this; }
        public Builder setEnableAM(boolean enable) { controller.enableAM = enable; return this; }

        public AdDownloadController build() {
            return controller;
        }
    }
}

/*
 * Wraps one ad click's id, download model, event config and controller as an AdInfo. Most AdInfo
 * queries are passed on to the model or the event config, and the rest return fixed values or
 * null. The delegating getters dereference model, eventConfig or controller with no null check, so
 * callers check isValid first. An instance that fails that check throws NullPointerException from
 * them. isReported and getStatus read live state from DownloadRecordManager and
 * DownloadManagerWrapper rather than from fields.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.DownloadManagerWrapper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.util.List;
import org.json.JSONObject;

/** One click's ad, as the caller's model, event config and controller describe it. */
public class DownloadClickInfo implements AdInfo {
    public long id;
    public DownloadModel model;
    public DownloadEventConfig eventConfig;
    public DownloadController controller;
    private String refer;

    /**
     * Leaves id at 0 and every reference null, so isInvalid is true.
     * DownloadRecordManager.getClickInfo returns this form for an unknown ad id.
     */
    public DownloadClickInfo() {
    }

    public DownloadClickInfo(long id, DownloadModel model, DownloadEventConfig eventConfig, DownloadController controller) {
        this.id = id;
        this.model = model;
        this.eventConfig = eventConfig;
        this.controller = controller;
    }

    /** An id without its model, config and controller cannot be reported or handled. */
    public boolean isInvalid() {
        // A zero or negative id counts as invalid even when all three objects are present.
        return id <= 0 || model == null || eventConfig == null || controller == null;
    }

    @Override public boolean isValid() { return !isInvalid(); }
    @Override public long getId() { return id; }
    @Override public long getExtraValue() { return model.getExtraValue(); }
    @Override public String getPackageName() { return model.getPackageName(); }
    @Override public String getLogExtra() { return model.getLogExtra(); }
    @Override public boolean isAd() { return model.isAd(); }
    @Override public JSONObject getExtra() { return model.getExtra(); }
    /**
     * The scene is fixed at 0 and the intercept flag at 1, whatever the model says.
     */
    @Override public int getAdScene() { return 0; }
    @Override public boolean isEnableV3Event() { return eventConfig.isEnableV3Event(); }
    @Override public int getInterceptFlag() { return 1; }
    @Override public String getClickButtonTag() { return eventConfig.getClickButtonTag(); }
    /**
     * A refer set through setRefer wins. For example, after setRefer("detail") this returns
     * "detail" even when the event config's refer differs. Setting null falls back to the config
     * again.
     */
    @Override public String getRefer() { return refer != null ? refer : eventConfig.getRefer(); }

    /** The page the user came from, when it differs from the event config's. */
    public void setRefer(String refer) {
        this.refer = refer;
    }

    /** A click of this ad was already counted by the host. */
    public boolean isReported() {
        AdDownloadInfo info = DownloadRecordManager.getInstance().getAdDownloadInfoById(id);
        // No stored record, or a record with a click count of 0, both mean not reported.
        return info != null && info.getClickCount() > 0;
    }

    /** The engine's status of this ad's download; 0 when it has not started. */
    public int getStatus() {
        // The task is found by the model's download url, not by this id, so two ads sharing a url
        // report the same status.
        DownloadInfo task = DownloadManagerWrapper.getInstance(null).getDownloadInfoByUrl(getDownloadUrl(), null, true);
        return task == null ? 0 : task.getRealStatus();
    }
    @Override public String getDownloadUrl() { return model.getDownloadUrl(); }
    /**
     * Null when the model has no deep link, as well as when the deep link has no open url.
     */
    @Override public String getOpenUrl() { return model.getDeepLink() == null ? null : model.getDeepLink().getOpenUrl(); }
    @Override public boolean isEnableNewActivity() { return controller.enableNewActivity(); }
    @Override public DownloadModel getDownloadModel() { return model; }
    @Override public DownloadEventConfig getDownloadEventConfig() { return eventConfig; }
    @Override public DownloadController getDownloadController() { return controller; }
    @Override public JSONObject getJsonExtra() { return null; }
    @Override public List<String> getUrlList() { return null; }
    @Override public Object getObject() { return null; }
    /**
     * Only an AdDownloadModel carries a funnel type; a plain DownloadModel gives -1.
     */
    @Override public int getAdType() { return model instanceof AdDownloadModel ? ((AdDownloadModel) model).getFunnelType() : -1; }
    @Override public JSONObject getDownloadJson() { return null; }
    @Override public JSONObject getVendorJson() { return null; }
}

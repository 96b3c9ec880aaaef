/*
 * Holds the download facts of one ad (ids, package, version, url, icon, deep link and extra JSON)
 * behind the DownloadModel interface. A Builder writes straight into one shared instance, and
 * build returns it. The funnel type alone can still be changed through a public setter after
 * building. The patch-apply flag and the quick-app model are fixed answers.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import org.json.JSONObject;

/** The library's own download model, built from a stored AdDownloadInfo. */
public class AdDownloadModel implements DownloadModel {
    private long adId;
    private long extraValue;
    private String logExtra;
    private String packageName;
    private JSONObject extra;
    /**
     * Defaults to true, so a model built without setIsAd(false) counts as an ad.
     */
    private boolean isAd = true;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private int modelType;
    private String mimeType;
    private String appName;
    private String appIcon;
    private String taskKey;
    private DeepLink deepLink;
    /**
     * Starts at 1; only setFunnelType changes it, since the Builder has no setter for it.
     */
    private int funnelType = 1;

    @Override public long getId() { return adId; }
    @Override public long getExtraValue() { return extraValue; }
    @Override public String getLogExtra() { return logExtra; }
    @Override public String getPackageName() { return packageName; }
    @Override public JSONObject getExtra() { return extra; }
    @Override public boolean isAd() { return isAd; }
    @Override public int getVersionCode() { return versionCode; }
    @Override public String getVersionName() { return versionName; }
    @Override public String getDownloadUrl() { return downloadUrl; }
    @Override public DeepLink getDeepLink() { return deepLink; }
    @Override public int getModelType() { return modelType; }
    @Override public String getName() { return appName; }
    @Override public String getAppIcon() { return appIcon; }
    @Override public String getMimeType() { return mimeType; }
    /**
     * Always false here, so the patch-apply path is never asked for by this model.
     */
    @Override public boolean shouldDownloadWithPatchApply() { return false; }
    /**
     * Always null; this model carries no quick-app data.
     */
    @Override public Object getQuickAppModel() { return null; }

    public String getTaskKey() {
        return taskKey;
    }

    /** Which report funnel this model's events belong to (3 = quick app). */
    public int getFunnelType() {
        return funnelType;
    }

    /**
     * This is the one field that callers outside the Builder can change, so a shared model's
     * funnel changes for every holder.
     */
    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public static class Builder {
        /**
         * Every setter writes to this one instance, so one Builder yields one model, and reusing
         * the Builder keeps changing it.
         */
        private final AdDownloadModel model = new AdDownloadModel();

        public Builder setAdId(long adId) { model.adId = adId; return this; }
        public Builder setExtraValue(long extraValue) { model.extraValue = extraValue; return this; }
        public Builder setLogExtra(String logExtra) { model.logExtra = logExtra; return this; }
        public Builder setPackageName(String packageName) { model.packageName = packageName; return this; }
        public Builder setExtra(JSONObject extra) { model.extra = extra; return this; }
        public Builder setIsAd(boolean isAd) { model.isAd = isAd; return this; }
        public Builder setVersionCode(int versionCode) { model.versionCode = versionCode; return this; }
        public Builder setVersionName(String versionName) { model.versionName = versionName; return this; }
        public Builder setDownloadUrl(String downloadUrl) { model.downloadUrl = downloadUrl; return this; }
        public Builder setModelType(int modelType) { model.modelType = modelType; return this; }
        public Builder setMimeType(String mimeType) { model.mimeType = mimeType; return this; }
        public Builder setAppName(String appName) { model.appName = appName; return this; }
        public Builder setAppIcon(String appIcon) { model.appIcon = appIcon; return this; }
        public Builder setTaskKey(String taskKey) { model.taskKey = taskKey; return this; }
        public Builder setDeepLink(DeepLink deepLink) { model.deepLink = deepLink; return this; }

        /**
         * Returns the same object each time with no copy and no check, so fields never set keep
         * their defaults (0, null, or the values set above).
         */
        public AdDownloadModel build() {
            return model;
        }
    }
}

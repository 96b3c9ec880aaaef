// Stand-in for the ad SDK's event model (the SDK is not served): one report handed to the host's event logger.
package com.ss.android.download.api.model;

import java.util.List;
import org.json.JSONObject;

public class DownloadEventModel {
    private String tag;
    private String label;
    private boolean isAd;
    private long adId;
    private String logExtra;
    private long extValue;
    private Object extraObject;
    private List<String> extraParams;
    private JSONObject paramsJson;
    private JSONObject extraInfo;
    private JSONObject extraData;
    private int eventSource;
    private boolean v3Event;

    public String getTag() { return tag; }
    public String getLabel() { return label; }
    public boolean isAd() { return isAd; }
    public long getAdId() { return adId; }
    public String getLogExtra() { return logExtra; }
    public long getExtValue() { return extValue; }
    public JSONObject getParamsJson() { return paramsJson; }
    public int getEventSource() { return eventSource; }
    public boolean isV3Event() { return v3Event; }

    public static class Builder {
        private final DownloadEventModel model = new DownloadEventModel();

        public Builder setTag(String tag) { model.tag = tag; return this; }
        public Builder setLabel(String label) { model.label = label; return this; }
        public Builder setIsAd(boolean isAd) { model.isAd = isAd; return this; }
        public Builder setAdId(long adId) { model.adId = adId; return this; }
        public Builder setLogExtra(String logExtra) { model.logExtra = logExtra; return this; }
        public Builder setExtValue(long extValue) { model.extValue = extValue; return this; }
        public Builder setExtraObject(Object extraObject) { model.extraObject = extraObject; return this; }
        public Builder setExtraParams(List<String> extraParams) { model.extraParams = extraParams; return this; }
        public Builder setParamsJson(JSONObject paramsJson) { model.paramsJson = paramsJson; return this; }
        public Builder setExtraInfo(JSONObject extraInfo) { model.extraInfo = extraInfo; return this; }
        public Builder setExtraData(JSONObject extraData) { model.extraData = extraData; return this; }
        public Builder setEventSource(int eventSource) { model.eventSource = eventSource; return this; }
        public Builder setV3Event(boolean v3Event) { model.v3Event = v3Event; return this; }

        public DownloadEventModel build() {
            return model;
        }
    }
}

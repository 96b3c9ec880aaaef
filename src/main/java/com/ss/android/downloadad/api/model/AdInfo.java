package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import java.util.List;
import org.json.JSONObject;

/**
 * What the event reporter and the click handlers read from one ad download, whether it is a
 * stored AdDownloadInfo or a DownloadClickInfo built from the caller's model.
 */
public interface AdInfo {
    long getId();

    long getExtraValue();

    String getPackageName();

    String getLogExtra();

    boolean isAd();

    JSONObject getExtra();

    int getAdScene();

    boolean isEnableV3Event();

    int getInterceptFlag();

    String getClickButtonTag();

    String getRefer();

    String getDownloadUrl();

    String getOpenUrl();

    boolean isEnableNewActivity();

    DownloadModel getDownloadModel();

    DownloadEventConfig getDownloadEventConfig();

    DownloadController getDownloadController();

    JSONObject getJsonExtra();

    List<String> getUrlList();

    Object getObject();

    int getAdType();

    JSONObject getDownloadJson();

    JSONObject getVendorJson();

    /** Whether the ad carries what its handlers need; a stored ad always does. */
    default boolean isValid() {
        return true;
    }
}

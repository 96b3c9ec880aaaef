/*
 * Posts a compliance report for a click to a server and turns the reply into either a success
 * carrying a version string or a failure with a status code. sendReport checks that a network
 * client exists, then on TaskExecutor builds the URL and JSON body and posts it. Network errors
 * re-post the same body through sendWithRetry, and replies go to handleResponse, which parses a
 * ComplianceInfo. One shared atomic counter picks the host in buildUrl and caps retries; it is
 * reset on any non-empty reply and after giving up.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.text.TextUtils;

import com.ss.android.download.api.config.NetworkCallback;
import com.ss.android.download.api.config.NetworkClient;
import com.ss.android.downloadlib.ServiceLocator;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.monitor.ErrorLogger;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ComplianceReporter {
    private static short[] ENCODED = {};

    public static ComplianceReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static ComplianceReporter INSTANCE = new ComplianceReporter();
    }

    private ComplianceReporter() {
    }

    /**
     * Shared by all reports, so concurrent reports add to the same count.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Below 3 the first prefix is used, from 3 on the second, then a common path is appended;
     * retries reuse the URL built at send time, so the switch only affects reports started after
     * the count reaches 3.
     */
    private String buildUrl() {
        StringBuilder sb = new StringBuilder();
        if (retryCount.get() < 3) {
            sb.append(decode(203, 230, 9800));
        } else {
            sb.append(decode(230, 259, 7546));
        }
        sb.append(decode(259, 286, 867));
        return sb.toString();
    }

    /**
     * Without a network client it reports 401 and fails at once on the calling thread; otherwise
     * the work runs on the executor and the callback fires from the network callbacks.
     */
    public void sendReport(DownloadClickInfo info, ReportCallback callback) {
        if (AdDownloadHost.getNetworkClient() == null) {
            ErrorLogger.getInstance().logError(decode(448, 481, 1297));
            sendStatus(401, info);
            callback.onFailure();
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                postData(info, buildUrl(), buildRequestBody(info, true, 4), callback);
            }
        });
    }

    private void sendWithRetry(DownloadClickInfo info, String url, byte[] body, ReportCallback callback) {
        // Counts 0 to 5 increment and re-post, so a request is sent at most seven times; at 6 it
        // shows a message, resets to zero, reports 402 and fails.
        if (retryCount.get() < 6) {
            retryCount.incrementAndGet();
            postData(info, url, body, callback);
            return;
        }

        showMessage(decode(62, 74, 970));
        retryCount.set(0);
        sendStatus(402, info);
        callback.onFailure();
    }

    private void postData(final DownloadClickInfo info, final String url, final byte[] body,
                          final ReportCallback callback) {
        NetworkClient api = AdDownloadHost.getNetworkClient();
        api.postBody(url, body, decode(286, 317, 3972), 0, new NetworkCallback() {
            @Override
            public void onResponse(String result) {
                handleResponse(info, result, callback);
            }

            @Override
            public void onError(Throwable error) {
                sendWithRetry(info, url, body, callback);
            }
        });
    }

    /**
     * Posted to the main handler so the send runs on the UI thread.
     */
    private void showMessage(final String message) {
        ServiceLocator.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AdDownloadHost.getAdEventSender().send(6, AdDownloadHost.getContext(), null,
                        message, null, 0);
            }
        });
    }

    /**
     * Adds id, click label and a fixed 50; the ad branch adds the host package name, app id and a
     * positive type, the other adds the status and deep link web URL. A JSON failure is logged,
     * and whatever was added so far is still sent; sendReport always passes true and 4.
     */
    private byte[] buildRequestBody(DownloadClickInfo info, boolean isAd, int type) {
        JSONObject json = new JSONObject();

        try {
            json.put(decode(74, 86, 3549), info.getId());
            json.put(decode(86, 98, 555), info.eventConfig.getClickLabel());
            json.put(decode(98, 108, 3981), 50);

            if (isAd) {
                json.put(decode(108, 127, 3392), AdDownloadHost.getContext().getPackageName());
                json.put(decode(127, 141, 487), AdDownloadHost.getAdConfig().appId);

                if (type > 0) {
                    json.put(decode(141, 146, 2978), type);
                }
            } else {
                json.put(decode(146, 148, 7075), String.valueOf(info.getStatus()));
                if (info.model.getDeepLink() != null) {
                    if (TextUtils.isEmpty(info.model.getDeepLink().getWebUrl())) {
                        ErrorLogger.getInstance().logError(decode(148, 163, 4273));
                    }
                    json.put(decode(163, 170, 5244), info.model.getDeepLink().getWebUrl());
                } else {
                    ErrorLogger.getInstance().logError(decode(170, 186, 9571));
                }
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().logError(decode(186, 203, 6985));
        }

        // getBytes() without an argument uses the platform default charset.
        return json.toString().getBytes();
    }

    /**
     * Empty reply reports 404; otherwise the counter resets, a non-zero level reports 403, an
     * empty version 405, and anything else succeeds with the version. A parse exception is only
     * logged, so the callback is not called then.
     */
    private void handleResponse(DownloadClickInfo info, String result, ReportCallback callback) {
        try {
            if (TextUtils.isEmpty(result)) {
                ErrorLogger.getInstance().logError(decode(0, 24, 9360));
                sendStatus(404, info);
                callback.onFailure();
                return;
            }

            retryCount.set(0);
            ComplianceInfo response = ComplianceInfo.fromJson(result);
            if (response.getLevel() != 0) {
                sendStatus(403, info);
                callback.onFailure();
                return;
            }

            if (TextUtils.isEmpty(response.getVersion())) {
                sendStatus(405, info);
                callback.onFailure();
            } else {
                callback.onSuccess(response.getVersion());
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e, decode(24, 62, 850));
        }
    }

    /**
     * Uses reportEventWithJson, not the tag variant that ComplianceLogger uses.
     */
    public void sendStatus(int status, DownloadClickInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(decode(317, 347, 7714), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportEventWithJson(decode(347, 379, 4736), json, info);
    }

    /**
     * Writes the status into the caller's JSON object, so that object is changed.
     */
    public void sendStatusWithExtra(int status, DownloadClickInfo info, JSONObject extra) {
        try {
            extra.putOpt(decode(379, 414, 9073), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportEventWithJson(decode(414, 448, 7213), extra, info);
    }

    // XOR-decodes the characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}

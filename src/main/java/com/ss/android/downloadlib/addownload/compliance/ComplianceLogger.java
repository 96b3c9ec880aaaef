/*
 * Sends tagged events through DownloadEventReporter, either for a given DownloadClickInfo or for
 * one looked up by id in DownloadRecordManager. The status helpers wrap an integer code in a
 * one-field JSON object under a fixed key, then send it under a fixed event name.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporter;

import org.json.JSONObject;

class ComplianceLogger {

    private static short[] ENCODED = {};

    /**
     * Sets the refer and reports only while the click info is not yet marked reported, so a call
     * made after reporting does nothing.
     */
    public static void reportWithRefer(String refer, long adId) {
        DownloadClickInfo info = DownloadRecordManager.getInstance().getClickInfo(adId);
        if (!info.isReported()) {
            info.setRefer(refer);
            DownloadEventReporter.getInstance().reportTagEvent(decode(58, 77, 4030), info);
        }
    }

    /**
     * Sends the event with no extra JSON.
     */
    public static void reportEvent(String event, long id) {
        reportEventWithData(event, null, id);
    }

    public static void reportEventWithData(String event, JSONObject extra, long id) {
        DownloadClickInfo info = DownloadRecordManager.getInstance().getClickInfo(id);
        DownloadEventReporter.getInstance().reportTagEventWithJson(event, extra, info);
    }

    public static void reportEventForItem(String event, DownloadClickInfo info) {
        DownloadEventReporter.getInstance().reportTagEvent(event, info);
    }

    /**
     * A failure to add the code is only printed, and the event is still sent without it.
     */
    public static void reportStatus(int status, DownloadClickInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(decode(29, 39, 9262), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportTagEventWithJson(decode(39, 58, 6677), json, info);
    }

    /**
     * Same as reportStatus, but resolves the click info from the id first.
     */
    public static void reportStatusById(int status, long id) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(decode(0, 10, 8617), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportTagEventWithJson(decode(10, 29, 5313), json,
                DownloadRecordManager.getInstance().getClickInfo(id));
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

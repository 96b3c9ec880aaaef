/*
 * Shows a size prompt for an ad download whose total size is within a configured limit, before the
 * request continues. handle declines for a null request, one already given this prompt, an
 * ineligible one, a missing local record or non-positive byte counts. Otherwise it compares the
 * total size with a per-download limit in bytes. At or below the limit it stores a
 * DownloadListener in a static field, opens a dialog naming the remaining bytes, marks the request
 * and returns true. Only onContinue lets the chain proceed; onCancel reports an event and stops
 * there.
 */
package com.ss.android.downloadlib.addownload.interceptor;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.DownloadManagerWrapper;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.DownloadProgressCalculator;
import com.ss.android.downloadlib.addownload.callback.DownloadListener;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.jump.AdModelInfo;
import com.ss.android.socialbase.appdownloader.DownloadInstallHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class SizeLimitHandler implements DownloadChecker {

    /**
     * Holds the callbacks of one pending prompt; each new prompt replaces it, and either callback
     * resets it to null.
     */
    private static DownloadListener listener;

    /**
     * Lets other code reach the callbacks of the size prompt currently shown.
     */
    public static DownloadListener getListener() {
        return listener;
    }

    public SizeLimitHandler() {

    }

    @Override
    public boolean handle(final AdDownloadInfo adDownloadInfo, final int confirmType, final DownloadChain chain) {

        if (adDownloadInfo == null) {
            return false;
        }
        // The flag is set when the dialog opens below, so a repeat call on the same object
        // declines here.
        if (adDownloadInfo.isSizePromptShown()) {
            return false;
        }
        if (!isEligible(adDownloadInfo)) {
            return false;
        }
        DownloadInfo info;
        if (!TextUtils.isEmpty(adDownloadInfo.getDownloadUrl())) {
            info = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoByUrl(adDownloadInfo.getDownloadUrl(), null, true);
        } else {
            info = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoById(adDownloadInfo.getId());
        }
        if (info == null) {
            return false;
        }

        // The current byte count comes from DownloadProgressCalculator, given the record id and
        // both raw counts, rather than straight from the record.
        long curBytes = DownloadProgressCalculator.calculateCurBytes(info.getId(), info.getCurBytes(), info.getTotalBytes());

        long totalBytes = info.getTotalBytes();
        // Without positive counts the remaining size shown in the dialog cannot be computed.
        if (curBytes <= 0 || totalBytes <= 0) {
            return false;
        }

        // Prompts only at or below the limit: with the default limit of 104,857,600 bytes, an 80
        // MiB download prompts and a 150 MiB one declines.
        if (totalBytes <= getMaxSizeBytes(adDownloadInfo.getDownloadId())) {

            // Captures the request and chain so the dialog's outcome can act on them later.
            listener = new DownloadListener() {
                private final short[] encodedChars = {9664, 9681, 9669, 9667, 9685, 9711, 9695, 9664, 9668, 9689, 9693, 9689,
                        9667, 9685, 9711, 9668, 9673, 9664, 9685, 2737, 2720, 2747, 2703, 2723, 2745, 2730, 2741, 8167,
                        8182, 8162, 8164, 8178, 8136, 8184, 8167, 8163, 8190, 8186, 8190, 8164, 8178, 8136, 8182, 8180,
                        8163, 8190, 8184, 8185, 8154, 8150, 8151, 8159, 8144, 8139, 8148, 8644, 8661, 8641, 8647, 8657,
                        8683, 8667, 8644, 8640, 8669, 8665, 8669, 8647, 8657, 929, 944, 932, 930, 948, 910, 958, 929,
                        933, 952, 956, 952, 930, 948, 910, 933, 936, 929, 948, 3848, 3865, 3842, 3894, 3866, 3840, 3859,
                        3852, 7520, 7537, 7525, 7523, 7541, 7503, 7551, 7520, 7524, 7545, 7549, 7545, 7523, 7541, 7503,
                        7537, 7539, 7524, 7545, 7551, 7550, 1940, 1942, 1945, 1940, 1938, 1947, 3265, 3280, 3268, 3266,
                        3284, 3310, 3294, 3265, 3269, 3288, 3292, 3288, 3266, 3284};

                @Override
                public void onCancel() {
                    // Cleared first so getListener no longer returns a finished prompt.
                    listener = null;
                    JSONObject extraJson = new JSONObject();
                    try {
                        extraJson.putOpt(decode(0, 19, 9648), decode(19, 27, 2768));
                        extraJson.putOpt(decode(27, 48, 8087), decode(48, 55, 8121));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reports with keys and values from this listener's table and never calls
                    // proceed, so the download does not continue.
                    DownloadEventReporter.getInstance().reportEventWithJson(decode(55, 69, 8628), extraJson, adDownloadInfo);
                }

                @Override
                public void onContinue() {
                    listener = null;
                    JSONObject extraJson = new JSONObject();
                    try {
                        extraJson.putOpt(decode(69, 88, 977), decode(88, 96, 3945));
                        extraJson.putOpt(decode(96, 117, 7440), decode(117, 123, 2039));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DownloadEventReporter.getInstance().reportEventWithJson(decode(123, 137, 3249), extraJson, adDownloadInfo);
                    // The event is reported before the chain proceeds.
                    chain.proceed(adDownloadInfo);
                }

                // Restores a string stored XOR-encoded in this listener's table.
                private String decode(int start, int end, int key) {
                    // Within the listener this decode and its table shadow the outer static ones.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            };
            // The outer static table supplies these strings. The message shows the remaining
            // bytes: with 80 MiB total and 30 MiB done, formatBytes receives 52,428,800.
            TTDelegateActivity.showSizeLimitDialog(adDownloadInfo, String.format(decode(53, 77, 5082), DownloadInstallHelper.formatBytes(totalBytes - curBytes)), decode(77, 79, 7631), decode(79, 81, 7202));
            adDownloadInfo.setSizePromptShown(true);
            return true;
        } else {
            return false;
        }
    }

    private int getMaxSizeBytes(int id) {
        // The setting counts mebibytes and defaults to 100, giving 100 * 1024 * 1024 = 104,857,600
        // bytes.
        return DownloadSetting.obtain(id).optInt(decode(0, 23, 1849), 100) * 1024 * 1024;
    }


    private boolean isEligible(AdInfo adInfo) {
        // Eligible only when the model JSON flag equals exactly 1 and the info is an ad; a missing
        // flag reads as 0.
        boolean enabled = AdModelInfo.getModelJson(adInfo).optInt(decode(23, 53, 829), 0) == 1;
        return enabled && adInfo.isAd();
    }

    // Restores a string stored XOR-encoded in the table below.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedChars = {1865, 1880, 1868, 1866, 1884, 1894, 1878, 1865, 1869, 1872, 1876, 1872, 1866, 1884,
            1894, 1880, 1865, 1874, 1894, 1866, 1872, 1859, 1884, 845, 860, 840, 846, 856, 866, 850, 845, 841, 852, 848,
            852, 846, 856, 866, 860, 845, 854, 866, 846, 852, 839, 856, 866, 846, 842, 852, 841, 862, 853, -26561,
            24017, -25433, 23841, 16763, 23839, -31526, 5119, 5033, -4906, 16553, 20444, 24017, -25433, 18518, 29130,
            -4906, 30197, 18428, 27965, 27959, 24017, -25433, -4923, 25384, 25378, 31392, 19582};
}

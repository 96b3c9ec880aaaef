/*
 * Shows a progress prompt for an ad download that is already far along, instead of letting the
 * request continue at once. handle declines by returning false for a null, already-prompted or
 * ineligible request, for a missing local record and for non-positive byte counts. Otherwise it
 * derives a percentage, passes it through DownloadProgressCalculator and compares it with a
 * per-download threshold. Above the threshold it stores an anonymous DownloadListener in a static
 * field, opens the dialog through TTDelegateActivity, marks the request and returns true, so the
 * caller stops. The request continues only when onContinue is called.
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
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressThresholdHandler implements DownloadChecker {

    /**
     * Holds the callbacks of one pending prompt; a newer prompt replaces it, and either callback
     * sets it back to null.
     */
    private static DownloadListener listener;

    /**
     * Lets other code reach the callbacks of the prompt currently shown.
     */
    public static DownloadListener getListener() {
        return listener;
    }

    public ProgressThresholdHandler() {

    }

    @Override
    public boolean handle(final AdDownloadInfo adDownloadInfo, final int confirmType, final DownloadChain chain) {
        if (adDownloadInfo == null) {
            return false;
        }
        // The flag is set when the dialog is shown below, so a repeat call on the same object
        // declines here instead of prompting twice.
        if (adDownloadInfo.isCancelled()) {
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


        long curBytes = info.getCurBytes();

        long totalBytes = info.getTotalBytes();
        // Zero or negative counts give no usable percentage, and a zero total would make the
        // division below throw.
        if (curBytes <= 0 || totalBytes <= 0) {
            return false;
        }
        // Computed in long before the cast: 60,000,000 of 100,000,000 bytes gives 6,000,000,000 /
        // 100,000,000 = 60.
        int percent = (int) (curBytes * 100 / totalBytes);


        percent = DownloadProgressCalculator.calculateProgress(info.getId(), percent);

        // Strictly greater: with the default threshold of 50, a percent of 50 declines and 51
        // prompts.
        if (percent > getMinPercent(adDownloadInfo.getDownloadId())) {
            // Captures the request and chain so the choice made in the dialog can act on them
            // later.
            listener = new DownloadListener() {
                private final short[] encodedChars = {7467, 7482, 7470, 7464, 7486, 7428, 7476, 7467, 7471, 7474, 7478, 7474,
                        7464, 7486, 7428, 7471, 7458, 7467, 7486, 949, 958, 934, 959, 957, 958, 944, 949, 910, 929,
                        948, 931, 946, 948, 959, 933, 5978, 5963, 5983, 5977, 5967, 6005, 5957, 5978, 5982, 5955,
                        5959, 5955, 5977, 5967, 6005, 5963, 5961, 5982, 5955, 5957, 5956, 7249, 7261, 7260, 7252,
                        7259, 7232, 7263, 7054, 7071, 7051, 7053, 7067, 7073, 7057, 7054, 7050, 7063, 7059, 7063,
                        7053, 7067, 1465, 1448, 1468, 1466, 1452, 1430, 1446, 1465, 1469, 1440, 1444, 1440, 1466,
                        1452, 1430, 1469, 1456, 1465, 1452, 5813, 5822, 5798, 5823, 5821, 5822, 5808, 5813, 5774,
                        5793, 5812, 5795, 5810, 5812, 5823, 5797, 4335, 4350, 4330, 4332, 4346, 4288, 4336, 4335,
                        4331, 4342, 4338, 4342, 4332, 4346, 4288, 4350, 4348, 4331, 4342, 4336, 4337, 4068, 4070,
                        4073, 4068, 4066, 4075, 454, 471, 451, 453, 467, 489, 473, 454, 450, 479, 475, 479, 453,
                        467};

                @Override
                public void onCancel() {
                    // Cleared first so getListener stops returning this finished prompt.
                    listener = null;
                    JSONObject extraJson = new JSONObject();
                    try {
                        extraJson.putOpt(decode(0, 19, 7515), decode(19, 35, 977));
                        extraJson.putOpt(decode(35, 56, 5930), decode(56, 63, 7218));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The event name and both key-value pairs come from this listener's own table;
                    // no proceed call follows, so the download does not continue.
                    DownloadEventReporter.getInstance().reportEventWithJson(decode(63, 77, 7166), extraJson, adDownloadInfo);
                }

                @Override
                public void onContinue() {
                    listener = null;
                    JSONObject extraJson = new JSONObject();
                    try {
                        extraJson.putOpt(decode(77, 96, 1481), decode(96, 112, 5841));
                        extraJson.putOpt(decode(112, 133, 4255), decode(133, 139, 3975));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DownloadEventReporter.getInstance().reportEventWithJson(decode(139, 153, 438), extraJson, adDownloadInfo);
                    // proceed runs after the report, so the event is sent before the chain
                    // continues.
                    chain.proceed(adDownloadInfo);
                }

                // Restores a string stored XOR-encoded in this listener's table.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            };
            // These decode calls sit outside the listener and use the outer static table; the
            // adjusted percent is formatted into the message.
            TTDelegateActivity.showProgressDialog(adDownloadInfo, String.format(decode(69, 91, 9352), percent), decode(91, 93, 8690), decode(93, 95, 6571));
            adDownloadInfo.setCancelled(true);
            return true;
        }
        return false;
    }

    private int getMinPercent(int id) {
        // When the setting is absent, the threshold is 50 percent.
        return DownloadSetting.obtain(id).optInt(decode(0, 31, 5533), 50);
    }


    private boolean isEligible(AdInfo adInfo) {
        // Both conditions must hold: the model JSON flag must equal exactly 1 and the info must be
        // an ad; a missing flag reads as 0.
        boolean enabled = AdModelInfo.getModelJson(adInfo).optInt(decode(31, 69, 4782), 0) == 1;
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

    private static short[] encodedChars = {5613, 5628, 5608, 5614, 5624, 5570, 5618, 5613, 5609, 5620, 5616, 5620, 5614, 5624,
            5570, 5625, 5618, 5610, 5619, 5617, 5618, 5628, 5625, 5570, 5613, 5624, 5615, 5630, 5624, 5619, 5609, 4830,
            4815, 4827, 4829, 4811, 4849, 4801, 4830, 4826, 4807, 4803, 4807, 4829, 4811, 4849, 4810, 4801, 4825, 4800,
            4802, 4801, 4815, 4810, 4849, 4830, 4811, 4828, 4813, 4811, 4800, 4826, 4849, 4829, 4825, 4807, 4826, 4813,
            4806, 31098, 27267, -21515, 9389, 9467, 9389, 9389, -9340, 30715, 30862, 27267, -21515, 32516, 18072, -9340,
            17063, 28846, 23151, 23141, 27267, -21515, -9321, 24341, 24351, 32553, 18935};
}

/*
 * Blocks a download that was paused too recently. When the per-download switch is on and the time
 * since the last pause falls within a configured window, it reports an event and returns true. It
 * shows no dialog and never calls the chain, so a true result simply stops the download at this
 * step.
 */
package com.ss.android.downloadlib.addownload.interceptor;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 近期下载拦截器。
 * 当距离记录时间的间隔不超过配置值时，拦截下载。
 */
public class RecentDownloadChecker implements DownloadChecker {

    @Override
    public boolean handle(AdDownloadInfo adDownloadInfo, int confirmType,
                                           DownloadChain downloadChain) {
        if (adDownloadInfo == null) return false;
        if (!isRecentCheckEnabled(adDownloadInfo.getDownloadId())) return false;
        long currentPauseTime = adDownloadInfo.getLastPauseTime();
        long currentTime = System.currentTimeMillis();
        // Elapsed milliseconds are compared directly with the setting value. A pause time of 0
        // gives a huge gap, so such downloads pass, while a pause time later than now gives a
        // negative gap and is blocked.
        if ((currentTime - currentPauseTime) <= getRecentWindow(adDownloadInfo.getDownloadId())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt(decodeString(81,100,7082), decodeString(100,113,7155));

            } catch (JSONException e) {
                // A JSON failure is only logged; the event below is still sent.
                e.printStackTrace();
            }
            DownloadEventReporter.getInstance().reportEventWithJson(decodeString(113,127,6559), jsonObject, adDownloadInfo);
            return true;
        }
        return false;
    }

    private long getRecentWindow(int downloadId) {
        // Defaults to 300 when the setting is absent, and widens to long for the comparison in
        // handle.
        return DownloadSetting.obtain(downloadId).optInt(decodeString(0,37,3588),300);
    }

    private boolean isRecentCheckEnabled(int downloadId) {
        // Off unless the setting equals exactly 1.
        return DownloadSetting.obtain(downloadId).optInt(decodeString(37, 81, 7013),0) == 1;
    }

    private static short[] encodedChars = new short[]{};
    private static String decodeString (int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[i + start] ^ key);
        }
        return new String(charArray);
    }
}

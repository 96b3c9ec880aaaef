/*
 * Holds back a small ad download behind a dialog. When the ad model enables it and the file's
 * total size is at or below a configured megabyte limit, it shows the remaining size and waits for
 * the user. The download record is found by URL or id, and the downloaded bytes come from the
 * progress calculator. The megabyte figures are captured and go into every click event. Continue,
 * cancel and delete callbacks are kept in static fields; each clears the pending listener and
 * reports, and only continue calls proceed on the chain.
 */
package com.ss.android.downloadlib.addownload.interceptor;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.DownloadManagerWrapper;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.DownloadProgressCalculator;
import com.ss.android.downloadlib.addownload.callback.DeleteListener;
import com.ss.android.downloadlib.addownload.callback.DownloadListener;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.jump.AdModelInfo;
import com.ss.android.socialbase.appdownloader.DownloadInstallHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件大小拦截器。
 * 当下载文件总大小不超过配置的上限时，拦截下载并弹窗提示。
 */
public class SizeLimitInterceptor implements DownloadInterceptor {

    /**
     * At most one pending choice across all instances: it is replaced on every intercept and
     * nulled by each callback.
     */
    private static DownloadListener pendingListener;
    /**
     * Replaced only when a delete listener is passed; none of the callbacks clear it.
     */
    private static DeleteListener pendingDeleteListener;

    public static DownloadListener getPendingListener() {
        return pendingListener;
    }

    public static DeleteListener getPendingDeleteListener() {
        return pendingDeleteListener;
    }

    public static void setPendingDeleteListener(DeleteListener listener) {
        pendingDeleteListener = listener;
    }

    /**
     * True means the chain stops until onContinue; each false lets the download go on.
     */
    @Override
    public boolean interceptDownload(AdDownloadInfo adDownloadInfo, int confirmType,
                                     DownloadChain downloadChain, final DeleteListener listener) {
        if (adDownloadInfo == null) return false;
        if (!isInterceptEnabled(adDownloadInfo)) return false;

        DownloadInfo downloadInfo;
        if (!TextUtils.isEmpty(adDownloadInfo.getDownloadUrl())) {
            downloadInfo = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoByUrl(
                    adDownloadInfo.getDownloadUrl(), null, true);
        } else {
            downloadInfo = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoById(adDownloadInfo.getId());
        }
        if (downloadInfo == null) return false;
        // The calculator-adjusted byte count is used for every figure below, including the
        // remaining size.
        long curBytes = DownloadProgressCalculator.calculateCurBytes(downloadInfo.getId(), downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        long totalBytes = downloadInfo.getTotalBytes();
        // Files larger than the limit are not intercepted. With the default of 100, a
        // 104857600-byte file still is, while one byte more is not.
        if (curBytes < 0 || totalBytes <= 0 || totalBytes > getMaxSizeBytes(adDownloadInfo.getDownloadId())) return false;

        // Partial megabytes are truncated, e.g. 20 MB done of an 80 MB file gives 20 and 80.
        final int downloadedMb = (int) (curBytes / (1024 * 1024));
        final int totalMb = (int) (totalBytes / (1024 * 1024));
        pendingListener = new DownloadListener() {
            private static short[] encodedChars = new short[]{};

            @Override
            public void onCancel() {
                pendingListener = null;
                sendClickEvent(downloadedMb, totalMb, adDownloadInfo,
                        decodeString(0, 15, 1871), decodeString(15, 22, 6607));
            }

            @Override
            public void onContinue() {
                pendingListener = null;
                sendClickEvent(downloadedMb, totalMb, adDownloadInfo,
                        decodeString(22, 37, 4681), decodeString(37, 43, 7011));
                // Only continue resumes the download.
                downloadChain.proceed(adDownloadInfo);
            }

            private static String decodeString(int start, int end, int key) {
                char[] charArray = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    charArray[i] = (char) (encodedChars[i + start] ^ key);
                }
                return new String(charArray);
            }
        };
        // Remaining bytes, e.g. 80 MB total minus 20 MB done gives 60 MB, formatted for the
        // message.
        String sizeFormat = DownloadInstallHelper.formatBytes(totalBytes - curBytes);
        String msg = String.format(decodeString(172,196,2193), sizeFormat);
        if (listener != null) {
            // Wraps the caller's listener so that the click is reported and the pending listener
            // is dropped before the real delete runs.
            setPendingDeleteListener(new DeleteListener() {
                private static short[] encodedChars = new short[]{};

                @Override
                public void delete() {
                    pendingListener = null;
                    sendClickEvent(downloadedMb, totalMb, adDownloadInfo,
                            decodeString(0, 15, -27354), decodeString(15, 21, -29297));
                    listener.delete();
                }

                private static String decodeString(int start, int end, int key) {
                    char[] charArray = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        charArray[i] = (char) (encodedChars[i + start] ^ key);
                    }
                    return new String(charArray);
                }
            });
        }
        // Shown after the listeners are stored, so the static getters return this dialog's
        // callbacks from the start.
        TTDelegateActivity.showSizeLimitDialog(adDownloadInfo, msg, decodeString(196,198,1387), decodeString(198,200,9721),
                decodeString(200,202,6410));
        return true;
    }

    private int getMaxSizeBytes(int downloadId) {
        int maxSize = DownloadSetting.obtain(downloadId).optInt(decodeString(0,30,5809), 100);
        // Converts the megabyte setting to bytes, so the default of 100 becomes 104857600.
        return maxSize * 1024 * 1024;
    }

    private boolean isInterceptEnabled(AdInfo adInfo) {
        // Requires the ad model flag to equal 1 (0 when missing) and the info to be an ad.
        return AdModelInfo.getModelJson(adInfo).optInt(decodeString(133,172,5993), 0) == 1 && adInfo.isAd();
    }

    private void sendClickEvent(int curMb, int sizeMb, AdDownloadInfo adDownloadInfo,
                                String ctValue, String dbValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null.
            jsonObject.putOpt(decodeString(30,49,7839), ctValue);
            jsonObject.putOpt(decodeString(49,70,8892), dbValue);
            jsonObject.putOpt(decodeString(70,92,8327), curMb);
            jsonObject.putOpt(decodeString(92,112,3532), sizeMb);
        } catch (JSONException ex) {
            // The failure is only logged; the event still goes out with the fields added so far.
            ex.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportEventWithJson(decodeString(112,133,2986), jsonObject, adDownloadInfo);
    }

    private static short[] encodedChars = new short[]{};
    /**
     * Returns end - start characters, each the XOR of encodedChars at that offset with key.
     */
    private static String decodeString (int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[i + start] ^ key);
        }
        return new String(charArray);
    }
}

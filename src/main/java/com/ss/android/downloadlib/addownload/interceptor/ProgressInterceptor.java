/*
 * Decides whether an ad download should stop behind a progress dialog, and builds the callbacks
 * that the dialog's choices lead to. interceptDownload finds the download record by URL or id,
 * turns its byte counts into a percentage and megabyte figures, and picks one of two messages from
 * a per-download threshold. The continue, cancel and delete callbacks are kept in static fields.
 * Each one reports a click event with the captured figures, and only continue hands the download
 * back to the chain through proceed.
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
 * 下载进度拦截器。
 * 拦截下载并弹窗提示当前进度；进度高于配置值时同时提示剩余大小。
 */
public class ProgressInterceptor implements DownloadInterceptor {

    /**
     * Callback for the dialog most recently shown. It is overwritten on each intercept and set
     * back to null by onCancel, onContinue and the delete wrapper, so it holds at most one pending
     * choice across all instances.
     */
    private static DownloadListener pendingListener;
    /**
     * Replaced only when a caller passes a delete listener. None of the callbacks clear it, so an
     * intercept without a listener leaves the previous wrapper in place.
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
     * Returns true only after the dialog is shown, so the chain stops here until onContinue calls
     * proceed. Every early false lets the download go on unchanged.
     */
    @Override
    public boolean interceptDownload(AdDownloadInfo adDownloadInfo, int confirmType,
                                     DownloadChain downloadChain, final DeleteListener listener) {
        if (adDownloadInfo == null) return false;
        if (!isInterceptEnabled(adDownloadInfo)) return false;

        DownloadInfo downloadInfo;
        // A non-empty URL takes priority for the lookup; otherwise the ad's own id is used.
        if (!TextUtils.isEmpty(adDownloadInfo.getDownloadUrl())) {
            downloadInfo = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoByUrl(
                    adDownloadInfo.getDownloadUrl(), null, true);
        } else {
            downloadInfo = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoById(adDownloadInfo.getId());
        }
        if (downloadInfo == null) return false;
        long curBytes = downloadInfo.getCurBytes();
        long totalBytes = downloadInfo.getTotalBytes();
        // Guards the division below, where an unknown or zero total size would divide by zero.
        if (curBytes < 0 || totalBytes <= 0) return false;
        // The raw percent is computed in long arithmetic before the int cast, e.g. 30 MB of 120 MB
        // gives 25. The calculator then receives it with this download's id.
        final int progress = DownloadProgressCalculator.calculateProgress(downloadInfo.getId(), (int) (100 * curBytes / totalBytes));
        // Integer division truncates, so 31457280 bytes becomes 30.
        final int downloadedMb = (int) (curBytes / (1024 * 1024));
        final int totalMb = (int) (totalBytes / (1024 * 1024));
        // The test is strictly greater, so with the default of 50 a progress of exactly 50 still
        // gets the shorter message.
        boolean shouldThrottleWithProgress = progress > getProgressThreshold(adDownloadInfo.getDownloadId());
        // Captures the figures computed above, so each reported event describes the state when the
        // dialog opened, not when it was clicked.
        pendingListener = new DownloadListener() {
            private static short[] encodedChars = new short[]{};

            @Override
            public void onCancel() {
                pendingListener = null;
                sendClickEvent(progress, downloadedMb, totalMb, adDownloadInfo,
                        decodeString(0,23,3957), decodeString(23,30,2076));
            }

            @Override
            public void onContinue() {
                pendingListener = null;
                sendClickEvent(progress, downloadedMb, totalMb, adDownloadInfo,
                        decodeString(30,53,9500), decodeString(53,59,9801));
                // Only this path resumes the download; cancel just reports and leaves the chain
                // stopped.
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
        String msg;
        // The shown downloaded size comes from the calculator rather than raw curBytes, while the
        // remaining size below still subtracts raw curBytes.
        String progressString = DownloadInstallHelper.formatBytes(DownloadProgressCalculator.calculateCurBytes(adDownloadInfo.getDownloadId(),  curBytes, totalBytes));
        if (shouldThrottleWithProgress) {
            String sizeFormat = DownloadInstallHelper.formatBytes(totalBytes - curBytes);
            msg = String.format(decodeString(215,240,346), progressString, sizeFormat);
        } else {
            msg = String.format(decodeString(240,263,3190), progressString);
        }
        if (listener != null) {
            // Wraps the caller's listener so that the click is reported and the pending
            // continue/cancel callback is dropped before the real delete runs.
            setPendingDeleteListener(new DeleteListener() {
                private static short[] encodedChars = new short[]{};

                @Override
                public void delete() {
                    pendingListener = null;
                    sendClickEvent(progress, downloadedMb, totalMb, adDownloadInfo,
                            decodeString(0,23,-28558), decodeString(23,29,-32422));
                    // Delegates last, so the event is already sent even if the delete throws.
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
        // Runs after the listeners are stored, so the static getters already return this dialog's
        // callbacks when it opens.
        TTDelegateActivity.showProgressDialog(adDownloadInfo, msg, decodeString(263,265,1656), decodeString(265,267,3391),
                decodeString(267,269,6248));
        return true;
    }

    private int getProgressThreshold(int downloadId) {
        // Per-download setting, defaulting to 50 when absent.
        return DownloadSetting.obtain(downloadId).optInt(decodeString(0,44,166),50);
    }

    private boolean isInterceptEnabled(AdInfo adInfo) {
        // Both conditions must hold: the ad model's flag must equal exactly 1 (0 when missing),
        // and the info must be an ad.
        return AdModelInfo.getModelJson(adInfo).optInt(decodeString(163,215,9725), 0) == 1 && adInfo.isAd();
    }

    private void sendClickEvent(int progress, int curMb, int sizeMb,
                                AdDownloadInfo adDownloadInfo, String ctValue, String dbValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null.
            jsonObject.putOpt(decodeString(44,63,8191), ctValue);
            jsonObject.putOpt(decodeString(63,84,7224), dbValue);
            jsonObject.putOpt(decodeString(84,100,5337), progress);
            jsonObject.putOpt(decodeString(100,122,7846), curMb);
            jsonObject.putOpt(decodeString(122,142,3476), sizeMb);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportEventWithJson(decodeString(142,163,117), jsonObject, adDownloadInfo);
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

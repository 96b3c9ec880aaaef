/*
 * Runs a download request through an ordered list of checkers before it continues through the
 * supplied DownloadChain. A lazily created shared instance builds the list once. dispatch finds
 * the local download record by URL, or by id when the URL is empty, and consults checkers only
 * when that record's MIME type equals a string restored from the encoded table. A checker that
 * returns true takes over the request, and dispatch stops without calling proceed; every other
 * path calls proceed exactly once.
 */
package com.ss.android.downloadlib.addownload.interceptor;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadManagerWrapper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.util.ArrayList;
import java.util.List;

public class ApkDownloadDispatcher {
    private static ApkDownloadDispatcher instance;
    private List<DownloadChecker> handlers;

    /**
     * Creates the shared instance on first call, taking the class lock only while it is still
     * null.
     */
    public static ApkDownloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (ApkDownloadDispatcher.class) {
                if (instance == null) {
                    instance = new ApkDownloadDispatcher();
                }
            }

        }
        return instance;
    }

    /**
     * Order matters: iteration stops at the first checker that returns true, so earlier checkers
     * can keep later ones from running.
     */
    private ApkDownloadDispatcher() {
        handlers = new ArrayList<>();
        handlers.add(new RecentDownloadChecker());
        handlers.add(new ProgressPromptHandler());
        handlers.add(new ProgressThresholdHandler());
        handlers.add(new SizeLimitHandler());

    }


    public void dispatch(AdDownloadInfo adDownloadInfo, int confirmType, DownloadChain chain) {

        if (!hasHandler(adDownloadInfo)) {
            chain.proceed(adDownloadInfo);
            return;
        }
        DownloadInfo localDownloadInfo;
        if (!TextUtils.isEmpty(adDownloadInfo.getDownloadUrl())) {
            // The URL lookup wins whenever the URL is non-empty; the id lookup is only a fallback
            // for a null or empty URL.
            localDownloadInfo = DownloadManagerWrapper.getInstance(null).getDownloadInfoByUrl(adDownloadInfo.getDownloadUrl(), null, true);
        } else {
            localDownloadInfo = DownloadManagerWrapper.getInstance(null).getDownloadInfoById(adDownloadInfo.getId());
        }
        // With no local record there is nothing to check, so the request continues unchanged.
        if (localDownloadInfo == null) {
            chain.proceed(adDownloadInfo);
            return;
        }

        String mimeType = localDownloadInfo.getMimeType();
        // Calling equals on the decoded string makes a null MIME type a plain mismatch rather than
        // an exception.
        if (!decode(0, 39, 5867).equals(mimeType)) {
            chain.proceed(adDownloadInfo);
            return;
        }


        // The setting is read per download id and defaults to 0 when absent, so only an explicit 1
        // turns on every checker.
        boolean newDownloadPromptShow = DownloadSetting.obtain(adDownloadInfo.getDownloadId()).optInt(decode(39, 60, 1681), 0) == 1;

        // Unless the setting is on, only the progress prompt checker is consulted.
        for (DownloadChecker checker : handlers) {
            if (!newDownloadPromptShow && !(checker instanceof ProgressPromptHandler)) {
                continue;
            }
            if (checker.handle(adDownloadInfo, confirmType, chain)) {
                return;
            }
        }
        chain.proceed(adDownloadInfo);
    }


    /**
     * A null request also gives false here, which sends it straight to proceed.
     */
    private boolean hasHandler(AdDownloadInfo adDownloadInfo) {
        return handlers != null && handlers.size() != 0 && adDownloadInfo != null;
    }

    // Restores a string stored XOR-encoded in the table below.
    private static String decode(int start, int end, int key) {
        // Reads entries from start up to end minus one; decode(0, 39, key) builds 39 characters
        // from entries 0 to 38, and the second call covers entries 39 to 59 with a different key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedChars = {5770, 5787, 5787, 5767, 5762, 5768, 5770, 5791, 5762, 5764, 5765, 5828, 5789, 5765,
            5775, 5829, 5770, 5765, 5775, 5785, 5764, 5762, 5775, 5829, 5787, 5770, 5768, 5760, 5770, 5772, 5774, 5830,
            5770, 5785, 5768, 5763, 5762, 5789, 5774, 1761, 1776, 1764, 1762, 1780, 1742, 1790, 1761, 1765, 1784, 1788,
            1784, 1762, 1780, 1742, 1762, 1766, 1784, 1765, 1778, 1785};
}

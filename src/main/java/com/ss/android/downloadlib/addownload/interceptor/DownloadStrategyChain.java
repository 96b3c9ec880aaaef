/*
 * Decides whether an existing download is taken over by one of several interceptors or continues
 * through the DownloadChain. The shared instance holds three interceptors in fixed order. dispatch
 * looks up the local record by URL, then by id, then through the Downloader by download id. It
 * proceeds at once when no record is found or its MIME type differs from the decoded table string.
 * Otherwise a fresh RecentDownloadChecker gets the first say, then each interceptor in turn, each
 * also receiving the DeleteListener; the first true return ends dispatch, and if all decline the
 * chain proceeds.
 */
package com.ss.android.downloadlib.addownload.interceptor;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadManagerWrapper;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.callback.DeleteListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadStrategyChain {
    private static DownloadStrategyChain instance;

    private List<DownloadInterceptor> handlers;

    public static DownloadStrategyChain getInstance() {
        if (instance == null) {
            // The lock is ApkDownloadDispatcher's class object, so both singletons share one
            // monitor during first creation.
            synchronized (ApkDownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadStrategyChain();
                }
            }

        }
        return instance;
    }

    /**
     * ExistingFileHandler runs first and ProgressInterceptor last; the first interceptor returning
     * true keeps the rest from running.
     */
    private DownloadStrategyChain() {
        handlers = new ArrayList<>();
        handlers.add(new ExistingFileHandler());
        handlers.add(new SizeLimitInterceptor());
        handlers.add(new ProgressInterceptor());
    }


    public void dispatch(AdDownloadInfo adDownloadInfo, int confirmType, DownloadChain chain, DeleteListener deleteListener) {

        if (!hasHandler(adDownloadInfo)) {
            chain.proceed(adDownloadInfo);
            return;
        }

        DownloadInfo localDownloadInfo;
        if (!TextUtils.isEmpty(adDownloadInfo.getDownloadUrl())) {
            localDownloadInfo = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoByUrl(adDownloadInfo.getDownloadUrl(), null, true);
        } else {
            localDownloadInfo = DownloadManagerWrapper.getInstance(AdDownloadHost.getContext()).getDownloadInfoById(adDownloadInfo.getId());
        }

        if (localDownloadInfo == null) {
            // Records the wrapper cannot find by URL or id get a second lookup in the Downloader
            // by download id.
            localDownloadInfo = Downloader.getInstance(AdDownloadHost.getContext()).getDownloadInfo(adDownloadInfo.getDownloadId());
        }


        if (localDownloadInfo != null) {
            String mimeType = localDownloadInfo.getMimeType();

            // A null MIME type counts as a mismatch here, since equals is called on the decoded
            // string.
            if (!decode(0, 39, 4529).equals(mimeType)) {
                chain.proceed(adDownloadInfo);
                return;
            }
        } else {
            chain.proceed(adDownloadInfo);
            return;
        }

        // Runs for every matching request, whereas ApkDownloadDispatcher lets a setting gate its
        // non-progress checkers; a new instance is created on each dispatch.
        if (new RecentDownloadChecker().handle(adDownloadInfo, confirmType, chain)) {
            return;
        }


        for (DownloadInterceptor interceptor : handlers) {
            // The same deleteListener is passed unchanged to every interceptor that is reached.
            if (interceptor.interceptDownload(adDownloadInfo, confirmType, chain, deleteListener)) {
                return;
            }
        }

        chain.proceed(adDownloadInfo);
    }

    private boolean hasHandler(AdDownloadInfo adDownloadInfo) {
        return handlers != null && handlers.size() != 0 && adDownloadInfo != null;
    }

    // Restores a string stored XOR-encoded in the table below.
    private static String decode(int start, int end, int key) {
        // decode(0, 39, key) spans all 39 entries of this table.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedChars = {4560, 4545, 4545, 4573, 4568, 4562, 4560, 4549, 4568, 4574, 4575, 4510, 4551, 4575,
            4565, 4511, 4560, 4575, 4565, 4547, 4574, 4568, 4565, 4511, 4545, 4560, 4562, 4570, 4560, 4566, 4564, 4508,
            4560, 4547, 4562, 4569, 4568, 4551, 4564};
}

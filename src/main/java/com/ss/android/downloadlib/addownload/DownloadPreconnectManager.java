/*
 * Runs an optional preconnect step before a download and then calls a FinishCallback, unless a
 * landing page was opened instead. startPreconnect applies per-model gates and finds or registers
 * the AdDownloadInfo record. If the content length is known it runs checkAndPreconnect directly;
 * otherwise it may race an asynchronous HEAD fetch against a timeout posted on the handler. The
 * shared preconnectDone flag decides that race, so in a single call onFinish runs at most once.
 * checkAndPreconnect compares the current time against a deadline derived from the size, finishes
 * pending jump tasks, and then either tries the landing page or logs a failure. The static helpers
 * ask the host landing-page handler about jumps and time windows.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Handler;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.addownload.preconnect.PreconnectListener;
import com.ss.android.downloadlib.addownload.preconnect.PreconnectTaskManager;
import com.ss.android.downloadlib.addownload.preconnect.PreconnectTracker;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.jump.AdModelInfo;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;
import com.ss.android.socialbase.downloader.network.connectionpool.DownloadPreconnecter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zarządza wstępnym połączeniem przed pobraniem.
 */
public class DownloadPreconnectManager {

    /**
     * Sliced by the static decode below; every start/end pair passed to it must stay within this
     * array.
     */
    private static final short[] ENCODED = {3610, 3606, 3607, 3597, 3612, 3607, 3597, 3668, 3605, 3612, 3607, 3614, 3597, 3601, 438,
            441, 432, 436, 443, 394, 422, 421, 436, 438, 432, 394, 444, 443, 422, 417, 436, 441, 441, 394, 421, 436,
            423, 436, 440, 422, 7689, 7704, 7683, 7735, 7707, 7681, 7698, 7693, 2840, 2844, 2816, 2845, 2828, 2870,
            2826, 2821, 2828, 2824, 2823, 2870, 2842, 2816, 2835, 2828, 8025, 8022, 8031, 8027, 8020, 8037, 8011, 8015,
            8019, 8014, 8031, 8037, 8028, 8019, 8020, 8019, 8009, 8018, 2650, 2637, 2650, 2642, 2647, 2650, 2649, 2647,
            2654, 2660, 2632, 2635, 2650, 2648, 2654, 509, 492, 503, 451, 504, 499, 491, 498, 496, 499, 509, 504, 451,
            498, 505, 505, 504, 451, 495, 501, 486, 505, 5172, 5179, 5170, 5174, 5177, 5128, 5156, 5159, 5174, 5172,
            5170, 5128, 5177, 5176, 5128, 5170, 5177, 5176, 5154, 5168, 5183, 5128, 5169, 5176, 5157, 5128, 5171, 5176,
            5152, 5177, 5179, 5176, 5174, 5171, 5697, 5722, 5725, 5701, 5741, 5718, 5723, 5715, 5726, 5725, 5717, 5741,
            5696, 5719, 5697, 5703, 5726, 5702, 376, 375, 382, 378, 373, 360, 363, 378, 376, 382, 324, 364, 370, 373,
            383, 372, 364, 324, 360, 371, 372, 364, 2090, 8054, 8050, 8046, 8051, 8034, 8024, 8036, 8043, 8034, 8038,
            8041, 8024, 8052, 8046, 8061, 8034, 5542, 5545, 5536, 5540, 5547, 5558, 5557, 5540, 5542, 5536, 5530, 5537,
            5546, 5554, 5547, 5545, 5546, 5540, 5537, 5530, 5540, 5539, 5553, 5536, 5559, 5530, 5556, 5552, 5548, 5553,
            5536, 5530, 5542, 5545, 5536, 5540, 5547};

    /**
     * Every onFinish call and the timeout are posted through this handler, so they run on its
     * thread.
     */
    private Handler handler;
    /**
     * Reset for each startPreconnect call. Set by whichever finishes first: the timeout, the HEAD
     * fetch result, or checkAndPreconnect.
     */
    private AtomicBoolean preconnectDone = new AtomicBoolean(false);
    /**
     * Cleared at the start of each startPreconnect call; it is set only through setRunning.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private DownloadClickInfo clickInfo;

    DownloadPreconnectManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * startPreconnect dereferences clickInfo.model, so this must be called first.
     */
    public void setModel(DownloadClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public boolean isRunning() {
        return running.get();
    }

    public void setRunning(boolean running) {
        this.running.set(running);
    }

    void startPreconnect(int id, long downloadId, long finalContentLength, PreconnectCallbacks.FinishCallback callback) {
        // A null callback gets no onFinish at all. Each disabled gate calls onFinish synchronously
        // before anything is scheduled.
        running.set(false);

        if (callback == null) {
            return;
        }

        if (!AdModelInfo.isLandingJumpEnabled(id)) {
            callback.onFinish();
            return;
        }

        if (!AdModelInfo.isPreconnectEnabled(id)) {
            callback.onFinish();
            return;
        }

        // Timeout for the HEAD fetch race. It is forced to 0 when there is neither a known length
        // nor a fetch.
        long delay = AdModelInfo.getPreconnectTimeout(id);
        preconnectDone.set(false);

        final String url = clickInfo.model.getDownloadUrl();

        // Reuses the record for this URL when there is one; otherwise it creates one from
        // clickInfo and registers it, so later lookups by URL find it.
        AdDownloadInfo info = DownloadRecordManager.getInstance().getByUrl(url);
        if (info == null) {
            info = new AdDownloadInfo(clickInfo.model, clickInfo.eventConfig, clickInfo.controller, 0);
            DownloadRecordManager.getInstance().add(info);
        }
        final AdDownloadInfo finalAd = info;

        // Set back to true only if checkAndPreconnect opens a landing page.
        finalAd.setFirstLaunch(false);

        if (AdDownloadHost.getLandingPageHandler() != null) {
            AdDownloadHost.getLandingPageHandler().onPreconnectStart(finalAd.getId());
        }

        PreconnectTracker.getInstance().track(finalAd.getDownloadUrl());
        final boolean headFetchEnabled = AdModelInfo.isHeadFetchEnabled(id);
        // In this branch checkAndPreconnect has already set preconnectDone, so the timeout posted
        // below finds the flag true and does nothing.
        if (finalContentLength > 0) {
            checkAndPreconnect(id, url, finalContentLength, finalAd, downloadId, callback);
        } else {
            // Here the asynchronous fetch races the timeout, and whichever sets preconnectDone
            // first wins.
            if (headFetchEnabled) {
                fetchHeadInfo(url, finalAd, new PreconnectCallbacks.ContentLengthCallback() {
                    @Override
                    public void onResult(long contentLength) {
                        checkAndPreconnect(id, url, contentLength, finalAd, downloadId, callback);
                    }
                });
            } else {
                // With no fetch to wait for, the timeout fires on the next handler turn and calls
                // onFinish.
                delay = 0;
            }
        }

        //sprawdź czy wstępnie połączyłem
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Losing the compare-and-set means the fetch result or checkAndPreconnect already
                // owns the finish path, so the timeout must not call onFinish a second time.
                if (!preconnectDone.compareAndSet(false, true)) {
                    return;
                }
                callback.onFinish();
            }
        }, delay);
    }


    private void fetchHeadInfo(String url, final AdDownloadInfo finalAd, final PreconnectCallbacks.ContentLengthCallback callback) {

        // Returns without fetching, so only the timeout posted by startPreconnect can finish the
        // call.
        if (callback == null) {
            return;
        }
        DownloadPreconnecter.asyncFetchHttpHeadInfo(url, new IFetchHttpHeadInfoListener() {
            // Decoded only by this listener's own decode; the char cast keeps the low 16 bits of
            // each negative entry XORed with its key.
            private final short[] encoded = {-23824, -23839, -23814, -23858, -23838, -23816, -23829, -23820, -24060, -24045,
                    -24060, -24052, -24055, -24060, -24057, -24055, -24064, -24006, -24042, -24043, -24060, -24058,
                    -24064};

            @Override
            public void onFetchFinished(Map<String, String> headerMap) {
                // If the timeout has already fired, the header result is dropped and
                // checkAndPreconnect never runs.
                if (!preconnectDone.compareAndSet(false, true)) {
                    return;
                }

                long contentLength = parseContentLength(headerMap);
                if (contentLength > 0) {
                    JSONObject extValue = new JSONObject();
                    try {
                        extValue.putOpt(decode(0, 8, -23919), contentLength);
                        extValue.putOpt(decode(8, 23, -23963), currentTime());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called even when the length is 0; checkAndPreconnect then skips the deadline
                // logic and posts onFinish.
                callback.onResult(contentLength);
            }

            // dekoduje zakodowane ciągi znaków (XOR)
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

        });
    }

    private long parseContentLength(Map<String, String> headInfo) {
        // Null or empty headers give 0, which callers treat as an unknown length.
        if (headInfo == null || headInfo.size() == 0) {
            return 0;
        }
        try {
            for (Map.Entry<String, String> infoEntry : headInfo.entrySet()) {
                String key = infoEntry.getKey();
                String value = infoEntry.getValue();
                // The header name is matched without regard to case. A value that fails to parse
                // is caught and gives 0, while a negative value is returned as it is and also
                // fails the callers' greater-than-zero checks.
                if (decode(0, 14, 3705).equalsIgnoreCase(key)) {
                    return Long.parseLong(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void checkAndPreconnect(int modelId, String url, long totalBytes, final AdDownloadInfo finalAd,
                                    long downloadId, PreconnectCallbacks.FinishCallback callback) {
        // Marks the race as decided so any pending timeout becomes a no-op.
        preconnectDone.set(true);
        boolean canOpenLandingPage = false;
        if (totalBytes > 0) {
            JSONObject extValue = new JSONObject();
            try {
                extValue.putOpt(decode(40, 48, 7784), totalBytes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: totalBytes 1000, size factor 0.5, offset 200, downloadId 100 gives (long)
            // 1500.0 + 200 - 100 = 1600, which is then compared against currentTime().
            long expectFinishTime = (long) (totalBytes * (1.0 + AdModelInfo.getSizeFactor(modelId)))
                    + AdModelInfo.getTimeOffset(modelId) - downloadId;
            long startTime = currentTime();

            if (startTime < expectFinishTime) {
                logTimeCost(finalAd, extValue, expectFinishTime, startTime);
                // The cleanup takes time, so the clock is read again afterwards and the deadline
                // is checked a second time before opening.
                finishJumpTask(finalAd);
                long finishTime = currentTime();
                if (finishTime < expectFinishTime) {
                    finalAd.setOpened(true);

                    PreconnectTracker.getInstance().trackWithListener(finalAd.getDownloadUrl(), new PreconnectListener() {});

                    canOpenLandingPage = tryOpenLanding(modelId, finalAd, url, expectFinishTime);
                    if (canOpenLandingPage) {
                        finalAd.setFirstLaunch(true);
                    }
                } else {
                    // The deadline passed during cleanup; the failure is logged and onFinish is
                    // posted below.
                    logPreconnectFailure(finalAd, extValue, startTime, finishTime);
                }
            }
        }
        // onFinish is posted whenever no landing page opened: for a non-positive length, a missed
        // deadline, or a refused jump.
        if (!canOpenLandingPage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private boolean tryOpenLanding(int modelId, final AdDownloadInfo finalAd, String url, long expectFinishTime) {
        if (!AdModelInfo.isLandingJumpEnabled(modelId)) {
            return false;
        }
        if (AdDownloadHost.getLandingPageHandler() != null) {
            // Passes true with the computed deadline, whereas canJumpDirectly passes false with
            // downloadId.
            return AdDownloadHost.getLandingPageHandler().tryJumpLandingPage(modelId, url, true, expectFinishTime);
        } else {
            JSONObject extValue = new JSONObject();
            try {
                // Without a host handler, an event carrying the value 3 is reported and the method
                // returns false.
                extValue.putOpt(decode(153, 171, 5682), 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadEventReporter.getInstance().reportEventWithJson(decode(171, 193, 283), extValue, finalAd);
        }
        return false;
    }

    public static boolean canJumpDirectly(DownloadInfo downloadInfo, long downloadId) {
        int id = downloadInfo.getId();
        if (!AdModelInfo.isLandingJumpEnabled(id)) {
            return false;
        }

        if (AdDownloadHost.getLandingPageHandler() != null) {
            // Tracking is registered only when the host accepts the jump.
            final boolean canJumpDirectly = AdDownloadHost.getLandingPageHandler()
                    .tryJumpLandingPage(id, downloadInfo.getUrl(), false, downloadId);
            if (canJumpDirectly) {
                PreconnectTracker.getInstance().trackWithListener(downloadInfo.getUrl(), new PreconnectListener() {});
            }
            return canJumpDirectly;
        } else {
            return false;
        }
    }

    public static JSONObject buildUrlJson(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.putOpt adds nothing when url is null, so the result is then an empty
            // object.
            jsonObject.putOpt(decode(14, 40, 469), url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void notifyDownloadStarted(int modelId) {
        if (!AdModelInfo.isLandingJumpEnabled(modelId)) {
            return;
        }
        if (AdDownloadHost.getLandingPageHandler() != null
                && AdDownloadHost.getLandingPageHandler().hasPendingJump()) {
            AdDownloadHost.getLandingPageHandler().cancelPendingJump();
        }
    }

    public static long getTimeWindow() {
        if (AdDownloadHost.getLandingPageHandler() != null) {
            return AdDownloadHost.getLandingPageHandler().getTimeWindow();
        }
        // Falls back to 0 when no landing-page handler is registered.
        return 0L;
    }

    private static void finishJumpTask(AdDownloadInfo finalAd) {
        // Measures, in milliseconds, how long the host notification and task cleanup take, and
        // reports it.
        long startTimeMillis = currentTime();
        if (AdDownloadHost.getLandingPageHandler() != null) {
            AdDownloadHost.getLandingPageHandler().onPreconnectFinish();
        }
        // Pending tasks are finished before the list is cleared. Context-based clearing only
        // happens when the record's extra enables it.
        PreconnectTaskManager.finishTasks();
        PreconnectTaskManager.clearTasks();
        if (AdModelInfo.isContextCleanupEnabled(finalAd.getExtra())) {
            PreconnectTaskManager.clearWithContext(AdDownloadHost.getContext());
        }
        long finMillis = currentTime();
        JSONObject extValue = new JSONObject();
        try {
            extValue.putOpt(decode(48, 64, 2921), finMillis - startTimeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportEventWithJson(decode(64, 82, 7994), extValue, finalAd);
    }

    private static long currentTime() {
        // Every timestamp here comes from this single clock source, so the deadline and the start
        // and finish readings are comparable.
        return AdDownloadUtils.getCurrentTime(0);
    }

    private void logTimeCost(AdDownloadInfo finalAd, JSONObject extValue, long expectFinishTime, long startTime) {
        try {
            // Adds to the same JSONObject that already holds totalBytes, so later events from this
            // object carry these keys too.
            extValue.putOpt(decode(82, 97, 2619), startTime);
            extValue.putOpt(decode(97, 119, 412), expectFinishTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportEventWithJson(decode(119, 153, 5207), extValue, finalAd);
    }

    private void logPreconnectFailure(AdDownloadInfo finalAd, JSONObject extValue, long startTime, long finishTime) {
        // The record is changed and saved before the failure event is reported, so the cached copy
        // reflects the failure.
        finalAd.setInstallPath(decode(193, 194, 2075));
        AdInfoCache.getInstance().save(finalAd);
        try {
            extValue.putOpt(decode(194, 210, 7943), finishTime - startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DownloadEventReporter.getInstance().reportEventWithJson(decode(210, 247, 5573), extValue, finalAd);
    }

    // dekoduje zakodowane ciągi znaków (XOR)
    private static String decode(int start, int end, int key) {
        // The slice bounds must satisfy start ≤ end ≤ ENCODED.length; each char is the entry XORed
        // with key, truncated to 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}

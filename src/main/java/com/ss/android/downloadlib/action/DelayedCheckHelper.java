/*
 * Decides whether an ad download's follow-up action took effect by watching app foreground state,
 * and polls AdDownloadUtils.isAdAppInstalled in the background to report events.
 * checkAppForeground reads foreground state before and after a refresh, marks the AdDownloadInfo,
 * answers the callback at once, and starts a bounded polling chain through scheduleCheck. If the
 * app is still in the background, a one-shot listener waits for the next foreground event and then
 * runs a second round on the TaskExecutor. Timings, retry counts and switches come from the per-ad
 * model JSON through small getters, each with its own default.
 */
package com.ss.android.downloadlib.action;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.jump.AdModelInfo;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 延迟检测逻辑.
 */
public class DelayedCheckHelper {
    private static short[] STRING_DATA = {1293, 1308, 1308, 1331, 1280, 1285, 1282, 1287, 1331, 1295, 1284, 1289, 1295, 1287,
            1331, 1288, 1289, 1280, 1293, 1301, 7540, 7525, 7525, 7498, 7545, 7548, 7547, 7550, 7498, 7546, 7525, 7521,
            7498, 7526, 7522, 7548, 7521, 7542, 7549, 5064, 5081, 5081, 5110, 5061, 5056, 5063, 5058, 5110, 5062, 5081,
            5085, 5110, 5067, 5064, 5066, 5058, 5110, 5085, 5056, 5060, 5068, 5110, 5061, 5056, 5060, 5056, 5085, 1185,
            1200, 1200, 1183, 1196, 1193, 1198, 1195, 1183, 1199, 1200, 1204, 1183, 1188, 1193, 1185, 1196, 1199, 1191,
            1183, 1203, 1207, 1193, 1204, 1187, 1192, 3128, 3113, 3113, 3078, 3125, 3120, 3127, 3122, 3078, 3126, 3113,
            3117, 3078, 3120, 3127, 3114, 3117, 3128, 3125, 3125, 3078, 3114, 3118, 3120, 3117, 3130, 3121, 12245,
            12228, 12228, 12267, 12248, 12253, 12250, 12255, 12267, 12247, 12252, 12241, 12247, 12255, 12267, 12247,
            12251, 12225, 12250, 12224, 10886, 10903, 10903, 10936, 10891, 10894, 10889, 10892, 10936, 10884, 10895,
            10882, 10884, 10892, 10936, 10899, 10894, 10890, 10882, 10888, 10898, 10899, 2482, 2467, 2467, 2444, 2495,
            2490, 2493, 2488, 2444, 2492, 2467, 2471, 2444, 2490, 2493, 2469, 2492, 2488, 2486, 2444, 2464, 2468, 2490,
            2471, 2480, 2491};

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The callback must be non-null; it is answered once synchronously and may be answered again
     * later with true from the foreground listener. With a null adDownloadInfo only the first
     * answer is given, and no polling or listener starts.
     */
    public static void checkAppForeground(final AdDownloadInfo adDownloadInfo, final DownloadActionListener callback) {

        boolean isForegroundBefore = AppStatusManager.getInstance().isAppForeground();

        // On API 29+ in background, refreshAppState() runs before the state is read again.
        // delayedFinish is true only if the state turned from background to foreground across that
        // call.
        if (!isForegroundBefore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AdDownloadUtils.refreshAppState();
        }

        boolean isForegroundAfter = AppStatusManager.getInstance().isAppForeground();

        // Example: before false and after true gives true. Before true gives false, even though
        // the app is in the foreground.
        boolean delayedFinish = !isForegroundBefore && isForegroundAfter;

        if (adDownloadInfo != null) {
            adDownloadInfo.setFinished(delayedFinish);
        }
        callback.onResult(delayedFinish);

        if (adDownloadInfo == null) {
            return;
        }

        // The polling chain starts whatever the foreground state is; with default settings it
        // checks up to 10 times, 1 s apart.
        scheduleCheck(adDownloadInfo, getMaxRetryCount(adDownloadInfo));

        // Already in the foreground, so no later return is awaited and no listener is added.
        if (isForegroundAfter) {
            return;
        }

        // Start of the wait; the listener task measures the user's time away from this value.
        final long startTime = System.currentTimeMillis();
        AppStatusManager.getInstance().registerAppSwitchListener(new AppStatusManager.AppStatusChangeListener() {
            @Override
            public void onAppForeground() {

                // Unregistering first makes this listener act at most once, on the first
                // foreground event after registration.
                AppStatusManager.getInstance().unregisterAppSwitchListener(this);

                // The install check and event reporting run on the TaskExecutor, not inside the
                // status callback.
                TaskExecutor.getInstance().execute(new Runnable() {
                    private static short[] STRING_DATA = {-24655, -24656, -24656, -24667, -24647, -24644, -24645, -24642, -24694,
                            -24655, -24656, -24647, -24652, -24660, -24694, -24671, -24644, -24648, -24656, -24646,
                            -24672, -24671, -18178, -18177, -18177, -18198, -18186, -18189, -18188, -18191, -18235,
                            -18178, -18177, -18186, -18181, -18205, -18235, -18189, -18188, -18196, -18187, -18191,
                            -18177};

                    @Override
                    public void run() {
                        boolean finished = AdDownloadUtils.isAdAppInstalled(adDownloadInfo.getId());
                        long delayMillis = getDelayMillis(adDownloadInfo);

                        // Nothing happens only when finished is true and more than delayMillis have
                        // passed. Otherwise: past the timeout, report one event and stop; else
                        // mark finished, notify, and start another polling round. Defaults: 3000
                        // ms delay, 300000 ms timeout. Example: back after 2 s → marked finished;
                        // back after 6 min and not ready → only the timeout event.
                        if (!finished || delayMillis >= System.currentTimeMillis() - startTime) {
                            long timeout = getTimeoutMillis(adDownloadInfo);

                            // The timeout is checked first, so a long absence gives only the
                            // timeout event and no second callback.
                            if (System.currentTimeMillis() - startTime > timeout) {
                                DownloadEventReporter.getInstance().reportLabelEvent(decode(0, 22, -24619), adDownloadInfo);
                                return;
                            }

                            // Marking the info finished here makes a later scheduleCheck report 1
                            // instead of 2.
                            adDownloadInfo.setFinished(true);
                            DownloadEventReporter.getInstance().reportLabelEvent(decode(22, 43, -18278), adDownloadInfo);
                            callback.onResult(true);

                            // A fresh chain with the full retry count may run alongside the chain
                            // started in checkAppForeground if that one has not ended, so both can
                            // report.
                            scheduleCheck(adDownloadInfo, getMaxRetryCount(adDownloadInfo));
                        }
                    }

                    // XOR-decodes a range of STRING_DATA with the given key.
                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (STRING_DATA[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }

            @Override
            public void onAppBackground() {

            }
        });
    }

    /**
     * Checks AdDownloadUtils.isAdAppInstalled up to retryCount times, one interval apart. The
     * first check that finds the app reports one event with 1 if the info is marked finished,
     * else 2. If the count runs out, nothing is reported.
     */
    private static void scheduleCheck(final AdDownloadInfo adDownloadInfo, final int retryCount) {

        // Base case of the recursion: a zero or negative count ends the chain without any report.
        if (retryCount <= 0) {
            return;
        }

        // Seconds between checks. Default 1 → 1000 ms.
        int interval = getCheckIntervalSeconds(adDownloadInfo) * 1000;

        // Each step is a delayed task, and a miss schedules the next step with one fewer retry.
        // The default of 10 gives at most 10 checks over about 10 s.
        TaskExecutor.getInstance().execute(new Runnable() {
            private static short[] STRING_DATA = {-26251, -26252, -26252, -26271, -26243, -26248, -26241, -26246, -26290, -26270,
                    -26242, -26268, -26269, -26254, -26252, -16923, -16924, -16924, -16911, -16915, -16920, -16913,
                    -16918, -16930, -16910, -16908, -16926, -16926, -16924, -16910, -16910, -16930, -16973};

            @Override
            public void run() {
                boolean finished = AdDownloadUtils.isAdAppInstalled(adDownloadInfo.getId());

                if (finished) {
                    JSONObject extra = new JSONObject();

                    try {
                        // Records whether the foreground logic had marked the info finished before
                        // the install was seen.
                        extra.putOpt(decode(0, 15, -26351), adDownloadInfo.isFinished() ? 1 : 2);
                    } catch (JSONException e) {
                        // A JSONException only drops the field; the event is still reported with
                        // the extra object.
                        e.printStackTrace();
                    }

                    DownloadEventReporter.getInstance().reportEventWithJson(decode(15, 33, -17023), extra, adDownloadInfo);
                } else {
                    scheduleCheck(adDownloadInfo, retryCount - 1);
                }
            }

            // XOR-decodes a range of STRING_DATA with the given key.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRING_DATA[start + index] ^ key);
                }
                return new String(chars);
            }
        }, interval);
    }

    /**
     * Milliseconds, default 300000 (5 minutes), compared against time away in the listener task.
     */
    private static long getTimeoutMillis(AdDownloadInfo adDownloadInfo) {
        return AdModelInfo.getModelJson(adDownloadInfo).optLong(decode(140, 162, 10983), 300000L);
    }

    /**
     * Seconds, multiplied by 1000 in scheduleCheck; a value of 0 gives a zero delay between
     * checks.
     */
    private static int getCheckIntervalSeconds(AdDownloadInfo adDownloadInfo) {
        return AdModelInfo.getModelJson(adDownloadInfo).optInt(decode(0, 20, 1388), 1);
    }

    /**
     * Default 10; the same count is used for the second chain after a foreground return.
     */
    private static int getMaxRetryCount(AdDownloadInfo adDownloadInfo) {
        return AdModelInfo.getModelJson(adDownloadInfo).optInt(decode(120, 140, 12212), 10);
    }

    /**
     * This switch and the three below are true only when the model JSON holds exactly 1 under
     * their key. A missing key reads as 0, so each switch defaults to off.
     */
    public static boolean isAutoInstallEnabled(AdDownloadInfo adDownloadInfo) {
        return AdModelInfo.getModelJson(adDownloadInfo).optInt(decode(20, 39, 7445)) == 1;
    }

    public static boolean isPopupEnabled(AdDownloadInfo adDownloadInfo) {
        return AdModelInfo.getModelJson(adDownloadInfo).optInt(decode(93, 120, 3161)) == 1;
    }

    public static boolean isResumeEnabled(AdDownloadInfo adDownloadInfo) {
        return AdModelInfo.getModelJson(adDownloadInfo).optInt(decode(162, 188, 2515)) == 1;
    }

    public static boolean isRetryEnabled(AdDownloadInfo adDownloadInfo) {
        return AdModelInfo.getModelJson(adDownloadInfo).optInt(decode(67, 93, 1216)) == 1;
    }

    /**
     * A null info returns the 3000 ms default directly. Otherwise the value is seconds from the
     * model JSON (default 3) times 1000; for example, 5 gives 5000 ms.
     */
    public static long getDelayMillis(AdDownloadInfo adDownloadInfo) {
        if (adDownloadInfo == null) {
            return 3000L;
        }
        int delaySec = AdModelInfo.getModelJson(adDownloadInfo).optInt(decode(39, 67, 5033), 3);
        return delaySec * 1000;
    }

    // XOR-decodes a range of STRING_DATA with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

}

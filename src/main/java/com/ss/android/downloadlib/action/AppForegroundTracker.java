/*
 * Keeps one shared tracker that records the wall-clock time of the last foreground event. The
 * tracker registers itself as an app status listener when it is built. Each checkFocus method
 * schedules a task after a delay, and that task tells a DownloadActionListener whether the app
 * seems to have left focus. It reports false when the app has focus and its last foreground event
 * is older than the delay, and true in every other case. The config variant reads the delay from
 * host settings and falls back to 1200 ms.
 */
package com.ss.android.downloadlib.action;

import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

public class AppForegroundTracker implements AppStatusManager.AppStatusChangeListener {
    private static short[] STRING_DATA = {5637, 5646, 5635, 5637, 5645, 5689, 5639, 5640, 5689, 5652, 5635, 5653, 5651, 5642,
            5650, 5689, 5634, 5635, 5642, 5639, 5663};

    /**
     * Stays 0 until the first onAppForeground, so before any foreground event the age test
     * compares against the epoch and passes whenever the app has focus.
     */
    private long lastForegroundTime = 0;

    public static AppForegroundTracker getInstance() {
        return InstanceHolder.instance;
    }

    private AppForegroundTracker() {
        AppStatusManager.getInstance().registerAppSwitchListener(this);
    }

    @Override
    public void onAppForeground() {
        lastForegroundTime = System.currentTimeMillis();
    }

    @Override
    public void onAppBackground() {

    }

    public void checkFocusAfterDelay(final DownloadActionListener listener, final long delay) {
        if (listener == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Example with delay 5000: the app has focus and came to the foreground 8 s ago,
                // so 8000 > 5000 and the result is false. If it came to the foreground 2 s ago, or
                // has no focus, the result is true.
                if (AppStatusManager.getInstance().isAppFocus()
                        && System.currentTimeMillis() - lastForegroundTime > delay) {
                    listener.onResult(false);
                } else {
                    listener.onResult(true);
                }
            }
        }, delay);
    }

    public void checkFocusWithDefaultDelay(DownloadActionListener listener) {
        checkFocusAfterDelay(listener, 5000L);
    }

    public void checkFocusWithConfigDelay(DownloadActionListener listener) {
        if (listener == null) {
            return;
        }
        int waitAppResumeTime = AdDownloadHost.getSettings().optInt(decode(0, 21, 5734), 1200);
        // Zero or negative settings values also fall back to 1200 ms, so the delay passed on is
        // always positive.
        if (waitAppResumeTime <= 0) {
            waitAppResumeTime = 1200;
        }
        checkFocusAfterDelay(listener, waitAppResumeTime);
    }

    // XOR-decodes a range of STRING_DATA with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    private static class InstanceHolder {
        private static AppForegroundTracker instance = new AppForegroundTracker();
    }
}

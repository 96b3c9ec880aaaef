/*
 * Covers the foreground checks around leaving the app: a delayed focus check, a repeated check
 * that reports once the ad's app is installed, an install guide shown again when the user returns,
 * and the rule for offering that guide. App state is driven through AppStatusManager, scheduled
 * work is run with the reporter test's runTasks, and callback results collect in results.
 */
package com.ss.android.downloadlib.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadInfoTest;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporterTest;
import com.ss.android.socialbase.downloader.common.AppStatusManager;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ForegroundChecksTest {
    /**
     * Callback values in order of arrival; each test gets a new instance and so starts with an
     * empty list.
     */
    private final List<Boolean> results = new ArrayList<>();
    private AdDownloadInfo ad;

    @Before
    public void setUp() throws Exception {
        // Each test starts the host and registers ad 42 with the record manager before any helper
        // runs.
        DownloadEventReporterTest.startHost();
        ad = AdDownloadInfoTest.newAd(42);
        DownloadRecordManager.getInstance().add(ad);
    }

    @Test
    public void focusCheckAfterAJumpTellsWhetherTheUserLeftTheApp() throws Exception {
        AppForegroundTracker tracker = AppForegroundTracker.getInstance();
        // The app is in the background before the check.
        AppStatusManager.getInstance().setAppState(false, false);
        tracker.checkFocusAfterDelay(results::add, 100);
        // The check is due after 100; running 99 leaves it pending, and 1 more runs it, reporting
        // true.
        DownloadEventReporterTest.runTasks(99);
        assertTrue(results.isEmpty());
        DownloadEventReporterTest.runTasks(1);
        assertEquals(List.of(true), results);

        // Back in the foreground, a check due after 1 reports false.
        AppStatusManager.getInstance().setAppState(true, true);
        Thread.sleep(20);
        tracker.checkFocusAfterDelay(results::add, 1);
        DownloadEventReporterTest.runTasks(1);
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void delayedCheckReportsOnceTheAdsAppIsInstalled() {
        AppStatusManager.getInstance().setAppState(true, true);
        // With the app in the foreground, false is delivered at once.
        DelayedCheckHelper.checkAppForeground(ad, results::add);
        assertEquals(List.of(false), results);
        int reported = DownloadEventReporterTest.EVENTS.size();
        // While the ad's package is missing, running scheduled work reports nothing new.
        DownloadEventReporterTest.runTasks(1000);
        assertEquals(reported, DownloadEventReporterTest.EVENTS.size());
        AppsOnDevice.install("com.example.game");
        DownloadEventReporterTest.runTasks(1000);
        // Once the package is installed, exactly one event is added.
        assertEquals(reported + 1, DownloadEventReporterTest.EVENTS.size());
    }

    @Test
    public void installGuideShowsAndShowsAgainWhenTheUserComesBackWithoutInstalling() {
        // The app's own process, marked as cached in the shadow ActivityManager.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(process));
        AppStatusManager.getInstance().setAppState(false, false);
        int[] shown = {0};
        // The guide is shown once right away, and the app is still seen as in the background.
        InstallGuideHelper.handleAppResume(ad, () -> shown[0]++);
        assertEquals(1, shown[0]);
        assertFalse(AppStatusManager.getInstance().isAppForeground());
        // Returning to the foreground shows it a second time and marks the ad as Wi-Fi only.
        AppStatusManager.getInstance().setAppState(true, true);
        assertEquals(2, shown[0]);
        assertTrue(ad.isWifiOnly());
        AppStatusManager.getInstance().setAppState(false, false);
        // A further leave and return does not show it again, so the count stays at 2.
        AppStatusManager.getInstance().setAppState(true, true);
        assertEquals(2, shown[0]);
    }

    @Test
    public void installGuideIsOfferedOnlyOnTheVendorSystemBeforeAndroid10() throws Exception {
        Method key = ShowCondition.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        key.setAccessible(true);
        // The ad's extra gets the decoded key set to 1.
        ad.getExtra().put((String) key.invoke(null, 0, 33, 6561), 1);
        AdDownloadHost.setInstallGuideSwitch(() -> true);
        // Refused on the test's default build even with the switch on.
        assertFalse(ShowCondition.isInstallGuideAllowed(ad));
        String maker = Build.MANUFACTURER;
        int sdk = Build.VERSION.SDK_INT;
        try {
            // With the manufacturer overridden and SDK 28 the guide is allowed, until the switch
            // returns false.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            assertTrue(ShowCondition.isInstallGuideAllowed(ad));
            AdDownloadHost.setInstallGuideSwitch(() -> false);
            assertFalse(ShowCondition.isInstallGuideAllowed(ad));
        } finally {
            // Build fields are static, so they are restored to keep other tests on the real
            // values.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

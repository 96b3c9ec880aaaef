/*
 * Checks that each DownloadEventReporter entry point turns an ad id or a downloader task into
 * exactly one DownloadEventModel for the host logger, filled from the ad record. It also checks
 * that nothing is sent when no record matches. startHost is the shared fixture the other library
 * tests call too. It clears EVENTS, nulls the singleton fields of DownloadRecordManager,
 * DownloadRecordStore and TaskExecutor by reflection, and resets every host hook. It then
 * initialises AdDownloadHost again with a logger that appends to EVENTS.
 */
package com.ss.android.downloadlib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadInfoTest;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadEventReporterTest {
    /** The host's event logger. */
    public static final List<DownloadEventModel> EVENTS = new ArrayList<>();

    /** Plays the host: its context and event logger, a fresh record store and ad registry. */
    public static void startHost() {
        EVENTS.clear();
        // Nulling these static fields drops the singletons an earlier test filled, so records and
        // queued tasks do not carry over between tests.
        ReflectionHelpers.setStaticField(DownloadRecordManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadRecordStore.class, "instance", null);
        ReflectionHelpers.setStaticField(TaskExecutor.class, "instance", null);
        // Each host hook is set back to null, so only what the current test sets is in force.
        AdDownloadHost.setSettings(null);
        AdDownloadHost.setOpenAppListeners(null, null);
        AdDownloadHost.setLandingPageHandler(null);
        AdDownloadHost.setOpenChecker(null);
        AdDownloadHost.setInstallGuideSwitch(null);
        // The downloader component gets the Robolectric application as its context as well as the
        // host.
        DownloadComponentManager.setAppContext(RuntimeEnvironment.getApplication());
        // Both logger callbacks feed the same list, so tests count all events without caring which
        // of the two kinds was sent.
        AdDownloadHost.init(RuntimeEnvironment.getApplication(), new AdDownloadHost.EventLogger() {
            @Override
            public void onEvent(DownloadEventModel model) {
                EVENTS.add(model);
            }

            @Override
            public void onV3Event(DownloadEventModel model) {
                EVENTS.add(model);
            }
        }, null);
    }

    /** Runs what the library queued on its task thread within the next millis. */
    public static void runTasks(long millis) {
        // Reads TaskExecutor's private handler by reflection and advances only that handler's
        // looper by the given time, running the tasks that come due in that window.
        Handler handler = ReflectionHelpers.getField(TaskExecutor.getInstance(), "handler");
        shadowOf(handler.getLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        startHost();
    }

    /**
     * Looks for the value under any key, so tests need not know the parameter names; it uses
     * value.equals, so the type must match as well as the content.
     */
    private static boolean hasValue(JSONObject json, Object value) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            if (value.equals(json.opt(keys.next()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachReportHandsOneEventWithTheAdsValuesToTheHost() throws Exception {
        // The task reports are expected to resolve to this record: it shares download id 9 with
        // the task, and the params asserted below carry the task's URL.
        AdDownloadInfo ad = AdDownloadInfoTest.newAd(42);
        ad.setDownloadId(9);
        DownloadRecordManager.getInstance().add(ad);
        DownloadInfo task = new DownloadInfo(9, "http://127.0.0.1:9/game.apk", "Game");
        // Status -1 with 10 of 100 bytes.
        task.setProgress(-1, 10, 100);
        DownloadEventReporter reporter = DownloadEventReporter.getInstance();

        reporter.reportClickEvent(42, 2);
        reporter.reportActionEvent(42, 3);
        reporter.reportEventByAdIdOnly("shown", 42);
        reporter.reportEventByAdId("landing", new JSONObject().put("page", 1), 42);
        reporter.reportDownloadStartEvent(task);
        // Finishing with BaseException code 1006 writes that code into the ad record and counts
        // one retry, as asserted at the end.
        reporter.reportDownloadFinishEvent(task, new BaseException(1006, "disk full"));
        reporter.reportDownloadFailedEvent(task, null);
        reporter.reportDownloadErrorEvent(42, null);

        // Eight report calls give eight events, so no call is dropped or sent twice.
        assertEquals(8, EVENTS.size());
        // Every event carries the ad's id, log extra, ad flag, ext value 7, URL and package name,
        // none of which the test sets itself, so all of them come from the newAd fixture.
        for (DownloadEventModel event : EVENTS) {
            assertEquals(42, event.getAdId());
            assertEquals("{\"req\":\"r1\"}", event.getLogExtra());
            assertTrue(event.isAd());
            assertEquals(7, event.getExtValue());
            assertTrue(hasValue(event.getParamsJson(), "http://127.0.0.1:9/game.apk"));
            assertTrue(hasValue(event.getParamsJson(), "com.example.game"));
        }
        // The action report and the id-only report are told apart by event source, 1 and 2.
        assertEquals(1, EVENTS.get(1).getEventSource());
        assertEquals(2, EVENTS.get(2).getEventSource());
        assertEquals("shown", EVENTS.get(2).getLabel());
        assertTrue(hasValue(EVENTS.get(3).getParamsJson(), "landing"));
        assertEquals(1006, ad.getErrorCode());
        assertEquals(1, ad.getRetryCount());
        // The failed report for the same task carries the error code 1006 left by the finish
        // report before it.
        assertTrue(hasValue(EVENTS.get(6).getParamsJson(), 1006));
    }

    @Test
    public void anUnknownAdReportsNothing() {
        DownloadEventReporter reporter = DownloadEventReporter.getInstance();
        reporter.reportClickEvent(404, 1);
        reporter.reportActionEvent(404, 2);
        reporter.reportEventByAdIdOnly("shown", 404);
        reporter.reportEventByAdId("landing", null, 404);
        reporter.reportDownloadStartEvent(new DownloadInfo(3, "http://127.0.0.1:9/other.apk", "Other"));
        reporter.reportDownloadFailedEvent(new DownloadInfo(3, "http://127.0.0.1:9/other.apk", "Other"), null);
        reporter.reportTagEvent("shown", null);
        assertEquals(0, EVENTS.size());
    }
}

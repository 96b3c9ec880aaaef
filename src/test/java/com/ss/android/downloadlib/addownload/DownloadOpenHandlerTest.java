/*
 * Checks that a finished download is opened through a file intent only after a fixed delay on the
 * main looper, and that nothing is opened when the package named for the open is already
 * installed. Each path reports one event, counted through the reporter test.
 */
package com.ss.android.downloadlib.addownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.ss.android.downloadad.api.model.AdDownloadInfoTest;
import com.ss.android.downloadlib.action.AppsOnDevice;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporterTest;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadOpenHandlerTest {
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void finishedDownloadIsOpenedAfterTheCheckDelayUnlessItsAppIsThere() throws Exception {
        DownloadEventReporterTest.startHost();
        // The host's open checker answers false for every call.
        AdDownloadHost.setOpenChecker(() -> false);
        DownloadRecordManager.getInstance().add(AdDownloadInfoTest.newAd(42));
        AppsOnDevice.handleScheme("game");
        // Task 9, saved at /data/downloads/game.apk with the APK mime type, is registered with the
        // downloader before scheduling.
        DownloadInfo task = new DownloadInfo(9, "http://127.0.0.1:9/game.apk", "Game");
        task.setFile("/data/downloads", "game.apk");
        task.setMimeType("application/vnd.android.package-archive");
        Downloader.getInstance(null).addTask(task, null);
        DownloadOpenHandler handler = DownloadOpenHandler.getInstance();

        handler.scheduleDownloadOpen(task, 42, 42, "game://open", "com.example.new", "{}", "Game");
        // At 2999 ms nothing has been started; 1 ms more reaches 3000 and the file URI is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent open = nextStarted();
        assertEquals("file:///data/downloads/game.apk", open.getDataString());
        assertEquals(1, DownloadEventReporterTest.EVENTS.size());

        AppsOnDevice.install("com.example.game");
        // Same schedule, but "com.example.game" is now installed, so after 10 s no intent has
        // started, yet a second event is reported.
        handler.scheduleDownloadOpen(task, 42, 42, "game://open", "com.example.game", "{}", "Game");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(nextStarted());
        assertEquals(2, DownloadEventReporterTest.EVENTS.size());
    }
}

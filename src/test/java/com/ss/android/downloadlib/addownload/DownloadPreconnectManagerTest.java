/*
 * Checks how a preconnect for ad 42 ends: finishing at once, finishing later on the main looper
 * when landing jumps are enabled in the task's settings, or jumping to the landing page instead of
 * finishing when a handler is set. The finished field counts calls of the finish callback over the
 * whole test.
 */
package com.ss.android.downloadlib.addownload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadInfoTest;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.event.DownloadEventReporterTest;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadPreconnectManagerTest {
    /**
     * Never reset between phases; each assertion reads the running total.
     */
    private int finished;

    @Test
    public void downloadStartRacesTheLandingPageOrFinishesOnce() throws Exception {
        DownloadEventReporterTest.startHost();
        AdDownloadInfo ad = AdDownloadInfoTest.newAd(42);
        DownloadPreconnectManager manager = new DownloadPreconnectManager(new Handler(Looper.getMainLooper()));
        manager.setModel(new DownloadClickInfo(42, ad.getDownloadModel(), ad.getDownloadEventConfig(), ad.getDownloadController()));
        PreconnectCallbacks.FinishCallback onFinish = () -> finished++;

        // With no setting for id 5, the callback runs during the call.
        manager.startPreconnect(5, 0, 0, onFinish);
        assertEquals(1, finished);

        // For id 6, enabling landing jumps defers the finish to the main looper, so it runs only
        // on idle().
        DownloadSetting.obtain(6).values().put("landing_jump_enable", 1);
        manager.startPreconnect(6, 0, 0, onFinish);
        assertEquals(1, finished);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, finished);

        List<String> jumps = new ArrayList<>();
        // A handler that accepts every jump and records its url, since List.add returns true.
        AdDownloadHost.setLandingPageHandler(new AdDownloadHost.LandingPageHandler() {
            @Override public void onPreconnectStart(long adId) { }
            @Override public boolean tryJumpLandingPage(int modelId, String url, boolean preconnected, long deadline) {
                return jumps.add(url);
            }
            @Override public boolean hasPendingJump() { return false; }
            @Override public void cancelPendingJump() { }
            @Override public long getTimeWindow() { return 0; }
            @Override public void onPreconnectFinish() { }
        });
        // Twice the current time in milliseconds, far past now, passed as the third argument.
        long slowDownload = System.currentTimeMillis() * 2;
        manager.startPreconnect(6, 0, slowDownload, onFinish);
        shadowOf(Looper.getMainLooper()).idle();
        // The jump goes to the model's download url and finish is not called.
        assertEquals(List.of("http://127.0.0.1:9/game.apk"), jumps);
        assertEquals(2, finished);

        AdDownloadHost.setLandingPageHandler(null);
        // Without a handler, the same call finishes, bringing the count to 3.
        manager.startPreconnect(6, 0, slowDownload, onFinish);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, finished);
    }
}

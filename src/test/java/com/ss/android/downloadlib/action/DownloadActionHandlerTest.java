/*
 * Checks the order of choices when an ad is clicked: its deep link when some app handles the
 * scheme, otherwise the installed app by package, and for a notification action the market page
 * once a market handler exists. Each step reads the intent Robolectric recorded as started and the
 * events the reporter test collected.
 */
package com.ss.android.downloadlib.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadInfoTest;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporterTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadActionHandlerTest {
    private static Intent nextStarted() {
        // Pops the oldest started intent recorded by the shadow application, or null if none
        // remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void clickOpensTheDeepLinkElseTheInstalledAppElseTheMarketAndReports() throws Exception {
        DownloadEventReporterTest.startHost();
        List<String> opened = new ArrayList<>();
        // Records each package the host opens; the last assertions expect the game's package among
        // them.
        AdDownloadHost.setOpenAppListeners((context, model, controller, config, pkg, tag) -> opened.add(pkg), null);
        AdDownloadInfo ad = AdDownloadInfoTest.newAd(42);

        AppsOnDevice.handleScheme("game");
        DownloadActionHandler.onAdClick(ad);
        assertEquals("game://open", nextStarted().getDataString());
        int reported = DownloadEventReporterTest.EVENTS.size();
        assertTrue(reported > 0);

        // The new scheme has no handler, so the click falls through to the installed app's launch
        // intent, and more events are reported.
        ad.setOpenUrl("nothing://open");
        AppsOnDevice.install("com.example.game");
        DownloadActionHandler.onAdClick(ad);
        assertEquals("com.example.game", nextStarted().getComponent().getPackageName());
        assertTrue(DownloadEventReporterTest.EVENTS.size() > reported);

        DownloadClickInfo click = new DownloadClickInfo(42, ad.getDownloadModel(), ad.getDownloadEventConfig(),
                ad.getDownloadController());
        assertFalse(DownloadActionHandler.handleNotifyAction(click, 2));
        AppsOnDevice.handleScheme("market");
        assertTrue(DownloadActionHandler.handleNotifyAction(click, 2));
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());
        assertTrue(opened.contains("com.example.game"));
        // The ad is still registered under id 42 after these actions.
        assertNotNull(DownloadRecordManager.getInstance().getAdDownloadInfoById(42));
    }
}

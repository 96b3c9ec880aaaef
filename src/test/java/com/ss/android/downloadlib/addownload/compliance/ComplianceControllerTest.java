/*
 * Drives ComplianceController and IconCache after a fresh startHost, with ad 42 put in
 * DownloadRecordManager first so each call finds it by id. A download task registered under the
 * ad's URL is resumed through continueDownload. An open TTDelegateActivity prompt for the ad is
 * finished through closeDelegateActivity. A bitmap cached under key 7 is then handed to the
 * callbacks registered for that key.
 */
package com.ss.android.downloadlib.addownload.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadInfoTest;
import com.ss.android.downloadlib.ServiceLocator;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporterTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The compliance paths that decode nothing; the others stop at their empty string tables. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceControllerTest {
    @Test
    public void continuesTheHeldDownloadClosesItsPromptAndHandsOnItsIcon() throws Exception {
        DownloadEventReporterTest.startHost();
        AdDownloadInfo ad = AdDownloadInfoTest.newAd(42);
        DownloadRecordManager.getInstance().add(ad);
        List<String> started = new ArrayList<>();
        // The lambda records its two arguments as "user/skip", so the assertion below shows
        // continueDownload called the task once with true for both.
        ServiceLocator.getInstance().registerDownloadTask(ad.getDownloadUrl(), (user, skip) -> started.add(user + "/" + skip));
        ComplianceController.getInstance().continueDownload(42);
        assertEquals(List.of("true/true"), started);

        // The dialog call only starts an intent; the prompt exists once the next line builds the
        // activity from that intent, which gives closeDelegateActivity something to finish.
        TTDelegateActivity.showSizeLimitDialog(ad, "Download?", "Yes", "No");
        Activity prompt = Robolectric.buildActivity(TTDelegateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ComplianceController.getInstance().closeDelegateActivity(42);
        assertTrue(prompt.isFinishing());

        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<Bitmap> delivered = new ArrayList<>();
        // One callback is registered before the put and one after the load; the assertion expects
        // exactly two deliveries, both the same cached bitmap.
        IconCache.getInstance().registerCallback(7, delivered::add);
        IconCache.getInstance().put(7L, icon);
        IconCache.getInstance().loadIcon(7, 42, "http://127.0.0.1:9/icon.png");
        IconCache.getInstance().registerCallback(7, delivered::add);
        assertEquals(List.of(icon, icon), delivered);
    }
}

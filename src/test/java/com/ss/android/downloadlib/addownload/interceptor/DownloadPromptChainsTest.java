/*
 * Tests the interceptors that can hold a download behind a TTDelegateActivity prompt.
 * ApkDownloadDispatcher and DownloadStrategyChain hand non-matching downloads straight to the
 * DownloadChain. ProgressThresholdHandler and SizeLimitHandler return true when they take over,
 * then wait for the user's answer: yes forwards the ad to the chain, no reports one event and
 * stops. setUp links ad 42 to downloader task 9, status -2 with 80 of 100 bytes. A second handle
 * for the same ad returns false.
 */
package com.ss.android.downloadlib.addownload.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdDownloadInfoTest;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporterTest;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadPromptChainsTest {
    private final List<AdDownloadInfo> proceeded = new ArrayList<>();
    /**
     * The chain is a method reference, so each ad a step lets through is appended to proceeded and
     * the tests count continues by its size.
     */
    private final DownloadChain chain = proceeded::add;
    private AdDownloadInfo ad;
    private DownloadInfo task;

    /** A value the class names only in its hidden table, taken from the class itself. */
    private static String hidden(Class<?> owner, int start, int end, int key) throws Exception {
        // Looks up the owner's private decode(int, int, int), so the test uses exactly the string
        // that class builds from these three arguments.
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        // Passing null as the receiver works only because decode is static; a renamed or changed
        // signature fails here with a reflection exception.
        return (String) decode.invoke(null, start, end, key);
    }

    @Before
    public void setUp() throws Exception {
        DownloadEventReporterTest.startHost();
        ad = AdDownloadInfoTest.newAd(42);
        // Download id 9 matches the task created below with the same id and the ad's own URL.
        ad.setDownloadId(9);
        DownloadRecordManager.getInstance().add(ad);
        task = new DownloadInfo(9, ad.getDownloadUrl(), "Game");
        task.setProgress(-2, 80, 100);
        // The MIME type comes from ApkDownloadDispatcher's own table; the first test swaps in
        // other types to check the pass-through cases.
        task.setMimeType(hidden(ApkDownloadDispatcher.class, 0, 39, 5867));
        // Puts task 9 into the shared Downloader singleton without a listener, where the
        // interceptors under test can reach it.
        Downloader.getInstance(null).addTask(task, null);
    }

    /** Opens the prompt the checker asked for and gives the user's answer. */
    private static void answerPrompt(int button) {
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails early if the handler started anything other than the delegate activity.
        assertEquals(TTDelegateActivity.class.getName(), prompt.getComponent().getClassName());
        // Running the activity's lifecycle builds the AlertDialog whose button is pressed next.
        Activity activity = Robolectric.buildActivity(TTDelegateActivity.class, prompt).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as finishing the activity,
        // before the check that follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherDownloadsPassStraightOn() {
        task.setMimeType("text/plain");
        // With a plain-text MIME type neither dispatcher intercepts, so each forwards the ad at
        // once and proceeded holds it twice.
        ApkDownloadDispatcher.getInstance().dispatch(ad, 0, chain);
        DownloadStrategyChain.getInstance().dispatch(ad, 0, chain, null);
        assertEquals(List.of(ad, ad), proceeded);
        // Even with the ad's own MIME type the dispatcher forwards, adding a third entry.
        task.setMimeType(ad.getMimeType());
        ApkDownloadDispatcher.getInstance().dispatch(ad, 0, chain);
        assertEquals(3, proceeded.size());
    }

    @Test
    public void thresholdHandlerPromptsOnceAndContinuesOnYes() throws Exception {
        // Puts 1 in the host settings under a key taken from ProgressThresholdHandler's own table,
        // before the handler runs.
        AdDownloadHost.setSettings(new JSONObject().put(hidden(ProgressThresholdHandler.class, 31, 69, 4782), 1));
        // true means the handler took the download over and has not called the chain yet; the
        // chain only runs after the positive answer.
        assertTrue(new ProgressThresholdHandler().handle(ad, 0, chain));
        answerPrompt(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(ad), proceeded);
        // A new handler instance refuses the same ad, so the record of the earlier prompt is not
        // kept in the handler instance.
        assertFalse(new ProgressThresholdHandler().handle(ad, 0, chain));
    }

    @Test
    public void sizeLimitHandlerPromptsOnceAndStopsOnNo() throws Exception {
        // Same setup as above, with the key taken from SizeLimitHandler's table.
        AdDownloadHost.setSettings(new JSONObject().put(hidden(SizeLimitHandler.class, 23, 53, 829), 1));
        // The count is taken before the prompt so the check below can show that refusing adds
        // exactly one event.
        int reported = DownloadEventReporterTest.EVENTS.size();
        assertTrue(new SizeLimitHandler().handle(ad, 0, chain));
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer never reaches the chain.
        assertTrue(proceeded.isEmpty());
        assertEquals(reported + 1, DownloadEventReporterTest.EVENTS.size());
        assertFalse(new SizeLimitHandler().handle(ad, 0, chain));
    }
}

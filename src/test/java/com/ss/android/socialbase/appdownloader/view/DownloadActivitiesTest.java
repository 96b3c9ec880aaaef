/*
 * Drives two app-downloader activities through their dialogs, with HostStringsShadow answering
 * their string lookups. DownloadTaskDeleteActivity removes download 0 only when the user confirms,
 * calling the install listener and then the task listener. JumpUnknownSourceActivity finishes at
 * once without extras. With them it either opens the unknown-sources settings or starts the held
 * install intent again, finishing itself in both cases.
 */
package com.ss.android.socialbase.appdownloader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.HostStringsShadow;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostStringsShadow.class)
public class DownloadActivitiesTest {
    /**
     * The install listener and the task listener write into one list, so the order of their calls
     * can be checked.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        DownloadComponentManager.setAppContext(RuntimeEnvironment.getApplication());
        // The install listener is set on the AppDownloadManager singleton and records the id of
        // each download it is told about.
        AppDownloadManager.getInstance().setInstallListener(info -> seen.add("delete " + info.getId()));
    }

    private DownloadInfo addTask() {
        DownloadInfo task = new DownloadInfo(0, "http://127.0.0.1:9/game.apk", "Game");
        // The task listener logs only the event number it gets.
        Downloader.getInstance(null).addTask(task, (event, info, tag, extra) -> seen.add("event " + event));
        return task;
    }

    private static void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling runs what the click posted, such as finishing the activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteConfirmCancelsOnYesAndOnlyClosesOnNo() {
        addTask();
        // Built without an intent; task 0, added just above, is the only download present.
        Activity no = Robolectric.buildActivity(DownloadTaskDeleteActivity.class).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(no.isFinishing());
        // The negative answer leaves the task in the downloader and calls neither listener.
        assertNotNull(Downloader.getInstance(null).getDownloadInfo(0));
        assertTrue(seen.isEmpty());

        Activity yes = Robolectric.buildActivity(DownloadTaskDeleteActivity.class).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(yes.isFinishing());
        assertNull(Downloader.getInstance(null).getDownloadInfo(0));
        // The positive answer removes task 0 and calls the install listener first, then the task
        // listener with event 10.
        assertEquals(List.of("delete 0", "event 10"), seen);
    }

    /** The extras the download engine sends, under the keys the activity itself names. */
    private static Intent unknownSourceIntent(Intent install) throws Exception {
        // The extra keys come from the activity's private decodeJumpString with these arguments,
        // so they match the keys it reads.
        Method key = JumpUnknownSourceActivity.class.getDeclaredMethod("decodeJumpString", int.class, int.class, int.class);
        key.setAccessible(true);
        // Three extras: the install intent, the int 3 and the text of an empty JSON object.
        return new Intent(RuntimeEnvironment.getApplication(), JumpUnknownSourceActivity.class)
                .putExtra((String) key.invoke(null, 139, 145, -28782), install)
                .putExtra((String) key.invoke(null, 145, 147, -28036), 3)
                .putExtra((String) key.invoke(null, 147, 153, -32459), "{}");
    }

    @Test
    public void unknownSourcesAsksThenJumpsToSettingsOrGoesBackToTheInstall() throws Exception {
        Activity bare = Robolectric.buildActivity(JumpUnknownSourceActivity.class).setup().get();
        assertTrue(bare.isFinishing());

        Intent install = new Intent(Intent.ACTION_VIEW).setType("application/vnd.android.package-archive");
        Activity jump = Robolectric.buildActivity(JumpUnknownSourceActivity.class, unknownSourceIntent(install)).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the system settings screen for allowing installs from unknown
        // sources.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(jump).getNextStartedActivity().getAction());
        assertTrue(jump.isFinishing());

        Activity back = Robolectric.buildActivity(JumpUnknownSourceActivity.class, unknownSourceIntent(install)).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer starts the held install intent again, a VIEW intent, instead of the
        // settings screen.
        Intent relaunched = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, relaunched.getAction());
        assertFalse(relaunched.getAction().equals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
        assertTrue(back.isFinishing());
    }
}

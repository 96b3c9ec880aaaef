/*
 * Walks one DownloadNotificationItem for id 7 through statuses 4, -2, -1 and 0, reading back what
 * NotificationManager holds under id 7 after each step. Each state is first fed in with
 * updateNotificationItem, then posted with updateNotification. HostStringsShadow answers the
 * string lookups the item makes.
 */
package com.ss.android.socialbase.appdownloader.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.HostStringsShadow;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostStringsShadow.class)
public class DownloadNotificationItemTest {
    @Test
    public void postsAndUpdatesTheNotificationThroughTheDownloadStates() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadComponentManager.setAppContext(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadNotificationItem item = new DownloadNotificationItem(app, 7, "Game", null, null, null);
        DownloadInfo info = new DownloadInfo(7, "http://127.0.0.1:9/game.apk", "Game");

        // Status 4 with 50 of 100 bytes is posted as ongoing, with a custom content view.
        info.setProgress(4, 50, 100);
        item.updateNotificationItem(info);
        item.updateNotification(null, false);
        Notification running = shadowOf(manager).getNotification(7);
        assertNotNull(running.contentView);
        assertEquals(Notification.FLAG_ONGOING_EVENT, running.flags & Notification.FLAG_ONGOING_EVENT);
        // Tapping the notification goes to DownloadHandlerService, a service rather than an
        // activity.
        Intent click = shadowOf(running.contentIntent).getSavedIntent();
        assertEquals(DownloadHandlerService.class.getName(), click.getComponent().getClassName());

        // Status -2 clears the ongoing flag, so the notification is no longer pinned.
        info.setProgress(-2, 50, 100);
        item.updateNotificationItem(info);
        item.updateNotification(null, false);
        Notification paused = shadowOf(manager).getNotification(7);
        assertEquals(0, paused.flags & Notification.FLAG_ONGOING_EVENT);

        // Status -1 makes it auto-cancel and adds a delete intent.
        info.setProgress(-1, 50, 100);
        item.updateNotificationItem(info);
        item.updateNotification(null, false);
        Notification failed = shadowOf(manager).getNotification(7);
        assertEquals(Notification.FLAG_AUTO_CANCEL, failed.flags & Notification.FLAG_AUTO_CANCEL);
        assertNotNull(failed.deleteIntent);

        // Status 0 with no bytes posts nothing new: the failed notification stays under id 7, and
        // id 8 stays unused.
        info.setProgress(0, 0, 0);
        item.updateNotificationItem(info);
        item.updateNotification(null, false);
        assertEquals(failed, shadowOf(manager).getNotification(7));
        assertNull(shadowOf(manager).getNotification(8));
    }
}

/*
 * Opens the main screen on its charge tab and presses the speed-up button, then checks the step
 * rows, the tab lock while steps run, Bluetooth being switched off from its row, brightness
 * lowered through write-settings access, and the refusal dialog when the battery is full or
 * unplugged. setUp resets the static done notice, shortens the step timer and grants permissions;
 * each test opens screens through open() so tearDown can stop and destroy them, which also stops
 * their timers.
 */
package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvalia.battery.service.BluetoothMonitorReceiver;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.view.activity.MainActivity;
import com.dorvalia.battery.view.dialog.DialogNoticeWithAd;
import com.dorvalia.common.BasicConstant;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tab 1, charge speed-up: the step list, its Bluetooth and brightness steps, the tab lock, and
 * the refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class ChargeTabTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The done notice is kept in DialogUtil between calls; each test starts with none.
        Field notice = DialogUtil.class.getDeclaredField("dialog");
        // Without this a notice left by an earlier test would satisfy the checks for the latest
        // dialog.
        notice.setAccessible(true);
        notice.set(null, null);
        // One step every 200 ms instead of every second.
        Constant.BATTERY_PROGRESS_ROTATE_DURATION = 100;
        // Bluetooth and location permissions are granted so the Bluetooth step can act.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Brightness starts at 200, so a fifth of it is 40.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
    }

    /**
     * Grants or withdraws the app's write-settings access, as the system settings page does.
     */
    private static void canWrite(boolean allowed) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED is how write-settings access counts as withdrawn.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    private MainActivity open() {
        opened.add(AppTestSupport.mainScreen());
        return opened.get(opened.size() - 1).get();
    }

    @After
    public void tearDown() {
        // A run's timer stops with its screen.
        for (ActivityController<MainActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private LinearLayout rows() {
        // The step rows live in llProcess in the current tab's fragment view.
        return main.getCurrentTab().getmFragment().getView().findViewById(R.id.llProcess);
    }

    /**
     * The row of a step: rows are added on top, so step i is i rows from the bottom.
     */
    private View row(int step) {
        // With 6 rows, step 0 is child 5 and step 5 is child 0.
        return rows().getChildAt(rows().getChildCount() - 1 - step);
    }

    private void speedUp() {
        main.getCurrentTab().getmFragment().getView().findViewById(R.id.llBtn).performClick();
    }

    @Test
    public void speedUpRunsEveryStepTurnsBluetoothOffLowersBrightnessAndLocksTabs() {
        // Bluetooth is on, so the Bluetooth step has something to turn off.
        BluetoothAdapter.getDefaultAdapter().enable();
        canWrite(true);
        AppTestSupport.battery(45, 300, true);
        main = open();
        View tab1 = main.getCurrentTab();

        speedUp();
        // Tapping the second tab while steps run must leave the charge tab selected and show a
        // toast.
        main.findViewById(R.id.mt2).performClick();
        assertSame("tabs are locked while it runs", tab1, main.getCurrentTab());
        assertNotNull(ShadowToast.getLatestToast());

        int steps = main.getResources().getStringArray(R.array.battery_charge_process).length;
        // Waits up to about 5 s, with the looper and real time both running, for the done notice.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals("the done notice", DialogNoticeWithAd.class, ShadowDialog.getLatestDialog().getClass());
        assertEquals(steps, rows().getChildCount());
        // 200 minus a fifth of 200 is 160.
        assertEquals("a fifth less bright", 160, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // Step 5 is the brightness step, ticked because write access was granted.
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.ivProcess).getVisibility());

        // Step 4's set button turns Bluetooth off; the tick only appears once the STATE_OFF
        // broadcast is delivered, which the test sends itself.
        row(4).findViewById(R.id.tvSet).performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        AppTestSupport.idle(100);
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.ivProcess).getVisibility());
        assertEquals(View.GONE, row(4).findViewById(R.id.tvSet).getVisibility());

        main.findViewById(R.id.mt2).performClick();
        // Once the run is done the second tab can be selected again.
        assertSame("unlocked once done", main.findViewById(R.id.mt2), main.getCurrentTab());
    }

    @Test
    public void closingTheScreenUnregistersTheBluetoothReceiver() {
        main = open();
        // Removed from opened so that tearDown does not destroy it a second time.
        opened.remove(0).pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.broadcastReceiver instanceof BluetoothMonitorReceiver));
    }

    @Test
    public void brightnessStepAsksForWriteSettingsAndLowersOnceGranted() {
        // Without write access the brightness step waits with its set button showing.
        canWrite(false);
        AppTestSupport.battery(45, 300, true);
        main = open();
        speedUp();
        // More than 5 rows means the brightness row, step 5, exists.
        assertTrue(AppTestSupport.waitFor(() -> rows().getChildCount() > 5, 5000));
        assertEquals("Bluetooth off: done at once", View.VISIBLE, row(4).findViewById(R.id.ivProcess).getVisibility());
        View ask = row(5).findViewById(R.id.tvSet);
        assertEquals(View.VISIBLE, ask.getVisibility());

        ask.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(com.dorvalia.common.R.id.tvSure).performClick();
        // The notice's confirm button starts the write-settings page for a result; access is
        // granted before the result comes back, as when the user allows it there.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        canWrite(true);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(160, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.ivProcess).getVisibility());
    }

    @Test
    public void brightnessStepsLowerByAFifthOfTheStartUntilTheNoticeShows() {
        canWrite(true);
        main = open();
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            assertNull("no notice yet", ShadowDialog.getLatestDialog());
            // Each return from the write-settings page lowers the brightness one step.
            main.getCurrentTab().getmFragment().onActivityResult(BasicConstant.IntentKeysBase.IntentRequest.REQUEST_CODE_WRITE_SETTINGS, Activity.RESULT_OK, null);
            levels.add(Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        }
        // Each step is a fifth of the starting 200, not of the current level; the fifth return
        // finds 40 and leaves it.
        assertEquals("from 200, steps of 40; at 40 it stays", List.of(160, 120, 80, 40, 40), levels);
        assertTrue("already dim: the notice", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void speedUpIsRefusedWhenFullOrNotCharging() {
        // Battery at 100 percent while plugged in: the tap shows a dialog and adds no rows.
        AppTestSupport.battery(100, 300, true);
        main = open();
        speedUp();
        AppTestSupport.idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows().getChildCount());
        ShadowDialog.getLatestDialog().dismiss();

        // Unplugged at 45 percent: a fresh screen is refused the same way.
        AppTestSupport.battery(45, 300, false);
        main = open();
        speedUp();
        AppTestSupport.idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows().getChildCount());
    }
}

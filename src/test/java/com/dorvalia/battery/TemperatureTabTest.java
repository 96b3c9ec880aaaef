/*
 * Drives the second tab of MainActivity under Robolectric with a faked battery reading, then
 * checks the temperature gauge text, the background drawable chosen by BackgroundImage, and the
 * cool-down flow. openTemperatureTab sets the battery state through AppTestSupport, builds the
 * activity, clicks the tab button and idles the main looper, and tabView then reads views from the
 * current tab's fragment. setUp writes a static duration that stays changed for later tests in the
 * same JVM, and tearDown destroys the activity unless the test already destroyed it.
 */
package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dorvalia.battery.view.activity.MainActivity;
import com.dorvalia.battery.weight.BackgroundImage;
import com.dorvalia.common.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Tab 2, temperature: the gauge with the offset, the alert background, and "cool down" once per
 * interval with the menu bar hidden meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class TemperatureTabTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Shortens the gauge's rotation so the 2500 ms idle in openTemperatureTab can cover it.
        Constant.BATTERY_PROGRESS_ROTATE_DURATION = 100;
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity they hold themselves, and only the last controller
        // opened is checked here.
        if (!main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * tempTenths is in tenths of a degree: 300 shows on the gauge as 30 plus
     * AppConfig.batteryTempOffset.
     */
    private void openTemperatureTab(int tempTenths) {
        AppTestSupport.battery(45, tempTenths, true);
        controller = AppTestSupport.mainScreen();
        main = controller.get();
        // mt2 is the menu button of the temperature tab, and the idle afterwards lets its fragment
        // and gauge settle.
        main.findViewById(R.id.mt2).performClick();
        AppTestSupport.idle(2500);
    }

    private View tabView(int id) {
        return main.getCurrentTab().getmFragment().getView().findViewById(id);
    }

    private static int shownNumber(TextView view) {
        // Strips only a trailing run of non-digits, such as a unit sign, so "34°" gives 34, while
        // any other non-digit in the text makes parseInt throw.
        return Integer.parseInt(view.getText().toString().replaceAll("\\D+$", ""));
    }

    private int background() throws Exception {
        // BackgroundImage keeps the drawable it last set in a private field, and the shadow of
        // that drawable reports the resource id it was created from.
        Field last = BackgroundImage.class.getDeclaredField("lastDrawable");
        last.setAccessible(true);
        return shadowOf((Drawable) last.get(main.findViewById(R.id.vBackground))).getCreatedFromResId();
    }

    @Test
    public void gaugeShowsTemperatureWithOffsetAndHeatTurnsBackgroundToAlert() throws Exception {
        openTemperatureTab(300);
        assertEquals(30 + AppConfig.batteryTempOffset, shownNumber((TextView) tabView(R.id.tvTemp)));
        assertEquals(R.drawable.bg_main_common, background());
        controller.pause().stop().destroy();

        // Clears the stored time of the last cool-down before the screen is reopened at 36.0
        // degrees.
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_battery_temp_operate_last_time, 0L);
        openTemperatureTab(360);
        assertEquals(R.drawable.bg_main_alert, background());
    }

    @Test
    public void coolDownStepsThroughAndLowersTemperatureOncePerInterval() {
        openTemperatureTab(300);
        int offset = AppConfig.batteryTempOffset;
        // llBtn starts the cool-down: the wind view appears, and rlMenu turns INVISIBLE rather
        // than GONE, so it keeps its place in the layout.
        tabView(R.id.llBtn).performClick();
        assertEquals(View.VISIBLE, tabView(R.id.rlWind).getVisibility());
        assertEquals("menu bar hidden", View.INVISIBLE, main.findViewById(R.id.rlMenu).getVisibility());

        // llBtn2 appears when the cool-down finishes, and the extra 1500 ms lets the gauge settle.
        // The gauge then reads the raw 30 and the offset is 0, while the assertion on offset shows
        // there was an offset to remove.
        assertTrue(AppTestSupport.waitFor(() -> tabView(R.id.llBtn2).getVisibility() == View.VISIBLE, 5000));
        AppTestSupport.idle(1500);
        assertEquals("lowered by the offset", 30, shownNumber((TextView) tabView(R.id.tvTemp)));
        assertEquals(0, AppConfig.batteryTempOffset);
        assertTrue(offset > 0);

        tabView(R.id.llBtn2).performClick();
        assertEquals(View.GONE, tabView(R.id.rlWind).getVisibility());
        assertEquals("menu bar back", View.VISIBLE, main.findViewById(R.id.rlMenu).getVisibility());

        // A second press within the interval is refused: the wind view stays GONE and a dialog is
        // shown instead.
        AppTestSupport.idle(1500);
        tabView(R.id.llBtn).performClick();
        assertEquals("refused within the interval", View.GONE, tabView(R.id.rlWind).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingDuringCoolDownStopsItsTimer() {
        openTemperatureTab(300);
        // Snapshots the live threads, so the new one whose name starts with "Timer", as
        // java.util.Timer names its threads, can be picked out as the cool-down timer, and get()
        // fails the test if no such thread appeared.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tabView(R.id.llBtn).performClick();
        Thread run = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
        controller.pause().stop().destroy();
        assertTrue(AppTestSupport.waitFor(() -> !run.isAlive(), 2000));
    }
}

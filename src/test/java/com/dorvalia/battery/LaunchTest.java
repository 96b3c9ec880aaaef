/*
 * Covers the launch screen: the first run through the agreement into the charge tab, a second run
 * that shows no agreement, backing out while the ad SDK is not ready, and values read from the
 * manifest. setUp sets the same fake battery state before every test. The first test also checks
 * that the extra the launch screen puts on the main screen's intent is under the key
 * MainActivity's private decode method produces.
 */
package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dorvalia.battery.view.activity.ActivityLaunch;
import com.dorvalia.battery.view.activity.MainActivity;
import com.dorvalia.battery.view.fragment.FragmentCharge;
import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.toutiaolibrary.TTManagerHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Gives every test the same fake battery readings before any screen is built.
        AppTestSupport.battery(45, 310, true);
    }

    @Test
    public void launchGoesThroughAgreementToMainScreenAndSecondLaunchSkipsIt() throws Exception {
        // A null here means the launch flow never reached the main screen, which the message below
        // reports.
        ActivityController<MainActivity> main = AppTestSupport.launch();
        assertNotNull("the launch screen went on to the main screen", main);
        // 0 is the default asked for if the key was never written, so reading 1 proves the launch
        // flow stored it.
        assertEquals(1, (int) (Integer) com.dorvalia.common.util.SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_first_launch, 0));
        // The charge fragment must be the current tab and also visible, not merely created.
        assertTrue(main.get().getCurrentTab().getmFragment() instanceof FragmentCharge);
        assertTrue(main.get().getCurrentTab().getmFragment().isVisible());
        // The flag the launch screen sets is the one MainActivity.onNewIntent reads (both keys are
        // hidden; MainActivity's own decode gives its key).
        Method key = MainActivity.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        // decode is private, so setAccessible is needed; invoking with a null target works only
        // because it is static.
        key.setAccessible(true);
        // getBooleanExtra falls back to false, so this passes only if true was put under that key.
        assertTrue(main.get().getIntent().getBooleanExtra((String) key.invoke(null, 39, 47, 23912), false));
        main.pause().stop().destroy();

        // Clears the recorded dialogs, so getLatestDialog below sees only dialogs from the second
        // launch.
        ShadowDialog.reset();
        assertNotNull(AppTestSupport.launch());
        assertNull("no agreement on the second launch", ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWhileWaitingForTheAdSdkOpensNoMainScreen() throws Exception {
        // Marks the first launch as done, so this run skips the agreement and goes straight to
        // waiting for the SDK.
        com.dorvalia.common.util.SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch, 1);
        // The ad SDK not started yet: the launch screen polls for it.
        Field ready = TTManagerHolder.class.getDeclaredField("initSuccess");
        ready.setAccessible(true);
        // Static field, so it is set with a null target.
        ready.set(null, false);
        ActivityController<ActivityLaunch> launch = Robolectric.buildActivity(ActivityLaunch.class).setup();
        // Back is pressed before any poll can find the SDK ready.
        launch.get().onBackPressed();
        launch.pause().stop().destroy();
        // Five seconds of looper time after destroy: a poll still pending would start MainActivity
        // within this window.
        AppTestSupport.idle(5000);
        // No started activity is recorded, so the polling ended with the screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void manifestGivesTheVersionCodeAndTheProjectsIcon() {
        Application app = RuntimeEnvironment.getApplication();
        // Version code read through PackageUtils from the package info of the test build.
        assertEquals(10001, PackageUtils.getVersionCode(app));
        // The application icon must resolve to this project's drawable, not one from a library.
        assertEquals(R.drawable.app_ic_launcher, app.getApplicationInfo().icon);
    }
}

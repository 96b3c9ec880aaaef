package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvalia.battery.util.ADVConstant;
import com.dorvalia.battery.view.activity.FetchADActivity;
import com.dorvalia.battery.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The main screen: back twice quits; coming back to the foreground asks for a full-screen ad,
 * whose screen closes when none comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class MainScreenTest {

    @Test
    public void backPressedTwiceQuits() {
        MainActivity main = AppTestSupport.mainScreen().get();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void minutesAwayOpenTheFullScreenAdScreenWhichClosesWithoutAnAd() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(AppTestSupport.waitFor(() -> ADVConstant.INSTANCE.getFullVideoOpen(app), 5000));
        ActivityController<MainActivity> main = AppTestSupport.mainScreen();
        // To the background: the process stops once the pause has lasted 700 ms.
        main.pause().stop();
        AppTestSupport.idle(700);
        // Away for five minutes (the observer reads the wall clock, so its stop time moves back), then back.
        Field observerField = MyApplication.class.getDeclaredField("processLifecycleObserver");
        observerField.setAccessible(true);
        Object observer = observerField.get(app);
        Field stoppedAt = ProcessLifecycleObserver.class.getDeclaredField("lastTime");
        stoppedAt.setAccessible(true);
        stoppedAt.set(observer, (long) stoppedAt.get(observer) - 5 * 60 * 1000);
        shadowOf(app).clearNextStartedActivities();
        main.start().resume();

        Intent ad = shadowOf(app).getNextStartedActivity();
        assertNotNull("the full-screen ad screen opened", ad);
        assertEquals(FetchADActivity.class.getName(), ad.getComponent().getClassName());
        FetchADActivity screen = Robolectric.buildActivity(FetchADActivity.class, ad).setup().get();
        AppTestSupport.idle(200);
        assertTrue(screen.isFinishing());
    }
}

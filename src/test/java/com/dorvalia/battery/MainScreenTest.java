package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.dorvalia.battery.util.ADVConstant;
import com.dorvalia.battery.view.activity.FetchADActivity;
import com.dorvalia.battery.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    public void returnToForegroundShowsTheFullScreenAdScreenWhichClosesWithoutAnAd() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(AppTestSupport.waitFor(() -> ADVConstant.INSTANCE.getFullVideoOpen(app), 5000));
        AppTestSupport.mainScreen();
        Field observerField = MyApplication.class.getDeclaredField("processLifecycleObserver");
        observerField.setAccessible(true);
        ProcessLifecycleObserver observer = (ProcessLifecycleObserver) observerField.get(app);
        observer.onStart(ProcessLifecycleOwner.get());
        observer.onStop(ProcessLifecycleOwner.get());
        // Away for 45 s.
        Field lastTime = ProcessLifecycleObserver.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(observer, System.currentTimeMillis() - 45000);
        shadowOf(app).clearNextStartedActivities();
        observer.onStart(ProcessLifecycleOwner.get());

        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(FetchADActivity.class.getName(), ad.getComponent().getClassName());
        FetchADActivity screen = Robolectric.buildActivity(FetchADActivity.class, ad).setup().get();
        AppTestSupport.idle(200);
        assertTrue(screen.isFinishing());
    }
}

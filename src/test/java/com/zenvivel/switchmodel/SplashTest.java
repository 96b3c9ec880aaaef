/*
 * Drives the splash from the shared SMHolder instance inside a Robolectric activity and records
 * every callback, in order, into one list, so each test can assert exactly which callbacks fired
 * and how often. builder() attaches the container and wires the recording callback. run() creates
 * the splash view, shows it and then advances the main looper's clock so that delayed work, such
 * as the countdown, actually runs. Each test may run a second splash after clearing the list,
 * reusing the same container and splash object.
 */
package com.zenvivel.switchmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvivel.switchmodel.splash.SMSplashCallBack;
import com.zenvivel.switchmodel.splash.SMSplashInterface;
import com.zenvivel.switchmodel.splash.SplashViewBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The splash from SMHolder: the ad SDKs in order (none serves an ad here) end in one onFailed;
 * logo mode counts down to one onSuccess. Either way the splash leaves its container.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Built through setup(), so the activity is started and resumed before any view is added to
     * it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    /**
     * Assertions compare the whole list, so an extra or repeated callback fails a test as surely
     * as a missing one.
     */
    private final List<String> events = new ArrayList<>();
    private final SMSplashInterface splash = SMHolder.Companion.getInstance().getSplash();

    private SplashViewBuilder builder() {
        // Called on every builder() call, so a second run in the same test re-attaches the same
        // container as the content view.
        activity.setContentView(container);
        return new SplashViewBuilder(activity).setTtNativePosID("tt").setTxNativePosID("tx")
                .setIsShowVip(false).setViewGroup(container).setCallBack(new SMSplashCallBack() {
                    @Override
                    public void onSuccess() {
                        events.add("success");
                    }

                    @Override
                    public void onFailed() {
                        events.add("failed");
                    }

                    @Override
                    public void onClick() {
                        events.add("click");
                    }

                    @Override
                    public void onShow() {
                        events.add("show");
                    }

                    @Override
                    public void onVipClick() {
                        events.add("vip");
                    }
                });
    }

    /**
     * createSplashView must come before showSplashView; the child-count check proves creation
     * alone added the splash view. With seconds at 0, idleFor runs only work that is already due.
     */
    private void run(SplashViewBuilder builder, int seconds) {
        splash.createSplashView(builder);
        assertEquals(1, container.getChildCount());
        splash.showSplashView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void adOrderFallsThroughEverySdkThenFailsOnce() {
        // Every SDK in this order reports an error at once, so the splash walks all five and must
        // still end in a single onFailed.
        run(builder().setOnlyShowLogoMode(false).setADVOrderArr(new SMADVTypeEnum[]{
                SMADVTypeEnum.CSJ, SMADVTypeEnum.GDT, SMADVTypeEnum.KS, SMADVTypeEnum.HW, SMADVTypeEnum.CSJMORE}), 5);
        assertEquals(List.of("failed"), events);
        assertEquals(0, container.getChildCount());

        // Events are cleared because the second run appends to the same list.
        events.clear();
        // A null order is also accepted and ends in one failure.
        run(builder().setOnlyShowLogoMode(false).setADVOrderArr(null), 5);
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void csjMoreFailingGoesOnToTheNextSdk() throws Exception {
        SplashViewBuilder builder = builder().setOnlyShowLogoMode(false).setADVOrderArr(new SMADVTypeEnum[]{SMADVTypeEnum.CSJMORE, SMADVTypeEnum.GDT});
        // No caller sets this id; with it the branch loads its ad and gets the SDK's error.
        Field id = SplashViewBuilder.class.getDeclaredField("ttMoreNativePosID");
        // The field is private, so reflection must unlock it before set.
        id.setAccessible(true);
        id.set(builder, "more");
        run(builder, 5);
        assertEquals(List.of("failed"), events);
        // The suffix is the code and message that the GDT loader passes to onFailed, so it shows
        // the walk went past CSJMORE.
        assertTrue("GDT was tried and reported its failure", ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("-1:no ad: stand-in SDK")));
    }

    @Test
    public void logoModeCountsDownToOneSuccess() {
        // Countdown of 3 s. After 1 s nothing has fired yet and the skip text is visible; 5 more
        // seconds (6 in all) pass the end, giving one success and an empty container.
        SplashViewBuilder builder = builder().setOnlyShowLogoMode(true).setADVOrderArr(null).setCountDownDuration(3);
        run(builder, 1);
        assertEquals(List.of(), events);
        assertEquals(View.VISIBLE, container.findViewById(R.id.skipText).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("success"), events);
        assertEquals(0, container.getChildCount());

        events.clear();
        run(builder().setOnlyShowLogoMode(true).setCountDownDuration(5), 0);
        View skip = container.findViewById(R.id.skipText);
        // performClick returns true only when the skip view has a click listener.
        assertTrue(skip.performClick());
        // Idling 10 s after the skip lets the countdown run out as well; the next assertion
        // requires that this still yields just one success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("success"), events);
    }
}

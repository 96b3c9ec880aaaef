/*
 * Checks three small helpers: SharedPreferenceUtil reading values back in their own types,
 * OnMultiClickListener throttling repeated clicks, and BasicNetUtil.getNetWrokState turning the
 * active network into a code. stateOf fakes a connected network on the shadow ConnectivityManager
 * and returns the code read back, which is how each case of the last test is set up.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dorvalia.common.BasicApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * Stored preferences, repeated clicks, and the network state codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class SmallUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesReadBackWithTheirTypes() {
        // Each value is stored in its own type, and getParam returns the type of the default it is
        // given, which is what the casts below rely on.
        SharedPreferenceUtil.setParam("int", 3);
        SharedPreferenceUtil.setParam("long", 4L);
        SharedPreferenceUtil.setParam("bool", true);
        SharedPreferenceUtil.setParam("float", 1.5f);
        SharedPreferenceUtil.setParam("text", "json");

        assertEquals(3, (int) SharedPreferenceUtil.getParam("int", 0));
        assertEquals(4L, (long) SharedPreferenceUtil.getParam("long", 0L));
        assertEquals(true, SharedPreferenceUtil.getParam("bool", false));
        assertEquals(1.5f, (float) SharedPreferenceUtil.getParam("float", 0f), 0f);
        assertEquals("json", SharedPreferenceUtil.getParam("text", ""));
        // missing keys give the default, in its type
        assertEquals(0L, SharedPreferenceUtil.getParam("missing", 0L));
        assertEquals("", SharedPreferenceUtil.getParam("missing", ""));
    }

    @Test
    public void clicksWithinASecondOfTheLastCountOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] clicks = {0};
        View button = new View(activity);
        button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clicks[0]++;
            }
        });

        // Two clicks at the same clock time count once. idleFor moves Robolectric's clock ahead
        // 1000 ms, after which a third click counts again, for 2 in all.
        button.performClick();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        button.performClick();

        assertEquals(2, clicks[0]);
    }

    private int stateOf(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // This builds a connected, available NetworkInfo with the given type and subtype.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        return BasicNetUtil.getNetWrokState(app);
    }

    @Test
    public void netStateCodesFollowTheNetworkKind() {
        // Wifi gives 1, mobile gives a code by subtype (EDGE 2, HSPA 3, NR 4), ethernet gives -2,
        // and no active network gives -1.
        assertEquals(1, stateOf(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(2, stateOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(3, stateOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals(4, stateOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
        assertEquals(-2, stateOf(ConnectivityManager.TYPE_ETHERNET, 0));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, BasicNetUtil.getNetWrokState(app));
    }
}

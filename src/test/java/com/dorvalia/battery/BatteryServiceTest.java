/*
 * Saves three sounds under the battery sound keys, registers on the default EventBus to record
 * each EventBatteryChange as "type:temp", then starts BatteryService twice and sends battery
 * broadcasts. It checks the event sequence, the sounds handed to MediaPlayer, and that nothing
 * more arrives once the service is destroyed.
 */
package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import com.dorvalia.battery.event.EventBatteryChange;
import com.dorvalia.battery.service.BatteryService;
import com.dorvalia.common.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * BatteryService relays the battery's broadcasts as events and plays the sound saved for
 * plugging in, full charge and unplugging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class BatteryServiceTest {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBatteryChange event) {
        events.add(event.getType() + ":" + event.getTemp());
    }

    @After
    public void tearDown() {
        // Unregisters so that a later test in this JVM does not post into this instance.
        EventBus.getDefault().unregister(this);
    }

    private static void saveSound(String key, String file) {
        // The saved value is JSON whose content URL is what the service later hands to
        // MediaPlayer.
        SharedPreferenceUtil.setParam(key, "{\"title\":\"" + file + "\",\"content\":\"http://127.0.0.1:18091/files/" + file + "\",\"g_flag\":0}");
    }

    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        // Runs the main looper so the broadcast's receivers have run before the next step.
        AppTestSupport.idle(100);
    }

    @Test
    public void postsBatteryChangesAndPlaysTheSavedSoundsOnce() {
        saveSound(Constant.SharedPreferencesKey.sp_sound_battery_in_charge, "in.wav");
        saveSound(Constant.SharedPreferencesKey.sp_sound_battery_full_charge, "full.wav");
        saveSound(Constant.SharedPreferencesKey.sp_sound_battery_out_charge, "out.wav");
        List<DataSource> played = AppTestSupport.recordSounds();
        EventBus.getDefault().register(this);

        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        // MainActivity starts it again each time it is created.
        service.startCommand(0, 2);
        AppTestSupport.idle(100);
        // App's start sent temperature 300 tenths, shown as 30; the second start must not register
        // again, or the sticky state would arrive twice.
        assertEquals("the sticky state, once", List.of("1:30"), events);

        AppTestSupport.battery(45, 415, true);
        send(Intent.ACTION_BATTERY_LOW);
        send(Intent.ACTION_POWER_CONNECTED);
        send(Intent.ACTION_BATTERY_OKAY);
        send(Intent.ACTION_POWER_DISCONNECTED);
        // The new sticky broadcast at 415 gives 1:41 (the tenths are dropped); low, connected,
        // okay and disconnected then give types 2, 4, 3 and 5, each with the last temperature.
        assertEquals(List.of("1:30", "1:41", "2:41", "4:41", "3:41", "5:41"), events);
        // Four broadcasts play exactly three sounds, in this order.
        assertEquals(List.of(DataSource.toDataSource("http://127.0.0.1:18091/files/in.wav"), DataSource.toDataSource("http://127.0.0.1:18091/files/full.wav"),
                DataSource.toDataSource("http://127.0.0.1:18091/files/out.wav")), played);

        service.destroy();
        send(Intent.ACTION_POWER_CONNECTED);
        // After destroy the receivers are gone, so the connected broadcast adds no event.
        assertEquals(6, events.size());
    }
}

package com.dorvalia.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.dorvalia.battery.service.SoundService;
import com.dorvalia.battery.view.activity.ActivityLaunch;
import com.dorvalia.battery.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.zenvivel.switchmodel.util.SwitchModelConfig;
import com.zenvivel.switchserver.SwitchServer;

import server.ContentServer;

/**
 * What the app's tests and its start share: the content-server stand-in on this machine, a
 * battery state, the launch as a tap on the icon, and reading the screen.
 */
public class AppTestSupport {
    private static String contentServer;

    /**
     * The app's application class, with the stand-in servers of this machine started and the
     * switch model pointed at its stand-in before the app's own start-up runs.
     */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            String server = SwitchModelConfig.INSTANCE.getSERVER();
            try {
                startContentServer();
                SwitchModelConfig.INSTANCE.setSERVER(new SwitchServer(new File(SwitchServer.DEFAULT_SETTINGS)).start(0));
                // As the system does in a new process: the manifest's startup provider sets up the process
                // lifecycle before the application's onCreate, on state that earlier tests of this JVM have not left.
                newProcessLifecycle();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Robolectric.setupContentProvider(InitializationProvider.class);
            // As the system does: a battery state from the start, and a binding to SoundService hands over the service's binder.
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, SoundService.class),
                    Robolectric.buildService(SoundService.class).create().get().onBind(null));
            battery(45, 300, true);
            super.onCreate();
            // The app's request has its address; later tests of this JVM start from the default.
            SwitchModelConfig.INSTANCE.setSERVER(server);
        }
    }

    /**
     * Starts the content-server stand-in once per JVM on a free port of this machine and points the
     * content-server setting at the address it gives.
     */
    public static void startContentServer() throws Exception {
        if (contentServer == null) {
            contentServer = new ContentServer(new File("stubs/server/data")).start(0);
        }
        System.setProperty("content.server", contentServer);
    }

    /**
     * What a new process starts with: no startup initializer yet, and a process lifecycle with no
     * activity started and no observer. The library keeps both in singletons that outlive a test.
     */
    private static void newProcessLifecycle() throws ReflectiveOperationException {
        setField(AppInitializer.class, null, "sInstance", null);
        LifecycleOwner process = ProcessLifecycleOwner.get();
        setField(ProcessLifecycleOwner.class, process, "startedCounter", 0);
        setField(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
        setField(ProcessLifecycleOwner.class, process, "pauseSent", true);
        setField(ProcessLifecycleOwner.class, process, "stopSent", true);
        setField(ProcessLifecycleOwner.class, process, "registry", new LifecycleRegistry(process));
    }

    private static void setField(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * Sends the sticky battery broadcast the app reads: level %, temperature in tenths of a degree.
     */
    public static void battery(int level, int tempTenths, boolean plugged) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((BatteryManager) app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tempTenths).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_USB : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, and lets the app's timer and network threads work in real time, until
     * the condition holds (true) or about maxMillis have passed (false).
     */
    public static boolean waitFor(BooleanSupplier condition, long maxMillis) {
        for (long waited = 0; waited < maxMillis; waited += 20) {
            idle(20);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * The main screen as the launch screen opens it, on its first tab.
     */
    public static ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        return main;
    }

    /**
     * Starts the app as the launcher does and, on a first launch, accepts the agreement; returns the
     * main screen once the splash has ended, or null if the launch screen never went on.
     */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(ActivityLaunch.class, tap).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(com.zenvivel.dtcommon.R.id.user_privacy_ok).performClick();
        }
        for (int i = 0; i < 20; i++) {
            idle(500);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
                    idle(1000);
                    return main;
                }
            }
        }
        return null;
    }

    /**
     * Records every sound the app hands to a MediaPlayer from now on.
     */
    public static List<DataSource> recordSounds() {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        return played;
    }

    /**
     * Clicks a view of the adapter row at position in a RecyclerView.
     */
    public static void clickInRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /**
     * The texts shown on screen under root, in drawing order.
     */
    public static void visibleTexts(View root, List<String> out) {
        if (!root.isShown()) {
            return;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                visibleTexts(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }
}

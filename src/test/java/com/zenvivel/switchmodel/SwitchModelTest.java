/*
 * Checks SMHolder.init end to end against a local SwitchServer that loads its settings from a test
 * JSON file. The test points SwitchModelConfig's server at it, then calls init three times, with a
 * wrong, the right and again a wrong app key. fetch() blocks until each asynchronous call has
 * finished by polling the OkHttp dispatcher of the holder's private client. Global config is
 * restored and the server stopped in finally.
 */
package com.zenvivel.switchmodel;

import static com.zenvivel.switchmodel.SMADVTypeEnum.CSJ;
import static com.zenvivel.switchmodel.SMADVTypeEnum.CSJMORE;
import static com.zenvivel.switchmodel.SMADVTypeEnum.GDT;
import static com.zenvivel.switchmodel.SMADVTypeEnum.HW;
import static com.zenvivel.switchmodel.SMADVTypeEnum.KS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvivel.switchmodel.util.SwitchModelConfig;
import com.zenvivel.switchserver.SwitchServer;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SMHolder.init against the stand-in switch server: a bad sign stores nothing, a signed request
 * stores the settings, which the look-ups read back, and a later error answer keeps them. The hot
 * interval comes from the stored settings, for a hot helper made before they came and on a new start.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test instance starts from a newly built singleton.
     */
    private final SMHolder holder = freshHolder();

    /**
     * The process singleton, made anew: earlier tests in this JVM may have cached settings in it.
     */
    private static SMHolder freshHolder() {
        try {
            Field field = SMHolder.class.getDeclaredField("sManager");
            field.setAccessible(true);
            // sManager is static, so the target object passed to set is null; clearing it makes
            // getInstance build a new holder.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
        return SMHolder.Companion.getInstance();
    }

    @Test
    public void initFetchesStoresAndReadsBackTheSettings() throws Exception {
        SwitchModelConfig config = SwitchModelConfig.INSTANCE;
        // Server and key are saved because SwitchModelConfig.INSTANCE is process-wide and is put
        // back in finally.
        String server = config.getSERVER();
        String appKey = config.getAppKey();
        SwitchServer switchServer = new SwitchServer(new File(getClass().getResource("/switch-test-settings.json").toURI()));
        config.setSERVER(switchServer.start(0));
        try {
            // Appending "0" changes the key, so the server rejects the signed request: nothing is
            // stored, isOpen is false, the order is empty and the interval is 0.
            config.setAppKey(appKey + "0");
            fetch();
            assertFalse(holder.isOpen(context, "first"));
            assertEquals(0, holder.getADVModeOrder(context, "first").length);
            assertEquals(0, holder.getHot().getHotIntervalTime(context, "third"));

            config.setAppKey(appKey);
            fetch();
            assertTrue(holder.isOpen(context, "first"));
            assertFalse(holder.isOpen(context, "second"));
            assertFalse(holder.isOpen(context, "missing"));
            // The int overloads read the same settings by index; an index with no entry, such as
            // 3, gives false or an empty array rather than throwing.
            assertTrue(holder.isOpen(context, 2));
            assertFalse(holder.isOpen(context, 1));
            assertFalse(holder.isOpen(context, 3));
            // CSJ appears twice because duplicates in the stored order are kept.
            SMADVTypeEnum[] order = {GDT, KS, CSJMORE, HW, CSJ, CSJ};
            assertArrayEquals(order, holder.getADVModeOrder(context, "first"));
            assertArrayEquals(order, holder.getADVModeOrder(context, 0));
            assertEquals(0, holder.getADVModeOrder(context, 3).length);
            assertEquals(30, holder.getHot().getHotIntervalTime(context, "third"));
            assertEquals(0, holder.getHot().getHotIntervalTime(context, "missing"));

            config.setAppKey(appKey + "0");
            // The server answers the wrong key with an error, yet the previously stored settings
            // still read back.
            fetch();
            assertTrue(holder.isOpen(context, "first"));
            assertArrayEquals(order, holder.getADVModeOrder(context, "first"));
            // A brand-new holder still reads 30, so the interval comes from settings kept outside
            // any one holder object.
            assertEquals(30, freshHolder().getHot().getHotIntervalTime(context, "third"));
        } finally {
            config.setAppKey(appKey);
            config.setSERVER(server);
            switchServer.stop();
        }
    }

    /**
     * Runs init and waits until its call, callback included, has finished.
     */
    private void fetch() throws Exception {
        // init returns before its HTTP call finishes, hence the wait below.
        holder.init(context, context.getPackageName(), 1, "test");
        Field field = SMHolder.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(holder)).dispatcher();
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms with a 20 s deadline; hitting the deadline does not fail the test
        // itself, but the following assertions do.
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}

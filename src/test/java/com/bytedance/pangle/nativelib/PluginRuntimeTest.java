package com.bytedance.pangle.nativelib;

import static com.bytedance.pangle.TestFiles.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import com.bytedance.pangle.GlobalParam;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.host.HostInfo;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The plugin directory layout, the process name helpers and the thread helpers. */
@RunWith(RobolectricTestRunner.class)
public class PluginRuntimeTest {

    @Test
    public void pathManager_laysOutPluginDirectoriesUnderFilesDir() {
        Application app = RuntimeEnvironment.getApplication();
        Zeus.init(app);
        File download = new File(app.getCacheDir(), "downloads");
        GlobalParam.getInstance().setDownloadDir(download);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String files = app.getFilesDir().getPath();

        // getDownloadPath returns the directory set above and leaves it existing as a directory.
        assertEquals(download.getPath(), PathManager.getDownloadPath());
        assertTrue(download.isDirectory());
        assertTrue(PathManager.getInternalPath().startsWith(files));
        assertTrue(new File(PathManager.getInternalPath()).isDirectory());
        assertTrue(new File(PathManager.getExternalPath()).isDirectory());

        String version = PathManager.getVersionedPath("com.example.plugin", 3);
        assertTrue(version.startsWith(files));
        // The versioned root is only computed here, not created.
        assertFalse(new File(version).exists());
        File pluginFile = new File(PathManager.getPluginFilePath("com.example.plugin", 3));
        // The plugin file's parent directory exists, but the file itself does not.
        assertTrue(pluginFile.getParentFile().isDirectory() && !pluginFile.exists());
        String[] dirs = {PathManager.getDexDirPath("com.example.plugin", 3), PathManager.getResDirPath("com.example.plugin", 3),
                PathManager.getLibDirPath("com.example.plugin", 3), PathManager.getHostPath("com.example.plugin", 3)};
        for (String dir : dirs) {
            // Each of the four getters returns a directory under the versioned root that exists
            // after the call.
            assertTrue(dir.startsWith(version) && new File(dir).isDirectory());
        }
        assertFalse(dirs[0].equals(dirs[1]));
        assertTrue(PathManager.getRuntimeDirPath("com.example.plugin", 3).endsWith(HostInfo.getHostAbi()));
    }

    @Test
    public void processUtils_nameMainProcessAndSuffix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), ProcessUtils.getProcessName());
        assertTrue(ProcessUtils.isMainProcess(app));
        // The separator comes from hidden and is not spelled out here; the package name plus the
        // separator plus "push" must give the suffix "push".
        String separator = hidden(ProcessUtils.class, 44, 45, 2975);
        assertEquals("push", ProcessUtils.getProcessSuffix(app.getPackageName() + separator + "push"));
        // The main process's bare package name must give the suffix that the second hidden value
        // holds.
        assertTrue(hidden(ProcessUtils.class, 45, 49, 8970).equals(ProcessUtils.getProcessSuffix(app.getPackageName())));
    }

    @Test
    public void threadUtils_runOffAndOnTheMainThread() throws Exception {
        List<Thread> ran = new CopyOnWriteArrayList<>();
        // There are four runs: execute, the main-thread post from the pool, the direct pool run,
        // and the call from the main thread.
        CountDownLatch done = new CountDownLatch(4);
        Runnable record = () -> {
            ran.add(Thread.currentThread());
            done.countDown();
        };
        ThreadUtils.execute(record);
        ExecutorService pool = ThreadUtils.newFixedThreadPool(1);
        pool.execute(() -> ThreadUtils.runOnMainThread(record));
        pool.execute(record);
        pool.shutdown();
        // Waiting for the pool to end puts the posted runnable on the main looper's queue before
        // idle runs it.
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        ThreadUtils.runOnMainThread(record);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(4, ran.size());
        // Only the posted run and the call from the main thread are on the main thread.
        assertEquals(2, ran.stream().filter(t -> t == Looper.getMainLooper().getThread()).count());
    }
}

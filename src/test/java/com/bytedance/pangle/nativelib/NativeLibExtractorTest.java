package com.bytedance.pangle.nativelib;

import static com.bytedance.pangle.TestFiles.hidden;
import static com.bytedance.pangle.TestFiles.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.util.Pair;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLibExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Map<String, byte[]> entries = new LinkedHashMap<>();
    private String abi;
    private String paired;
    private String other;

    /** Libs for the device ABI, its paired ABI and one unrelated ABI, laid out as Android packs them. */
    @Before
    public void setUp() throws Exception {
        String lib = hidden(NativeLibExtractor.class, 723, 727, 925);
        String first = hidden(NativeLibExtractor.class, 962, 973, 8465);
        String second = hidden(NativeLibExtractor.class, 973, 980, 3437);
        abi = NativeLibExtractor.getAbi();
        assertTrue(abi.equals(first) || abi.equals(second));
        paired = abi.equals(first) ? second : first;
        other = hidden(NativeLibExtractor.class, 947, 950, 9104);
        entries.put(lib + abi + "/libfoo.so", new byte[]{1});
        entries.put(lib + paired + "/libfoo.so", new byte[]{2});
        entries.put(lib + paired + "/libbar.so", new byte[]{3});
        entries.put(lib + other + "/libbaz.so", new byte[]{4});
    }

    @Test
    public void extractHostLibs_copiesSharedHostLibsThenDeviceAbiWithPairFillingIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Zeus.init(app);
        File hostLibs = tmp.newFolder("host");
        Files.write(new File(hostLibs, "libhost.so").toPath(), new byte[]{5});
        app.getApplicationInfo().nativeLibraryDir = hostLibs.getPath();
        Plugin plugin = new Plugin("com.example.plugin");
        plugin.mSharedHostSos.add("libhost.so");
        Zeus.addPlugin(plugin);
        File apk = zip(tmp.newFile("plugin.apk"), entries, Collections.emptySet());
        File libDir = tmp.newFolder("lib");

        NativeLibExtractor.extractHostLibs(apk, libDir, plugin.mPkgName, null);

        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(libDir, "libfoo.so").toPath()));
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(new File(libDir, "libbar.so").toPath()));
        assertArrayEquals(new byte[]{5}, Files.readAllBytes(new File(libDir, "libhost.so").toPath()));
        assertEquals(3, libDir.list().length);
    }

    @Test
    public void scanAndContains_tellWhetherAnApkSuitsTheAbi() throws Exception {
        File apk = zip(tmp.newFile("all.apk"), entries, Collections.emptySet());
        Pair<Boolean, Map<String, List<ZipEntry>>> all = NativeLibExtractor.scanLibEntries(apk);
        assertTrue(all.first);
        assertTrue(Set.of(abi, paired, other).equals(all.second.keySet()));
        assertTrue(NativeLibExtractor.containsLibEntry(apk));

        entries.keySet().removeIf(name -> !name.contains(other));
        File foreign = zip(tmp.newFile("foreign.apk"), entries, Collections.emptySet());
        assertFalse(NativeLibExtractor.scanLibEntries(foreign).first);

        File noLibs = zip(tmp.newFile("nolibs.apk"), Map.of("a.txt", new byte[1]), Collections.emptySet());
        assertTrue(NativeLibExtractor.scanLibEntries(noLibs).first);
        assertFalse(NativeLibExtractor.containsLibEntry(noLibs));

        File broken = tmp.newFile("broken.apk");
        Pair<Boolean, Map<String, List<ZipEntry>>> unreadable = NativeLibExtractor.scanLibEntries(broken);
        assertFalse(unreadable.first);
        assertTrue(unreadable.second.isEmpty());
        assertFalse(NativeLibExtractor.containsLibEntry(broken));

        assertEquals(abi.contains("64") ? 64 : 32, NativeLibExtractor.getAbiBits());
    }
}

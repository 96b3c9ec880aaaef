/*
 * Builds a small plugin APK with aapt before each test, records the ids aapt gave each resource
 * name from the generated R.java, and keeps every APK entry's bytes in the APK's own order. The
 * tests repack those entries into new zips and run ResourceIdPatcher.patchFromZip on them,
 * checking its return codes 100, 200 and 300, or they drive ArscRewriter and ResourceEntryPatcher
 * directly with a remapper that records what it is given. The patched APK is read back through
 * aapt dump output, so aapt must be at /usr/bin/aapt.
 */
package com.bytedance.pangle.res.zip;

import static com.bytedance.pangle.TestFiles.hidden;
import static com.bytedance.pangle.TestFiles.read;
import static com.bytedance.pangle.TestFiles.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bytedance.pangle.Zeus;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdPatcherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Resource name to plugin id, as aapt wrote it; a name used by two resource types would keep
     * only the later id.
     */
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<String, byte[]> entries = new LinkedHashMap<>();
    private Application app;

    /** A tiny plugin APK from aapt: an attr, a string and its alias, a style bag, a layout. */
    @Before
    public void buildPlugin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Zeus is set up with the Robolectric application before any ResourceIdPatcher call is
        // made.
        Zeus.init(app);
        File dir = tmp.newFolder("plugin");
        write(dir, "AndroidManifest.xml", "<manifest package=\"com.example.plugin\"/>");
        write(dir, "res/values/values.xml", "<resources><attr name=\"colorPrimary\" format=\"reference|color\"/>"
                + "<string name=\"app_name\">Plugin</string><item name=\"alias\" type=\"string\">@string/app_name</item>"
                + "<style name=\"Base\"/><style name=\"Child\" parent=\"Base\"><item name=\"colorPrimary\">@string/app_name</item></style></resources>");
        write(dir, "res/layout/main.xml", "<View xmlns:app=\"http://schemas.android.com/apk/res-auto\" app:colorPrimary=\"@string/app_name\"/>");
        new File(dir, "gen").mkdir();
        // -m with -J writes R.java under gen in its package folders, -S and -M name the inputs, -F
        // the APK; -f lets it overwrite.
        aapt(dir, "package", "-f", "-m", "-M", "AndroidManifest.xml", "-S", "res", "-F", "out.apk", "-J", "gen");
        String r = new String(Files.readAllBytes(new File(dir, "gen/com/example/plugin/R.java").toPath()), StandardCharsets.UTF_8);
        // Matches every "name=0xHEX;" field in R.java; a line such as app_name=0x7f030000; maps
        // app_name to 0x7f030000, and parseUnsignedInt also keeps ids above 0x7fffffff.
        for (Matcher m = Pattern.compile("(\\w+)=0x(\\w+);").matcher(r); m.find(); ) {
            ids.put(m.group(1), Integer.parseUnsignedInt(m.group(2), 16));
        }
        try (ZipFile apk = new ZipFile(new File(dir, "out.apk"))) {
            // The first pass only fixes the keys in entry order; the loop below fills in each
            // entry's bytes.
            apk.stream().forEach(e -> entries.put(e.getName(), null));
            for (String name : entries.keySet()) {
                entries.put(name, read(apk, name));
            }
        }
    }

    @Test
    public void patchFromZip_remapsPluginIdsToHostIds() throws Exception {
        // The remapper's first anonymous class supplies the key prefix and the type/name separator
        // that this test's id map is built with.
        Class<?> remapper = Class.forName(ResourceIdPatcher.class.getName() + "$1");
        String prefix = hidden(remapper, 0, 2, 2658);
        String separator = hidden(remapper, 2, 3, 4619);
        // Keys are the prefix plus the id in hex without leading zeros; values are type,
        // separator, name. Only the string and the attr are mapped, so Base keeps its plugin id.
        JSONObject idMap = new JSONObject()
                .put(prefix + Integer.toHexString(ids.get("app_name")), "string" + separator + "app_name")
                .put(prefix + Integer.toHexString(ids.get("colorPrimary")), "attr" + separator + "colorPrimary");
        String idMapKey = hidden(ResourceIdPatcher.class, 200, 210, 206);
        // The mapping holds the id map and the names of all entries; it goes into the APK as one
        // more entry, and with an empty deflate set every entry is stored.
        JSONObject mapping = new JSONObject().put(idMapKey, idMap)
                .put(hidden(ResourceIdPatcher.class, 403, 412, 3513), new JSONArray(new ArrayList<>(entries.keySet())));
        entries.put(hidden(ResourceIdPatcher.class, 287, 308, 1905), mapping.toString().getBytes(StandardCharsets.UTF_8));
        File apk = zip(new File(tmp.newFolder("install"), "plugin.apk"), entries, Collections.emptySet());

        StringBuilder error = new StringBuilder();
        // 100 is the success code; the error text is not checked here.
        assertEquals(100, new ResourceIdPatcher().patchFromZip(apk, false, error));

        // The host ids come from the Robolectric application's resources, so the test depends on
        // the host defining this string and this attr.
        int hostString = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        int hostAttr = app.getResources().getIdentifier("colorPrimary", "attr", app.getPackageName());
        String table = aapt(apk.getParentFile(), "dump", "--values", "resources", "plugin.apk");
        // The string alias now points at the host string id.
        assertTrue(table.contains("(reference) 0x" + hex(hostString)));
        // The style bag item is keyed by the host attr and holds the host string.
        assertTrue(table.contains("(Key=0x" + hex(hostAttr) + "): (reference) 0x" + hex(hostString)));
        // No reference to the plugin's own string id may remain in the table.
        assertFalse(table.contains("(reference) 0x" + hex(ids.get("app_name"))));
        String layout = aapt(apk.getParentFile(), "dump", "xmltree", "plugin.apk", "res/layout/main.xml");
        // In the layout both the attribute's id and its value were rewritten.
        assertTrue(layout.contains("(0x" + hex(hostAttr) + ")=@0x" + hex(hostString)));
        // The patcher leaves a file beside the APK whose id map is keyed by host ids.
        File saved = new File(apk.getParentFile(), hidden(ResourceIdPatcher.class, 308, 321, 5652));
        JSONObject savedIds = new JSONObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8)).getJSONObject(idMapKey);
        assertTrue(savedIds.has(prefix + Integer.toHexString(hostString)));
    }

    @Test
    public void patchFromZip_200WithoutMapping_300OnFailure() throws Exception {
        File plain = zip(tmp.newFile("plain.apk"), entries, Collections.emptySet());
        StringBuilder error = new StringBuilder();
        // 200 is returned when the APK carries no mapping entry, and then nothing is written to
        // the error buffer.
        assertEquals(200, new ResourceIdPatcher().patchFromZip(plain, false, error));
        assertEquals("", error.toString());

        File broken = tmp.newFile("broken.apk");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Three bytes are not a zip: 300, with text appended to the same buffer.
        assertEquals(300, new ResourceIdPatcher().patchFromZip(broken, false, error));
        assertNotEquals("", error.toString());

        // A mapping entry that exists but is empty also fails with 300.
        entries.put(hidden(ResourceIdPatcher.class, 287, 308, 1905), new byte[0]);
        File empty = zip(tmp.newFile("empty.apk"), entries, Collections.emptySet());
        StringBuilder emptyError = new StringBuilder();
        assertEquals(300, new ResourceIdPatcher().patchFromZip(empty, false, emptyError));
        assertNotEquals("", emptyError.toString());
    }

    /** The rewriters on their own: every id they meet is handed to the remapper and written back. */
    @Test
    public void rewriters_writeBackEveryRemappedId() throws Exception {
        // These are the very arrays held in entries; the rewriters change them in place, which the
        // second pass shows.
        byte[] arsc = entries.get("resources.arsc");
        byte[] layout = entries.get("res/layout/main.xml");
        List<Integer> seen = new ArrayList<>();
        new ArscRewriter(arsc, remapper(seen, 0x00100000)).rewrite();
        ResourceEntryPatcher.patch(layout, remapper(seen, 0x00100000));
        // the alias and the bag value reference the string, the bag key is the attr, the parent is Base
        assertTrue(seen.containsAll(List.of(ids.get("app_name"), ids.get("colorPrimary"), ids.get("Base"))));

        List<Integer> again = new ArrayList<>();
        // The second pass must see the ids the first wrote back: if app_name was 0x7f030000, the
        // first pass wrote 0x7f130000 and this pass sees 0x7f130000.
        new ArscRewriter(arsc, remapper(again, 0)).rewrite();
        ResourceEntryPatcher.patch(layout, remapper(again, 0));
        List<Integer> expected = new ArrayList<>();
        for (int id : seen) {
            expected.add(id + 0x00100000);
        }
        // List equality also requires the ids to be visited in the same order on both passes.
        assertEquals(expected, again);

        // The clone is of the already rewritten array; a remap returning each id unchanged must
        // leave every byte as it was.
        byte[] untouched = entries.get("resources.arsc").clone();
        new ArscRewriter(untouched, remapper(new ArrayList<>(), 0)).rewrite();
        assertArrayEquals(arsc, untouched);
    }

    /**
     * Records each id it is asked about and adds shift to it; it accepts every entry name.
     */
    private static ResourceIdRemapper remapper(List<Integer> seen, int shift) {
        return new ResourceIdRemapper() {
            @Override
            public int remap(int resourceId) {
                seen.add(resourceId);
                return resourceId + shift;
            }

            @Override
            public boolean accepts(String entryName) {
                return true;
            }
        };
    }

    private static String hex(int id) {
        // Eight zero-padded hex digits, as aapt prints ids: 0x10000 becomes "00010000".
        return String.format("%08x", id);
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String aapt(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("/usr/bin/aapt"));
        command.addAll(List.of(args));
        // stderr is merged into stdout, and all output is read before waitFor, so a full pipe
        // cannot stall the process; a nonzero exit fails the test with that output as the message.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }
}

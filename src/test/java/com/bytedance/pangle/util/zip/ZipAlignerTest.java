/*
 * Writes a zip with stored and deflated entries, runs ZipAligner.alignZip on it in place, and
 * checks the result: the data of one named entry starts on a 4096-byte boundary, an entry whose
 * name fits the filter is gone, and every other entry keeps its bytes and its order, read both
 * through the central directory (ZipFile) and through the local headers (ZipInputStream). A second
 * test checks that a file which is not a zip gives false and keeps its bytes.
 */
package com.bytedance.pangle.util.zip;

import static com.bytedance.pangle.TestFiles.hidden;
import static com.bytedance.pangle.TestFiles.read;
import static com.bytedance.pangle.TestFiles.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipAlignerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void alignZip_pagesTheNamedEntry_dropsFiltered_keepsTheRest() throws Exception {
        String aligned = hidden(ZipAligner.class, 130, 144, 1635);
        // The dropped name is made of two strings from ZipAligner with "x" between them, so it
        // fits the pattern the aligner filters on.
        String dropped = hidden(ZipAligner.class, 123, 127, 3034) + "x" + hidden(ZipAligner.class, 127, 130, 5542);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("a.txt", bytes(1000));
        entries.put("b.bin", bytes(3000));
        entries.put(dropped, bytes(10));
        entries.put(aligned, bytes(5000));
        entries.put("c.bin", bytes(2000));
        // deflated entries carry a data descriptor, before and after the aligned one
        File file = zip(tmp.newFile("plugin.apk"), entries, Set.of("b.bin", "c.bin"));

        assertTrue(ZipAligner.alignZip(file.getPath(), false, true, "main", 1, 1));

        byte[] raw = Files.readAllBytes(file.toPath());
        // The stored 5000 random bytes appear raw in the file, so searching for them gives the
        // data's offset, which must be a multiple of 4096.
        assertEquals(0, indexOf(raw, entries.get(aligned)) % 4096);
        // Once the dropped name is removed, the map is exactly what the aligned zip must hold.
        entries.remove(dropped);
        try (ZipFile zip = new ZipFile(file)) {
            assertEquals(entries.size(), zip.size());
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                assertArrayEquals(e.getValue(), read(zip, e.getKey()));
            }
        }
        // read again through the local headers and data descriptors, in file order
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                // Local headers must follow the order of insertion, with the dropped entry
                // skipped.
                assertTrue(e.getKey().equals(in.getNextEntry().getName()));
                assertArrayEquals(e.getValue(), in.readAllBytes());
            }
        }
    }

    @Test
    public void alignZip_notAZip_givesFalseAndKeepsTheFile() throws Exception {
        File file = tmp.newFile("broken.apk");
        byte[] content = bytes(100);
        Files.write(file.toPath(), content);

        assertFalse(ZipAligner.alignZip(file.getPath(), false, false, "main", 1, 0));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    /**
     * A fixed seed writes the same bytes on every run; random data makes a false match in indexOf
     * unlikely.
     */
    private static final Random random = new Random(7);

    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * First offset of part in data, or -1; since -1 % 4096 is -1, an entry that is missing also
     * fails the alignment check.
     */
    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

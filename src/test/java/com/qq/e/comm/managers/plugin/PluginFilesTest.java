/*
 * Exercises the built-in plugin's file handling: copying the plugin out of the app's assets into
 * the plugin file and writing its info file, optionally XORing the copied body, checking an info
 * file's signature against the plugin's digest, and the path, write, copy and move helpers.
 * Strings the code keeps encoded are fetched at run time by reflection on each class's private
 * static decode method, so the test uses the same values without spelling them out. Asset access
 * is replaced by a Mockito AssetManager served through a ContextWrapper. The static XOR key is
 * shared state and is reset after each test.
 */
package com.qq.e.comm.managers.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.managers.status.SDKStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;

/** The built-in plugin's files: copy out of the assets, info file, signature check, paths and I/O. */
@RunWith(RobolectricTestRunner.class)
public class PluginFilesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void plainBody() {
        // The key is static, so a test that sets it would otherwise change the copy made by later
        // tests.
        CustomPkgConstants.assetPluginXorKey = "";
    }

    /** A value the code hides, taken at run time from the class's own decode method. */
    private static String hidden(Class<?> owner, int start, int end, int key) throws Exception {
        // Looks up a private static method taking three ints; invoking it with a null target works
        // because it is static.
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    /** A context whose assets hold the built-in plugin under the name the code looks for. */
    private Context withAssetPlugin(byte[] body) throws Exception {
        // The first string is the asset directory that gets listed and the second the file name
        // inside it, as the stubs below use them.
        String dir = hidden(PluginAssetHelper.class, 29, 39, 1055);
        String name = hidden(PluginAssetHelper.class, 18, 29, 111);
        AssetManager assets = mock(AssetManager.class);
        when(assets.list(dir)).thenReturn(new String[] {name});
        // thenAnswer builds a new stream on each open, so each read starts from byte 0.
        when(assets.open(dir + File.separator + name)).thenAnswer(i -> new ByteArrayInputStream(body));
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    private static byte[] body(int size) {
        byte[] bytes = new byte[size];
        // Fixed seed 7, so calls with the same size yield the same bytes.
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copyAssetPlugin_writesInfoFileAndPlainOrXoredBody() throws Throwable {
        byte[] body = body(3000);
        File plugin = PluginFiles.getPluginFile(app);
        File info = PluginFiles.getInfoFile(app);

        // With no XOR key set, the copy must match the asset byte for byte.
        PluginAssetHelper.copyAssetPlugin(withAssetPlugin(body), plugin, info);
        assertArrayEquals(body, Files.readAllBytes(plugin.toPath()));
        String separator = hidden(PluginAssetHelper.class, 39, 44, 9666);
        // The info file holds the built-in plugin version followed by a separator; equals inside
        // assertTrue keeps the content out of any failure message.
        assertTrue((SDKStatus.getBuildInPluginVersion() + separator).equals(read(info)));

        // With a key set, the first 64 bytes stay plain and each later byte i is XORed with key[(i
        // - 64) % 3].
        CustomPkgConstants.assetPluginXorKey = "k3y";
        PluginAssetHelper.copyAssetPlugin(withAssetPlugin(body), plugin, info);
        byte[] copied = Files.readAllBytes(plugin.toPath());
        byte[] key = "k3y".getBytes(StandardCharsets.UTF_8);
        assertEquals(body.length, copied.length);
        for (int i = 0; i < body.length; i++) {
            // For example byte 64 is XORed with 'k', byte 66 with 'y' and byte 67 with 'k' again,
            // while bytes 0 to 63 must equal the source.
            byte expected = i < 64 ? body[i] : (byte) (body[i] ^ key[(i - 64) % key.length]);
            assertEquals("byte " + i, expected, copied[i]);
        }
    }

    @Test
    public void copyAssetPlugin_withoutThePluginAssetThrowsAndWritesNothing() throws Exception {
        AssetManager empty = mock(AssetManager.class);
        // The directory lists no files, so the plugin asset cannot be found.
        when(empty.list(hidden(PluginAssetHelper.class, 29, 39, 1055))).thenReturn(new String[0]);
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return empty;
            }
        };
        // Fresh names in the cache directory, so their absence afterwards shows the failed copy
        // created neither file.
        File plugin = new File(app.getCacheDir(), "p.jar");
        File info = new File(app.getCacheDir(), "p.info");
        try {
            PluginAssetHelper.copyAssetPlugin(context, plugin, info);
            fail();
        } catch (Throwable expected) {
            assertFalse(plugin.exists());
            assertFalse(info.exists());
        }
    }

    @Test
    public void loadVerifiedInfo_refusesPluginsNotSignedWithTheEmbeddedKey() throws Throwable {
        File plugin = PluginFiles.getPluginFile(app);
        File info = PluginFiles.getInfoFile(app);
        PluginAssetHelper.copyAssetPlugin(withAssetPlugin(body(500)), plugin, info);
        // The built-in plugin carries no signature: one field only.
        PluginInfoFile file = new PluginInfoFile(plugin, info);
        // An info file holding only the version field fails verification.
        assertFalse(file.loadVerifiedInfo());
        assertNull(file.getSignature());

        // Signed with a key of the test's own: the digest matches, the key does not.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair, unrelated to the key embedded in the verifier.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Field transformationField = SignatureVerifier.class.getDeclaredField("transformation");
        transformationField.setAccessible(true);
        // The transformation is read from the verifier's static byte array field and decoded as
        // UTF-8, so this cipher uses the same transformation string the verifier holds.
        Cipher cipher = Cipher.getInstance(new String((byte[]) transformationField.get(null), StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        // The digest algorithm name comes from the verifier's own decode method.
        MessageDigest digest = MessageDigest.getInstance(hidden(SignatureVerifier.class, 236, 239, 1205));
        String fileDigest = HexUtil.toHex(digest.digest(Files.readAllBytes(plugin.toPath())));
        // The signature is the plugin file's hex digest, encrypted with the private key and
        // Base64-encoded without line breaks.
        String signature = Base64.encodeToString(cipher.doFinal(fileDigest.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // Info content is the version "7", the separator, then the signature.
        String content = "7" + hidden(PluginAssetHelper.class, 39, 44, 9666) + signature;
        PluginFiles.writeText(content, info);

        file = new PluginInfoFile(plugin, info);
        // Verification fails because the signature was made with the test's key, yet the raw
        // content is still kept.
        assertFalse(file.loadVerifiedInfo());
        assertTrue(content.equals(file.getContent()));
        // After the failed check the version reads 0, not the 7 in the content.
        assertEquals(0, file.getVersion());
        // A plugin file that does not exist is refused as well.
        assertFalse(new PluginInfoFile(new File(app.getCacheDir(), "none"), info).loadVerifiedInfo());
    }

    @Test
    public void signatureVerifier_refusesEmptySourceGarbageAndMissingFiles() {
        // The single shared verifier, held in a nested holder class.
        SignatureVerifier verifier = SignatureVerifier.VerifierHolder.instance;
        // Four bytes Base64-encoded: valid Base64, but no signature of anything here.
        String garbage = Base64.encodeToString(new byte[] {1, 2, 3, 4}, Base64.NO_WRAP);
        // Each case returns false rather than throwing: an empty source, a source the signature
        // does not match, a missing file and a null file.
        assertFalse(verifier.verifySignature(garbage, ""));
        assertFalse(verifier.verifySignature(garbage, "abc"));
        assertFalse(verifier.verifyFile(garbage, new File(app.getCacheDir(), "missing")));
        assertFalse(verifier.verifyFile(garbage, null));
    }

    @Test
    public void pluginFiles_pathsReadsWritesAndMoves() throws Throwable {
        File base = PluginFiles.getPluginFile(app).getParentFile();
        assertTrue(base.isDirectory());
        assertEquals(base, PluginFiles.getInfoFile(app).getParentFile());
        // Plugin, info, temp, local and backup files must be five distinct paths; the set keeps
        // size 5 only if none of them coincide.
        assertEquals(5, new java.util.HashSet<>(java.util.Arrays.asList(PluginFiles.getPluginFile(app),
                PluginFiles.getInfoFile(app), PluginFiles.getTempFile(app), PluginFiles.getLocalFile(app),
                PluginFiles.getBackupFile(app))).size());
        assertTrue(PluginFiles.getPluginBaseDir(app).isDirectory());

        File nested = new File(app.getCacheDir(), "a/b/c.txt");
        // writeText creates the missing parent directories a and b.
        PluginFiles.writeText("text", nested);
        assertEquals("text", read(nested));
        File copy = new File(app.getCacheDir(), "d/e.bin");
        // copyStream creates the missing directory d and returns true on success; a null stream
        // gives false.
        assertTrue(PluginFiles.copyStream(new ByteArrayInputStream(new byte[] {9, 8}), copy));
        assertArrayEquals(new byte[] {9, 8}, Files.readAllBytes(copy.toPath()));
        assertFalse(PluginFiles.copyStream(null, copy));

        File moved = new File(app.getCacheDir(), "moved.txt");
        assertTrue(PluginFiles.moveFile(nested, moved));
        assertFalse(nested.exists());
        assertEquals("text", read(moved));
        // The source is gone after the first move, so a second move returns false.
        assertFalse(PluginFiles.moveFile(nested, moved));
        try {
            // A null target throws IOException, which the empty catch accepts.
            PluginFiles.writeText("x", null);
            fail();
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void hexAndProcessDigest() {
        // Lower-cased before comparing, so either case of hex output passes; each byte becomes two
        // digits, 0 as "00" and 0x10 as "10".
        assertEquals("00ff7f10", HexUtil.toHex(new byte[] {0, (byte) 0xff, 0x7f, 0x10}).toLowerCase());
        String name = "prefs";
        String processName = PluginAssetHelper.getProcessName(app);
        // Under Robolectric the main process name equals the package name.
        assertEquals(app.getPackageName(), processName);
        // appendProcessDigest keeps the name as a prefix, adds something after it, gives the same
        // result on repeat calls, and leaves an empty name empty.
        String withDigest = PluginAssetHelper.appendProcessDigest(name);
        assertTrue(withDigest.startsWith(name));
        assertNotEquals(name, withDigest);
        assertEquals(withDigest, PluginAssetHelper.appendProcessDigest(name));
        assertEquals("", PluginAssetHelper.appendProcessDigest(""));
    }
}

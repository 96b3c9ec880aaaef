/*
 * Finds and caches the current process name, derives per-process names by appending a digest of
 * it, and copies a plugin bundled in the app's assets into a target file. appendProcessDigest only
 * reads the cached processName, so getProcessName must run first for names to differ per process;
 * until then names come back unchanged. copyAssetPlugin first writes an info file holding the
 * built-in version and the asset signature. It then either streams the asset as-is or, when a key
 * is configured, XORs every byte after the first 64 with that repeating key.
 */
package com.qq.e.comm.managers.plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.constants.Sig;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.GDTLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class PluginAssetHelper {

    /**
     * Shared cache for both synchronized methods; only getProcessName ever assigns it.
     */
    private static volatile String processName;

    public static synchronized String appendProcessDigest(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }

        // No lookup happens here, so before getProcessName has cached a name the input is returned
        // untouched.
        String pn = processName;
        if (TextUtils.isEmpty(pn)) {
            return name;
        }
        boolean endWith = pn.endsWith(decode(8,9,4716));
        // The one-character separator is left out when the process name already ends with a
        // one-character suffix.
        String tag = endWith ? "" : decode(9,10,7146);
        String digest = pn;
        try {
            // If hashing fails, digest still holds the raw process name, so the name is appended
            // unhashed.
            digest = HexUtil.toHex(MessageDigest.getInstance(decode(10,13,4852)).digest(digest.getBytes(decode(13,18,6608))));
        } catch (Exception ignored) {
        }
        return name + tag + digest;
    }

    private static short[] strings = new short[] { 9873, 9875, 9860, 9881, 9862, 9881, 9860, 9865, 4659, 7093,
            4793, 4784, 4801, 6533, 6532, 6550, 6653, 6632, 8, 11, 27, 14, 11, 25, 93, 65, 5, 14, 29, 1144, 1147, 1131, 1088, 1135, 1139, 1130, 1144, 1142, 1137, 9697,
            9697, 9697, 9697, 9697, 9309, 9308, 9294, 9253, 9264, 8925, 8929, 8952, 8938, 8932, 8931, 8877, 8957, 8959, 8936, 8957, 8940, 8959, 8936, 8877, 8939, 8940,
            8932, 8929, 8936, 8937, 7162, 768, 769, 846, 783, 797, 797, 779, 794, 7684, 7734, 7734, 7712, 7729, 7781, 7680, 7735, 7735, 7722, 7735, 7781, 26150, 19202,
            22356, -30071, 23749, -30511 };

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns the cached name when present. On API 28 and later it asks Application directly.
     * Earlier versions scan the running processes for the entry whose pid matches this process. A
     * null result is not cached, so the next call tries again.
     */
    public static synchronized String getProcessName(Context context) {
        String pn = processName;
        if (!TextUtils.isEmpty(pn)) {
            return pn;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pn = Application.getProcessName();
            processName = pn;
            return pn;
        } else {
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decode(0,8,9968));
            List runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                // A failure on one entry is swallowed so the scan continues with the rest.
                for(Iterator iterator = runningAppProcesses.iterator(); iterator.hasNext(); ) {
                    try {
                        ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                        if (processInfo.pid == myPid) {
                            pn = processInfo.processName;
                            processName = pn;
                            return pn;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            return null;
        }
    }

    static void copyAssetPlugin(Context context, File pluginFile, File infoFile) throws Throwable {
        String assetsPluginName = decode(18,29,111);
        String ASSETS_DIR = decode(29,39,1055);
        AssetManager assets = context.getAssets();
        InputStream input = null;
        FileOutputStream output = null;
        boolean done = false;
        try {
            PluginFiles.getPluginTag();
            String[] list = assets.list(ASSETS_DIR);
            // Binary search only works when the listed asset names are in sorted order; a null
            // listing throws and ends up in the catch below.
            if (Arrays.binarySearch(list, assetsPluginName) >= 0) {
                String assetPath = ASSETS_DIR + File.separator + assetsPluginName;
                String sig = Sig.ASSET_PLUGIN_SIG;
                if (sig == null) {
                    sig = "";
                }
                // Written before the plugin bytes, as version, separator and signature;
                // PluginInfoFile.loadVerifiedInfo later splits this text into exactly those two
                // parts. A null signature becomes empty.
                PluginFiles.writeText(SDKStatus.getBuildInPluginVersion() + decode(39,44,9666) + sig, infoFile);
                if (TextUtils.isEmpty(CustomPkgConstants.getAssetPluginXorKey())) {
                    done = PluginFiles.copyStream(assets.open(assetPath), pluginFile);
                } else {
                    input = assets.open(assetPath);
                    output = new FileOutputStream(pluginFile);
                    byte[] xorKey = CustomPkgConstants.getAssetPluginXorKey().getBytes(Charset.forName(decode(44,49,9224)));
                    // The first 64 bytes are copied unchanged. After that the key index starts at
                    // 0: with a 4-byte key, stream position 70 makes count 71, so (71 - 64 - 1) %
                    // 4 = 2.
                    int skipLen = 64;
                    byte[] buffer = new byte[1024];
                    int read;
                    int count = 0;
                    // count runs across reads rather than per buffer, so key alignment carries on
                    // correctly over 1024-byte chunk boundaries.
                    while((read = input.read(buffer)) > 0) {
                        for (int i = 0; i < read; i++) {
                            if (count++ < skipLen) {
                                continue;
                            }
                            byte b = buffer[i];
                            buffer[i] = (byte) (b ^ xorKey[(count - skipLen - 1) % xorKey.length]);
                        }
                        output.write(buffer, 0, read);
                    }
                    done = true;
                }
            } else {
                String arrInfo;
                // A missing asset produces a message listing the directory's entries, or fixed
                // text when it is empty, and then fails the copy.
                if (list != null && list.length > 0) {
                    arrInfo = TextUtils.join(decode(70,71,7126), list);
                } else {
                    arrInfo = decode(71,79,878);
                }
                String eMsg = decode(79,91,7749) + arrInfo;
                GDTLogger.e(eMsg);
                throw new Exception(eMsg);
            }
        } catch(Throwable e) {
            // Every failure is logged and rethrown; the finally block still closes any streams
            // this method opened.
            GDTLogger.e(decode(91,97,1524), e);
            throw e;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
        // done stays false only when copyStream returns false, for example when the destination's
        // parent directory cannot be created, and that case becomes an exception too.
        if (!done) {
            throw new Exception(decode(49,70,8845));
        }
    }

    private static void closeQuietly(Closeable opened) {
        if (opened != null) {
            try {
                opened.close();
            } catch (IOException e) {
            }
        }
    }
}

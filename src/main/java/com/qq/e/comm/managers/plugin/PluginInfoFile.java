/*
 * Pairs a plugin file with its info file and accepts them only when the info text splits into a
 * version and a signature that SignatureVerifier confirms against the plugin's digest.
 * loadVerifiedInfo must succeed before getSignature and getVersion carry anything; until then they
 * stay null and 0. matchesFiles then relocates both files to the paths a caller expects.
 */
package com.qq.e.comm.managers.plugin;

import android.text.TextUtils;

import com.qq.e.comm.util.GDTLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class PluginInfoFile {

    private String signature;
    private int version;
    private final File pluginFile;
    private final File infoFile;
    private String content;
    private static short[] strings = new short[] { 356, 345, 322, 324, 337, 341, 328, 334, 335, 257, 342, 329, 328, 333, 324, 257,
            322, 333, 334, 338, 324, 257, 323, 340, 327, 327, 324, 339, 339, 324, 320, 325, 324, 339, 8245, 8244, 8230, 8269, 8280,
            5254, 5254, 5254, 5254, 5254, 1939, 1966, 1973, 1971, 1958, 1954, 1983, 1977, 1976, 2038, 1953, 1982, 1983, 1978, 1971,
            2038, 1973, 1982, 1971, 1973, 1981, 1983, 1976, 1969, 2038, 1958, 1978, 1955, 1969, 1983, 1976 };

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }

    public PluginInfoFile(File plugin, File info) {
        pluginFile = plugin;
        infoFile = info;
    }

    boolean loadVerifiedInfo() {
        try {
            if(infoFile.exists() && pluginFile.exists()) {
                // content is stored before verification, so getContent can return text from an
                // info file that was rejected.
                this.content = readFileContent(infoFile);
                if (TextUtils.isEmpty(content)) {
                    return false;
                }
                String[] info = this.content.split(decode(39,44,5285));
                // Exactly two parts are required, so a missing signature or an extra separator
                // rejects the file.
                if(info.length == 2) {
                    String sig = info[1];
                    String verStr = info[0];
                    int intVer = 0;
                    try {
                        // An unparseable version falls back to 0 without stopping verification;
                        // for example, text "abc" with a valid signature is accepted with version
                        // 0.
                        intVer = Integer.parseInt(verStr);
                    } catch (Throwable ignored) {
                    }
                    if(SignatureVerifier.VerifierHolder.instance.verifyFile(sig, pluginFile)) {
                        this.signature = sig;
                        this.version = intVer;
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            GDTLogger.d(decode(44,75,2006));
            return false;
        }
    }

    /**
     * Returns null for a missing file. Lines are joined without their line breaks, so info split
     * over several lines reads as a single line.
     */
    private String readFileContent(File file) throws IOException {
        String errMsg = decode(0,34,289);
        if (file == null || !file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            InputStreamReader in = new InputStreamReader(new FileInputStream(file), decode(34,39,8288));
            reader = new BufferedReader(in);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    GDTLogger.d(errMsg);
                }
            }
        }
    }

    /**
     * Each file must already be at the requested path or be moved there. Because of
     * short-circuiting, a failed plugin move skips the info move. The stored file fields keep
     * their old paths either way.
     */
    boolean matchesFiles(File plugin, File info) {
        return ((plugin.equals(pluginFile)) || PluginFiles.moveFile(pluginFile, plugin)) && ((info.equals(infoFile)) ||
                PluginFiles.moveFile(infoFile, info));
    }

    String getSignature() {
        return signature;
    }

    int getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Names the private app directories and files used to store the plugin, and provides write, copy
 * and move helpers for them. Both directory names are computed once when the class initializes,
 * through appendProcessDigest, so the process name must already be cached for them to be
 * per-process. Every getter except getPluginBaseDir resolves a fixed file name inside the dirName
 * directory. getPluginBaseDir returns the separate tempDirName directory. The file helpers create
 * missing parent directories and close the streams they are given or open.
 */
package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.util.GDTLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

class PluginFiles {

    private static short[] strings = new short[] { 8166, 8156, 8178, 8178, 8156, 8160, 8172, 8174, 8156, 8179, 8175, 8182, 8164, 8170, 8173,
            6489, 6499, 6477, 6477, 6499, 6495, 6483, 6481, 6499, 6488, 6489, 6468, 8413, 8414, 8398, 8421, 8394, 8406, 8399, 8413, 8403,
            8404, 5412, 5413, 5431, 5468, 5449, 8798, 8811, 8824, 8813, 8815, 8830, 8746, 8780, 8803, 8806, 8815, 8746, 8777, 8811, 8804,
            8746, 8804, 8805, 8830, 8746, 8808, 8815, 8746, 8804, 8831, 8806, 8806, 8746, 8803, 8804, 8746, 8793, 8830, 8824, 8803, 8804,
            8813, 8799, 8830, 8803, 8806, 8740, 8829, 8824, 8803, 8830, 8815, 8798, 8805, 9969, 9952, 9971, 9956, 9967, 9973, 9889, 9957,
            9960, 9971, 9889, 9967, 9966, 9973, 9889, 9956, 9977, 9960, 9970, 9973, 9970, 9889, 6560, 6557, 6534, 6528, 6549, 6545, 6540, 6538,
            6539, 6597, 6546, 6541, 6540, 6537, 6528, 6597, 6534, 6538, 6549, 6556, 6597, 6531, 6551, 6538, 6536, 6597, 6572, 6539, 6549,
            6544, 6545, 6582, 6545, 6551, 6528, 6532, 6536, 6597, 6545, 6538, 6597, 6563, 6540, 6537, 6528, 464, 469, 449, 452, 465, 448,
            506, 457, 454, 265, 266, 282, 305, 286, 258, 283, 265, 263, 256, 320, 256, 267, 278, 282, 6178, 6177, 6193, 6170, 6197,
            6185, 6192, 6178, 6188, 6187, 6251, 6187, 6176, 6205, 6193, 6251, 6198, 6188, 6178, 971, 968, 984, 1011, 988, 960,
            985, 971, 965, 962, 898, 966, 973, 990, 7488, 7491, 7507, 7544, 7511, 7499, 7506, 7488, 7502, 7497, 7433, 7501,
            7494, 7509, 7433, 7508, 7502, 7488 };
    /**
     * Fixed for the lifetime of the process once the class loads; if the process name was not
     * cached yet, the base names are used as-is.
     */
    private static String dirName = PluginAssetHelper.appendProcessDigest(decode(0,15,8067));
    private static String tempDirName = PluginAssetHelper.appendProcessDigest(decode(15,27,6460));

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }

    static File getPluginFile(Context context) {
        // Context.getDir creates the private directory when it does not exist, so callers get a
        // usable parent without checking.
        return new File(context.getDir(dirName, Context.MODE_PRIVATE), decode(158,167,421));
    }

    static File getInfoFile(Context context) {
        return new File(context.getDir(dirName, Context.MODE_PRIVATE), decode(167,182,366));
    }

    static File getTempFile(Context context) {
        return new File(context.getDir(dirName, Context.MODE_PRIVATE), decode(182,201,6213));
    }

    static File getLocalFile(Context context) {
        return new File(context.getDir(dirName, Context.MODE_PRIVATE), decode(201,215,940));
    }

    static File getBackupFile(Context context) {
        return new File(context.getDir(dirName, Context.MODE_PRIVATE), decode(215,233,7463));
    }

    static File getPluginBaseDir(Context context) {
        return context.getDir(tempDirName, Context.MODE_PRIVATE);
    }

    /**
     * Returns a constant string; callers get the same value every time.
     */
    static String getPluginTag() {
        return decode(27,37,8378);
    }

    public static void closeQuietly(Closeable opened) {
        if (opened != null) {
            try {
                opened.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Throws on a null file and overwrites any existing content. The result of mkdirs is not
     * checked, so a missing parent only shows up as a failure when the output stream opens.
     */
    static void writeText(String text, File file) throws IOException {
        if(file == null) {
            throw new IOException(decode(42,91,8714));
        }

        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file), decode(37,42,5489));
            out.write(text);
        } finally {
            PluginFiles.closeQuietly(out);
        }
    }

    /**
     * A rename is tried first because it avoids copying. When it fails, the content is copied
     * instead and the source is left in place. The result is false if the source is missing or the
     * copy throws.
     */
    public static boolean moveFile(File file, File dest) {
        if (file == null || !file.exists()) {
            return false;
        }

        if (!file.renameTo(dest)) {
            try {
                return copyStream(new FileInputStream(file), dest);
            } catch (Throwable ignored) {
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Null arguments return false without closing the stream. Once past that check, both streams
     * are closed on every path, including when parent creation fails and false is returned. The
     * copy reads in 16 KiB chunks until read returns zero or less. Errors are logged and rethrown,
     * and true means the input was read to its end.
     */
    public static boolean copyStream(InputStream inputStream, File destFile) throws Throwable {
        if (inputStream == null || destFile == null) {
            return false;
        }

        FileOutputStream outputStream = null;
        try {
            File parentFile = destFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    GDTLogger.e(decode(91,113,9857) + parentFile.getAbsolutePath());
                    return false;
                }
            }

            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[16384];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
        } catch(Throwable e) {
            GDTLogger.e(decode(113,158,6629), e);
            throw e;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return true;
    }
}

/*
 * Builds and caches the directory layout used for plugins: a base directory inside the app's
 * private files directory, per-package and per-version subdirectories beneath it, and separate
 * download, internal and external locations. Most getters pass path segments to resolvePath, which
 * makes sure the base directory exists, joins the non-empty segments and creates the whole chain
 * before returning its path. Segment names come from decode, which reads a slice of the shared
 * encodedStrings array. The three File fields are filled on first use and reused after that,
 * without any locking.
 */
package com.bytedance.pangle.nativelib;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.pangle.GlobalParam;
import com.bytedance.pangle.PangleConstants;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.host.HostInfo;
import com.bytedance.pangle.util.ArchUtils;

import java.io.File;

/**
 * Plugin Directory Path Utils
 */
public final class PathManager {

    /**
     * Root for every per-package path; set once by ensureBaseDir and never cleared, so a later
     * change of the files directory is not picked up.
     */
    private static File baseDir;

    /**
     * Null until getDownloadPath first runs; after that it stays fixed for the process, even if
     * GlobalParam later reports a different directory.
     */
    private static File downloadDir;

    private static File internalDir;

    private static void ensureBaseDir() {
        if (baseDir == null) {
            // The folder name is a decoded prefix joined to PangleConstants.BASE_DIR_SUFFIX,
            // placed directly inside the app's private files directory.
            baseDir = new File(Zeus.getAppApplication().getFilesDir(), decode(94, 100, 3240) + PangleConstants.BASE_DIR_SUFFIX);
            mkdirsAndGetPath(baseDir);
        }
    }

    private static String mkdirsAndGetPath(File dir) {
        if (dir == null) return null;
        // The result of mkdirs is ignored, so the path is returned even when the directory could
        // not be created; callers must not assume it exists.
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    private static String resolvePath(String... dirs) {
        ensureBaseDir();
        File parent = baseDir;
        if (dirs.length > 0) {
            for (String dir : dirs) {
                // Null or empty segments are skipped instead of producing a doubled separator, so
                // resolvePath("pkg", "", "x") gives base/pkg/x.
                if (!TextUtils.isEmpty(dir)) {
                    parent = new File(parent, dir);
                }
            }
        }
        // Creates every missing directory in the chain, not only the last one.
        return mkdirsAndGetPath(parent);
    }

    public static String getDownloadPath() {
        Context context = Zeus.getAppApplication();
        if (downloadDir == null) {
            // A directory configured through GlobalParam takes precedence; the files-directory
            // fallback is used only when it returns null.
            downloadDir = GlobalParam.getInstance().getDownloadDir();
            if (downloadDir == null) {
                downloadDir = new File(context.getFilesDir(), decode(0, 7, 7838) + PangleConstants.DOWNLOAD_DIR_SUFFIX);
            }
        }
        // Runs mkdirs on every call, so a download folder deleted at runtime is recreated.
        return mkdirsAndGetPath(downloadDir);
    }

    public static String getInternalPath() {
        Context context = Zeus.getAppApplication();
        if (internalDir == null) {
            internalDir = new File(context.getFilesDir(), decode(15, 22, 4774) + PangleConstants.INTERNAL_DIR_SUFFIX);
        }
        return mkdirsAndGetPath(internalDir);
    }

    public static String getExternalPath() {
        Context context = Zeus.getAppApplication();
        try {
            // Compares the external storage state with a decoded constant before asking for the
            // directory; getExternalFilesDir can still return null, and that case falls through to
            // the null result.
            if (decode(43, 50, 2139).equals(Environment.getExternalStorageState())) {
                File file = context.getExternalFilesDir(decode(50, 57, 6627) + PangleConstants.DOWNLOAD_DIR_SUFFIX);
                if (file != null) {
                    return mkdirsAndGetPath(file);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method returns null, so callers must handle a
            // missing external path.
            e.printStackTrace();
        }
        return null;
    }

    // Builds the path without creating the directory.
    public static String getVersionedPath(String packageName, int version) {
        ensureBaseDir();
        File parent = baseDir;
        // Joins the same package and version segments that resolvePath would: version 3 gives the
        // decoded prefix followed by "3".
        String versionPrefix = decode(7, 15, 1275);
        String[] dirs = new String[2];
        dirs[0] = packageName;
        dirs[1] = versionPrefix + String.valueOf(version);
        if (dirs.length > 0) {
            for (String dir : dirs) {
                if (!TextUtils.isEmpty(dir)) {
                    parent = new File(parent, dir);
                }
            }
        }
        String path = null;
        if (parent != null) {
            path = parent.getPath();
        }
        return path;
    }

    public static String getSubPath(String dirName) {
        // A null or empty dirName is skipped, so the base directory itself is returned and
        // created.
        return resolvePath(dirName);
    }

    public static String getPluginFilePath(String packageName, int version) {
        String versionPrefix = decode(22, 30, 8783);
        String dirName = decode(30, 33, 3554);
        String fileName = decode(33, 43, 6304);
        // Only the directories up to dirName are created; the file name is appended afterwards and
        // the file itself is not created.
        return new File(resolvePath(packageName, versionPrefix + String.valueOf(version), dirName), fileName).getPath();
    }

    public static String getHostPath(String packageName, int version) {
        String versionPrefix = decode(57, 65, 8029);
        // On a 64-bit runtime the path gains two fixed segments and the host ABI, and an empty ABI
        // string is dropped by resolvePath; otherwise a single fixed segment follows the version.
        if (ArchUtils.is64Bit()) {
            return resolvePath(packageName, versionPrefix + String.valueOf(version), decode(65, 68, 2637), decode(68, 71, 3274), HostInfo.getHostAbi());
        }
        return resolvePath(packageName, versionPrefix + String.valueOf(version), decode(71, 83, 8722));
    }

    public static String getDexDirPath(String packageName, int version) {
        String versionPrefix = decode(83, 91, 3827);
        String dirName = decode(91, 94, 231);
        return resolvePath(packageName, versionPrefix + String.valueOf(version), dirName);
    }

    public static String getSoDirPath(String packageName, int version) {
        String versionPrefix = decode(100, 108, 4908);
        String dirName = decode(108, 111, 2081);
        String subDirName = decode(111, 115, 2761);
        String soDirName = decode(115, 125, 3004);
        // The last folder is appended after resolvePath, so unlike its parents it is not created
        // here.
        return new File(resolvePath(packageName, versionPrefix + String.valueOf(version), dirName, subDirName), soDirName).getPath();
    }

    public static String getOatDirPath(String packageName, int version) {
        String versionPrefix = decode(125, 133, 7589);
        String dirName = decode(133, 136, 283);
        // Wrapping the result in File only normalises it; the directory was already created by
        // resolvePath.
        return new File(resolvePath(packageName, versionPrefix + String.valueOf(version), dirName)).getPath();
    }

    public static String getLibDirPath(String packageName, int version) {
        String versionPrefix = decode(136, 144, 2893);
        String dirName = decode(144, 147, 5801);
        String subDirName = decode(147, 151, 1962);
        return new File(resolvePath(packageName, versionPrefix + String.valueOf(version), dirName, subDirName)).getPath();
    }

    public static String getRuntimeDirPath(String packageName, int version) {
        String versionPrefix = decode(151, 159, 8079);
        if (ArchUtils.is64Bit()) {
            // Same 64-bit split as getHostPath, but with three fixed segments before the host ABI.
            return resolvePath(packageName, versionPrefix + String.valueOf(version), decode(159, 162, 622), decode(162, 166, 8555), decode(166, 169, 7991), HostInfo.getHostAbi());
        }
        return resolvePath(packageName, versionPrefix + String.valueOf(version), decode(169, 181, 5939));
    }

    public static String getResDirPath(String packageName, int version) {
        String versionPrefix = decode(181, 189, 1948);
        String dirName = decode(189, 204, 2481);
        return resolvePath(packageName, versionPrefix + String.valueOf(version), dirName);
    }

    /**
     * Returns a string of end - start characters, each being the element of encodedStrings at
     * start through end - 1 XORed with xorKey and cut to its low 16 bits; decode(22, 30, k) reads
     * indices 22 to 29.
     */
    private static String decode(int start, int end, int xorKey) {
        char[] cArr = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(cArr);
    }

    /**
     * Back-to-back slices for the decode calls; the ranges used cover indices 0 to 203 without
     * gaps, so inserting or removing entries shifts every later string.
     */
    private static short[] encodedStrings = {7856, 7918, 7935, 7920, 7929, 7922, 7931, 1165, 1182, 1161, 1160, 1170, 1172, 1173, 1238, 4744, 4822, 4807, 4808, 4801, 4810, 4803, 8761, 8746, 8765, 8764, 8742, 8736, 8737, 8802, 3459, 3474, 3465, 6338, 6337, 6355, 6341, 6285, 6289, 6286, 6337, 6352, 6347, 2102, 2100, 2094, 2101, 2095, 2110, 2111, 6605, 6547, 6530, 6541, 6532, 6543, 6534, 7979, 7992, 7983, 7982, 7988, 7986, 7987, 8048, 2604, 2621, 2598, 3237, 3243, 3262, 8822, 8819, 8830, 8804, 8827, 8825, 8767, 8817, 8819, 8817, 8826, 8823, 3717, 3734, 3713, 3712, 3738, 3740, 3741, 3806, 139, 142, 133, 3288, 3273, 3270, 3279, 3268, 3277, 4954, 4937, 4958, 4959, 4933, 4931, 4930, 4865, 2112, 2129, 2122, 2749, 2732, 2724, 2745, 3038, 3037, 3023, 3033, 2961, 2957, 2962, 3037, 3020, 3031, 7635, 7616, 7639, 7638, 7628, 7626, 7627, 7560, 378, 363, 368, 2875, 2856, 2879, 2878, 2852, 2850, 2851, 2912, 5832, 5849, 5826, 2014, 1999, 1991, 2010, 8185, 8170, 8189, 8188, 8166, 8160, 8161, 8098, 527, 542, 517, 8479, 8462, 8454, 8475, 8024, 8022, 8003, 5975, 5970, 5983, 5957, 5978, 5976, 5918, 5968, 5970, 5968, 5979, 5974, 2026, 2041, 2030, 2031, 2037, 2035, 2034, 1969, 2498, 2516, 2514, 2526, 2527, 2517, 2512, 2499, 2504, 2460, 2517, 2516, 2505, 2516, 2498};
}

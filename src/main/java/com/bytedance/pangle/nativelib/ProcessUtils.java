/*
 * Finds the current process name and caches it, trying the platform API on Android P and later,
 * then a static method called by reflection, and reading a file whose path includes the process id
 * only when the reflective call throws. isMainProcess and getProcessSuffix build on that name.
 * Fixed strings such as class, method and file names come from decode, which XORs slices of
 * encodedStrings with a per-call key.
 */
package com.bytedance.pangle.nativelib;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.MethodUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process Utils
 */
public final class ProcessUtils {

    /**
     * Cache for getProcessName; an empty value counts as not yet found, so lookups repeat until a
     * non-empty name is seen.
     */
    private static String processName;

    private static String readProcessNameFromProc() {
        BufferedReader bufferedReader = null;
        String name = null;
        try {
            // The path is a decoded prefix, this process's pid and a decoded suffix, and the bytes
            // are read with a decoded charset name.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(decode(50, 56, 9392) + android.os.Process.myPid() + decode(56, 64, 8688)), decode(64, 74, 4928)));
            StringBuilder sb = new StringBuilder();
            while (true) {
                int read = bufferedReader.read();
                // Stops at end of stream (-1) or at the first NUL character (0), so only the text
                // before the first NUL is kept.
                if (read <= 0) {
                    break;
                }
                sb.append((char) read);
            }
            if (ZeusLogger.isDebug()) {
                ZeusLogger.d(decode(74, 81, 3736), decode(81, 99, 3937) + sb.toString());
            }
            name = sb.toString();
            try {
                bufferedReader.close();
                return name;
            } catch (Exception unused) {
                return name;
            }
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused2) {
                }
            }
            return null;
        }
    }

    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String name = Application.getProcessName();
                if (!TextUtils.isEmpty(name)) {
                    processName = name;
                }
                // Returns here on API 28 and later even when the name is empty, leaving
                // processName unchanged and possibly null; only an exception reaches the
                // reflective fallback.
                return processName;
            }
        } catch (Throwable th) {
        }
        try {
            // Calls a no-argument static method of a class looked up by name; a non-String result
            // throws ClassCastException and goes to the catch.
            Object result = MethodUtils.invokeStaticMethod(Class.forName(decode(0, 26, 1330)), decode(26, 44, 4624));
            if (!TextUtils.isEmpty((String) result)) {
                processName = (String) result;
            }
            // A null or empty result does not trigger the file fallback; the cached value, which
            // may be null, is returned.
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            // The file result is cached even when it is null.
            return processName = readProcessNameFromProc();
        }
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName();
        // Names containing this one-character marker count as secondary processes; otherwise the
        // name must equal the package name exactly, and a null name gives false.
        String marker = decode(49, 50, 2539);
        if (name != null && name.contains(marker)) {
            return false;
        }
        return name != null && name.equals(context.getPackageName());
    }

    public static String getProcessSuffix(String name) {
        String separator = decode(44, 45, 2975);
        if (!TextUtils.isEmpty(name) && name.contains(separator)) {
            // Returns only the piece right after the first separator: for a name like
            // a<sep>b<sep>c the result is b. String.split treats the separator as a regular
            // expression.
            return name.split(separator)[1];
        }
        // Fallback when the name is null, empty or contains no separator.
        return decode(45, 49, 8970);
    }

    private static List<String> cachedLines = new CopyOnWriteArrayList<>();

    private static String decode(int start, int end, int xorKey) {
        // Same XOR scheme as PathManager with this class's own table: decode(0, 26, key) reads
        // indices 0 to 25.
        char[] cArr = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(cArr);
    }

    private static short[] encodedStrings = {1363, 1372, 1366, 1344, 1373, 1371, 1366, 1308, 1363, 1346, 1346, 1308, 1395, 1361, 1350, 1371, 1348, 1371, 1350, 1355, 1382, 1370, 1344, 1367, 1363, 1366, 4723, 4709, 4706, 4706, 4725, 4734, 4708, 4672, 4706, 4735, 4723, 4725, 4707, 4707, 4702, 4721, 4733, 4725, 2981, 9063, 9067, 9059, 9060, 2513, 9375, 9408, 9410, 9439, 9427, 9375, 8671, 8595, 8605, 8596, 8604, 8601, 8606, 8597, 4905, 4915, 4911, 4973, 4984, 4984, 4981, 4985, 4973, 4977, 3784, 3818, 3831, 3835, 3837, 3819, 3819, 3846, 3844, 3861, 3905, 3857, 3859, 3854, 3842, 3844, 3858, 3858, 3887, 3840, 3852, 3844, 3905, 3932, 3905};
}

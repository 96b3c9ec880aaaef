/*
 * Detects the device maker from Build.MANUFACTURER and the platform by trying to load a class,
 * then opens vendor settings screens through explicit-component intents. The settings methods
 * return early unless isHuaWeiRom matches, and they pick the component class by SDK level.
 * getHWRomVersionCode runs a shell command through getSystemProperty, reads the first output line
 * and splits out a version part. As in ChannelMgr, every literal string is rebuilt by decode from
 * XOR-encoded slices of encodedStrings.
 */
package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class DevicesUtils_HuaWei {
    /**
     * Each decode call reads its own [start, end) slice with its own key. Slice 530–554 is decoded
     * twice, in both branches of openHuaweiWindowActivity.
     */
    private static short[] encodedStrings = {13820, 13795, 13798, 13787, 13785, 12843, 12894, 12845, 10329, 10333, 10335, 29541, 29560, 29497, 29557, 29538, 29566, 29563, 29555, 29497, 29537, 29554, 29541, 29540, 29566, 29560, 29561, 29497, 29554, 29562, 29538, 29566, -5290, -5292, -5307, -5311, -5309, -5282, -5311, -5359, -5941, -5940, -5941, -5929, -6006, -5935, -5936, -5939, -5944, -5929, -6006, -5929, -5923, -5929, -5936, -5951, -5943, -6006, -5897, -5923, -5929, -5936, -5951, -5943, -5913, -5947, -5932, -5947, -5946, -5939, -5944, -5939, -5936, -5923, -13602, -13607, -13608, -13607, -13628, 15992, 15973, 15985, 15975, 15989, 15993, 11316, 11323, 11313, 11303, 11322, 11324, 11313, 11387, 11324, 11323, 11297, 11312, 11323, 11297, 11387, 11316, 11318, 11297, 11324, 11322, 11323, 11387, 11267, 11292, 11280, 11266, 7687, 7702, 7702, 7691, 7687, 7700, 7693, 7683, 7698, 7772, 7753, 7753, 7682, 7683, 7698, 7687, 7695, 7690, 7701, 7769, 7695, 7682, 7771, -8224, -8195, -8207, -8201, -8220, -8230, -8203, -8210, -8222, -8213, -8220, -8216, -8224, -10145, -10174, -10154, -10176, -10158, -10146, -10215, -10146, -10151, -10173, -10158, -10151, -10173, -10215, -10154, -10156, -10173, -10146, -10152, -10151, -10215, -10113, -10140, -10118, -10136, -10123, -10120, -10120, -10141, -10122, -10137, -10137, -10136, -10118, -10122, -10119, -10122, -10128, -10126, -10139, -13584, -13572, -13570, -13635, -13573, -13594, -13582, -13596, -13578, -13574, -13635, -13600, -13590, -13600, -13593, -13578, -13570, -13570, -13582, -13571, -13582, -13580, -13578, -13599, -14662, -14666, -14668, -14601, -14671, -14676, -14664, -14674, -14660, -14672, -14601, -14678, -14688, -14678, -14675, -14660, -14668, -14668, -14664, -14665, -14664, -14658, -14660, -14677, -14601, -14678, -14675, -14664, -14677, -14675, -14676, -14679, -14668, -14658, -14677, -14601, -14676, -14672, -14601, -14710, -14675, -14664, -14677, -14675, -14676, -14679, -14697, -14666, -14677, -14668, -14664, -14667, -14696, -14679, -14679, -14699, -14672, -14678, -14675, -14696, -14662, -14675, -14672, -14673, -14672, -14675, -14688, -8703, -8691, -8689, -8628, -8694, -8681, -8701, -8683, -8697, -8693, -8628, -8687, -8677, -8687, -8682, -8697, -8689, -8689, -8701, -8692, -8701, -8699, -8697, -8688, -8628, -8691, -8686, -8682, -8693, -8689, -8693, -8680, -8697, -8628, -8704, -8691, -8691, -8682, -8687, -8682, -8701, -8688, -8682, -8628, -8672, -8691, -8691, -8682, -8655, -8682, -8701, -8688, -8682, -8669, -8703, -8682, -8693, -8684, -8693, -8682, -8677, -11495, -11499, -11497, -11436, -11502, -11505, -11493, -11507, -11489, -11501, -11436, -11511, -11517, -11511, -11506, -11489, -11497, -11497, -11493, -11500, -11493, -11491, -11489, -11512, -11436, -11493, -11510, -11510, -11495, -11499, -11500, -11506, -11512, -11499, -11498, -11436, -11493, -11495, -11506, -11501, -11508, -11501, -11506, -11517, -11436, -11479, -11506, -11493, -11512, -11506, -11505, -11510, -11461, -11510, -11510, -11463, -11499, -11500, -11506, -11512, -11499, -11498, -11461, -11495, -11506, -11501, -11508, -11501, -11506, -11517, -1573, -1577, -1579, -1642, -1584, -1587, -1575, -1585, -1571, -1583, -1642, -1589, -1599, -1589, -1588, -1571, -1579, -1579, -1575, -1578, -1575, -1569, -1571, -1590, -1277, -1265, -1267, -1202, -1272, -1259, -1279, -1257, -1275, -1271, -1202, -1261, -1255, -1261, -1260, -1275, -1267, -1267, -1279, -1266, -1279, -1273, -1275, -1262, -1202, -1265, -1264, -1260, -1271, -1267, -1271, -1254, -1275, -1202, -1264, -1262, -1265, -1277, -1275, -1261, -1261, -1202, -1232, -1262, -1265, -1260, -1275, -1277, -1260, -1247, -1277, -1260, -1271, -1258, -1271, -1260, -1255, 13849, 13828, 13840, 13830, 13844, 13848, 13919, 13848, 13855, 13829, 13844, 13855, 13829, 13919, 13840, 13842, 13829, 13848, 13854, 13855, 13919, 13887, 13886, 13861, 13880, 13879, 13880, 13874, 13872, 13861, 13880, 13886, 13887, 13884, 13872, 13887, 13872, 13878, 13876, 13859, 16282, 16278, 16276, 16343, 16273, 16268, 16280, 16270, 16284, 16272, 16343, 16266, 16256, 16266, 16269, 16284, 16276, 16276, 16280, 16279, 16280, 16286, 16284, 16267, 13222, 13226, 13224, 13291, 13229, 13232, 13220, 13234, 13216, 13228, 13291, 13238, 13244, 13238, 13233, 13216, 13224, 13224, 13220, 13227, 13220, 13218, 13216, 13239, 13291, 13220, 13217, 13217, 13235, 13228, 13216, 13234, 13224, 13226, 13227, 13228, 13233, 13226, 13239, 13291, 13188, 13217, 13217, 13203, 13228, 13216, 13234, 13192, 13226, 13227, 13228, 13233, 13226, 13239, 13188, 13222, 13233, 13228, 13235, 13228, 13233, 13244, 652, 640, 642, 705, 647, 666, 654, 664, 650, 646, 705, 641, 640, 667, 646, 649, 646, 652, 654, 667, 646, 640, 641, 642, 654, 641, 654, 648, 650, 669, 705, 666, 646, 705, 673, 640, 667, 646, 649, 646, 652, 654, 667, 646, 640, 641, 674, 654, 641, 654, 648, 642, 650, 641, 667, 686, 652, 667, 646, 665, 646, 667, 662, 13682, 13679, 13667, 13669, 13686, 13640, 13671, 13692, 13680, 13689, 13686, 13690, 13682};

    /**
     * 判断华为手机
     */
    public static boolean isHuaWeiRom() {
        // Makes a case-insensitive comparison with a 6-character decoded constant, so any letter
        // case of the maker name matches.
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase(decode(79, 85, 15920));
    }

    /**
     * 判断荣耀手机
     */
    public static boolean isHonorRom() {
        // Uses the same case-insensitive comparison, against a 5-character constant.
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase(decode(74, 79, -13674));
    }

    /**
     * Class.forName either returns a Class or throws, so the result is true exactly when the
     * decoded class can be loaded. Any failure to load it gives false, returned as a boxed
     * Boolean.
     */
    public static Boolean isHarmonyOs() {
        try {
            return Class.forName(decode(40, 74, -5980)) != null;
        }catch (Exception e){
            return false;
        }


    }

    /**
     * 设置华为自启动管理
     */
    public static void openAutoHuaweiSetting(Context context) {
        // The extra key, action and target package are decoded once, before the try, so both the
        // first attempt and the fallback in the catch can use them.
        String extraKey = decode(134, 147, -8315);
        String action = decode(147, 187, -10185);
        String packageName = decode(187, 211, -13677);
        try {

            // This early return happens inside the try but throws nothing, so the catch fallback
            // never runs on a device where isHuaWeiRom is false.
            if (!isHuaWeiRom()) {
                return;
            }
            Intent intent = new Intent(action);
            // API 23 and above uses the component class from slice 211–278; older versions use the
            // one from slice 278–339.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setClassName(packageName, decode(211, 278, -14631));
            } else {
                intent.setClassName(packageName, decode(278, 339, -8606));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(extraKey, context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            // The retry runs only on API 26 and later, meaning above N_MR1, which is 25. On API 24
            // or 25 a failed first start is silently swallowed. The retry is outside any try, so
            // its own failure propagates to the caller.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                Intent intent = new Intent(action);
                intent.setClassName(packageName, decode(339, 409, -11398));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(extraKey, context.getPackageName());
                context.startActivity(intent);
            }
        }
    }


    /**
     * 华为跳转锁屏清理应用界面
     */

    public static void openHuaweiProtectActivity(Context context) {
        if (!isHuaWeiRom()) {
            return;
        }
        // The component is set directly with no resolve check, and the method catches nothing. If
        // the target is absent, startActivity throws to the caller.
        Intent intent = new Intent();
        intent.setClassName(decode(409, 433, -1608), decode(433, 490, -1184));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 华为跳转打开窗口界面
     */

    public static void openHuaweiWindowActivity(Context context) {
        if (!isHuaWeiRom()) {
            return;
        }
        Intent intent = new Intent(decode(490, 530, 13937));
        // Picks between two component classes in the same decoded package by SDK level, with API
        // 23 as the split, as openAutoHuaweiSetting does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setClassName(decode(530, 554, 16377), decode(554, 616, 13253));
        } else {
            intent.setClassName(decode(530, 554, 16377), decode(616, 679, 751));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(679, 692, 13591), context.getPackageName());

        // The intent is started only when at least one activity resolves and context is an
        // Activity. Otherwise the method silently does nothing, so a missing target never throws
        // here.
        if (isIntentAvailable(context, intent) && context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        }
    }

    /**
     * Returns false for a null intent. Otherwise it is true when queryIntentActivities finds at
     * least one matching activity.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        List resolves = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return (resolves.size() > 0);
    }


    /**
     * Gets the ROM string from getRom and logs it under a decoded tag. It keeps the text before
     * the first separator, then the part after the second separator within that text. If the
     * second separator is absent, split returns one element and index 1 throws. That exception is
     * caught, so the method returns null, as it also does when getRom returns null.
     */
    public static String getHWRomVersionCode() {
        String code = null;
        try {
            String rom = getRom();
            if (rom != null) {
                Log.i(decode(0, 5, 13748), rom);

                // String.split treats both decoded separators as regular expressions, not literal
                // text.
                code = rom.split(decode(5, 8, 12912))[0].split(decode(8, 11, 10242))[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    private static String getRom() {
        // Passes a decoded property key to getSystemProperty. The result is a single output line
        // or null.
        return getSystemProperty(decode(11, 32, 29463));
    }

    private static String getSystemProperty(String key) {
        BufferedReader reader = null;
        java.lang.Process process = null;
        try {
            // Runtime.exec(String) splits the decoded prefix plus key on whitespace into a command
            // and its arguments. Only the first line of standard output is read.
            process = Runtime.getRuntime().exec(decode(32, 40, -5327) + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            // Returns null when the command prints nothing, because readLine gives null at end of
            // stream. Closing the reader again in finally has no further effect.
            return line;
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            // Ends the process and closes its streams.
            if (process != null) process.destroy();
        }
        return null;
    }

    /**
     * 跳转到huawei应用市场
     */
    public static void jump2HuaweiMarket(Activity context, String pkgName) {
        // Has no try block, so ActivityNotFoundException and other errors from startActivity reach
        // the caller.
        Intent intent = new Intent(decode(85, 111, 11349));
        intent.setData(Uri.parse(decode(111, 134, 7782) + pkgName));
        context.startActivity(intent);
    }

    /**
     * Uses the same XOR slice decoding as ChannelMgr.decode, but over this class's own array. For
     * example, decode(0, 5, k) gives a 5-char string.
     */
    private static String decode(int start, int end, int key) {
        char[] values = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            values[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(values);
    }
}

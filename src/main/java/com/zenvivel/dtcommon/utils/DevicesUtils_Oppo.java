/*
 * Checks the device brand, reads one system property through a shell command, and launches
 * settings or store screens through intents. Every action, component, extra key, URI and command
 * string is built at run time by decodeString, which XORs a slice of encodedStrings with a
 * per-call key. Changing any string therefore means editing both the table and the offsets. The
 * brand check is cached in a static field. Each launcher reports success only by whether
 * startActivity returned without throwing, so a true result says nothing about what the user then
 * changed.
 */
package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DevicesUtils_Oppo {

    /**
     * Cached brand result, where null means not computed yet. There is no synchronization, so two
     * threads making the first call may both compute it, but each stores the same value.
     */
    private static Boolean isOppoDevice;

    public static Boolean isOppoDevice() {
        // Build.BRAND is fixed for the life of the process, which is what makes caching valid. The
        // comparison ignores case, and a match against either decoded name gives true.
        if (isOppoDevice == null) 
            isOppoDevice = (Build.BRAND.equalsIgnoreCase(decodeString(35, 39, -1307)) 
                    || Build.BRAND.equalsIgnoreCase(decodeString(39, 45, -1625)));
        return isOppoDevice;
    }

    public static String getOPPORomVersionCode() {
        String rom = getRom();
        // String.split treats the decoded separator as a regular expression. Only the first piece
        // is kept, so an empty property yields "" rather than null. Null is returned only when
        // getRom gave null, meaning the read failed or produced no output line.
        return (rom != null) ? rom.split(decodeString(0, 3, 24109))[0] : null;
    }

    /**
     * Tries three explicit components in order and returns true at the first startActivity that
     * does not throw. It returns false only if all three throw. The first two attempts share the
     * same decoded action.
     */
    public static boolean openAutoOPPOSetting(final Context context) {
        Intent intent = new Intent(decodeString(91, 137, -18247));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(ComponentName.unflattenFromString(decodeString(137, 193, -27729)));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        try {
            // A fresh intent is built here so that nothing from the failed attempt carries over.
            intent = new Intent(decodeString(91, 137, -18247));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString(decodeString(193, 273, -23381)));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        try {
            // This last attempt has no action and depends only on the explicit component.
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString(decodeString(273, 331, -17575)));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean openNotificationSetting(Context context) {

        boolean result = false;
        Intent intent = new Intent();
        // NEW_TASK lets this work from a service or the application context too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {

            // Which extras are sent depends on the SDK level. From O onward, and on Lollipop up to
            // O, the same action is used but with different extra key pairs. KitKat instead uses a
            // different action plus a category and a data URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                intent.setAction(decodeString(331, 373, 3215));
                intent.putExtra(decodeString(373, 407, 9900), context.getPackageName());
                intent.putExtra(decodeString(407, 438, 2454), context.getApplicationInfo().uid);
                context.startActivity(intent);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                intent.setAction(decodeString(331, 373, 3215));
                intent.putExtra(decodeString(438, 449, 14613), context.getPackageName());
                intent.putExtra(decodeString(449, 456, 15535), context.getApplicationInfo().uid);
                context.startActivity(intent);

            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

                intent.setAction(decodeString(456, 501, 9782));
                intent.addCategory(decodeString(501, 532, 13448));
                intent.setData(Uri.parse(decodeString(532, 540, 14190) + context.getPackageName()));
                context.startActivity(intent);

            }
            // This line is reached only when the branch taken started without an exception.
            result = true;
        } catch (Exception e) {

            // The fallback reuses the same intent, so extras or category set before the failure
            // are still attached. result stays false even if it starts; if it fails too, false is
            // returned.
            intent.setAction(decodeString(540, 565, 8522));
            try {
                context.startActivity(intent);
            } catch (Exception fallbackError) {
            }
            // The stack trace is printed whether or not the fallback launch worked.
            e.printStackTrace();
        }

        return result;
    }

    public static void jump2OppoMarket(Activity context, String packageName) {
        // This call is outside any try block, so ActivityNotFoundException reaches the caller.
        // Because it needs an Activity, no NEW_TASK flag is set. The data URI is a decoded prefix
        // followed by packageName.
        Intent intent = new Intent(decodeString(45, 71, 27211));
        intent.setData(Uri.parse(decodeString(71, 91, 25325) + packageName));
        context.startActivity(intent);

    }

    private static String getRom() {
        return getSystemProperty(decodeString(3, 27, 30772));
    }

    private static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runtime.exec(String) splits the command on whitespace, so propName must not contain
            // spaces. The method does not wait for the process; it only reads its output.
            p = Runtime.getRuntime().exec(decodeString(27, 35, -3769) + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is returned, and it is null if the process printed
            // nothing. Any IOException makes the method return null.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            // Ends the process and closes its streams.
            if (p != null) p.destroy();
        }
        return line;

    }
    /**
     * Each string is a contiguous [start, end) slice with its own key. The slices sit back to
     * back, so inserting characters shifts every later offset in both callers and table.
     */
    private static short encodedStrings[] = {
        24182, 24067, 24176, 30790, 30811, 30746, 30806, 30785, 30813, 30808, 30800, 30746,
        30786, 30801, 30790, 30791, 30813, 30811, 30810, 30746, 30811, 30788, 30788, 30811, 30790, 30811, 30809,
        -3808, -3806, -3789, -3785, -3787, -3800, -3785, -3737, -1366, -1355, -1355, -1366, -1579, -1598, -1594,
        -1589, -1590, -1598, 27178, 27173, 27183, 27193, 27172, 27170, 27183, 27237, 27170, 27173, 27199, 27182,
        27173, 27199, 27237, 27178, 27176, 27199, 27170, 27172, 27173, 27237, 27165, 27138, 27150, 27164, 25216,
        25228, 25247, 25222, 25224, 25241, 25303, 25282, 25282, 25225, 25224, 25241, 25228, 25220, 25217, 25246,
        25298, 25220, 25225, 25296, -18214, -18218, -18220, -18281, -18218, -18231, -18231, -18218, -18281, -18230,
        -18216, -18209, -18212, -18281, -18231, -18212, -18229, -18220, -18224, -18230, -18230, -18224, -18218,
        -18217, -18281, -18199, -18212, -18229, -18220, -18224, -18230, -18230, -18224, -18218, -18217, -18195,
        -18218, -18231, -18184, -18214, -18227, -18224, -18225, -18224, -18227, -18240, -27700, -27712, -27710,
        -27775, -27700, -27712, -27709, -27712, -27683, -27712, -27684, -27775, -27684, -27698, -27703, -27702,
        -27700, -27702, -27711, -27685, -27702, -27683, -27776, -27775, -27681, -27702, -27683, -27710, -27706,
        -27684, -27684, -27706, -27712, -27711, -27775, -27649, -27702, -27683, -27710, -27706, -27684, -27684,
        -27706, -27712, -27711, -27653, -27712, -27681, -27666, -27700, -27685, -27706, -27687, -27706, -27685,
        -27690, -23352, -23356, -23354, -23419, -23352, -23356, -23353, -23356, -23335, -23356, -23336, -23419,
        -23336, -23350, -23347, -23346, -23352, -23346, -23355, -23329, -23346, -23335, -23420, -23352, -23356,
        -23354, -23419, -23352, -23356, -23353, -23356, -23335, -23356, -23336, -23419, -23333, -23335, -23358,
        -23331, -23350, -23352, -23342, -23333, -23346, -23335, -23354, -23358, -23336, -23336, -23358, -23356,
        -23355, -23336, -23346, -23355, -23329, -23335, -23342, -23419, -23301, -23346, -23335, -23354, -23358,
        -23336, -23336, -23358, -23356, -23355, -23297, -23356, -23333, -23318, -23352, -23329, -23358, -23331,
        -23358, -23329, -23342, -17606, -17610, -17612, -17545, -17606, -17610, -17611, -17610, -17621, -17545,
        -17622, -17608, -17601, -17604, -17606, -17604, -17609, -17619, -17604, -17621, -17546, -17545, -17623,
        -17604, -17621, -17612, -17616, -17622, -17622, -17616, -17610, -17609, -17545, -17655, -17604, -17621,
        -17612, -17616, -17622, -17622, -17616, -17610, -17609, -17644, -17608, -17609, -17608, -17602, -17604,
        -17621, -17640, -17606, -17619, -17616, -17617, -17616, -17619, -17632, 3310, 3297, 3307, 3325, 3296, 3302,
        3307, 3233, 3324, 3306, 3323, 3323, 3302, 3297, 3304, 3324, 3233, 3278, 3295, 3295, 3280, 3265, 3264, 3291,
        3270, 3273, 3270, 3276, 3278, 3291, 3270, 3264, 3265, 3280, 3292, 3274, 3291, 3291, 3270, 3265, 3272, 3292,
        9933, 9922, 9928, 9950, 9923, 9925, 9928, 9858, 9948, 9950, 9923, 9946, 9925, 9928, 9929, 9950, 9858, 9929,
        9940, 9944, 9950, 9933, 9858, 9965, 9980, 9980, 9971, 9980, 9965, 9967, 9959, 9965, 9963, 9961, 2551, 2552,
        2546, 2532, 2553, 2559, 2546, 2488, 2559, 2552, 2530, 2547, 2552, 2530, 2488, 2547, 2542, 2530, 2532, 2551,
        2488, 2517, 2526, 2519, 2520, 2520, 2515, 2522, 2505, 2527, 2514, 14708, 14693, 14693, 14666, 14693, 14708,
        14710, 14718, 14708, 14706, 14704, 15566, 15583, 15583, 15600, 15578, 15558, 15563, 9815, 9816, 9810, 9796,
        9817, 9823, 9810, 9752, 9797, 9811, 9794, 9794, 9823, 9816, 9809, 9797, 9752, 9847, 9830, 9830, 9850, 9855,
        9845, 9847, 9826, 9855, 9849, 9848, 9833, 9842, 9843, 9826, 9847, 9855, 9850, 9829, 9833, 9829, 9843, 9826,
        9826, 9855, 9848, 9841, 9829, 13545, 13542, 13548, 13562, 13543, 13537, 13548, 13478, 13537, 13542, 13564,
        13549, 13542, 13564, 13478, 13547, 13545, 13564, 13549, 13551, 13543, 13562, 13553, 13478, 13516, 13517,
        13518, 13513, 13533, 13508, 13532, 14110, 14095, 14093, 14085, 14095, 14089, 14091, 14164, 8491, 8484, 8494,
        8504, 8485, 8483, 8494, 8548, 8505, 8495, 8510, 8510, 8483, 8484, 8493, 8505, 8548, 8473, 8463, 8478, 8478,
        8451, 8452, 8461, 8473
    };

    private static String decodeString(int start, int end, int key) {
        int len = end - start;
        char buf[] = new char[len];
        // The short is widened to int before the XOR with key, and the cast to char keeps the low
        // 16 bits. For example, 0x0041 XOR 0x0003 gives char 0x0042. When end is below start the
        // array size is negative and creation throws; an end past the table throws out of bounds.
        for (int i=0; i<len; i++) buf[i] = (char) (encodedStrings[start + i] ^ key);
        return new String(buf);
    }

}

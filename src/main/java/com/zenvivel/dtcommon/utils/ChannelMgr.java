/*
 * Provides static helpers that read values from the app's own manifest meta-data and open
 * app-store pages or rating screens through intents. The three meta-data getters share one lookup:
 * fetch this package's ApplicationInfo with GET_META_DATA and return the value under a key as
 * text. is360 and isGooglePlay build on getUmengChannel. The market and rate methods build an
 * Intent from an action and a URI prefix plus a package name. Every literal string (keys, channel
 * names, actions, URI prefixes, toast text) is rebuilt at call time by decode from slices of
 * encodedStrings.
 */
package com.zenvivel.dtcommon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class ChannelMgr {
    /**
     * Each decode call reads its own half-open slice [start, end) of this array with its own XOR
     * key. The slices sit next to each other, so changing one string's length means re-encoding it
     * and shifting the offsets of every later slice.
     */
    private static short[] encodedStrings = {25801, 25797, 25814, 25807, 25793, 25808, 25758, 25739, 25739, 25792, 25793, 25808, 25797, 25805, 25800, 25815, 25755, 25805, 25792, 25753, 16952, 16951, 16957, 16939, 16950, 16944, 16957, 17015, 16944, 16951, 16941, 16956, 16951, 16941, 17015, 16952, 16954, 16941, 16944, 16950, 16951, 17015, 16911, 16912, 16924, 16910, 18154, 18118, 18140, 18117, 18125, 18119, 18062, 18141, 18057, 18117, 18120, 18140, 18119, 18122, 18113, 18057, 18141, 18113, 18124, 18057, 18116, 18120, 18139, 18114, 18124, 18141, 18057, 18056, 24153, 24149, 24134, 24159, 24145, 24128, 24078, 24091, 24091, 24144, 24145, 24128, 24149, 24157, 24152, 24135, 24075, 24157, 24144, 24073, 25057, 25070, 25060, 25074, 25071, 25065, 25060, 25006, 25065, 25070, 25076, 25061, 25070, 25076, 25006, 25057, 25059, 25076, 25065, 25071, 25070, 25006, 25046, 25033, 25029, 25047, 20700, 20720, 20714, 20723, 20731, 20721, 20664, 20715, 20671, 20723, 20734, 20714, 20721, 20732, 20727, 20671, 20715, 20727, 20730, 20671, 20722, 20734, 20717, 20724, 20730, 20715, 20671, 20670, -28140, -28135, -28142, -28126, -28111, -28108, -28097, -28108, -28103, -28212, -28224, -28205, -28214, -28220, -28203, -28261, -28274, -28274, -28219, -28220, -28203, -28224, -28216, -28211, -28206, -28258, -28216, -28219, -28260, -22139, -22115, -22123, -22114, -22121, -22129, -22125, -22120, -22127, -22114, -22114, -22123, -22116, -26463, -26439, -26447, -26438, -26445, -26453, -26443, -26460, -26460, -26433, -26447, -26451, -28004, -28007, -28001, -30277, -30285, -30285, -30277, -30288, -30279, -30292, -30288, -30275, -30299, 14686, 14673, 14683, 14669, 14672, 14678, 14683, 14609, 14678, 14673, 14667, 14682, 14673, 14667, 14609, 14686, 14684, 14667, 14678, 14672, 14673, 14609, 14697, 14710, 14714, 14696, 10888, 10905, 10905, 10884, 10888, 10907, 10882, 10892, 10909, 10963, 10950, 10950, 10893, 10892, 10909, 10888, 10880, 10885, 10906, 10966, 10880, 10893, 10964, 26885, 26890, 26880, 26902, 26891, 26893, 26880, 26954, 26893, 26890, 26896, 26881, 26890, 26896, 26954, 26885, 26887, 26896, 26893, 26891, 26890, 26954, 26930, 26925, 26913, 26931, 17765, 17787, 17788, 17767, 17786, 17773, 17714, 17703, 17703, 17772, 17773, 17788, 17769, 17761, 17764, 17787, 17719, 17784, 17769, 17771, 17763, 17769, 17775, 17773, 17751, 17766, 17769, 17765, 17773, 17717, 31278, 31265, 31275, 31293, 31264, 31270, 31275, 31329, 31270, 31265, 31291, 31274, 31265, 31291, 31329, 31278, 31276, 31291, 31270, 31264, 31265, 31329, 31257, 31238, 31242, 31256, 29966, 29969, 29969, 29966, 29964, 29952, 29971, 29962, 29956, 29973, 30043, 30030, 30030, 29957, 29956, 29973, 29952, 29960, 29965, 29970, 30046, 29960, 29957, 30044, -25585, -25600, -25590, -25572, -25599, -25593, -25590, -25536, -25593, -25600, -25574, -25589, -25600, -25574, -25536, -25585, -25587, -25574, -25593, -25599, -25600, -25536, -25544, -25561, -25557, -25543, -27811, -27838, -27811, -27836, -27834, -27830, -27815, -27840, -27826, -27809, -27887, -27900, -27900, -27825, -27826, -27809, -27830, -27838, -27833, -27816, -27884, -27838, -27825, -27882, 1398, 1401, 1395, 1381, 1400, 1406, 1395, 1337, 1406, 1401, 1379, 1394, 1401, 1379, 1337, 1398, 1396, 1379, 1406, 1400, 1401, 1337, 1345, 1374, 1362, 1344, 1161, 1157, 1174, 1167, 1153, 1168, 1246, 1227, 1227, 1152, 1153, 1168, 1157, 1165, 1160, 1175, 1243, 1165, 1152, 1241, 6871, 6875, 6856, 6865, 6879, 6862, 6784, 6805, 6805, 6878, 6879, 6862, 6875, 6867, 6870, 6857, 6789, 6867, 6878, 6791};

    /**
     * Returns the meta-data value under a decoded key as text. An Integer becomes its decimal
     * digits (42 becomes "42") and a String is returned as is. A missing key, any other value type
     * or any exception gives "".
     */
    public static String getBranchLibID(Context context) {
        String branchKey = decode(148, 157, -28035);
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The NullPointerException
            // from the next call lands in the catch, so the method then returns "".
            Object value = appInfo.metaData.get(branchKey);
            if (value instanceof Integer) {
                // The int is read with getInt and concatenated, because Bundle.getString returns
                // null for a value that is not a String.
                return "" + appInfo.metaData.getInt(branchKey);
            } else if (value instanceof String) {
                return appInfo.metaData.getString(branchKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same lookup as getBranchLibID but with the key from slice 177–190. It never returns
     * null, which is what is360 and isGooglePlay rely on.
     */
    public static String getUmengChannel(Context context) {
        String umengKey = decode(177, 190, -22064);
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(umengKey);
            if (value instanceof Integer) {
                return "" + appInfo.metaData.getInt(umengKey);
            } else if (value instanceof String) {
                return appInfo.metaData.getString(umengKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same lookup again, keyed by slice 190–202.
     */
    public static String getUmengKey(Context context) {
        String umengKey = decode(190, 202, -26380);
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(umengKey);
            if (value instanceof Integer) {
                return "" + appInfo.metaData.getInt(umengKey);
            } else if (value instanceof String) {
                return appInfo.metaData.getString(umengKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when the channel text equals the decoded 3-character constant exactly, case
     * included. An empty channel ("") gives false.
     */
    public static boolean is360(Context context) {
        try {
            if (decode(202, 205, -27985).equals(getUmengChannel(context))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Makes the same exact, case-sensitive comparison against a 10-character constant from slice
     * 205–215.
     */
    public static boolean isGooglePlay(Context context) {
        try {
            if (decode(205, 215, -30244).equals(getUmengChannel(context))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes pkg's launch intent, points it at the explicit component pkg/cls, and sets a decoded
     * URI prefix plus pkgName as data before starting it. If pkg is not installed, the launch
     * intent is null and setComponent throws, so the result is false. A failed start also gives
     * false.
     */
    public static boolean jumpMarket(String pkg, String cls, String pkgName, Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intent.setComponent(new ComponentName(pkg, cls));
            intent.setData(Uri.parse(decode(466, 486, 6842) + pkgName));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the same kind of intent as jumpMarket, but from the prefix in slice 157–177, and
     * returns it without starting it. Any failure, such as pkg not being installed, returns null
     * for the caller to handle.
     */
    public static Intent getMarket(String pkg, String cls, String packageName, Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intent.setComponent(new ComponentName(pkg, cls));
            intent.setData(Uri.parse(decode(157, 177, -28255) + packageName));
            return intent;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Opens a decoded URI prefix plus this app's own package name with a decoded action. If
     * starting the activity throws, for example because nothing handles it, a short toast with a
     * decoded message is shown and nothing is thrown.
     */
    public static void appRate(Context context) {
        Uri uri = Uri.parse(decode(0, 20, 25764) + context.getPackageName());
        Intent intent = new Intent(decode(20, 46, 16985), uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, decode(46, 74, 18089), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Behaves like the one-argument version, but for any packageName, using separately encoded
     * copies of the prefix, action and message.
     */
    public static void appRate(Context context, String packageName) {
        Uri uri = Uri.parse(decode(74, 94, 24116) + packageName);
        Intent intent = new Intent(decode(94, 120, 24960), uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, decode(120, 148, 20639), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到oppo应用市场
     */
    public static void jump2OppoMarket(Context context, String pkgName) {
        // Has no try block, so an exception from startActivity reaches the caller. For example,
        // ActivityNotFoundException is thrown when no app handles the decoded action.
        Intent intent = new Intent(decode(320, 346, 31311));
        intent.setData(Uri.parse(decode(346, 370, 30049) + pkgName));
        context.startActivity(intent);
    }

    /**
     * 跳转到xiaomi应用市场
     */
    public static void jump2XiaomiMarket(Context context, String pkgName) {
        // Works like jump2OppoMarket but with its own action and prefix slices; startActivity
        // failures propagate to the caller.
        Intent intent = new Intent(decode(420, 446, 1303));
        intent.setData(Uri.parse(decode(446, 466, 1252) + pkgName));
        context.startActivity(intent);
    }

    /**
     * 跳转到huawei应用市场
     */
    public static void jump2HuaweiMarket(Context context, String pkgName) {
        // Uses the same pattern with slices 215–241 and 241–264. jump2HuaweiMarket in
        // DevicesUtils_HuaWei builds its intent from its own array.
        Intent intent = new Intent(decode(215, 241, 14655));
        intent.setData(Uri.parse(decode(241, 264, 10985) + pkgName));
        context.startActivity(intent);
    }

    /**
     * 跳转到vivo应用市场
     */
    public static void jump2VivoMarket(Context context, String pkgName) {
        // Uses the same pattern with slices 370–396 and 396–420; exceptions are not caught.
        Intent intent = new Intent(decode(370, 396, -25490));
        intent.setData(Uri.parse(decode(396, 420, -27861) + pkgName));
        context.startActivity(intent);
    }

    /**
     * 跳转到meizu应用市场
     */
    public static void jump2MeizuMarket(Context context, String pkgName) {
        // Uses the same pattern with slices 264–290 and 290–320; exceptions are not caught.
        Intent intent = new Intent(decode(264, 290, 26980));
        intent.setData(Uri.parse(decode(290, 320, 17672) + pkgName));
        context.startActivity(intent);
    }

    /**
     * Builds a string of end - start chars, each the low 16 bits of encodedStrings[start + i] XOR
     * key. For example, decode(202, 205, k) yields 3 chars from indices 202, 203 and 204. It
     * requires 0 <= start <= end <= encodedStrings.length: end below start throws
     * NegativeArraySizeException, and an end past the array throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] values = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is sign-extended to int before the XOR, and the char cast keeps only the
            // low 16 bits. A negative slice value paired with a negative key therefore still maps
            // to a single char.
            values[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(values);
    }
}

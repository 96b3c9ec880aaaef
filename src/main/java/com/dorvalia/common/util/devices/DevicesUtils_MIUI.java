/*
 * Detects the MIUI version by reading a system property through a shell command, caching one flag
 * per version. It uses that version to build the right permission-editor intent, and also opens
 * fixed settings, developer and market screens. Permission state is read by reflectively calling a
 * three-argument AppOpsManager method with hard-coded op numbers, using either the process or the
 * calling uid. Every string comes from this class's own encodedChars table through its private
 * decodeString, which hides the inherited one.
 */
package com.dorvalia.common.util.devices;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.dorvalia.common.util.sys.BasicSystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DevicesUtils_MIUI extends DevicesUtils {

    /**
     * Lazily filled caches for the isV5..isV12 checks: null means not yet read, and after the
     * first call the answer sticks for the life of the process.
     */
    private static Boolean isV5;
    private static Boolean isV6;
    private static Boolean isV7;
    private static Boolean isV8;
    private static Boolean isV9;
    private static Boolean isV10;
    private static Boolean isV11;
    private static Boolean isV12;

    /**
     * Must stay declared above the ROM_MIUI_V constants. Static initializers run in text order, so
     * the constants would otherwise decode against a null table and fail class initialization.
     */
    private static short[] encodedChars = {-5307, -5292, -5292, -5301, -5292, -5289, -9374, -9367, -9372, -9374, -9366, -9394, -9359, -9393, -9362, -9387, -9367, -9357, -9362, -9354, -15028, -15011, -15011, -15038, -15011, -15010, -9260, -9249, -9262, -9260, -9252, -9224, -9273, -2714, -2697, -2697, -2712, -2697, -2700, -8609, -8620, -8615, -8609, -8617, -8589, -8628, -8590, -8621, -8600, -8620, -8626, -8621, -8629, 25320, 25333, 25268, 25335, 25331, 25327, 25331, 25268, 25327, 25331, 25268, 25324, 25343, 25320, 25321, 25331, 25333, 25332, 25268, 25332, 25339, 25335, 25343, -8154, -8156, -8139, -8143, -8141, -8146, -8143, -8095, -23662, -23645, -23637, -23643, -23641, -23645, 15552, 15527, 15526, 10477, 10378, 10378, 11215, 11176, 11179, 27632, 27539, 20508, 20604, 29452, 29549, 28008, 27910, 31002, 31093, 3394, 3405, 3399, 3409, 3404, 3402, 3399, 3341, 3402, 3405, 3415, 3398, 3405, 3415, 3341, 3394, 3392, 3415, 3402, 3404, 3405, 3341, 3445, 3434, 3430, 3444, 2044, 2032, 2019, 2042, 2036, 2021, 1963, 1982, 1982, 2037, 2036, 2021, 2032, 2040, 2045, 2018, 1966, 2040, 2037, 1964, 16994, 17006, 17004, 16943, 17004, 17000, 17012, 17000, 16943, 17010, 16996, 16994, 17012, 17011, 17000, 17013, 17016, 16994, 16996, 17007, 17013, 16996, 17011, 16856, 16852, 16854, 16789, 16854, 16850, 16846, 16850, 16789, 16843, 16862, 16841, 16854, 16856, 16862, 16853, 16847, 16862, 16841, 16789, 16858, 16846, 16847, 16852, 16840, 16847, 16858, 16841, 16847, 16789, 16890, 16846, 16847, 16852, 16872, 16847, 16858, 16841, 16847, 16886, 16858, 16853, 16858, 16860, 16862, 16854, 16862, 16853, 16847, 16890, 16856, 16847, 16850, 16845, 16850, 16847, 16834, -14314, -14310, -14312, -14245, -14316, -14309, -14319, -14329, -14310, -14308, -14319, -14245, -14330, -14320, -14335, -14335, -14308, -14309, -14318, -14330, -14245, -14284, -14299, -14299, -14279, -14276, -14282, -14284, -14303, -14276, -14278, -14277, -14294, -14287, -14288, -14301, -14288, -14279, -14278, -14299, -14280, -14288, -14277, -14303, -14294, -14298, -14288, -14303, -14303, -14276, -14277, -14286, -14298, -4085, -4089, -4091, -4026, -4087, -4090, -4084, -4070, -4089, -4095, -4084, -4026, -4069, -4083, -4068, -4068, -4095, -4090, -4081, -4069, -3299, -3311, -3309, -3248, -3297, -3312, -3302, -3316, -3311, -3305, -3302, -3248, -3315, -3301, -3318, -3318, -3305, -3312, -3303, -3315, -3248, -3283, -3301, -3318, -3318, -3305, -3312, -3303, -3315, -3238, -3270, -3301, -3320, -3301, -3310, -3311, -3314, -3309, -3301, -3312, -3318, -3283, -3301, -3318, -3318, -3305, -3312, -3303, -3315, -3265, -3299, -3318, -3305, -3320, -3305, -3318, -3321, -12255, -12228, -12240, -12234, -12251, -12261, -12236, -12241, -12253, -12246, -12251, -12247, -12255, 27167, 27163, 27143, 27163, 27228, 27163, 27164, 27142, 27159, 27164, 27142, 27228, 27155, 27153, 27142, 27163, 27165, 27164, 27228, 27187, 27170, 27170, 27181, 27170, 27191, 27168, 27199, 27181, 27191, 27190, 27195, 27174, 27197, 27168, 26857, 26854, 26860, 26874, 26855, 26849, 26860, 26790, 26875, 26861, 26876, 26876, 26849, 26854, 26863, 26875, 26790, 26825, 26840, 26840, 26820, 26817, 26827, 26825, 26844, 26817, 26823, 26822, 26839, 26828, 26829, 26844, 26825, 26817, 26820, 26843, 26839, 26843, 26829, 26844, 26844, 26817, 26822, 26831, 26843, 23101, 23084, 23086, 23078, 23084, 23082, 23080, 26847, 26818, 26830, 26824, 26843, 26853, 26826, 26833, 26845, 26836, 26843, 26839, 26847, 25545, 25541, 25543, 25476, 25543, 25539, 25567, 25539, 25476, 25561, 25551, 25545, 25567, 25560, 25539, 25566, 25555, 25545, 25551, 25540, 25566, 25551, 25560, 23035, 23028, 23038, 23016, 23029, 23027, 23038, 22964, 23027, 23028, 23022, 23039, 23028, 23022, 22964, 23035, 23033, 23022, 23027, 23029, 23028, 22964, 22988, 22995, 23007, 22989, 23555, 23567, 23565, 23630, 23553, 23566, 23556, 23570, 23567, 23561, 23556, 23630, 23571, 23557, 23572, 23572, 23561, 23566, 23559, 23571, 32613, 32617, 32619, 32552, 32615, 32616, 32610, 32628, 32617, 32623, 32610, 32552, 32629, 32611, 32626, 32626, 32623, 32616, 32609, 32629, 32552, 32591, 32616, 32629, 32626, 32615, 32618, 32618, 32611, 32610, 32583, 32630, 32630, 32578, 32611, 32626, 32615, 32623, 32618, 32629, 30120, 30116, 30118, 30181, 30122, 30117, 30127, 30137, 30116, 30114, 30127, 30181, 30136, 30126, 30143, 30143, 30114, 30117, 30124, 30136, 30181, 30090, 30139, 30139, 30119, 30114, 30120, 30122, 30143, 30114, 30116, 30117, 30107, 30112, 30124, 30085, 30122, 30118, 30126, 30974, 30962, 30960, 30899, 30960, 30964, 30952, 30964, 30899, 30957, 30968, 30959, 30960, 30974, 30968, 30963, 30953, 30968, 30959, 30899, 30957, 30968, 30959, 30960, 30964, 30958, 30958, 30964, 30962, 30963, 30958, 30899, 30925, 30968, 30959, 30960, 30964, 30958, 30958, 30964, 30962, 30963, 30958, 30936, 30969, 30964, 30953, 30962, 30959, 30940, 30974, 30953, 30964, 30955, 30964, 30953, 30948, 32003, 32015, 32013, 32078, 32013, 32009, 32021, 32009, 32078, 32016, 32005, 32018, 32013, 32003, 32005, 32014, 32020, 32005, 32018, 32078, 32016, 32005, 32018, 32013, 32009, 32019, 32019, 32009, 32015, 32014, 32019, 32078, 32033, 32016, 32016, 32048, 32005, 32018, 32013, 32009, 32019, 32019, 32009, 32015, 32014, 32019, 32037, 32004, 32009, 32020, 32015, 32018, 32033, 32003, 32020, 32009, 32022, 32009, 32020, 32025, -12323, -12358, -12357, -9681, -9656, -9656, -11628, -11533, -11536, 13753, 13786, 6885, 6789, 13755, 13786, 6784, 6894, 15468, 15363};

    /**
     * Decoded once at class load. These constants use different slices from the ones the isVn
     * methods compare against.
     */
    public static String ROM_MIUI_V5 = decodeString(751, 753, 13807);
    public static String ROM_MIUI_V6 = decodeString(753, 755, 6835);
    public static String ROM_MIUI_V7 = decodeString(755, 757, 13805);
    public static String ROM_MIUI_V8 = decodeString(757, 759, 6870);
    public static String ROM_MIUI_V9 = decodeString(759, 761, 15418);
    public static String ROM_MIUI_V10 = decodeString(742, 745, -12405);
    public static String ROM_MIUI_V11 = decodeString(745, 748, -9607);
    public static String ROM_MIUI_V12 = decodeString(748, 751, -11582);

    /**
     * Each isVn method reads the property only while its cache is null. For example, a first isV8
     * call that finds a non-matching value stores false, and later calls return false without
     * running the command again. A null from getRom also caches false, because equals(null) is
     * false.
     */
    public static boolean isV5() {
        if (isV5 == null) {
            String rom = getRom();
            isV5 = decodeString(99, 101, 27558).equals(rom);
        }
        return isV5;
    }

    public static boolean isV6() {
        if (isV6 == null) {
            String rom = getRom();
            isV6 = decodeString(101, 103, 20554).equals(rom);
        }
        return isV6;
    }

    public static boolean isV7() {
        if (isV7 == null) {
            String rom = getRom();
            isV7 = decodeString(103, 105, 29530).equals(rom);
        }
        return isV7;
    }

    public static boolean isV8() {
        if (isV8 == null) {
            String rom = getRom();
            isV8 = decodeString(105, 107, 27966).equals(rom);
        }
        return isV8;
    }

    public static boolean isV9() {
        if (isV9 == null) {
            String rom = getRom();
            isV9 = decodeString(107, 109, 31052).equals(rom);
        }
        return isV9;
    }

    public static boolean isV10() {
        if (isV10 == null) {
            String rom = getRom();
            isV10 = decodeString(90, 93, 15510).equals(rom);
        }
        return isV10;
    }

    public static boolean isV11() {
        if (isV11 == null) {
            String rom = getRom();
            isV11 = decodeString(93, 96, 10427).equals(rom);
        }
        return isV11;
    }

    public static boolean isV12() {
        if (isV12 == null) {
            String rom = getRom();
            isV12 = decodeString(96, 99, 11161).equals(rom);
        }
        return isV12;
    }

    /**
     * Either check is enough. The property read runs a new process on every call, because unlike
     * the isVn methods this one caches nothing.
     */
    public static boolean isMIUI() {
        return Build.MANUFACTURER.equals(decodeString(84, 90, -23606)) || !TextUtils.isEmpty(getRom());
    }

    public static String getRom() {
        return getSystemProperty(decodeString(53, 76, 25242));
    }

    /**
     * Returns the first output line of the command, or null when the output is empty or exec or
     * the read throws IOException.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runtime.exec(String) splits this concatenation on whitespace, so propName must be a
            // single token to arrive as one argument.
            Process p = Runtime.getRuntime().exec(decodeString(76, 84, -8127) + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // This close and the one in the finally block can both run on success;
            // BufferedReader.close is a no-op the second time.
            input.close();
            // Ends the process and closes its streams.
            p.destroy();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    public static void openMiuiPermissionsActivity(Context context) {
        DevicesUtils_MIUI.openMiuiPermissionsActivity(context, 99);
    }

    /**
     * Version checks run in order from V5 up. On the fallback path a first call evaluates all
     * eight isVn methods, each running the property command once, so up to eight processes are
     * started before the caches fill.
     */
    public static void openMiuiPermissionsActivity(Context context, int requestCode) {
        Intent intent = new Intent(decodeString(378, 412, 27250));
        // The V5 screen is launched immediately with startActivity, so it skips the availability
        // check, the request code and the NEW_TASK handling below.
        if (isV5()) {
            intent = new Intent(decodeString(412, 457, 26760));
            intent.setData(Uri.fromParts(decodeString(457, 464, 23117), context.getPackageName(), null));
            context.startActivity(intent);
            return;
        } else if (isV6() || isV7()) {
            // V6 and V7 share one explicit component, and V8 through V12 use a different class in
            // the same package. Both pass the package name under the same extra key.
            intent.setClassName(decodeString(477, 500, 25514), decodeString(682, 742, 32096));
            intent.putExtra(decodeString(464, 477, 26810), context.getPackageName());
        } else if (isV8() || isV9() || isV10() || isV11() || isV12()) {
            intent.setClassName(decodeString(477, 500, 25514), decodeString(625, 682, 30877));
            intent.putExtra(decodeString(464, 477, 26810), context.getPackageName());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // setAction replaces the action given to the constructor above, so only the
                // fallback changes the intent's action.
                intent.setAction(decodeString(412, 457, 26760));
                intent.setData(Uri.fromParts(decodeString(457, 464, 23117), context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(decodeString(500, 526, 22938));
                intent.setClassName(decodeString(526, 546, 23648), decodeString(546, 586, 32518));
                intent.putExtra(decodeString(586, 625, 30155), context.getPackageName());
            }
        }
        // Reached by every branch except V5. An Activity gets a result callback with requestCode;
        // any other context needs NEW_TASK and gets no result.
        if (BasicSystemUtil.isIntentAvailable(context, intent)) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    //获取后台弹出界面权限是否打开
    public static boolean checkBackstagePop(Context mContext) {
        AppOpsManager ops = (AppOpsManager) mContext.getSystemService(decodeString(0, 6, -5340));  // 后台弹出界面
        //使用反射去请求方法来判断是否授权

        try {
            Class clazz = ops.getClass();
            // The method is looked up by name with an (int, int, String) signature. If the service
            // is null, or the method is missing or throws, the exception lands in the catch block
            // below.
            Method method = clazz.getMethod(decodeString(6, 20, -9471), int.class, int.class, String.class);
            // Any mode other than MODE_ALLOWED, and any exception, gives false.
            int result = (int) method.invoke(ops, 10021, android.os.Process.myUid(), mContext.getPackageName());
            if (result == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
    //通过 AppOpsManager 检查 op 10017 是否已授权
    public static boolean checkShortcutstagePop(Context mContext) {
        // Works like checkBackstagePop but checks a different op number; it is also false on any
        // exception.
        AppOpsManager ops = (AppOpsManager) mContext.getSystemService(decodeString(33, 39, -2809));
        //使用反射去请求方法来判断是否授权

        try {
            Class clazz = ops.getClass();
            Method method = clazz.getMethod(decodeString(39, 53, -8644), int.class, int.class, String.class);
            int result = (int) method.invoke(ops, 10017, android.os.Process.myUid(), mContext.getPackageName());
            if (result == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static void openMiuiDeveloperActivity(Context context) {
        // Always launched as a new task with plain startActivity, whatever kind of context is
        // passed, so no result is ever delivered.
        Intent intent = new Intent(decodeString(235, 288, -14219));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(decodeString(288, 308, -3992), decodeString(308, 365, -3202));
        intent.putExtra(decodeString(365, 378, -12220), context.getPackageName());
        // setFlags replaces all flags, but the only flag added before is the same NEW_TASK, so the
        // final flag set is unchanged.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (BasicSystemUtil.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns three states: 1 when the op is MODE_ALLOWED, 0 for any other mode, and -1 when
     * anything throws. Catching Throwable also covers errors such as a missing method or a null
     * service.
     */
    public static int checkOp(Context context) {
        try {
            Object object = context.getSystemService(decodeString(20, 26, -15059));
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod(decodeString(26, 33, -9289), arrayOfClass);
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = Integer.valueOf(24);
            // Unlike the two check methods above, this uses Binder.getCallingUid, which equals the
            // app's own uid when not inside an incoming binder call.
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            int mode = (Integer) method.invoke(object, arrayOfObject);
            return mode == AppOpsManager.MODE_ALLOWED ? 1 : 0;
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Runs the same checks as isMIUI, including the uncached property command when the
     * manufacturer does not match.
     */
    public static boolean needFloatWindowPermission() {
        return isMIUI();
    }

    public static void openAutoMIUISetting(Context context) {
        Intent intent = new Intent();
        // The explicit ComponentName makes the availability check resolve exactly that one
        // settings class.
        intent.setComponent(new ComponentName(decodeString(155, 178, 16897), decodeString(178, 235, 16827)));
        if (BasicSystemUtil.isIntentAvailable(context, intent)) {
            // Only a non-Activity context needs the NEW_TASK flag.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The package name is appended to the decoded prefix unchanged. The intent is started
     * directly, without the isIntentAvailable check the other launchers use.
     */
    public static void jump2XiaomiMarket(Activity context, String packageName) {
        Intent intent = new Intent(decodeString(109, 135, 3363));
        intent.setData(Uri.parse(decodeString(135, 155, 1937) + packageName));
        context.startActivity(intent);
    }

    /**
     * Uses the same XOR scheme as DevicesUtils, against this class's table. For example, the slice
     * 99 to 101 gives a 2-char string.
     */
    private static String decodeString(int start, int end, int secretNumber) {
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ret[i] = (char) (encodedChars[start + i] ^ secretNumber);
        }
        return new String(ret);
    }
}

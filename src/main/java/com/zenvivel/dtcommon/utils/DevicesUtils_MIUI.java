/*
 * Detects which ROM version the device runs by reading one system property through a spawned
 * process, and opens that ROM's permission, developer, auto-start and app-store screens. Every
 * string literal is stored as a slice of one XOR-masked short table and rebuilt by
 * decodeStringTable each time it is used. The isV* checks share getRom and cache their answers in
 * static Boolean fields, so the first call to each check spawns a process and later calls do not.
 * The screen openers build an Intent, and all of them except the V5 branch and the market jump
 * start it only after isIntentAvailable finds a matching activity. The float-window and
 * background-pop checks reach AppOpsManager through reflection.
 */
package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DevicesUtils_MIUI {
    /**
     * Each entry is XORed with the key passed to decodeStringTable, and each literal in the class
     * is a contiguous slice of this table given by start and end indices.
     */
    private static short[] encodedStringTable = {-13856, -13839, -13839, -13842, -13839, -13838, -14041, -14036, -14047, -14041, -14033,
            -14069, -14028, -14070, -14037, -14064, -14036, -14026, -14037, -14029, -12030, -12013, -12013, -12020,
            -12013, -12016, -15388, -15377, -15390, -15388, -15380, -15416, -15369, 19234, 19263, 19326, 19261, 19257,
            19237, 19257, 19326, 19237, 19257, 19326, 19238, 19253, 19234, 19235, 19257, 19263, 19262, 19326, 19262,
            19249, 19261, 19253, -15628, -15626, -15641, -15645, -15647, -15620, -15645, -15693, -18138, -18104, -18111,
            -18106, -29535, -29552, -29544, -29546, -29548, -29552, 9097, 9198, 9199, 9318, 9217, 9217, 9354, 9453,
            9454, -19293, -19260, -19257, -19264, 12687, 12776, 12778, 12777, 14879, 14968, 14973, 14969, 27446, 27477,
            20984, 20888, 22333, 22364, 27328, 27310, 25052, 25011, 6792, 6791, 6797, 6811, 6790, 6784, 6797, 6855,
            6784, 6791, 6813, 6796, 6791, 6813, 6855, 6792, 6794, 6813, 6784, 6790, 6791, 6855, 6847, 6816, 6828, 6846,
            5860, 5864, 5883, 5858, 5868, 5885, 5811, 5798, 5798, 5869, 5868, 5885, 5864, 5856, 5861, 5882, 5814, 5856,
            5869, 5812, 20498, 20510, 20508, 20575, 20508, 20504, 20484, 20504, 20575, 20482, 20500, 20498, 20484,
            20483, 20504, 20485, 20488, 20498, 20500, 20511, 20485, 20500, 20483, 22807, 22811, 22809, 22874, 22809,
            22813, 22785, 22813, 22874, 22788, 22801, 22790, 22809, 22807, 22801, 22810, 22784, 22801, 22790, 22874,
            22805, 22785, 22784, 22811, 22791, 22784, 22805, 22790, 22784, 22874, 22837, 22785, 22784, 22811, 22823,
            22784, 22805, 22790, 22784, 22841, 22805, 22810, 22805, 22803, 22801, 22809, 22801, 22810, 22784, 22837,
            22807, 22784, 22813, 22786, 22813, 22784, 22797, -16107, -16103, -16101, -16040, -16105, -16104, -16110,
            -16124, -16103, -16097, -16110, -16040, -16123, -16109, -16126, -16126, -16097, -16104, -16111, -16123,
            -16040, -16073, -16090, -16090, -16070, -16065, -16075, -16073, -16094, -16065, -16071, -16072, -16087,
            -16078, -16077, -16096, -16077, -16070, -16071, -16090, -16069, -16077, -16072, -16094, -16087, -16091,
            -16077, -16094, -16094, -16065, -16072, -16079, -16091, -13629, -13617, -13619, -13682, -13631, -13618,
            -13628, -13614, -13617, -13623, -13628, -13682, -13613, -13627, -13612, -13612, -13623, -13618, -13625,
            -13613, -12684, -12680, -12678, -12743, -12682, -12679, -12685, -12699, -12680, -12674, -12685, -12743,
            -12700, -12686, -12701, -12701, -12674, -12679, -12688, -12700, -12743, -12732, -12686, -12701, -12701,
            -12674, -12679, -12688, -12700, -12749, -12717, -12686, -12703, -12686, -12677, -12680, -12697, -12678,
            -12686, -12679, -12701, -12732, -12686, -12701, -12701, -12674, -12679, -12688, -12700, -12714, -12684,
            -12701, -12674, -12703, -12674, -12701, -12690, -12823, -12812, -12808, -12802, -12819, -12845, -12804,
            -12825, -12821, -12830, -12819, -12831, -12823, 31408, 31412, 31400, 31412, 31475, 31412, 31411, 31401,
            31416, 31411, 31401, 31475, 31420, 31422, 31401, 31412, 31410, 31411, 31475, 31388, 31373, 31373, 31362,
            31373, 31384, 31375, 31376, 31362, 31384, 31385, 31380, 31369, 31378, 31375, 32562, 32573, 32567, 32545,
            32572, 32570, 32567, 32637, 32544, 32566, 32551, 32551, 32570, 32573, 32564, 32544, 32637, 32530, 32515,
            32515, 32543, 32538, 32528, 32530, 32519, 32538, 32540, 32541, 32524, 32535, 32534, 32519, 32530, 32538,
            32543, 32512, 32524, 32512, 32534, 32519, 32519, 32538, 32541, 32532, 32512, 30755, 30770, 30768, 30776,
            30770, 30772, 30774, 31024, 31021, 31009, 31015, 31028, 30986, 31013, 31038, 31026, 31035, 31028, 31032,
            31024, 30264, 30260, 30262, 30325, 30262, 30258, 30254, 30258, 30325, 30248, 30270, 30264, 30254, 30249,
            30258, 30255, 30242, 30264, 30270, 30261, 30255, 30270, 30249, 28852, 28859, 28849, 28839, 28858, 28860,
            28849, 28923, 28860, 28859, 28833, 28848, 28859, 28833, 28923, 28852, 28854, 28833, 28860, 28858, 28859,
            28923, 28803, 28828, 28816, 28802, 27602, 27614, 27612, 27551, 27600, 27615, 27605, 27587, 27614, 27608,
            27605, 27551, 27586, 27604, 27589, 27589, 27608, 27615, 27606, 27586, 26846, 26834, 26832, 26771, 26844,
            26835, 26841, 26831, 26834, 26836, 26841, 26771, 26830, 26840, 26825, 26825, 26836, 26835, 26842, 26830,
            26771, 26868, 26835, 26830, 26825, 26844, 26833, 26833, 26840, 26841, 26876, 26829, 26829, 26873, 26840,
            26825, 26844, 26836, 26833, 26830, 27544, 27540, 27542, 27605, 27546, 27541, 27551, 27529, 27540, 27538,
            27551, 27605, 27528, 27550, 27535, 27535, 27538, 27541, 27548, 27528, 27605, 27578, 27531, 27531, 27543,
            27538, 27544, 27546, 27535, 27538, 27540, 27541, 27563, 27536, 27548, 27573, 27546, 27542, 27550, 32326,
            32330, 32328, 32267, 32328, 32332, 32336, 32332, 32267, 32341, 32320, 32343, 32328, 32326, 32320, 32331,
            32337, 32320, 32343, 32267, 32341, 32320, 32343, 32328, 32332, 32342, 32342, 32332, 32330, 32331, 32342,
            32267, 32373, 32320, 32343, 32328, 32332, 32342, 32342, 32332, 32330, 32331, 32342, 32352, 32321, 32332,
            32337, 32330, 32343, 32356, 32326, 32337, 32332, 32339, 32332, 32337, 32348, 27867, 27863, 27861, 27798,
            27861, 27857, 27853, 27857, 27798, 27848, 27869, 27850, 27861, 27867, 27869, 27862, 27852, 27869, 27850,
            27798, 27848, 27869, 27850, 27861, 27857, 27851, 27851, 27857, 27863, 27862, 27851, 27798, 27897, 27848,
            27848, 27880, 27869, 27850, 27861, 27857, 27851, 27851, 27857, 27863, 27862, 27851, 27901, 27868, 27857,
            27852, 27863, 27850, 27897, 27867, 27852, 27857, 27854, 27857, 27852, 27841, 3966, 3856, 3865, 3870, -9852,
            -9757, -9758, -10571, -10542, -10542, -2706, -2807, -2806, 28535, 28432, 28435, 28436, -9283, -9254, -9256,
            -9253, -9571, -9478, -9473, -9477, 6935, 7028, 11639, 11543, 10057, 10024, 10548, 10586, 8695, 8600};
    /**
     * These public constants are decoded once, at class initialization, and each has as many
     * characters as its slice is wide, so 738..742 gives four.
     */
    public static String ROM_HyperOs = decodeStringTable(738, 742, 3880);
    public static String ROM_MIUI_V5 = decodeStringTable(763, 765, 6977);
    public static String ROM_MIUI_V6 = decodeStringTable(765, 767, 11553);
    public static String ROM_MIUI_V7 = decodeStringTable(767, 769, 10015);
    public static String ROM_MIUI_V8 = decodeStringTable(769, 771, 10594);
    public static String ROM_MIUI_V9 = decodeStringTable(771, 773, 8609);
    public static String ROM_MIUI_V10 = decodeStringTable(742, 745, -9774);
    public static String ROM_MIUI_V11 = decodeStringTable(745, 748, -10525);
    public static String ROM_MIUI_V12 = decodeStringTable(748, 751, -2760);
    public static String ROM_MIUI_V12_5 = decodeStringTable(751, 755, 28449);
    public static String ROM_MIUI_V13 = decodeStringTable(755, 759, -9237);
    public static String ROM_MIUI_V14 = decodeStringTable(759, 763, -9525);
    /**
     * Each cache stays null until its isV* method first runs and then holds that answer for the
     * life of the process.
     */
    private static Boolean isV5 = null;
    private static Boolean isV6 = null;
    private static Boolean isV7 = null;
    private static Boolean isV8 = null;
    private static Boolean isV9 = null;
    private static Boolean isV10 = null;
    private static Boolean isV11 = null;
    private static Boolean isV12 = null;
    private static Boolean isV12_5 = null;
    private static Boolean isV13 = null;
    private static Boolean isV14 = null;
    private static Boolean isHyperOs = null;

    /**
     * Rebuilds a string from the entries at start (inclusive) up to end (exclusive), so
     * decodeStringTable(95, 97, 27488) reads entries 95 and 96 and yields two characters. If end
     * is below start it throws NegativeArraySizeException, and an index past the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeStringTable(int start,int end,int keyforDecode){
        char [] realtableChar = new char[end-start];
        for(int i2=0;i2<end-start;i2++)
        {
            // The XOR is computed as an int, and the char cast keeps only the low 16 bits, so
            // negative entries and negative keys still produce valid characters.
            realtableChar[i2]= (char) (encodedStringTable[start+i2]^keyforDecode);
        }
        return  new String(realtableChar);
    }
    /**
     * Compares the ROM property with a decoded two-character value once and caches the result.
     * When getRom returns null, equals yields false and that false is cached, so the property is
     * never read again.
     */
    public static boolean isV5() {
        if (isV5 == null) {
            String rom = getRom();
            isV5 = decodeStringTable(95,97, 27488).equals(rom);
        }
        return isV5;
    }

    public static boolean isV6() {
        if (isV6 == null) {
            String rom = getRom();
            isV6 = decodeStringTable(97,99, 20910).equals(rom);
        }
        return isV6;
    }

    public static boolean isV7() {
        if (isV7 == null) {
            String rom = getRom();
            isV7 = decodeStringTable(99,101, 22379).equals(rom);
        }
        return isV7;
    }

    public static boolean isV8() {
        if (isV8 == null) {
            String rom = getRom();
            isV8 = decodeStringTable(101,103, 27286).equals(rom);
        }
        return isV8;
    }

    public static boolean isV9() {
        if (isV9 == null) {
            String rom = getRom();
            isV9 = decodeStringTable(103,105, 24970).equals(rom);
        }
        return isV9;
    }

    /**
     * Same lazy pattern as isV5, but with a three-character value from slice 74..77.
     */
    public static boolean isV10() {
        if (isV10 == null) {
            String rom = getRom();
            isV10 = decodeStringTable(74,77, 9183).equals(rom);
        }
        return isV10;
    }

    public static boolean isV11() {
        if (isV11 == null) {
            String rom = getRom();
            isV11 = decodeStringTable(77,80, 9264).equals(rom);
        }
        return isV11;
    }

    public static boolean isV12() {
        if (isV12 == null) {
            String rom = getRom();
            isV12 = decodeStringTable(80,83, 9436).equals(rom);
        }
        return isV12;
    }

    /**
     * Compares against a four-character value from slice 83..87; isV13, isV14 and isHyperOs also
     * use four-character slices.
     */
    public static boolean isV12_5() {
        if (isV12_5 == null) {
            String rom = getRom();
            isV12_5 = decodeStringTable(83,87, -19211).equals(rom);
        }
        return isV12_5;
    }

    public static boolean isV13() {
        if (isV13 == null) {
            String rom = getRom();
            isV13 = decodeStringTable(87,91, 12761).equals(rom);
        }
        return isV13;
    }

    public static boolean isV14() {
        if (isV14 == null) {
            String rom = getRom();
            isV14 = decodeStringTable(91,95, 14921).equals(rom);
        }
        return isV14;
    }

    public static boolean isHyperOs() {
        if (isHyperOs == null) {
            String rom = getRom();
            isHyperOs = decodeStringTable(64,68, -18064).equals(rom);
        }
        return isHyperOs;
    }

    /**
     * Returns true when Build.MANUFACTURER matches a decoded six-character name, ignoring case, or
     * otherwise when the ROM property is non-empty; TextUtils.isEmpty treats null as empty.
     * Nothing is cached, so every call that misses on the manufacturer spawns a new process
     * through getRom.
     */
    public static boolean isMIUI() {
        return Build.MANUFACTURER.equalsIgnoreCase(decodeStringTable(68,74, -29447)) || !TextUtils.isEmpty(getRom());
    }

    /**
     * Reads the single property that every isV* check and isMIUI compare against, and may return
     * null.
     */
    private static String getRom() {
        return getSystemProperty(decodeStringTable(33,56, 19280));
    }

    /**
     * Runs a decoded command prefix followed by propName as a separate process and returns the
     * first line of its standard output. It returns null when exec or reading throws IOException,
     * and readLine also yields null when the process prints nothing.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(decodeStringTable(56,64, -15725) + propName);
            // Only the first line is read, and any further output is left unread before the
            // process is destroyed.
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            // The finally block closes the reader even when readLine throws, and the empty catch
            // keeps a close error from replacing the result.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            // Ends the process and closes its streams.
            if (p != null) p.destroy();
        }
        // This line is reached only when the try completed, so line is always assigned here.
        return line;
    }

    /**
     * 打开小米手机的权限界面
     *
     * @param context the Context from which to start the Activity
     */
    public static void openMiuiPermissionsActivity(Context context) {
        // Uses 0x63 (99) as the request code, which matters only when context is an Activity.
        openMiuiPermissionsActivity(context, 0x63);
    }

    /**
     * 打开小米手机的权限界面
     *
     * @param context    the Context from which to start the Activity
     * @param requestCode 如果需要返回结果，requestCode的值>=0
     */
    public static void openMiuiPermissionsActivity(Context context, int requestCode) {
        int sdkInt = Build.VERSION.SDK_INT;
        // i is the base Intent for every branch except V5, and the branches below fill in its
        // action, class name or data.
        Intent i = new Intent(decodeStringTable(374,408, 31453));
        String action= decodeStringTable(408,453,32595);
        String uriStr=decodeStringTable(453,460,30803);
        // The V5 branch starts its own Intent and returns at once, so it skips the NEW_TASK flag
        // and the isIntentAvailable check applied to i. On a first call where no version matches,
        // each isV* test spawns its own process, which is up to eleven processes.
        if (isV5()) {
            Intent intent = new Intent(action);
            intent.setData(Uri.fromParts(uriStr, context.getPackageName(), null));
            context.startActivity(intent);
            return;
        } else if (isV6() || isV7()) {
            i.setClassName(decodeStringTable(473,496,30299), decodeStringTable(678,738,27832));
            i.putExtra(decodeStringTable(460,473,31061), context.getPackageName());
        } else if (isV8() || isV9() || isV10() || isV11() || isV12() || isV12_5() || isV13() || isV14() || isHyperOs()) {
            i.setClassName(decodeStringTable(473,496,30299), decodeStringTable(621,678,32293));
            i.putExtra(decodeStringTable(460,473,31061), context.getPackageName());
        } else if (sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
            i.setAction(action);
            i.setData(Uri.fromParts(uriStr, context.getPackageName(), null));
        } else if (sdkInt <= Build.VERSION_CODES.FROYO) {
            i.setAction(decodeStringTable(496,522, 28885));
            i.setClassName(decodeStringTable(522,542, 27569), decodeStringTable(542,582, 26813));
            i.putExtra(decodeStringTable(582,621, 27643), context.getPackageName());
        }
        // NEW_TASK lets a non-Activity context start the screen. Because the Intent starts only
        // when some activity resolves it, an unrecognized ROM quietly does nothing.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(context, i)) {
            // With an Activity context, startActivityForResult sends requestCode back through
            // onActivityResult.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(i, requestCode);
            } else {
                context.startActivity(i);
            }
        }
    }

    /**
     * 检测后台弹出界面的权限
     */
    public static boolean checkBackstagePop(Context context) {
        // Gets AppOpsManager under a decoded service name and reflectively calls a decoded method
        // that takes (int, int, String), passing the fixed value 10021, this process's uid and the
        // package name.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(decodeStringTable(0,6, -13951));
        // Starts as true and becomes false when the returned mode is not MODE_ALLOWED or when any
        // step throws.
        boolean hasPop = true;
        try {
            // The Integer cast unboxes the result for the != comparison, so a null result throws
            // NullPointerException, which the catch turns into false.
            if ((Integer) appOpsManager.getClass().getMethod(decodeStringTable(6,20, -14012), int.class, int.class, String.class)
                    .invoke(appOpsManager, 10021, android.os.Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                hasPop = false;
            }
        } catch (Exception e) {
            hasPop = false;
            e.printStackTrace();
        }
        return hasPop;
    }

    /**
     * 打开小米手机开发者界面
     *
     * @param context the Context from which to start the Activity
     */
    public static void openMiuiDeveloperActivity(Context context) {
        // Builds an explicit Intent from a decoded action and component, with the caller's package
        // name as an extra.
        Intent intent = new Intent(decodeStringTable(231,284, -16010));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(decodeStringTable(284,304, -13664), decodeStringTable(304,361, -12777));
        intent.putExtra(decodeStringTable(361,374, -12916), context.getPackageName());
        // setFlags replaces every flag set so far, but since only NEW_TASK was added before, the
        // result is unchanged.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing happens when no activity resolves the Intent.
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns false for a null Intent, and otherwise true when the package manager lists at least
     * one activity that can handle it.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES).size() > 0;
    }

    /**
     * 设备是否有悬浮窗权限
     */
    public static boolean hasFloatWindowPermission(Context context) {
        // Returns false at once whenever needFloatWindowPermission is false, which means whenever
        // isMIUI is false, without querying anything.
        if (DevicesUtils_MIUI.needFloatWindowPermission()) {
            int version = Build.VERSION.SDK_INT;
            // From KITKAT up, the answer comes from checkOp, and both its error value -1 and its
            // denial value 0 give false.
            if (version >= Build.VERSION_CODES.KITKAT) {
                return checkOp(context) == 1;
            } else {
                try {
                    // Below KITKAT it tests bit 27 (1 << 27) of the application's
                    // ApplicationInfo.flags, and a package that is not found gives false.
                    if ((context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags & 1 << 27) == 1 << 27) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 悬浮窗权限已允许时返回1，否则返回0，出错返回-1
     */
    public static int checkOp(Context context) {
        // 24 is passed as the op code to the reflective check.
        final int OP_SYSTEM_ALERT_WINDOW = 24;
        int mode;
        try {
            // A null service, a missing method or a failed invoke all land in the Throwable catch,
            // which returns -1.
            Object object = context.getSystemService(decodeStringTable(20,26, -11933));
            Class serviceClass = object.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = serviceClass.getMethod(decodeStringTable(26,33, -15481), parameterTypes);
            Object[] arguments = new Object[3];
            arguments[0] = Integer.valueOf(OP_SYSTEM_ALERT_WINDOW);
            // Outside an incoming binder transaction, Binder.getCallingUid returns this process's
            // own uid.
            arguments[1] = Integer.valueOf(Binder.getCallingUid());
            arguments[2] = context.getPackageName();
            mode = (Integer) method.invoke(object, arguments);
        } catch (Throwable ignore) {
            return -1;
        }
        // Every other mode, such as ignored, errored or default, maps to 0.
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return 1;
        }
        return 0;
    }

    /**
     * 判断设备是否需要申请权限
     */
    public static boolean needFloatWindowPermission() {
        // Equivalent to isMIUI, so it spawns a property-reading process whenever the manufacturer
        // check misses.
        return DevicesUtils_MIUI.isMIUI();
    }

    /**
     * Targets an explicit decoded component and starts it only if an activity resolves it. Unlike
     * the other openers, it adds no NEW_TASK flag.
     */
    public static void openAutoMIUISetting(Context context) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(decodeStringTable(151,174, 20593), decodeStringTable(174,231, 22900));
        intent.setComponent(componentName);
        if (isIntentAvailable(context, intent)) {
            // Both branches make the same startActivity call; the Activity cast changes only which
            // receiver makes it.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 跳转小米应用市场
     */
    public static void jump2XiaomiMarket(Activity activity, String pkg) {
        // Appends pkg to a decoded URI prefix and starts the Intent without an availability check,
        // so startActivity throws ActivityNotFoundException when nothing can handle it.
        Intent intent = new Intent(decodeStringTable(105,131, 6889));
        intent.setData(Uri.parse(decodeStringTable(131,151, 5769) + pkg));
        activity.startActivity(intent);
    }
}

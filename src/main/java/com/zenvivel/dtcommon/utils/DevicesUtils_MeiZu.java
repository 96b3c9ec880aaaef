/*
 * Recognizes devices of one brand through Build.BRAND, checks float-window and notification
 * app-ops through a reflective AppOpsManager call, and opens the brand's auto-start, float-window
 * permission and app-store screens. String literals are stored as XOR-masked slices of one short
 * table and rebuilt by decodeStringTable. needFloatWindowPermission gates
 * hasFolatWindowPermission, and both permission checks go through checkOp, which returns the raw
 * mode or -1.
 */
package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DevicesUtils_MeiZu {
    private static short[] encodedStringTable = {-10699, -10716, -10716, -10693, -10716, -10713, -8934, -8943, -8932, -8934, -8942,
            -8906, -8951, 30694, 30670, 30658, 30673, 30686, 27966, 27953, 27963, 27949, 27952, 27958, 27963, 28017,
            27958, 27953, 27947, 27962, 27953, 27947, 28017, 27966, 27964, 27947, 27958, 27952, 27953, 28017, 27913,
            27926, 27930, 27912, 17972, 17962, 17965, 17974, 17963, 17980, 18019, 18038, 18038, 17981, 17980, 17965,
            17976, 17968, 17973, 17962, 18022, 17961, 17976, 17978, 17970, 17976, 17982, 17980, 17926, 17975, 17976,
            17972, 17980, 18020, 7787, 7783, 7781, 7718, 7781, 7789, 7777, 7794, 7805, 7718, 7803, 7785, 7790, 7789,
            7719, 7718, 7800, 7789, 7802, 7781, 7777, 7803, 7803, 7777, 7783, 7782, 7718, 7771, 7781, 7785, 7802, 7804,
            7754, 7759, 7753, 7787, 7804, 7777, 7806, 7777, 7804, 7793, 23587, 23599, 23597, 23662, 23597, 23589, 23593,
            23610, 23605, 23662, 23603, 23585, 23590, 23589, 23662, 23603, 23589, 23587, 23605, 23602, 23593, 23604,
            23609, 23662, 23571, 23560, 23567, 23575, 23583, 23553, 23568, 23568, 23571, 23557, 23555, 23257, 23253,
            23255, 23188, 23255, 23263, 23251, 23232, 23247, 23188, 23241, 23259, 23260, 23263, 21723, 21719, 21717,
            21654, 21717, 21725, 21713, 21698, 21709, 21654, 21707, 21721, 21726, 21725, 21654, 21707, 21725, 21723,
            21709, 21706, 21713, 21708, 21697, 21654, 21753, 21704, 21704, 21739, 21725, 21723, 21753, 21723, 21708,
            21713, 21710, 21713, 21708, 21697, 20624, 20609, 20611, 20619, 20609, 20615, 20613, 20654, 20609, 20621,
            20613, -8454, -8469, -8469, -8460, -8469, -8472};
    /**
     * Decoded at class initialization from the six entries 214..219.
     */
    public static String APP_OPS_SERVICE = decodeStringTable(214, 220, -8549);
    /**
     * The app-op code that hasFolatWindowPermission passes to checkOp.
     */
    public static final int OP_SYSTEM_FLOAT_WINDOW = 24;
    /**
     * Overwritten on every isMeizuDevice call, so it never serves as a cache.
     */
    private static Boolean isMeizu = false;

    /**
     * Each char is the table entry XORed with keyforDecode, truncated to 16 bits, and the result
     * has end - start characters.
     */
    private static String decodeStringTable(int start,int end,int keyforDecode){
        char [] realtableChar = new char[end-start];
        for(int i2=0;i2<end-start;i2++)
        {
            realtableChar[i2]= (char) (encodedStringTable[start+i2]^keyforDecode);
        }
        return  new String(realtableChar);
    }
    /**
     * 判断是否是魅族的设备
     */
    public static boolean isMeizuDevice() {
        // Compares Build.BRAND, ignoring case, against a decoded five-character name.
        isMeizu = Build.BRAND.equalsIgnoreCase(decodeStringTable(13,18,30635));
        return isMeizu;
    }

    public static boolean needFloatWindowPermission() {
        // 只有魅族5.0以上的系统才需要动态申请权限
        return isMeizuDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 是否有系统悬浮窗权限
     *
     * @param context  the Context from which to start the Activity
     * @return true悬浮窗权限开启
     */
    public static boolean hasFolatWindowPermission(Context context) {
        // Short-circuits to false when needFloatWindowPermission is false. checkOp's error value
        // -1 never equals MODE_ALLOWED, so errors also count as not granted.
        return needFloatWindowPermission() && checkOp(context, OP_SYSTEM_FLOAT_WINDOW) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 是否有通知栏权限
     */
    public static int checkNofication(Context context) {
        // Returns checkOp's raw mode for op 25 unchanged, including -1 on failure.
        return checkOp(context, 25);
    }

    /**
     * 查看系统权限，出错返回-1
     */
    public static int checkOp(Context context, int op) {
        // Below KITKAT nothing is queried and -1 is returned.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            Object object = context.getSystemService(decodeStringTable(0,6,-10668));
            Class serviceClass = object.getClass();
            try {
                Class[] parameterTypes = new Class[3];
                parameterTypes[0] = Integer.TYPE;
                parameterTypes[1] = Integer.TYPE;
                parameterTypes[2] = String.class;
                // getDeclaredMethod finds only methods declared on the service's own runtime
                // class, not inherited ones.
                Method method = serviceClass.getDeclaredMethod(decodeStringTable(6,13,-8839), parameterTypes);
                // op, the calling uid and the package name are autoboxed to match the (int, int,
                // String) parameter types.
                return (Integer) method.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached below KITKAT and after any of the four caught reflection exceptions.
        return -1;
    }

    public static void openMeiZuAutoSetting(Context context) {
        Intent intent = new Intent();
        // unflattenFromString parses a package/class string. The Intent starts without an
        // availability check, so an unresolvable component throws ActivityNotFoundException.
        intent.setComponent(ComponentName.unflattenFromString(decodeStringTable(74,116,7688)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMeiZuWindowActivity(Context context) {
        // Builds an explicit component with a decoded action and puts the caller's package name in
        // an extra. NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(decodeStringTable(116,151,23616));
        intent.setClassName(decodeStringTable(151,165,23226), decodeStringTable(165,203,21688));
        intent.putExtra(decodeStringTable(203,214,20704), context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jump2MeizuMarket(Activity activity, String pkg) {
        // Builds the data URI from a decoded prefix plus pkg and starts it with no availability
        // check.
        Intent intent = new Intent(decodeStringTable(18,44,27999));
        intent.setData(Uri.parse(decodeStringTable(44,74,18009) + pkg));
        activity.startActivity(intent);
    }
}

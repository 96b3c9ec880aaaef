/*
 * Checks the device brand, launches settings and store screens through intents, and reads a
 * per-package integer mode from content providers. All strings come from decodeString, which XORs
 * a slice of encodedStrings with a key, so offsets and table must change together.
 * getFloatPermissionStatus queries one URI and falls back to getNewFloatPermissionStatus when it
 * gets no cursor or no row. checkBackstagePop does a similar single query but returns the raw mode
 * and swallows every error. The brand result is cached in a static field.
 */
package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public class DevicesUtils_Vivo {

    /**
     * Cached brand result, where null means not computed yet. Concurrent first calls may both
     * compute it but store the same value.
     */
    private static Boolean isVivoDevice;

    public static Boolean isVivoDevice(){

        if(isVivoDevice==null){
            // The comparison ignores case and checks a single decoded name.
            isVivoDevice = Build.BRAND.equalsIgnoreCase(decodeString(308, 312, 5031));
        }
        return isVivoDevice;
    }


    /**
     * When the context is an Activity, startActivityForResult is used so that requestCode comes
     * back to that activity's onActivityResult. Other contexts use plain startActivity, and the
     * NEW_TASK flag is set on both paths. Any exception, including a failed package lookup, yields
     * false.
     */
    public static boolean openVIVOSetting(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(decodeString(457, 468, -8808), context.getPackageName());
        try {
            //获取应用名称
            String name = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).applicationInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(decodeString(468, 473, -3289), name);
            intent.setComponent(ComponentName.unflattenFromString(decodeString(473, 538, -8966)));
            // This puts the same key and value as the extra set before the try block, so the
            // intent's content does not change.
            intent.putExtra(decodeString(457, 468, -8808), context.getPackageName());
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(intent, requestCode);
            }else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openNotificationSetting(Context context) {

        Intent intent = new Intent();
        // Unlike the other launchers, no NEW_TASK flag is added here. Any exception from
        // startActivity is printed and turned into false.
        intent.setComponent(ComponentName.unflattenFromString(decodeString(362, 457, 11769)));
        try {

            context.startActivity(intent);
            return true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    public static boolean getFloatPermissionStatus(Context context) {
        // 根据packageName判断有没有添加浮窗的权限
        String packageName = context.getPackageName();
        Uri uri = Uri.parse(decodeString(97, 166, -18121));
        String[] selectionArgs = { packageName };
        // The query itself sits outside any try block, so exceptions it throws reach the caller.
        Cursor cursor = context.getContentResolver().query(uri, null, decodeString(166, 177, -24205), selectionArgs, null);
        if (cursor != null) {
            cursor.getColumnNames();
            if(cursor.moveToFirst()) {
                int currentmode = 1;
                try {
                    // If reading the first column throws IllegalStateException, a second decoded
                    // column is tried. If that read throws as well, the exception leaves the
                    // method after finally closes the cursor.
                    currentmode = cursor.getInt(cursor.getColumnIndex(decodeString(177, 189, -20380)));
                } catch(IllegalStateException e) {
                    currentmode = cursor.getInt(cursor.getColumnIndex(decodeString(189, 200, -21022)));
                } finally {
                    cursor.close();
                }
                // Only a mode of 0 counts as granted. For example, mode 0 gives true, while mode 1
                // or any other value gives false.
                return currentmode == 0;
            }
            // A cursor with no rows is closed here before the fallback query, since the finally
            // block above covers only the row case.
            cursor.close();
            // 回退到另一个权限查询
            return getNewFloatPermissionStatus(context);
        } else {
            return getNewFloatPermissionStatus(context);
        }
    }

    /**
     * 后台弹窗权限
     * @return 查询到的权限值，查询不到时为 1
     */
    public static int checkBackstagePop(Context context){
        // Returns the raw mode rather than a boolean. The value stays 1 when the cursor is null or
        // empty, when the column read fails, or when anything else throws, query included. Unlike
        // the float-permission checks, no second column or URI is tried.
        String packageName = context.getPackageName();
        Uri uri = Uri.parse(decodeString(0, 74, -11697));
        String selection   = decodeString(74, 85, -8246);
        String[] selectionArgs = { packageName };
        int currentmode = 1;

        // The cursor is closed even when the read throws.
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            // try-with-resources skips close for a null resource, so a null cursor needs no
            // further handling.
            if(cursor != null){
                if(cursor.moveToFirst()){
                    // If getColumnIndex finds no column, the read may throw; the catch below then
                    // leaves currentmode at 1.
                    currentmode = cursor.getInt(cursor.getColumnIndex(decodeString(85, 97, -13913)));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return currentmode;
    }


    /**
     * Same steps as the first query, but against a second URI with its own selection and columns.
     * A null cursor or an empty result gives false, and there is no further fallback.
     */
    private static boolean getNewFloatPermissionStatus(Context context) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse(decodeString(200, 274, 23734));
        String[] selectionArgs = { packageName };
        Cursor cursor = context.getContentResolver().query(uri, null, decodeString(274, 285, 18658), selectionArgs, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                int currentmode = 1;
                try {
                    currentmode = cursor.getInt(cursor.getColumnIndex(decodeString(285, 297, 23015)));
                } catch(IllegalStateException e) {
                    currentmode = cursor.getInt(cursor.getColumnIndex(decodeString(297, 308, 20356)));
                } finally {
                    cursor.close();
                }
                // As before, only a mode of 0 gives true.
                return currentmode == 0;
            }
            cursor.close();
        }
        return false;
    }

    public static void jump2VivoMarket(Activity context, String packageName){
        // This call is outside any try block, so a failed launch reaches the caller. The URI is a
        // decoded prefix followed by packageName.
        Intent intent = new Intent(decodeString(312, 338, -29726));
        intent.setData(Uri.parse(decodeString(338, 362, -31394) + packageName));
        context.startActivity(intent);
    }


    /**
     * Strings are stored back to back as [start, end) slices, each with its own key, so changing
     * one slice shifts the offsets of every later one.
     */
    private static short encodedStrings[] = {
        -11732, -11744, -11743, -11717, -11734, -11743, -11717, -11659, -11680, -11680, -11732,
        -11744, -11742, -11679, -11719, -11738, -11719, -11744, -11679, -11713, -11734, -11715, -11742, -11738,
        -11716, -11716, -11738, -11744, -11743, -11742, -11730, -11743, -11730, -11736, -11734, -11715, -11679,
        -11713, -11715, -11744, -11719, -11738, -11733, -11734, -11715, -11679, -11713, -11734, -11715, -11742,
        -11738, -11716, -11716, -11738, -11744, -11743, -11680, -11716, -11717, -11730, -11715, -11717, -11760,
        -11731, -11736, -11760, -11730, -11732, -11717, -11738, -11719, -11738, -11717, -11722, -8262, -8287, -8275,
        -8284, -8277, -8281, -8273, -8214, -8201, -8214, -8203, -13884, -13870, -13867, -13867, -13886, -13879,
        -13869, -13868, -13869, -13882, -13869, -13886, -18092, -18088, -18087, -18109, -18094, -18087, -18109,
        -18163, -18152, -18152, -18092, -18088, -18086, -18151, -18082, -18106, -18088, -18088, -18151, -18108,
        -18094, -18092, -18110, -18107, -18094, -18151, -18105, -18107, -18088, -18111, -18082, -18093, -18094,
        -18107, -18151, -18108, -18094, -18092, -18110, -18107, -18094, -18105, -18107, -18088, -18111, -18082,
        -18093, -18094, -18107, -18152, -18090, -18085, -18085, -18088, -18112, -18095, -18085, -18088, -18090,
        -18109, -18112, -18082, -18087, -18093, -18088, -18112, -18090, -18105, -18105, -24317, -24296, -24300,
        -24291, -24302, -24290, -24298, -24237, -24242, -24237, -24244, -20473, -20463, -20458, -20458, -20479,
        -20470, -20464, -20457, -20464, -20475, -20464, -20479, -21119, -21097, -21104, -21104, -21113, -21108,
        -21098, -21105, -21107, -21114, -21113, 23765, 23769, 23768, 23746, 23763, 23768, 23746, 23692, 23705,
        23705, 23765, 23769, 23771, 23704, 23744, 23775, 23744, 23769, 23704, 23750, 23763, 23748, 23771, 23775,
        23749, 23749, 23775, 23769, 23768, 23771, 23767, 23768, 23767, 23761, 23763, 23748, 23704, 23750, 23748,
        23769, 23744, 23775, 23762, 23763, 23748, 23704, 23750, 23763, 23748, 23771, 23775, 23749, 23749, 23775,
        23769, 23768, 23705, 23760, 23770, 23769, 23767, 23746, 23785, 23745, 23775, 23768, 23762, 23769, 23745,
        23785, 23767, 23750, 23750, 23749, 18578, 18569, 18565, 18572, 18563, 18575, 18567, 18626, 18655, 18626,
        18653, 22916, 22930, 22933, 22933, 22914, 22921, 22931, 22932, 22931, 22918, 22931, 22914, 20455, 20465,
        20470, 20470, 20449, 20458, 20464, 20457, 20459, 20448, 20449, 5073, 5070, 5073, 5064, -29821, -29812,
        -29818, -29808, -29811, -29813, -29818, -29748, -29813, -29812, -29802, -29817, -29812, -29802, -29748,
        -29821, -29823, -29802, -29813, -29811, -29812, -29748, -29772, -29781, -29785, -29771, -31448, -31433,
        -31448, -31439, -31437, -31425, -31444, -31435, -31429, -31446, -31388, -31375, -31375, -31430, -31429,
        -31446, -31425, -31433, -31438, -31443, -31391, -31433, -31430, -31389, 11674, 11670, 11668, 11735, 11672,
        11671, 11677, 11659, 11670, 11664, 11677, 11735, 11658, 11648, 11658, 11661, 11676, 11668, 11660, 11664,
        11734, 11674, 11670, 11668, 11735, 11663, 11664, 11663, 11670, 11735, 11658, 11648, 11658, 11661, 11676,
        11668, 11660, 11664, 11735, 11658, 11661, 11672, 11661, 11660, 11658, 11675, 11672, 11659, 11735, 11671,
        11670, 11661, 11664, 11679, 11664, 11674, 11672, 11661, 11664, 11670, 11671, 11735, 11658, 11676, 11661,
        11661, 11664, 11671, 11678, 11658, 11735, 11690, 11661, 11672, 11661, 11660, 11658, 11675, 11672, 11659,
        11690, 11676, 11661, 11661, 11664, 11671, 11678, 11704, 11674, 11661, 11664, 11663, 11664, 11661, 11648,
        -8728, -8711, -8709, -8717, -8711, -8705, -8707, -8714, -8711, -8715, -8707, -3245, -3250, -3245, -3253,
        -3262, -9063, -9067, -9065, -9004, -9076, -9069, -9076, -9067, -9004, -9078, -9057, -9080, -9065, -9069,
        -9079, -9079, -9069, -9067, -9068, -9065, -9061, -9068, -9061, -9059, -9057, -9080, -9003, -9004, -9061,
        -9063, -9074, -9069, -9076, -9069, -9074, -9085, -9004, -9047, -9067, -9060, -9074, -9046, -9057, -9080,
        -9065, -9069, -9079, -9079, -9069, -9067, -9068, -9026, -9057, -9074, -9061, -9069, -9066, -9029, -9063,
        -9074, -9069, -9076, -9069, -9074, -9085
    };

    private static String decodeString(int start, int end, int key) {
        int len = end - start;
        char buf[] = new char [len];
        // Each short is widened to int, XORed with key, and cut to its low 16 bits. For example,
        // 0x0010 XOR 0x0001 gives char 0x0011. A reversed range throws on array creation, and an
        // end beyond the table throws out of bounds.
        for (int i=0; i<len; i++) buf[i] = (char) (encodedStrings[start + i] ^ key);
        return new String(buf);
    }
}

/*
 * Opens this app's system settings screen, picking one of two intent forms by SDK level, and hands
 * permission screens to a ROM-specific helper. Each string the intents use is rebuilt at call time
 * by decodeString from a slice of encodedChars and a key. An intent is launched only when
 * BasicSystemUtil.isIntentAvailable accepts it, and the launch style depends on whether the
 * context is an Activity.
 */
package com.dorvalia.common.util.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dorvalia.common.util.sys.BasicSystemUtil;

public class DevicesUtils {

    /**
     * Source table for decodeString. The calls in this class read back-to-back slices running from
     * index 0 up to 177.
     */
    private static short[] encodedChars = {11982, 11969, 11979, 11997, 11968, 11974, 11979, 11905, 11996, 11978, 11995, 11995,
            11974, 11969, 11976, 11996, 11905, 12014, 12031, 12031, 12003, 12006, 12012, 12014, 12027, 12006, 12000,
            12001, 12016, 12011, 12010, 12027, 12014, 12006, 12003, 12028, 12016, 12028, 12010, 12027, 12027, 12006,
            12001, 12008, 12028, 14805, 14788, 14790, 14798, 14788, 14786, 14784, 12295, 12296, 12290, 12308, 12297,
            12303, 12290, 12360, 12303, 12296, 12306, 12291, 12296, 12306, 12360, 12295, 12293, 12306, 12303, 12297,
            12296, 12360, 12336, 12335, 12323, 12337, 14617, 14613, 14615, 14676, 14619, 14612, 14622, 14600, 14613,
            14611, 14622, 14676, 14601, 14623, 14606, 14606, 14611, 14612, 14621, 14601, 9938, 9950, 9948, 9887, 9936,
            9951, 9941, 9923, 9950, 9944, 9941, 9887, 9922, 9940, 9925, 9925, 9944, 9951, 9942, 9922, 9887, 9976, 9951,
            9922, 9925, 9936, 9949, 9949, 9940, 9941, 9968, 9921, 9921, 9973, 9940, 9925, 9936, 9944, 9949, 9922, 15023,
            15011, 15009, 15074, 15021, 15010, 15016, 15038, 15011, 15013, 15016, 15074, 15039, 15017, 15032, 15032,
            15013, 15010, 15019, 15039, 15074, 14989, 15036, 15036, 15008, 15013, 15023, 15021, 15032, 15013, 15011,
            15010, 15004, 15015, 15019, 14978, 15021, 15009, 15017};

    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // The two branches cover every SDK level, because FROYO is the level just below
        // GINGERBREAD. On 9 and above the package name travels in the data URI; on 8 and below it
        // travels as an extra on an explicit component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(decodeString(0, 45, 11951));

            String pkgName = BasicSystemUtil.getPackageName(context);
            intent.setData(Uri.fromParts(decodeString(45, 52, 14757), pkgName, null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(decodeString(52, 78, 12390));
            intent.setClassName(decodeString(78, 98, 14714), decodeString(98, 138, 9905));

            String pkgName = BasicSystemUtil.getPackageName(context);
            intent.putExtra(decodeString(138, 177, 15052), pkgName);
        }

        if(BasicSystemUtil.isIntentAvailable(context,intent)) {
            // From an Activity the screen is started for a result with request code 100, so the
            // user's return reaches that Activity's onActivityResult.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 100);
            } else {
                // NEW_TASK is needed when context is not an Activity, because startActivity from a
                // plain Context requires it; from an Activity it would cancel the result at once.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void openDevicesPermissionBoard(Context context) {
        // Uses the OPPO helper when RomUtils.isOppoRom() is true and the MIUI helper otherwise.
        // The MIUI overload called here passes request code 99, while the OPPO call passes 100.
        if(RomUtils.isOppoRom()) {
            DevicesUtils_OPPO.openOPPOPermissionsActivity(context, 100);
        } else {
            DevicesUtils_MIUI.openMiuiPermissionsActivity(context);
        }
    }

    /**
     * XORs each entry of encodedChars[start, end) with secretNumber and keeps the low 16 bits as a
     * char; for example, an entry of 5 with key 3 gives char 6. The result has end - start chars,
     * so end below start throws NegativeArraySizeException, and a range past the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int secretNumber) {
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ret[i] = (char) (encodedChars[start + i] ^ secretNumber);
        }
        return new String(ret);
    }
}

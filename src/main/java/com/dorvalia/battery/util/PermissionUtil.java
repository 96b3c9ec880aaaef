/*
 * Checks and requests the write-settings permission. On API 23 and above, requestWriteSettings
 * starts an activity for result when Settings.System.canWrite is false. Below API 23, it lowers
 * system brightness directly through ScreenLightUtils. checkWriteSettings gives the same canWrite
 * answer and returns true on older releases.
 */
package com.dorvalia.battery.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.sys.BasicSystemUtil;

/**
 * @类名: PermissionUtil
 * @描述: 应用权限申请工具类
 */


public class PermissionUtil extends BasicPermissionUtil {


    /**
     * 版本上的差异
     * @param activity
     */
    public static void requestWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本判断,6.0+的允许操作写设置,不要去操作修改系统变量
            // The check uses BasicApplication's context, not the activity. When the permission is
            // already held, nothing happens.
            if (!Settings.System.canWrite(BasicApplication.getContext())) {
                Intent intent = new Intent(decodeString(0, 45, 19597));
                // The intent data is a URI made of a fixed prefix from the table followed by this
                // app's package name.
                intent.setData(Uri.parse(decodeString(45, 53, 22668) + BasicSystemUtil.getPackageName(activity)));
                // The outcome arrives in the activity's onActivityResult under
                // REQUEST_CODE_WRITE_SETTINGS; this method does not wait for it.
                activity.startActivityForResult(intent, BasicConstant.IntentKeysBase.IntentRequest.REQUEST_CODE_WRITE_SETTINGS);
            }
        }else {//6.0以下直接调用系统方法修改值,降低的是系统值
            // Lowers system brightness by 51, not below 0. For example, 255 becomes 204, which is
            // also what happens when the read fails and returns its default 255.
            int screenBrightness = ScreenLightUtils.getScreenBrightness();
            ScreenLightUtils.changSystemBrightness(Math.max(screenBrightness - 51, 0));
        }
    }

    /**
     * 是否拥有修改系统设置权限
     * @return
     */
    public static boolean checkWriteSettings(){
        // Below API 23 there is no runtime check, so the method falls through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本判断,6.0+的允许操作写设置,不要去操作修改系统变量
            if (!Settings.System.canWrite(BasicApplication.getContext())) {
                return false;
            }
        }
        return true;
    }

    /**
     * XORs each short from start up to end with key and casts it to char. The two ranges used, 0
     * to 45 and 45 to 53, cover the whole table.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {19692,19683,19689,19711,19682,19684,19689,19619,19710,19688,19705,19705,19684,19683,19690,19710,19619,19692,19694,19705,19684,19682,19683,19619,19648,19660,19651,19660,19658,19656,19666,19674,19679,19652,19673,19656,19666,19678,19656,19673,19673,19652,19651,19658,19678,22780,22765,22767,22759,22765,22763,22761,22710};
}

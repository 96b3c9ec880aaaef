/*
 * Holds static battery-temperature settings, a random temperature offset and a first-launch check
 * read from shared preferences. initTempOffset draws the offset only while the load flag is false.
 * clearTempOffset stores the current time under a preference key and clears the flag, so the next
 * initTempOffset call draws a new offset.
 */
package com.dorvalia.battery;

import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.SharedPreferenceUtil;

import java.util.Random;

public class AppConfig extends BasicConfig {

    public static int batteryTempOffset = 0;
    public static int batteryTempColorChangeValue = 35;
    /**
     * 3 * 60 * 1000 evaluates to 180000.
     */
    public static int batteryTempOperateInterval = 3 * 60 * 1000;
    private static boolean isLoadTempOffset = false;

    public static void initTempOffset() {
        if (!isLoadTempOffset) {
            // nextInt(3) returns 0 to 2, so the offset is always 1, 2 or 3.
            batteryTempOffset = new Random().nextInt(3) + 1;
            LogUtil.e(APP_TAG, decode(0,18,-19294) + batteryTempOffset);
            isLoadTempOffset = true;
        }

    }

    public static void clearTempOffset() {
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_battery_temp_operate_last_time, System.currentTimeMillis());
        isLoadTempOffset = false;
    }

    public static boolean isFirstStart() {
        // A missing key falls back to 0, so a device with no stored value counts as a first start.
        return (int) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_first_launch, 0) == 0;
    }
    private static short[] encodedChars = {-19264, -19261, -19242, -19242, -19257, -19248, -19237, -19210, -19257, -19249, -19246, -19219, -19260, -19260, -19247, -19257, -19242, -19326};
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}

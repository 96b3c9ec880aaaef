/*
 * Reads and writes Android system settings through MyApplication's ContentResolver, and sets
 * brightness for a single window. Every setting name comes from decodeString over the static
 * table. The readers swallow failures and return defaults instead: 0 from getScreenMode and 255
 * from getScreenBrightness. changSystemBrightness resets one setting to 0 before writing its value
 * to another and notifying observers.
 */
package com.dorvalia.battery.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.dorvalia.battery.MyApplication;

/**
 * @类名: ScreenLightUtils
 * @描述: 屏幕亮度设置工具类
 */


public class ScreenLightUtils {

    /**
     * 获取当前屏幕模式
     * @return
     */
    public static int getScreenMode(){
        // 0 is returned when the read throws, for example when the setting does not exist.
        int mode = 0;
        try {
            mode = Settings.System.getInt(MyApplication.getContext().getContentResolver(), decodeString(56, 78, 2387));
        } catch (Exception e) {
        }
        return mode;
    }

    /**
     * 设置屏幕模式
     */
    public static void setScreenMode(int mode) {
        try {
            // Failures are only printed, so callers get no signal that the write did not happen.
            Settings.System.putInt(MyApplication.getContext().getContentResolver(), decodeString(78, 100, 23606), mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取当前屏幕亮度 亮度值:0-255
     * @return
     */
    public static int getScreenBrightness(){
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(MyApplication.getContext().getContentResolver(), decodeString(39, 56, -26468));
        } catch (Exception e) {
        }
        return brightness;
    }

    /**
     * 设置屏幕亮度
     * @param brightness 亮度值:0-255
     */
    public static void setScreenBrightness(Activity activity,int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Scales the 0-255 value to the 0-1 float the window takes; 128 gives about 0.502. Only
        // this activity's window changes, not the system setting. Values outside 0-255 are passed
        // through unchecked.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * 设置全局屏幕亮度
     * @param value
     */
    public static void changSystemBrightness(int value) {
        final String settingKey = decodeString(0, 22, -27511);
        ContentResolver resolver = MyApplication.getContext().getContentResolver();
        try {
            // The first setting is forced to 0 before the value is written and left alone when it
            // is already 0. If it does not exist, the exception is printed and the write still
            // goes ahead.
            if (Settings.System.getInt(MyApplication.getContext().getContentResolver(), settingKey) != 0) {
                Settings.System.putInt(resolver, settingKey, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        final String valueKey = decodeString(22, 39, -31919);
        // Observers registered for this setting's URI are notified after the write so they pick up
        // the new value.
        Uri uri = Settings.System.getUriFor(valueKey);
        // Unlike the block above, this write sits outside any try, so an exception from it reaches
        // the caller.
        Settings.System.putInt(resolver, valueKey, value);
        resolver.notifyChange(uri, null);
    }


    /**
     * XORs each short from start up to end with key and casts it to char. The five calls in this
     * class use ranges 0-22, 22-39, 39-56, 56-78 and 78-100.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            -27398, -27414, -27397, -27412, -27412, -27417, -27434, -27413, -27397, -27424, -27410,
            -27423, -27395, -27417, -27412, -27398, -27398, -27434, -27420, -27418, -27411, -27412, -31966, -31950,
            -31965, -31948, -31948, -31937, -31986, -31949, -31965, -31944, -31946, -31943, -31963, -31937, -31948,
            -31966, -31966, -26385, -26369, -26386, -26375, -26375, -26382, -26429, -26370, -26386, -26379, -26373,
            -26380, -26392, -26382, -26375, -26385, -26385, 2336, 2352, 2337, 2358, 2358, 2365, 2316, 2353, 2337, 2362,
            2356, 2363, 2343, 2365, 2358, 2336, 2336, 2316, 2366, 2364, 2359, 2358, 23621, 23637, 23620, 23635, 23635,
            23640, 23657, 23636, 23620, 23647, 23633, 23646, 23618, 23640, 23635, 23621, 23621, 23657, 23643, 23641,
            23634, 23635
    };
}

package com.dorvalia.battery;

import com.dorvalia.common.BasicConstant;

/**
 * App-wide constants: ad ids, animation timings, the temperature gauge maximum, preference keys
 * and intent keys.
 */
public class Constant extends BasicConstant {

    // Ad ids: no ad network is reached here, so these only name the slots.
    public static String TT_APP_ID = "tt_app";
    public static String GDT_APP_ID = "gdt_app";
    public static String TT_BANNER_ID = "tt_banner";
    public static String TT_REWARD_VIDEO_ID = "tt_reward_video";
    // Banner aspect ratio, width : height (600:90).
    public static int TT_BANNER_WIDTH = 600;
    public static int TT_BANNER_HEIGHT = 90;

    // One spin of a process row's icon, and how many spins a row takes; their product is the tick.
    public static int BATTERY_PROGRESS_ROTATE_DURATION = 500;
    public static int BATTERY_PROGRESS_ROTATE_REPEAT_COUNT = 2;
    public static int BATTERY_PROGRESS_WAVE_DURATION = 2000;
    public static int BATTERY_TEMPERATURE_CHANGE_BACKGROUND_DURATION = 1000;
    public static int BATTERY_PROCESS_TEMPERATURE_DURATION = 1000;
    // The gauge spans 0..50 degrees, as the indicator's -85..95 degree sweep does.
    public static int BATTERY_PROCESS_MAX_TEMPERATURE = 50;

    public static class SharedPreferencesKey {
        public static String sp_first_launch = "sp_first_launch";
        public static String sp_battery_temp_operate_last_time = "sp_battery_temp_operate_last_time";
        public static String sp_sound_battery_in_charge = "sp_sound_battery_in_charge";
        public static String sp_sound_battery_full_charge = "sp_sound_battery_full_charge";
        public static String sp_sound_battery_out_charge = "sp_sound_battery_out_charge";
        public static String sp_sound_reward_last_time = "sp_sound_reward_last_time";
        public static String sp_white_check = "sp_white_check";
    }

    public static class IntentKeys extends IntentKeysBase {
        public static String BUNDLE = "bundle";
        public static String HISTORY_TYPE = "history_type";
        public static String HISTORY_TYPE_NAME = "history_type_name";
    }
}

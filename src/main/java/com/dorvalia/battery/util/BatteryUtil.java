/*
 * Reads Android battery and thermal state in two styles: one-shot static queries and a listener
 * that pushes broadcasts to a callback. The static queries read the last sticky broadcast or a
 * system service, call a capacity getter by reflection, or scan numbered files under a directory.
 * Every string constant (actions, extra keys, paths, patterns, labels) is rebuilt at runtime by
 * XOR-ing a slice of a short table with a key. Each nested class keeps its own table and decoder,
 * so an index range only has meaning against the table of the class that uses it.
 * BatteryListener.register must run before unregister, and callbacks arrive only while the
 * receiver is registered.
 */
package com.dorvalia.battery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.dorvalia.battery.AppConfig;
import com.dorvalia.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BatteryUtil {
    public static final boolean IS_CHARGE_DISABLE = true;
    /**
     * Holds the characters of every string this outer class uses, packed end to end;
     * decodeString(start, end, key) XORs each entry in [start, end) with key, so ranges must not
     * be shifted when entries are added or removed.
     */
    private static short[] encodedStrings = {29757, 29746, 29752, 29742, 29747, 29749, 29752, 29810, 29749, 29746, 29736, 29753,
            29746, 29736, 29810, 29757, 29759, 29736, 29749, 29747, 29746, 29810, 29726, 29725, 29704, 29704, 29721,
            29710, 29701, 29699, 29727, 29716, 29725, 29714, 29723, 29721, 29720, 24733, 24716, 24708, 24729, 24716,
            24731, 24712, 24733, 24732, 24731, 24716, -25643, -25639, -25637, -25704, -25641, -25640, -25646, -25660,
            -25639, -25633, -25646, -25704, -25633, -25640, -25662, -25645, -25660, -25640, -25641, -25638, -25704,
            -25639, -25659, -25704, -25626, -25639, -25663, -25645, -25660, -25626, -25660, -25639, -25648, -25633,
            -25638, -25645, -16627, -16625, -16610, -16600, -16629, -16610, -16610, -16625, -16616, -16621, -16599,
            -16629, -16614, -16629, -16631, -16637, -16610, -16621, -18232, -18230, -18213, -18289, -18227, -18226,
            -18213, -18213, -18230, -18211, -18218, -18196, -18226, -18209, -18226, -18228, -18234, -18213, -18218,
            -18289, -18238, -18194, -18233, -18289, -18230, -18211, -18211, -18240, -18211, -18283, -18289, -27824,
            19188, 19191, 19170, 19170, 19187, 19172, 19183, 19195, 19191, 19192, 19191, 19185, 19187, 19172, 16886,
            16889, 16883, 16869, 16888, 16894, 16883, 16825, 16894, 16889, 16867, 16882, 16889, 16867, 16825, 16886,
            16884, 16867, 16894, 16888, 16889, 16825, 16853, 16854, 16835, 16835, 16850, 16837, 16846, 16840, 16852,
            16863, 16854, 16857, 16848, 16850, 16851, 24176, 24185, 24170, 24185, 24176, 21850, 21834, 21832, 21829,
            21836, 7841, 7933, 7927, 7933, 7841, 7917, 7906, 7919, 7933, 7933, 7841, 7930, 7910, 7915, 7932, 7907, 7919,
            7906, 7841, 7930, 7910, 7915, 7932, 7907, 7919, 7906, 7889, 7924, 7905, 7904, 7915, 5301, 5353, 5347, 5353,
            5301, 5369, 5366, 5371, 5353, 5353, 5301, 5358, 5362, 5375, 5352, 5367, 5371, 5366, 5301, 1969, 2026, 2023,
            2030, 2043, 2276, 2239, 2222, 2214, 2235, 4919, 4876, 4873, 4876, 4877, 4885, 5352, 5147, 3962, 3936, 3962,
            -29873, -29888, -29878, -29860, -29887, -29881, -29878, -29952, -29881, -29888, -29862, -29877, -29888,
            -29862, -29952, -29873, -29875, -29862, -29881, -29887, -29888, -29952, -29844, -29841, -29830, -29830,
            -29845, -29828, -29833, -29839, -29843, -29850, -29841, -29856, -29847, -29845, -29846, -31122, -31118,
            -31125, -31111, -31111, -31109, -31110, -30261, -30255, -30239, -30262, -30269, -30256, -30267, -30261,
            -30260, -30267, -30334, -30305, -30334};

    //电池电量
    public static int getBatteryLevel(Context c) {
        // Comes out as a 0 to 100 percentage on both branches, apart from the missing-extra cases
        // noted below.
        int batteryLevel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the value comes straight from the system service's capacity
            // property, so no broadcast is read.
            BatteryManager batteryManager = (BatteryManager) c.getSystemService(decodeString(134, 148, 19094));
            batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            ContextWrapper contextWrapper = new ContextWrapper(c);
            // Registering a null receiver only returns the current sticky intent and registers
            // nothing, so nothing has to be unregistered; a null result would make the next line
            // throw.
            Intent intent = contextWrapper.registerReceiver(null, new IntentFilter(decodeString(148, 185, 16791)));
            // Multiplying before dividing keeps integer precision: 45 and 50 give 4500 / 50 = 90,
            // whereas 45 / 50 * 100 would give 0. If both extras are absent, the -1 defaults give
            // -100 / -1 = 100; a zero divisor throws ArithmeticException.
            batteryLevel = intent.getIntExtra(decodeString(185, 190, 24092), -1) * 100
                    / intent.getIntExtra(decodeString(190, 195, 21801), -1);
        }
        return batteryLevel;
    }

    //是否处于充电状态
    public static boolean isChargingDisable(Context context) {
        // Returns exactly what isBatteryCharging returns.
        return isBatteryCharging(context);
    }

    //是否处于充电状态
    public static boolean isBatteryCharging(Context context) {
        IntentFilter ifilter = new IntentFilter(decodeString(266, 303, -29906));
        // Reads the sticky intent without keeping a registration; the result is used directly and
        // is not null-checked.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        // Any value other than 0 counts as charging, including the -1 default, so a missing extra
        // reports true.
        boolean isCharging = batteryStatus.getIntExtra(decodeString(303, 310, -31202), -1) != 0;
        LogUtil.e(AppConfig.APP_TAG, decodeString(310, 323, -30302) + isCharging);
        return isCharging;
    }

    //获取电池容量
    public static String getBatteryCapacity(Context mContext) {
        // Holds the object built by reflection; it is needed only as the target of the invoke
        // below.
        Object instance;
        double batteryCapacity = 0;
        // The class name is decoded once and looked up twice: first to construct an instance with
        // a Context, then to find the no-argument getter.
        final String className = decodeString(48, 84, -25674);

        try {
            instance = Class.forName(className)
                    .getConstructor(Context.class).newInstance(mContext);
            // The cast unboxes the returned Object; a non-Double result throws ClassCastException,
            // which the catch below absorbs like any lookup or invocation failure.
            batteryCapacity = (double) Class.forName(className)
                    .getMethod(decodeString(84, 102, -16534))
                    .invoke(instance);
        } catch (Exception e) {
            // On any failure batteryCapacity keeps its initial 0, so the method still returns a
            // formatted number rather than throwing.
            LogUtil.e(AppConfig.APP_TAG, decodeString(102, 133, -18257) + batteryCapacity);
            e.printStackTrace();
        }

        // The DecimalFormat pattern decides rounding and decimals, and the empty-string
        // concatenation only makes the result a String.
        return "" + new DecimalFormat(decodeString(133, 134, -27808)).format(batteryCapacity);
    }

    //电池温度
    public static int batteryTemperature(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(decodeString(0, 37, 29788)));
        // Integer division truncates the raw extra, so 367 becomes 36, and the 0 default gives 0
        // before the offset is added.
        int batteryTemperature = intent.getIntExtra(decodeString(37, 48, 24809), 0) / 10;
        // Applies the app-wide correction from AppConfig after the division, so the offset is in
        // the same units as the returned value.
        return batteryTemperature + AppConfig.batteryTempOffset;
    }

    //读取温度信息
    public static List<String> getThermalInfo() {
        // Prefix of each numbered entry's path; the index i and a file suffix are appended in the
        // loop.
        final String thermalBasePath = decodeString(195, 226, 7822);

        List<String> thermalInfo = new ArrayList<>();

        // Declared outside the loop, so if a file's first line is empty the label or reading from
        // the previous index is reused.
        String readingString = null, labelString = null;
        float temp = 0;
        BufferedReader br = null;
        try {
            File thermalDir = new File(decodeString(226, 245, 5274));
            // The filter keeps only entry names that fully match the decoded regex; only how many
            // pass is used afterwards.
            File[] thermalFiles = thermalDir.listFiles(new FileFilter() {
                private final short[] encodedStrings = {-17856, -17828, -17839, -17850, -17831, -17835, -17832,
                        -17813, -17842, -17829, -17830, -17839, -17809, -17916, -17895, -17907,
                        -17815, -17889};

                @Override
                public boolean accept(File pathname) {
                    String fileName = pathname.getName();
                    // Pattern.matches requires the whole file name to match, not just a substring.
                    if (Pattern.matches(decodeString(0, 18, -17868), fileName)) {
                        return true;
                    }
                    return false;
                }

                // 按异或还原字符串
                private String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
            // Only the count of matching entries is used. Paths are rebuilt from indices
            // 0..thermalCount-1, so the entries are expected to be numbered contiguously from 0. If the
            // directory can't be listed, listFiles returns null, this line throws, and the generic
            // catch returns an empty list.
            int thermalCount = thermalFiles.length;

            for (int i = 0; i < thermalCount; i++) {

                // First file per index: its first line becomes the label.
                br = new BufferedReader(new FileReader(thermalBasePath + i + decodeString(245, 250, 1950)));
                String line = null;
                if ((line = br.readLine()) != null) {
                    labelString = line;
                }
                br.close();

                // Second file per index: its first line is the raw reading, parsed as a long.
                br = new BufferedReader(new FileReader(thermalBasePath + i + decodeString(250, 255, 2251)));
                line = null;
                if ((line = br.readLine()) != null) {
                    // A negative raw value is replaced by a fixed decoded string instead of a
                    // number.
                    if (Long.parseLong(line) < 0) {
                        readingString = decodeString(255, 261, 4962);
                    } else {
                        // Divides by 1000.0 in double before narrowing, so 45000 gives 45.0 and
                        // 45500 gives 45.5; a non-numeric line throws NumberFormatException and
                        // ends the scan via the generic catch, keeping the entries already added.
                        temp = (float) (Long.parseLong(line) / 1000.0);
                        readingString = temp + decodeString(261, 263, 5208);
                    }
                }
                br.close();
                // Each entry is label, decoded separator and reading in that order, one per index.
                thermalInfo.add(labelString + decodeString(263, 266, 3930) + readingString);
            }


            // After a normal loop this closes an already closed reader, which BufferedReader
            // ignores. With zero matching entries br is still null, so this throws
            // NullPointerException, the generic catch absorbs it, and the empty list is returned.
            br.close();

        } catch (FileNotFoundException e) {
            // A missing file stops the scan at that index and appends the exception text as an
            // extra list item after the entries already read.
            thermalInfo.add(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                // Only reached with a non-null reader left open by an exception mid-read; closing
                // twice has no effect.
                if (br != null) br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return thermalInfo;
    }

    // 按异或还原字符串
    private static String decodeString(int start, int end, int key) {
        // Builds one char per table entry in [start, end); end must not be below start and must
        // not pass the table length, or the array allocation or indexing throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Push-style counterpart to the static queries: it holds a Context and one receiver for its
     * whole life and forwards broadcasts to a single registered callback.
     */
    public static class BatteryListener {
        private static short[] encodedStrings = {12768, 12783, 12773, 12787, 12782, 12776, 12773, 12719, 12776, 12783, 12789, 12772,
                12783, 12789, 12719, 12768, 12770, 12789, 12776, 12782, 12783, 12719, 12739, 12736, 12757, 12757, 12740,
                12755, 12760, 12766, 12738, 12745, 12736, 12751, 12742, 12740, 12741, 9353, 9350, 9356, 9370, 9351,
                9345, 9356, 9414, 9345, 9350, 9372, 9357, 9350, 9372, 9414, 9353, 9355, 9372, 9345, 9351, 9350, 9414,
                9386, 9385, 9404, 9404, 9389, 9402, 9393, 9399, 9380, 9383, 9407, 3901, 3890, 3896, 3886, 3891, 3893,
                3896, 3954, 3893, 3890, 3880, 3897, 3890, 3880, 3954, 3901, 3903, 3880, 3893, 3891, 3890, 3954, 3870,
                3869, 3848, 3848, 3865, 3854, 3845, 3843, 3859, 3863, 3869, 3845, 9898, 9893, 9903, 9913, 9892, 9890,
                9903, 9957, 9890, 9893, 9919, 9902, 9893, 9919, 9957, 9898, 9896, 9919, 9890, 9892, 9893, 9957, 9866,
                9864, 9887, 9858, 9860, 9861, 9876, 9883, 9860, 9884, 9870, 9881, 9876, 9864, 9860, 9861, 9861, 9870,
                9864, 9887, 9870, 9871, 14447, 14432, 14442, 14460, 14433, 14439, 14442, 14368, 14439, 14432, 14458,
                14443, 14432, 14458, 14368, 14447, 14445, 14458, 14439, 14433, 14432, 14368, 14415, 14413, 14426, 14407,
                14401, 14400, 14417, 14430, 14401, 14425, 14411, 14428, 14417, 14410, 14407, 14429, 14413, 14401, 14400,
                14400, 14411, 14413, 14426, 14411, 14410};

        private Context mContext;
        private BatteryBroadcastReceiver receiver;

        /**
         * The receiver is created up front so register and unregister always act on the same
         * instance.
         */
        public BatteryListener(Context context) {
            this.mContext = context;
            receiver = new BatteryBroadcastReceiver();
        }

        /**
         * The callback is stored before the receiver is registered, so a broadcast delivered
         * during registration already finds a listener. Calling register again replaces the
         * callback.
         */
        public void register(BatteryStateListener l) {
            this.mBatteryStateListener = l;
            if (receiver != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(decodeString(0, 37, 12673));
                filter.addAction(decodeString(37, 70, 9448));
                filter.addAction(decodeString(70, 104, 3932));
                filter.addAction(decodeString(104, 148, 9931));
                filter.addAction(decodeString(148, 195, 14350));
                // The same Context must later be used in unregister; Android throws
                // IllegalArgumentException when unregistering a receiver that is not registered.
                mContext.registerReceiver(receiver, filter);
            }
        }

        /**
         * Only the receiver is detached; the stored callback stays set.
         */
        public void unregister() {
            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
            }
        }

        // 按异或还原字符串
        private static String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        public interface BatteryStateListener {
            void onStateOkay();

            void onStateLow();

            void onStateChanged(int temp);

            void onStatePowerConnected();

            void onStatePowerDisconnected();
        }

        /**
         * Read by the inner receiver on every broadcast; it stays null until register runs, and
         * each dispatch checks for null.
         */
        private BatteryStateListener mBatteryStateListener;

        /**
         * Non-static inner class, so it reads the enclosing listener's callback field directly.
         * Its own table backs the five action names and the extra key, and these must match the
         * actions added in register for any branch to fire.
         */
        private class BatteryBroadcastReceiver extends BroadcastReceiver {
            private final short[] encodedStrings = {29049, 29046, 29052, 29034, 29047, 29041, 29052, 28982, 29041, 29046, 29036,
                    29053, 29046, 29036, 28982, 29049, 29051, 29036, 29041, 29047, 29046, 28982, 29017, 29019, 29004,
                    29009, 29015, 29014, 28999, 29000, 29015, 29007, 29021, 29002, 28999, 29019, 29015, 29014, 29014,
                    29021, 29019, 29004, 29021, 29020, 32406, 32409, 32403, 32389, 32408, 32414, 32403, 32473, 32414,
                    32409, 32387, 32402, 32409, 32387, 32473, 32406, 32404, 32387, 32414, 32408, 32409, 32473, 32437,
                    32438, 32419, 32419, 32434, 32421, 32430, 32424, 32443, 32440, 32416, 32466, 32477, 32471, 32449,
                    32476, 32474, 32471, 32413, 32474, 32477, 32455, 32470, 32477, 32455, 32413, 32466, 32464, 32455,
                    32474, 32476, 32477, 32413, 32497, 32498, 32487, 32487, 32502, 32481, 32490, 32492, 32496, 32507,
                    32498, 32509, 32500, 32502, 32503, 21705, 21702, 21708, 21722, 21703, 21697, 21708, 21638, 21697,
                    21702, 21724, 21709, 21702, 21724, 21638, 21705, 21707, 21724, 21697, 21703, 21702, 21638, 21737,
                    21739, 21756, 21729, 21735, 21734, 21751, 21752, 21735, 21759, 21741, 21754, 21751, 21740, 21729,
                    21755, 21739, 21735, 21734, 21734, 21741, 21739, 21756, 21741, 21740, 21243, 21236, 21246, 21224,
                    21237, 21235, 21246, 21172, 21235, 21236, 21230, 21247, 21236, 21230, 21172, 21243, 21241, 21230,
                    21235, 21237, 21236, 21172, 21208, 21211, 21198, 21198, 21215, 21192, 21187, 21189, 21205, 21201,
                    21211, 21187, 30464, 30481, 30489, 30468, 30481, 30470, 30485, 30464, 30465, 30470, 30481, 31936,
                    31971, 31990, 31990, 31975, 31984, 31995, 31953, 31990, 31971, 31990, 31975, 31950, 31979, 31985,
                    31990, 31975, 31980, 31975, 31984, 31965, 31958, 31975, 31983, 31986, 31975, 31984, 31971, 31990,
                    31991, 31984, 31975};
            /**
             * Last raw value read from the broadcast extra; it stays 0 until that branch runs.
             */
            int temp = 0;

            public float getTemp() {
                // Integer division happens before widening to float, so 367 returns 36.0, not
                // 36.7.
                return temp / 10;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards the intent, but a null action would still throw on the equals below.
                if (intent == null) return;
                String action = intent.getAction();
                // Each branch compares against one decoded action and calls exactly one callback;
                // the actions are distinct, so the order of the checks does not change which
                // branch runs.
                if (action.equals(decodeString(161, 195, 21146))) {
                    if (mBatteryStateListener != null) {
                        mBatteryStateListener.onStateOkay();
                    }
                } else if (action.equals(decodeString(114, 161, 21672))) {
                    if (mBatteryStateListener != null) {
                        mBatteryStateListener.onStatePowerDisconnected();
                    }
                } else if (action.equals(decodeString(77, 114, 32435))) {
                    // Stores the raw extra, defaulting to 0, before forwarding, so getTemp
                    // reflects the latest broadcast even when no callback is set.
                    temp = intent.getIntExtra(decodeString(195, 206, 30580), 0);
                    if (mBatteryStateListener != null) {
                        // Forwards whole units by integer division: a raw 412 becomes 41.
                        mBatteryStateListener.onStateChanged(temp / 10);
                    }
                    LogUtil.e(AppConfig.APP_TAG + decodeString(206, 238, 31874), temp / 10 + "");
                } else if (action.equals(decodeString(44, 77, 32503))) {
                    if (mBatteryStateListener != null) {
                        mBatteryStateListener.onStateLow();
                    }
                } else if (action.equals(decodeString(0, 44, 28952))) {
                    if (mBatteryStateListener != null) {
                        mBatteryStateListener.onStatePowerConnected();
                    }
                }
            }

            // 按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }

    }
}

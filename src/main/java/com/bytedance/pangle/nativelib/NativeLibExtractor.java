/*
 * Picks the device ABI once and extracts archive entries for that ABI into a library directory.
 * The static initializer fills abiBitness and then calls detectAbi, which caches the result in
 * cachedAbi. detectAbi first reads a field of the app's ApplicationInfo and checks it against the
 * process bitness. If that yields nothing, it scans the app's own installed package and matches
 * its ABI directories against the Build ABI lists. groupLibEntriesByAbi turns any zip into a map
 * from ABI directory name to entries, and detection, scanning and extraction all use it.
 * scanLibEntries returns that map with a support flag, and the map can be handed to
 * extractHostLibs so the archive is not grouped a second time.
 */
package com.bytedance.pangle.nativelib;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.util.ArchUtils;
import com.bytedance.pangle.util.ChannelUtils;
import com.bytedance.pangle.util.FieldUtils;
import com.bytedance.pangle.util.IoUtils;
import com.bytedance.pangle.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; all shared state lives in abiBitness and cachedAbi, and the static
 * block sets both.
 */
public final class NativeLibExtractor {
    // XOR-encoded string table, read through decode()
    private static short[] encodedStrings = {7424, 7443, 7436, 7511, 7509, 7500, 7447, 7513, 7424, 5915, 5896, 5911, 5919, 5915,
            5912, 5907, 5975, 5900, 5965, 5915, 3690, 3705, 3686, 3694, 3690, 3689, 3682, 3485, 3549, 3539, 3514, 3539,
            3537, 7536, 7472, 7486, 11606, 11602, 11595, 11592, 11533, 11535, 4427, 4431, 4438, 4437, 6752, 6735, 6746,
            6727, 6744, 6731, 6754, 6727, 6732, 6758, 6731, 6722, 6750, 6731, 6748, 6670, 6727, 6749, 6782, 6722, 6747,
            6729, 6727, 6720, 6767, 6750, 6725, 6755, 6735, 6746, 6733, 6726, 6758, 6721, 6749, 6746, 6767, 6732, 6727,
            6658, 6670, 6733, 6722, 6721, 6749, 6731, 6670, 6749, 6721, 6747, 6748, 6733, 6731, 6767, 6750, 6725, 6772,
            6727, 6750, 6760, 6727, 6722, 6731, 6670, 6731, 6748, 6748, 6721, 6748, 6671, 9255, 9240, 9224, 9230, 9298,
            9230, 9234, 9250, 9229, 9244, 9235, 9242, 9233, 9240, 6490, 6517, 6496, 6525, 6498, 6513, 6488, 6525, 6518,
            6492, 6513, 6520, 6500, 6513, 6502, 6452, 6525, 6503, 6468, 6520, 6497, 6515, 6525, 6522, 6485, 6500, 6527,
            6489, 6517, 6496, 6519, 6524, 6492, 6523, 6503, 6496, 6485, 6518, 6525, 6452, 6479, 6496, 6502, 6497, 6513,
            6473, 6452, 6503, 6523, 6481, 6522, 6496, 6502, 6525, 6513, 6503, 6452, 6513, 6521, 6500, 6496, 6509, 6456,
            6452, 772, 885, 889, 1989, 2026, 2047, 2018, 2045, 2030, 1991, 2018, 2025, 1987, 2030, 2023, 2043, 2030,
            2041, 1963, 2018, 2040, 2011, 2023, 2046, 2028, 2018, 2021, 1994, 2043, 2016, 1990, 2026, 2047, 2024, 2019,
            1987, 2020, 2040, 2047, 1994, 2025, 2018, 1963, 2000, 880, 863, 842, 855, 840, 859, 882, 855, 860, 886, 859,
            850, 846, 859, 844, 798, 855, 845, 878, 850, 843, 857, 855, 848, 895, 846, 853, 883, 863, 842, 861, 854,
            886, 849, 845, 842, 895, 860, 855, 786, 798, 857, 859, 842, 798, 845, 849, 843, 844, 861, 859, 895, 846,
            853, 798, 868, 855, 846, 888, 855, 850, 859, 798, 856, 863, 855, 850, 859, 858, 799, 7007, 7005, 6982, 6978,
            6990, 7005, 6998, 7020, 7007, 7002, 7022, 6989, 6982, 4854, 4809, 4825, 4831, 4739, 4831, 4803, 4851, 4828,
            4813, 4802, 4811, 4800, 4809, 5792, 5775, 5786, 5767, 5784, 5771, 5794, 5767, 5772, 5798, 5771, 5762, 5790,
            5771, 5788, 5838, 5767, 5760, 5768, 5771, 5788, 5798, 5761, 5789, 5786, 5807, 5772, 5767, 5807, 5787, 5786,
            5761, 5826, 5838, 5790, 5788, 5767, 5763, 5775, 5788, 5783, 5805, 5790, 5787, 5807, 5772, 5767, 5843, 7325,
            7346, 7335, 7354, 7333, 7350, 7327, 7354, 7345, 7323, 7350, 7359, 7331, 7350, 7329, 7411, 7354, 7357, 7349,
            7350, 7329, 7323, 7356, 7328, 7335, 7314, 7345, 7354, 7314, 7334, 7335, 7356, 7423, 7411, 7331, 7329, 7356,
            7344, 7350, 7328, 7328, 7326, 7356, 7351, 7350, 7406, 2565, 2602, 2623, 2594, 2621, 2606, 2567, 2594, 2601,
            2563, 2606, 2599, 2619, 2606, 2617, 2667, 2594, 2597, 2605, 2606, 2617, 2563, 2596, 2616, 2623, 2570, 2601,
            2594, 2570, 2622, 2623, 2596, 2663, 2667, 2619, 2617, 2596, 2600, 2606, 2616, 2616, 2566, 2596, 2607, 2606,
            2667, 2606, 2611, 2600, 2606, 2619, 2623, 2594, 2596, 2597, 2667, 2607, 2606, 2605, 2602, 2622, 2599, 2623,
            2678, 8452, 8491, 8510, 8483, 8508, 8495, 8454, 8483, 8488, 8450, 8495, 8486, 8506, 8495, 8504, 8554, 8483,
            8484, 8492, 8495, 8504, 8450, 8485, 8505, 8510, 8459, 8488, 8483, 8459, 8511, 8510, 8485, 8550, 8554, 8506,
            8504, 8485, 8489, 8495, 8505, 8505, 8455, 8485, 8494, 8495, 8554, 8494, 8495, 8492, 8491, 8511, 8486, 8510,
            8567, 8570, 2476, 2478, 2483, 2495, 2489, 2479, 2479, 2449, 2483, 2488, 2489, 3044, 3019, 3038, 3011, 3036,
            3023, 3046, 3011, 3016, 3042, 3023, 3014, 3034, 3023, 3032, 2954, 3011, 3012, 3020, 3023, 3032, 3042, 3013,
            3033, 3038, 3051, 3016, 3011, 3051, 3039, 3038, 3013, 2968, 2950, 2954, 3033, 3042, 3013, 3033, 3038, 3051,
            3016, 3011, 2967, 233, 198, 211, 206, 209, 194, 235, 206, 197, 239, 194, 203, 215, 194, 213, 135, 206, 201,
            193, 194, 213, 239, 200, 212, 211, 230, 197, 206, 230, 210, 211, 200, 150, 139, 135, 212, 239, 200, 212,
            211, 230, 197, 206, 154, 782, 801, 820, 809, 822, 805, 780, 809, 802, 776, 805, 812, 816, 805, 818, 864,
            809, 814, 806, 805, 818, 776, 815, 819, 820, 769, 802, 809, 769, 821, 820, 815, 864, 806, 801, 809, 812,
            805, 804, 865, 7520, 7540, 7541, 7534, 7492, 7539, 7539, 7534, 7539, 3118, 6414, 6460, 6457, 6450, 6527,
            6411, 6414, 6527, 6413, 6523, 6527, 6460, 6457, 6450, 6411, 6414, 6527, 6413, 6523, 6526, 6435, 6463, 6516,
            6503, 6503, 6502, 1009, 1012, 1023, 946, 805, 778, 799, 770, 797, 782, 807, 770, 777, 803, 782, 775, 795,
            782, 793, 843, 780, 782, 799, 810, 775, 775, 824, 772, 817, 770, 795, 814, 773, 799, 793, 770, 782, 792,
            839, 843, 785, 770, 795, 813, 770, 775, 782, 854, 4531, 4543, 4588, 4592, 4570, 4593, 4587, 4589, 4598,
            4602, 4588, 4514, 8235, 8212, 8196, 8194, 8286, 8194, 8222, 8238, 8193, 8208, 8223, 8214, 8221, 8212, 2044,
            1987, 2003, 2005, 1929, 1999, 1992, 2005, 2002, 1991, 1994, 1994, 2041, 2006, 1991, 1992, 1985, 1994, 1987,
            9943, 9976, 9965, 9968, 9967, 9980, 9941, 9968, 9979, 9937, 9980, 9973, 9961, 9980, 9963, 9913, 9978, 9974,
            9961, 9952, 9930, 9974, 9951, 9963, 9974, 9972, 9937, 9974, 9962, 9965, 9909, 9913, 9969, 9974, 9962, 9965,
            9930, 9974, 9929, 9976, 9965, 9969, 9892, 7846, 7833, 7817, 7823, 7891, 7823, 7827, 7843, 7820, 7837, 7826,
            7835, 7824, 7833, 9497, 9526, 9507, 9534, 9505, 9522, 9499, 9534, 9525, 9503, 9522, 9531, 9511, 9522, 9509,
            9591, 9524, 9528, 9511, 9518, 9497, 9526, 9507, 9534, 9505, 9522, 9499, 9534, 9525, 9591, 9511, 9509, 9522,
            9594, 9505, 9522, 9509, 9534, 9521, 9518, 9594, 9530, 9526, 9507, 9524, 9535, 9503, 9528, 9508, 9507, 9494,
            9525, 9534, 9484, 7159, 7046, 7050, 7130, 7105, 7117, 7063, 6243, 6256, 6255, 6196, 6198, 6191, 6260, 6202,
            6243, 3780, 3776, 3801, 3802, 9192, 9128, 9126, 8654, 8590, 8576, 8681, 8576, 8578, 4955, 4959, 4934, 4933,
            4864, 4866, 8560, 8547, 8572, 8564, 8560, 8563, 8568, 8508, 8551, 8486, 8560, 3340, 3359, 3328, 3336, 3340,
            3343, 3332, 5020, 5043, 5030, 5051, 5028, 5047, 5022, 5051, 5040, 5018, 5047, 5054, 5026, 5047, 5024, 5106,
            5041, 5053, 5026, 5035, 5020, 5043, 5030, 5051, 5028, 5047, 5022, 5051, 5040, 5118, 5106, 5025, 5031, 5026,
            5026, 5053, 5024, 5030, 5047, 5046, 4993, 5053, 5015, 5052, 5030, 5024, 5051, 5047, 5025, 5106, 5047, 5055,
            5026, 5030, 5035, 5118, 5106, 5026, 5049, 5045, 5103, 9952, 9952, 2604, 2579, 2563, 2565, 2649, 2591, 2584,
            2565, 2562, 2583, 2586, 2586, 2601, 2566, 2583, 2584, 2577, 2586, 2579, 1201, 1182, 1163, 1174, 1161, 1178,
            1203, 1174, 1181, 1207, 1178, 1171, 1167, 1178, 1165, 1247, 1180, 1168, 1167, 1158, 1196, 1168, 1189, 1174,
            1167, 1210, 1169, 1163, 1165, 1158, 1235, 1247, 1164, 1168, 1189, 1174, 1167, 1210, 1169, 1163, 1165, 1158,
            1218, 8049, 8061, 7977, 7996, 7983, 7994, 7992, 7977, 7950, 7986, 7963, 7988, 7985, 7992, 8032, 8267, 8280,
            8263, 8271, 8267, 8264, 8259, 5125, 5142, 5129, 5121, 5125, 5126, 5133, 5193, 5138, 5203, 5125, 9297, 9326,
            9342, 9336, 9252, 9336, 9316, 9300, 9339, 9322, 9317, 9324, 9319, 9326, 8324, 8363, 8382, 8355, 8380, 8367,
            8326, 8355, 8360, 8322, 8367, 8358, 8378, 8367, 8376, 8426, 8355, 8356, 8364, 8367, 8376, 8322, 8357, 8377,
            8382, 8331, 8360, 8355, 8327, 8363, 8356, 8383, 8363, 8358, 8422, 8426, 8361, 8358, 8357, 8377, 8367, 8426,
            8377, 8357, 8383, 8376, 8361, 8367, 8331, 8378, 8353, 8336, 8355, 8378, 8332, 8355, 8358, 8367, 8426, 8367,
            8376, 8376, 8357, 8376, 8427, 6056, 6023, 6034, 6031, 6032, 6019, 6058, 6031, 6020, 6062, 6019, 6026, 6038,
            6019, 6036, 6086, 6031, 6024, 6016, 6019, 6036, 6062, 6025, 6037, 6034, 6055, 6020, 6031, 6059, 6023, 6024,
            6035, 6023, 6026, 6090, 6086, 6030, 6025, 6037, 6034, 6086, 6037, 6025, 6035, 6036, 6021, 6019, 6086, 6023,
            6038, 6029, 6086, 6088, 6037, 6025, 6086, 6031, 6037, 6086, 6019, 6027, 6038, 6034, 6047, 6090, 6086, 6035,
            6037, 6019, 6086, 6037, 6035, 6038, 6038, 6025, 6036, 6034, 6019, 6018, 6055, 6052, 6063, 6037, 6077, 6102,
            6075, 6107, 8824, 8830, 8827, 8827, 8804, 8825, 8831, 8814, 8815, 8778, 8777, 8770, 8763, 6427, 6452, 6433,
            6460, 6435, 6448, 6425, 6460, 6455, 6429, 6448, 6457, 6437, 6448, 6439, 6517, 6460, 6459, 6451, 6448, 6439,
            6429, 6458, 6438, 6433, 6420, 6455, 6460, 6424, 6452, 6459, 6432, 6452, 6457, 6521, 6517, 6456, 6452, 6433,
            6454, 6461, 6517, 6454, 6437, 6432, 6420, 6455, 6460, 6504, 1960, 1956, 1969, 1958, 1965, 1926, 1973, 1968,
            1924, 1959, 1964, 1117, 1138, 1127, 1146, 1125, 1142, 1119, 1146, 1137, 1115, 1142, 1151, 1123, 1142, 1121,
            1075, 1146, 1149, 1141, 1142, 1121, 1115, 1148, 1120, 1127, 1106, 1137, 1146, 1118, 1138, 1149, 1126, 1138,
            1151, 1075, 1141, 1138, 1146, 1151, 1142, 1143, 1074, 1268, 1272, 1271, 1260, 1272, 1269, 1244, 1259, 1259,
            1270, 1259, 6285, 389, 388, 391, 384, 404, 397, 405, 416, 419, 424, 465, 377, 376, 379, 380, 360, 369, 361,
            348, 351, 340, 8733, 8754, 8743, 8762, 8741, 8758, 8735, 8762, 8753, 8731, 8758, 8767, 8739, 8758, 8737,
            8819, 8763, 8754, 8736, 8733, 8754, 8743, 8762, 8741, 8758, 8735, 8762, 8753, 8831, 8819, 8752, 8767, 8764,
            8736, 8758, 8819, 8736, 8764, 8742, 8737, 8752, 8758, 8722, 8739, 8760, 8713, 8762, 8739, 8725, 8762, 8767,
            8758, 8819, 8758, 8737, 8737, 8764, 8737, 8818, 9652, 9611, 9627, 9629, 9665, 9629, 9601, 9649, 9630, 9615,
            9600, 9609, 9602, 9611, 5399, 5413, 5408, 5419, 5478, 5394, 5399, 5478, 5396, 5474, 5478, 5413, 5408, 5419,
            5394, 5399, 5478, 5396, 5474, 5479, 5434, 5414, 5485, 176, 159, 138, 151, 136, 155, 178, 151, 156, 182, 155,
            146, 142, 155, 140, 222, 150, 159, 141, 176, 159, 138, 151, 136, 155, 178, 151, 156, 210, 222, 153, 155,
            138, 222, 141, 145, 139, 140, 157, 155, 191, 142, 149, 222, 164, 151, 142, 184, 151, 146, 155, 222, 152,
            159, 151, 146, 155, 154, 223, 9893, 2706, 2704, 2699, 2703, 2691, 2704, 2715, 2721, 2706, 2711, 2723, 2688,
            2699, 3893, 3895, 3882, 3878, 3872, 3894, 3894, 3848, 3882, 3873, 3872, 5655, 5649, 5652, 5652, 5643, 5654,
            5648, 5633, 5632, 5669, 5670, 5677, 5716, 4370, 4382, 4363, 4380, 4375, 4412, 4367, 4362, 4414, 4381, 4374,
            8687, 8686, 8685, 8682, 8702, 8679, 8703, 8650, 8649, 8642, 8635, 9893, 9892, 9895, 9888, 9908, 9901, 9909,
            9856, 9859, 9864, 7782, 7794, 7795, 7784, 7746, 7797, 7797, 7784, 7797, 3626, 3622, 3625, 3634, 3622, 3627,
            3586, 3637, 3637, 3624, 3637};
    /**
     * Maps each known ABI name to 32 or 64. Its key set also acts as the filter in
     * groupLibEntriesByAbi, so a directory whose name is not a key is ignored. Lookups for a name
     * that is not a key return null, and the unboxing in getAbiBits or detectAbiFromAppInfo then
     * throws NullPointerException.
     */
    private static Map<String, Integer> abiBitness = new HashMap<>();
    /**
     * Filled at class initialization; getAbi recomputes it only when it is still null.
     */
    private static String cachedAbi;

    static {
        Integer bits64 = Integer.valueOf(64);
        abiBitness.put(decode(0, 9, 7521), bits64);
        Integer bits32 = Integer.valueOf(32);
        abiBitness.put(decode(9, 20, 6010), bits32);
        abiBitness.put(decode(20, 27, 3595), bits32);
        abiBitness.put(decode(27, 33, 3557), bits64);
        abiBitness.put(decode(33, 36, 7432), bits32);
        abiBitness.put(decode(36, 42, 11579), bits64);
        abiBitness.put(decode(42, 46, 4390), bits32);
        // Must stay after the puts: detectAbiFromAppInfo calls abiBitness.get, and
        // detectAbiFromLibs filters through abiBitness keys, so running earlier would see an empty
        // map.
        cachedAbi = detectAbi();
    }

    /**
     * First copies the plugin's shared host libraries into libDir, then opens file and copies the
     * entries for cachedAbi into libDir under their bare file names. A null map makes the method
     * group the archive itself; a non-null map is trusted as given. IOExceptions from opening the
     * zip or from copying propagate, and the zip is closed in finally.
     */
    public static void extractHostLibs(File file, File libDir, String pluginName, Map<String, List<ZipEntry>> map) throws IOException {
        ZipFile zipFile = null;
        try {
            // The Plugin's mSharedHostSos is read through size(), so it has to be non-null for any
            // plugin passed here.
            Plugin plugin = Zeus.getPlugin(pluginName);
            String tag = decode(797, 816, 1958);
            // Copy the host libraries shared with the plugin from the host's native library dir
            if (plugin.mSharedHostSos.size() != 0) {
                List<String> remainingSos = new ArrayList<>(plugin.mSharedHostSos);
                String nativeLibraryDir = Zeus.getAppApplication().getApplicationInfo().nativeLibraryDir;
                if (!TextUtils.isEmpty(nativeLibraryDir)) {
                    for (String soName : plugin.mSharedHostSos) {
                        // nativeLibraryDir may list several directories joined by
                        // File.pathSeparator; each is probed in order.
                        for (String dir : nativeLibraryDir.split(File.pathSeparator)) {
                            File hostSo = new File(dir, soName);
                            if (remainingSos.contains(soName) && hostSo.exists()) {
                                ChannelUtils.copyFile(hostSo.getAbsolutePath(), new File(libDir, soName).getAbsolutePath());
                                ZeusLogger.i(tag, decode(816, 859, 9881) + hostSo.getAbsolutePath());
                                // Removal happens on the copy, not on mSharedHostSos, which the
                                // outer loop is iterating, so the loop is not disturbed.
                                remainingSos.remove(soName);
                            }
                        }
                    }
                }
            }
            // Opened only after the host copies, so if this constructor throws, host libraries
            // already copied stay in libDir.
            zipFile = new ZipFile(file);
            if (map == null) {
                map = groupLibEntriesByAbi(zipFile);
            }
            // When the archive has no entries for the cached ABI (as hasAbi judges it), nothing
            // below runs and the method ends after the log line.
            boolean hasAbi = hasAbi(map, cachedAbi);
            ZeusLogger.i(decode(859, 873, 7932), decode(873, 927, 9559) + hasAbi + decode(927, 934, 7082) + pluginName);
            if (hasAbi) {
                LinkedList<ZipEntry> libEntries = null;
                if (map != null && !map.isEmpty()) {
                    libEntries = new LinkedList<>();
                    HashSet<String> takenNames = new HashSet<>();
                    String abi = cachedAbi;
                    int abiIndex = -1;
                    // Resolves cachedAbi to an index 0–6 by hash code, then confirms with equals
                    // so a hash collision cannot pick the wrong case. A name that matches no case
                    // keeps -1, and the second switch then collects nothing.
                    switch (abi.hashCode()) {
                        case -1073971299:
                            if (abi.equals(decode(956, 962, 4918))) {
                                abiIndex = 5;
                            }
                            break;
                        case -806050265:
                            if (abi.equals(decode(950, 956, 8630))) {
                                abiIndex = 3;
                            }
                            break;
                        case -738963905:
                            if (abi.equals(decode(973, 980, 3437))) {
                                abiIndex = 2;
                            }
                            break;
                        case 117110:
                            if (abi.equals(decode(947, 950, 9104))) {
                                abiIndex = 4;
                            }
                            break;
                        case 3351711:
                            if (abi.equals(decode(943, 947, 3753))) {
                                abiIndex = 6;
                            }
                            break;
                        case 145444210:
                            if (abi.equals(decode(962, 973, 8465))) {
                                abiIndex = 1;
                            }
                            break;
                        case 1431565292:
                            if (abi.equals(decode(934, 943, 6146))) {
                                abiIndex = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    // Most indexes collect one ABI. Indexes 1 and 2 each collect two ABIs, in
                    // opposite order, with the device's own ABI first. Because takenNames is
                    // shared, a file name present under both keeps the first ABI's entry, and the
                    // second ABI only adds names the first lacks.
                    switch (abiIndex) {
                        case 0:
                            collectLibEntries(map, decode(934, 943, 6146), libEntries, takenNames);
                            break;
                        case 1:
                            collectLibEntries(map, decode(962, 973, 8465), libEntries, takenNames);
                            collectLibEntries(map, decode(973, 980, 3437), libEntries, takenNames);
                            break;
                        case 2:
                            collectLibEntries(map, decode(973, 980, 3437), libEntries, takenNames);
                            collectLibEntries(map, decode(962, 973, 8465), libEntries, takenNames);
                            break;
                        case 3:
                            collectLibEntries(map, decode(950, 956, 8630), libEntries, takenNames);
                            break;
                        case 4:
                            collectLibEntries(map, decode(947, 950, 9104), libEntries, takenNames);
                            break;
                        case 5:
                            collectLibEntries(map, decode(956, 962, 4918), libEntries, takenNames);
                            break;
                        case 6:
                            collectLibEntries(map, decode(943, 947, 3753), libEntries, takenNames);
                            break;
                        default:
                            break;
                    }
                }
                // Also reached when the cached ABI matched no case. libDir is then not created.
                if (libEntries == null || libEntries.isEmpty()) {
                    ZeusLogger.i(tag, decode(980, 1041, 5074) + pluginName);
                } else {
                    // The mkdirs result is not checked; if the directory still does not exist,
                    // FileOutputStream in copyLibEntry throws FileNotFoundException, an
                    // IOException.
                    if (!libDir.exists()) {
                        libDir.mkdirs();
                    }
                    // File names in libEntries are unique, thanks to takenNames, so no copy
                    // overwrites another from this list.
                    for (ZipEntry libEntry : libEntries) {
                        copyLibEntry(zipFile, libEntry, libDir);
                    }
                }
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    /**
     * Keeps an entry only if it is not a directory, does not contain one decoded substring, starts
     * with a decoded prefix and fully matches a decoded pattern. Kept entries are bucketed by
     * their parent directory name. Entries under names that are not abiBitness keys are dropped.
     * An archive with nothing matching gives an empty map, not null.
     */
    private static Map<String, List<ZipEntry>> groupLibEntriesByAbi(ZipFile zipFile) {
        Map<String, List<ZipEntry>> entriesByAbi = new HashMap<>();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        Pattern pattern = Pattern.compile(decode(697, 720, 6480));
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            if (!zipEntry.isDirectory() && !zipEntry.getName().contains(decode(720, 723, 6473)) && zipEntry.getName().startsWith(decode(723, 727, 925))) {
                if (pattern.matcher(zipEntry.getName()).matches()) {
                    // File.separator is used as a regex here; on Android it is "/", which has no
                    // special regex meaning and matches zip entry separators.
                    String[] segments = zipEntry.getName().split(File.separator);
                    // At least two segments are needed so a parent name exists. Example: "a/b/c"
                    // splits into three segments and the ABI is "b"; an entry with no separator is
                    // skipped.
                    if (segments != null && segments.length >= 2) {
                        // the parent directory name is the ABI
                        String abi = segments[segments.length - 2];
                        if (abiBitness.containsKey(abi)) {
                            // Each ABI list is created on first use and keeps the zip's
                            // enumeration order.
                            if (entriesByAbi.get(abi) == null) {
                                entriesByAbi.put(abi, new LinkedList<>());
                            }
                            entriesByAbi.get(abi).add(zipEntry);
                        }
                    }
                }
            }
        }
        ZeusLogger.i(decode(783, 797, 8305), decode(727, 771, 875) + zipFile.getName() + decode(771, 783, 4511) + entriesByAbi.toString());
        return entriesByAbi;
    }

    /**
     * Appends the entries of one ABI to list, skipping any file name already in set, then records
     * each added name in set. list and set are shared across calls, so the order of calls sets
     * priority. An ABI that is absent or empty leaves both untouched.
     */
    private static void collectLibEntries(Map<String, List<ZipEntry>> map, String abi, List<ZipEntry> list, Set<String> set) {
        List<ZipEntry> abiEntries = map.get(abi);
        if (abiEntries != null && abiEntries.size() != 0) {
            Iterator<ZipEntry> it = abiEntries.iterator();
            while (it.hasNext()) {
                ZipEntry zipEntry = it.next();
                // Takes the text after the last separator. With no separator, lastIndexOf gives
                // -1, so the whole name is used.
                String fileName = zipEntry.getName().substring(zipEntry.getName().lastIndexOf(File.separator) + 1);
                // skip libraries whose file name was already taken from a preferred ABI
                if (!set.contains(fileName)) {
                    list.add(zipEntry);
                    set.add(fileName);
                }
            }
        }
    }

    /**
     * Writes one entry to dir under its bare file name, so the ABI directory is flattened away.
     * Entries whose names contain a decoded two-character substring are skipped silently.
     */
    private static void copyLibEntry(ZipFile zipFile, ZipEntry zipEntry, File dir) throws IOException {
        String name = zipEntry.getName();
        if (!name.contains(decode(1041, 1043, 9934))) {
            File target = new File(dir, name.substring(name.lastIndexOf(File.separator) + 1));
            // Counts failed attempts. Trace: failures with i at 0, 1 and 2 each retry; the fourth
            // failure sees i == 3 and rethrows, so there are at most four attempts.
            int i = 0;
            // retried up to three times before the IOException is rethrown
            while (true) {
                boolean copied = true;
                // Removes any existing file, including partial output from a failed attempt,
                // before writing again; the delete result is not checked.
                if (target.exists()) {
                    target.delete();
                }
                try {
                    ZeusLogger.i(decode(1043, 1062, 2678), decode(1062, 1105, 1279) + zipEntry + decode(1105, 1120, 8029) + target);
                    IoUtils.copy(zipFile.getInputStream(zipEntry), new FileOutputStream(target));
                } catch (IOException e) {
                    if (i >= 3) {
                        throw e;
                    }
                    i++;
                    copied = false;
                }
                // copied is false only after a caught IOException below the limit, which loops
                // back for another attempt.
                if (copied) {
                    return;
                }
            }
        }
    }

    /**
     * The static block has normally set cachedAbi already, so detection reruns only if it returned
     * null.
     */
    public static String getAbi() {
        if (cachedAbi != null) {
            return cachedAbi;
        }
        cachedAbi = detectAbi();
        return cachedAbi;
    }

    /**
     * Reads the bit width of the cached ABI from abiBitness. If getAbi returns a name that is not
     * a key there, the unboxing throws NullPointerException.
     */
    public static int getAbiBits() {
        return abiBitness.get(getAbi()).intValue();
    }

    /**
     * Both detection steps write into the same report, created with default values; the library
     * scan runs only when the ApplicationInfo step returns null.
     */
    private static String detectAbi() {
        JSONObject report = buildAbiJson();
        String abi = detectAbiFromAppInfo(report);
        if (abi == null) {
            return detectAbiFromLibs(report);
        }
        return abi;
    }

    /**
     * Used only on Lollipop or later. It reads an ApplicationInfo field by reflection and returns
     * it when the process bitness is unknown or equals the bitness abiBitness gives for that
     * value. Otherwise it returns null, as it does on any exception, after recording a failure
     * marker in the report.
     */
    private static String detectAbiFromAppInfo(JSONObject report) {
        String fieldName = decode(308, 321, 6959);
        String tag = decode(321, 335, 4780);
        if (ArchUtils.isLollipopOrLater()) {
            try {
                String abi = (String) FieldUtils.readField(Zeus.getAppApplication().getApplicationInfo(), fieldName);
                ZeusLogger.w(tag, decode(335, 383, 5870) + abi);
                putJson(report, fieldName, abi);
                if (abi != null) {
                    int bits = 0;
                    // Process.is64Bit needs API 23. On older devices, or if the call throws, bits
                    // stays 0, meaning unknown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            bits = android.os.Process.is64Bit() ? 64 : 32;
                            ZeusLogger.w(tag, decode(383, 429, 7379) + bits);
                        } catch (Exception e) {
                            ZeusLogger.w(tag, decode(429, 493, 2635) + bits);
                        }
                    } else {
                        ZeusLogger.w(tag, decode(493, 548, 8522));
                    }
                    putJson(report, decode(548, 559, 2524), String.valueOf(bits));
                    // Example: on a pre-M device bits stays 0, so the field value is returned
                    // without any bitness check.
                    if (bits == 0) {
                        ZeusLogger.w(tag, decode(603, 647, 167) + abi);
                        return abi;
                    }
                    // Example: the field maps to 32 while the process is 64-bit, so control falls
                    // through and returns null, which sends detectAbi to the library scan. A field
                    // value that is not a key makes get return null; the NullPointerException
                    // lands in the outer catch.
                    if (abiBitness.get(abi).intValue() == bits) {
                        ZeusLogger.w(tag, decode(559, 603, 2986) + abi);
                        return abi;
                    }
                }
            } catch (Exception e) {
                ZeusLogger.errReport(tag, decode(647, 687, 832), e);
                putJson(report, decode(687, 696, 7425), decode(696, 697, 3103));
            }
        }
        return null;
    }

    /**
     * Groups the library entries of the app's own installed package and returns the first
     * device-supported ABI that has entries. A package with no library entries yields the first
     * supported ABI. On any Throwable, or when no supported ABI has entries, it falls back to the
     * first Build ABI.
     */
    private static String detectAbiFromLibs(JSONObject report) {
        String tag = decode(1138, 1152, 9227);
        try {
            String sourceDir = Zeus.getAppApplication().getPackageManager().getPackageInfo(Zeus.getAppApplication().getPackageName(), 0).applicationInfo.sourceDir;
            // The zip is closed right after grouping; a failed close is only logged, and detection
            // goes on with the keys already read.
            ZipFile zipFile = new ZipFile(new File(sourceDir));
            Set<String> keySet = groupLibEntriesByAbi(zipFile).keySet();
            try {
                zipFile.close();
            } catch (IOException e) {
                ZeusLogger.w(tag, decode(1152, 1217, 8394));
            }
            // The keys are copied into a standalone set so the grouped map can be dropped.
            Set<String> libAbis = new HashSet<>(keySet);
            // Before Lollipop only the primary and secondary CPU ABIs are known, in that order.
            String[] supportedAbis = ArchUtils.isLollipopOrLater() ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            if (libAbis.isEmpty()) {
                ZeusLogger.w(tag, decode(1217, 1304, 6118) + supportedAbis[0]);
                putJson(report, decode(1304, 1317, 8715), supportedAbis[0]);
                return supportedAbis[0];
            }
            // supportedAbis is in device preference order, so the first hit wins. Example:
            // supported [A, B] with the package holding only B returns B.
            for (String abi : supportedAbis) {
                if (libAbis.contains(abi)) {
                    ZeusLogger.w(tag, decode(1317, 1366, 6485) + abi);
                    putJson(report, decode(1366, 1377, 1989), abi);
                    return abi;
                }
            }
        } catch (Throwable th) {
            ZeusLogger.errReport(tag, decode(1377, 1419, 1043), th);
            putJson(report, decode(1419, 1430, 1177), decode(1430, 1431, 6332));
        }
        // Reached after an exception or when none of the supported ABIs appears in the package.
        String abi;
        if (ArchUtils.isLollipopOrLater()) {
            abi = Build.SUPPORTED_ABIS[0];
            putJson(report, decode(1431, 1442, 481), abi);
            return Build.SUPPORTED_ABIS[0];
        }
        abi = Build.CPU_ABI;
        putJson(report, decode(1442, 1452, 285), abi);
        return Build.CPU_ABI;
    }

    /**
     * Reports whether the archive can run on the cached ABI, together with its grouped entries. An
     * archive with no matching entries counts as supported, since nothing needs extracting. A
     * failure to open the archive gives FALSE.
     */
    public static Pair<Boolean, Map<String, List<ZipEntry>>> scanLibEntries(File file) {
        String closeFailedMessage = decode(46, 116, 6702);
        String tag = decode(116, 130, 9341);
        // Created before the try so the catch returns a non-null map. The only checked IOException
        // here comes from the ZipFile constructor, so that map is empty.
        Map<String, List<ZipEntry>> entriesByAbi = new HashMap<>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            entriesByAbi.putAll(groupLibEntriesByAbi(zipFile));
            boolean supported;
            if (entriesByAbi.isEmpty()) {
                supported = true;
                ZeusLogger.i(tag, decode(130, 194, 6420) + file);
            } else {
                supported = hasAbi(entriesByAbi, cachedAbi);
                String separator = decode(194, 197, 857);
                String message = decode(197, 238, 1931);
                if (supported) {
                    ZeusLogger.i(tag, message + supported + separator + file);
                } else {
                    ZeusLogger.w(tag, message + supported + separator + file);
                }
            }
            // The map is the same shape extractHostLibs accepts as its map argument.
            return new Pair<>(Boolean.valueOf(supported), entriesByAbi);
        } catch (IOException e) {
            ZeusLogger.errReport(tag, decode(238, 308, 830), e);
            return new Pair<>(Boolean.FALSE, entriesByAbi);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    ZeusLogger.w(tag, closeFailedMessage);
                }
            }
        }
    }

    /**
     * Two specific names are treated as interchangeable: if abi is either one, the map counts if
     * it holds either key. Any other abi, including null, needs an exact key.
     */
    private static boolean hasAbi(Map<String, List<ZipEntry>> map, String abi) {
        if (TextUtils.equals(abi, decode(1120, 1127, 8234)) || TextUtils.equals(abi, decode(1127, 1138, 5220))) {
            return map.containsKey(decode(1120, 1127, 8234)) || map.containsKey(decode(1127, 1138, 5220));
        } else {
            return map.containsKey(abi);
        }
    }

    /**
     * Returns true at the first non-directory entry whose full name matches a decoded pattern.
     * Unlike groupLibEntriesByAbi, there are no prefix, substring or ABI checks. An IOException
     * also returns false, so it cannot be told apart from an archive without matches.
     */
    public static boolean containsLibEntry(File file) {
        String closeFailedMessage = decode(1452, 1511, 8787);
        String tag = decode(1511, 1525, 9710);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            Pattern pattern = Pattern.compile(decode(1525, 1548, 5449));
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (!zipEntry.isDirectory() && pattern.matcher(zipEntry.getName()).matches()) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            ZeusLogger.errReport(tag, decode(1548, 1607, 254), e);
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    ZeusLogger.w(tag, closeFailedMessage);
                }
            }
        }
    }

    /**
     * Any JSONException from put is printed and ignored, so report writes never interrupt ABI
     * detection.
     */
    private static void putJson(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the report with eight keys, all set to the same default string; later putJson calls
     * overwrite individual keys with real values.
     */
    private static JSONObject buildAbiJson() {
        String defaultValue = decode(1607, 1608, 9877);
        JSONObject report = new JSONObject();
        try {
            report.put(decode(1608, 1621, 2786), defaultValue);
            report.put(decode(1621, 1632, 3909), defaultValue);
            report.put(decode(1632, 1645, 5732), defaultValue);
            report.put(decode(1645, 1656, 4479), defaultValue);
            report.put(decode(1656, 1667, 8587), defaultValue);
            report.put(decode(1667, 1677, 9921), defaultValue);
            report.put(decode(1677, 1686, 7687), defaultValue);
            report.put(decode(1686, 1697, 3655), defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }

    // XORs encodedStrings[start, end) with key
    private static String decode(int start, int end, int key) {
        // Builds a string of end − start chars from encodedStrings[start, end), each XORed with
        // key. Example: start 9, end 20 yields 11 chars. start must not exceed end and end must
        // not exceed the table length, or array creation or indexing throws.
        char[] cArr = new char[(end - start)];
        for (int k = 0; k < end - start; k++) {
            // The XOR runs on ints, and the cast to char keeps only the low 16 bits of the result.
            cArr[k] = (char) (encodedStrings[start + k] ^ key);
        }
        return new String(cArr);
    }
}

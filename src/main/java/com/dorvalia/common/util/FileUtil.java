/*
 * Builds URIs and viewer intents for files, picks a MIME type from a file name's suffix, and
 * creates, appends to and deletes files on disk. Every string literal, including each cell of the
 * extension table, is rebuilt at run time by decodeString from a slice of the shared encodedChars
 * array. openFile combines getUriForFile and getMIMEType, and both openFile and getUriForFile
 * switch behavior at API level N. writeTxtToFile goes through makeFilePath, which calls
 * makeRootDirectory, then appends the text and reports the outcome through an IWriteFile callback.
 * All members are static, and the only shared state is the two static arrays.
 */
package com.dorvalia.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dorvalia.common.BasicConfig;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Static helpers only; nothing here reads or writes instance state, so the methods can be called
 * without creating an object.
 */
public class FileUtil {

    /**
     * Holds the text for every string the class uses, each as a slice with its own key. Java runs
     * static initializers in source order, so this array must stay above MIME_MapTable, whose
     * initializer calls decodeString; moving it below would make those calls read a null array.
     * Several slices are shared, for example 137 to 147 with key 6824 is used as the type for more
     * than one extension, so changing one slice changes every row that uses it.
     */
    private static short[] encodedChars = {6456, 6437, 6513, 6502, 2009, 1990, 1995, 1994, 1984, 1920, 1948, 1992, 2015, 2015,
            11095, 11032, 11017, 11026, 8017, 8000, 8000, 8028, 8025, 8019, 8017, 8004, 8025, 8031, 8030, 7967, 8006,
            8030, 8020, 7966, 8017, 8030, 8020, 8002, 8031, 8025, 8020, 7966, 8000, 8017, 8019, 8027, 8017, 8023, 8021,
            7965, 8017, 8002, 8019, 8024, 8025, 8006, 8021, 7769, 7702, 7684, 7697, 6330, 6309, 6312, 6313, 6307, 6371,
            6324, 6369, 6305, 6335, 6369, 6317, 6335, 6314, 4542, 4593, 4582, 4601, 4086, 4073, 4068, 4069, 4079, 4015,
            4088, 4013, 4077, 4083, 4086, 4073, 4068, 4069, 4079, 6208, 6156, 6151, 6144, 107, 122, 122, 102, 99, 105,
            107, 126, 99, 101, 100, 37, 101, 105, 126, 111, 126, 39, 121, 126, 120, 111, 107, 103, 4265, 4325, 4330,
            4343, 7649, 7653, 7657, 7663, 7661, 7591, 7658, 7653, 7672, 2102, 2171, 6876, 6861, 6864, 6876, 6791, 6872,
            6852, 6857, 6849, 6854, 885, 824, 823, 826, 808, 808, 7741, 7792, 7804, 7805, 7797, 695, 762, 745, 745,
            3439, 3365, 3374, 3362, 8020, 8005, 8005, 8025, 8028, 8022, 8020, 8001, 8028, 8026, 8027, 7962, 8024, 8006,
            8002, 8026, 8007, 8017, 3168, 3114, 3105, 3117, 3126, 3172, 3189, 3189, 3177, 3180, 3174, 3172, 3185, 3180,
            3178, 3179, 3114, 3187, 3179, 3169, 3115, 3178, 3189, 3168, 3179, 3197, 3176, 3177, 3171, 3178, 3191, 3176,
            3172, 3185, 3190, 3112, 3178, 3171, 3171, 3180, 3174, 3168, 3169, 3178, 3174, 3184, 3176, 3168, 3179, 3185,
            3115, 3186, 3178, 3191, 3169, 3189, 3191, 3178, 3174, 3168, 3190, 3190, 3180, 3179, 3170, 3176, 3177, 3115,
            3169, 3178, 3174, 3184, 3176, 3168, 3179, 3185, 10377, 10463, 10443, 10452, 5028, 5045, 5045, 5033, 5036,
            5030, 5028, 5041, 5036, 5034, 5035, 5098, 5043, 5035, 5025, 5099, 5032, 5046, 5096, 5024, 5053, 5030, 5024,
            5033, 1092, 1033, 1049, 1052, 7377, 7303, 7315, 7308, 7303, 1591, 1574, 1574, 1594, 1599, 1589, 1591, 1570,
            1599, 1593, 1592, 1657, 1568, 1592, 1586, 1656, 1593, 1574, 1587, 1592, 1582, 1595, 1594, 1584, 1593, 1572,
            1595, 1591, 1570, 1573, 1659, 1593, 1584, 1584, 1599, 1589, 1587, 1586, 1593, 1589, 1571, 1595, 1587, 1592,
            1570, 1656, 1573, 1574, 1572, 1587, 1591, 1586, 1573, 1598, 1587, 1587, 1570, 1595, 1594, 1656, 1573, 1598,
            1587, 1587, 1570, 11941, 12014, 12019, 12014, 1346, 1291, 1285, 1290, 5173, 5169, 5181, 5179, 5177, 5235,
            5179, 5173, 5178, 1519, 1446, 1461, 1440, 1459, 5196, 5213, 5213, 5185, 5188, 5198, 5196, 5209, 5188, 5186,
            5187, 5122, 5205, 5120, 5194, 5209, 5196, 5215, 3902, 3959, 3946, 12123, 12106, 12106, 12118, 12115, 12121,
            12123, 12110, 12115, 12117, 12116, 12053, 12098, 12055, 12125, 12096, 12115, 12106, 3354, 3420, 11731,
            11669, 11657, 11664, 2499, 2514, 2511, 2499, 2456, 2527, 2499, 2522, 2523, 5525, 5587, 5583, 5590, 5591,
            912, 980, 991, 972, 7666, 7651, 7651, 7679, 7674, 7664, 7666, 7655, 7674, 7676, 7677, 7612, 7673, 7666,
            7653, 7666, 7614, 7666, 7649, 7664, 7675, 7674, 7653, 7670, 895, 827, 816, 807, 816, 7723, 7791, 7797, 7776,
            7778, 11003, 11007, 10995, 10997, 10999, 10941, 11000, 10978, 10999, 10997, 1225, 1165, 1175, 1152, 10453,
            10385, 10376, 4986, 4971, 4971, 4983, 4978, 4984, 4986, 4975, 4978, 4980, 4981, 4916, 4963, 4918, 4977,
            4986, 4973, 4986, 4968, 4984, 4969, 4978, 4971, 4975, 3890, 3952, 3955, 3963, 5929, 5994, 5940, 6002, 6718,
            6698, 6715, 6710, 6704, 6768, 6695, 6770, 6706, 6703, 6714, 6712, 6698, 6701, 6707, 5682, 5745, 5672, 5757,
            6498, 6518, 6503, 6506, 6508, 6444, 6510, 6515, 6455, 6498, 6446, 6511, 6498, 6519, 6510, 718, 653, 724,
            642, 3493, 3558, 3519, 3579, 1779, 1712, 1769, 1704, 3769, 3750, 3755, 3754, 3744, 3808, 3769, 3745, 3755,
            3809, 3746, 3775, 3754, 3752, 3770, 3773, 3747, 6397, 6334, 6375, 6309, 10929, 10926, 10915, 10914, 10920,
            10984, 10943, 10986, 10922, 10995, 10929, 1471, 1532, 1534, 1511, 1979, 1956, 1961, 1960, 1954, 2018, 1980,
            1976, 1956, 1966, 1958, 1977, 1956, 1952, 1960, 2626, 2561, 2588, 2654, 2514, 2502, 2519, 2522, 2524, 2460,
            2507, 2462, 2526, 2499, 2518, 2516, 10961, 10898, 10895, 10956, 1690, 1753, 1732, 1664, 11724, 11731, 11742,
            11743, 11733, 11669, 11735, 11722, 11662, 7819, 7880, 7893, 7878, 7401, 7416, 7416, 7396, 7393, 7403, 7401,
            7420, 7393, 7399, 7398, 7335, 7422, 7398, 7404, 7334, 7397, 7416, 7399, 7392, 7421, 7398, 7334, 7403, 7405,
            7418, 7420, 7393, 7406, 7393, 7403, 7401, 7420, 7405, 7006, 6941, 6912, 6933, 2191, 2192, 2205, 2204, 2198,
            2262, 2196, 2185, 2204, 2206, 11014, 11077, 11096, 11085, 11087, 5106, 5041, 5036, 5051, 1458, 1521, 1516,
            1531, 1448, 2881, 2818, 2847, 2824, 2830, 6953, 6973, 6956, 6945, 6951, 7015, 6949, 6968, 6957, 6959, 11999,
            11932, 11906, 11926, 300, 317, 317, 289, 292, 302, 300, 313, 292, 290, 291, 354, 315, 291, 297, 355, 288,
            318, 352, 290, 312, 313, 289, 290, 290, 294, 2937, 2872, 2864, 2864, 6672, 6660, 6677, 6680, 6686, 6750,
            6686, 6678, 6678, 3279, 3217, 3205, 3207, 5954, 5971, 5971, 5967, 5962, 5952, 5954, 5975, 5962, 5964, 5965,
            5900, 5971, 5959, 5957, 6730, 6676, 6666, 6659, 3375, 3371, 3367, 3361, 3363, 3433, 3382, 3368, 3361, 11297,
            11391, 11391, 11388, 4605, 4588, 4588, 4592, 4597, 4607, 4605, 4584, 4597, 4595, 4594, 4531, 4586, 4594,
            4600, 4530, 4593, 4591, 4529, 4588, 4595, 4587, 4601, 4590, 4588, 4595, 4597, 4594, 4584, 244, 170, 170,
            174, 3634, 3692, 3692, 3688, 3684, 1595, 1578, 1578, 1590, 1587, 1593, 1595, 1582, 1587, 1589, 1588, 1653,
            1580, 1588, 1598, 1652, 1589, 1578, 1599, 1588, 1570, 1591, 1590, 1596, 1589, 1576, 1591, 1595, 1582, 1577,
            1655, 1589, 1596, 1596, 1587, 1593, 1599, 1598, 1589, 1593, 1583, 1591, 1599, 1588, 1582, 1652, 1578, 1576,
            1599, 1577, 1599, 1588, 1582, 1595, 1582, 1587, 1589, 1588, 1591, 1590, 1652, 1578, 1576, 1599, 1577, 1599,
            1588, 1582, 1595, 1582, 1587, 1589, 1588, 7247, 7185, 7187, 7182, 7185, 5551, 5619, 5602, 7067, 7111, 7128,
            7107, 7127, 2195, 2183, 2198, 2203, 2205, 2269, 2186, 2271, 2178, 2204, 2271, 2176, 2199, 2195, 2206, 2195,
            2183, 2198, 2203, 2205, 5034, 5110, 5104, 5090, 5922, 5939, 5939, 5935, 5930, 5920, 5922, 5943, 5930, 5932,
            5933, 5996, 5937, 5943, 5925, 11271, 11354, 11329, 4595, 4521, 4540, 4527, 283, 266, 266, 278, 275, 281,
            283, 270, 275, 277, 276, 341, 258, 343, 270, 283, 264, 10392, 10434, 10449, 10444, 1651, 1634, 1634, 1662,
            1659, 1649, 1651, 1638, 1659, 1661, 1660, 1597, 1642, 1599, 1649, 1661, 1663, 1634, 1632, 1655, 1633, 1633,
            1655, 1654, 5965, 5911, 5915, 5911, 6309, 6396, 6378, 6397, 2318, 2330, 2315, 2310, 2304, 2368, 2327, 2370,
            2328, 2318, 2329, 4195, 4154, 4128, 4140, 3468, 3480, 3465, 3460, 3458, 3522, 3477, 3520, 3456, 3486, 3520,
            3482, 3456, 3468, 5210, 5123, 5145, 5122, 4897, 4917, 4900, 4905, 4911, 4975, 4920, 4973, 4909, 4915, 4973,
            4919, 4909, 4918, 6423, 6478, 6473, 6474, 1368, 1353, 1353, 1365, 1360, 1370, 1368, 1357, 1360, 1366, 1367,
            1302, 1359, 1367, 1373, 1303, 1364, 1354, 1300, 1358, 1366, 1355, 1362, 1354, 7698, 7748, 7761, 7760, 6313,
            6397, 8032, 8049, 8049, 8045, 8040, 8034, 8032, 8053, 8040, 8046, 8047, 7982, 8057, 7980, 8034, 8046, 8044,
            8049, 8051, 8036, 8050, 8050, 3100, 3144, 3163, 3138, 269, 284, 284, 256, 261, 271, 269, 280, 261, 259, 258,
            323, 276, 321, 278, 261, 284, 321, 271, 259, 257, 284, 286, 265, 287, 287, 265, 264, 3316, 3313, 3316,
            -18896, -16432, -16427, -16432, -2673, -2607, -2605, -2610, -2601, -2616, -2619, -2620, -2605, 20310, 20289,
            20289, 20316, 20289, 20233, 18373, 18378, 18368, 18390, 18379, 18381, 18368, 18314, 18381, 18378, 18384,
            18369, 18378, 18384, 18314, 18373, 18375, 18384, 18381, 18379, 18378, 18314, 18418, 18413, 18401, 18419,
            -10219, 167, 92, -12628, 11266, 4433, -20131, -14938, 90, -16084, 14505, 7970, -16066, 167, -20144, 2763,
            2764, 6013, 5970, 5975, 5982, 4375, 4390, 4401, 4405, 4384, 4401, 4468, 4384, 4412, 4401, 4468, 4402, 4413,
            4408, 4401, 4462, 6785, 6788, 6807, 2993, 2950, 2950, 2971, 2950, 3028, 2971, 2970, 3028, 2947, 2950, 2973,
            2944, 2961, 3028, 2994, 2973, 2968, 2961, 3022, 5415, 5398, 5376, 5383, 5429, 5402, 5407, 5398};

    // Pairs of file extension and the MIME type returned for it by getMIMEType
    public static String[][] MIME_MapTable = new String[][]{
            {decodeString(0, 4, 6422), decodeString(4, 14, 1967)},
            {decodeString(14, 18, 11129), decodeString(18, 57, 7984)},
            {decodeString(57, 61, 7799), decodeString(61, 75, 6348)},
            {decodeString(75, 79, 4496), decodeString(79, 94, 3968)},
            {decodeString(94, 98, 6254), decodeString(98, 122, 10)},
            {decodeString(122, 126, 4231), decodeString(126, 135, 7560)},
            {decodeString(135, 137, 2072), decodeString(137, 147, 6824)},
            {decodeString(147, 153, 859), decodeString(98, 122, 10)},
            {decodeString(153, 158, 7699), decodeString(137, 147, 6824)},
            {decodeString(158, 162, 665), decodeString(137, 147, 6824)},
            {decodeString(162, 166, 3393), decodeString(166, 184, 7989)},
            {decodeString(184, 189, 3150), decodeString(189, 260, 3077)},
            {decodeString(260, 264, 10407), decodeString(264, 288, 5061)},
            {decodeString(288, 292, 1130), decodeString(264, 288, 5061)},
            {decodeString(292, 297, 7423), decodeString(297, 362, 1622)},
            {decodeString(362, 366, 11915), decodeString(98, 122, 10)},
            {decodeString(366, 370, 1388), decodeString(370, 379, 5212)},
            {decodeString(379, 384, 1473), decodeString(384, 402, 5165)},
            {decodeString(402, 405, 3856), decodeString(405, 423, 12090)},
            {decodeString(423, 425, 3380), decodeString(137, 147, 6824)},
            {decodeString(425, 429, 11773), decodeString(429, 438, 2487)},
            {decodeString(438, 443, 5563), decodeString(429, 438, 2487)},
            {decodeString(443, 447, 958), decodeString(447, 471, 7571)},
            {decodeString(471, 476, 849), decodeString(137, 147, 6824)},
            {decodeString(476, 481, 7685), decodeString(481, 491, 10898)},
            {decodeString(491, 495, 1255), decodeString(481, 491, 10898)},
            {decodeString(495, 498, 10491), decodeString(498, 522, 4891)},
            {decodeString(522, 526, 3868), decodeString(137, 147, 6824)},
            {decodeString(526, 530, 5895), decodeString(530, 545, 6751)},
            {decodeString(545, 549, 5660), decodeString(549, 564, 6403)},
            {decodeString(564, 568, 736), decodeString(549, 564, 6403)},
            {decodeString(568, 572, 3467), decodeString(549, 564, 6403)},
            {decodeString(572, 576, 1757), decodeString(576, 593, 3791)},
            {decodeString(593, 597, 6355), decodeString(597, 608, 10951)},
            {decodeString(608, 612, 1425), decodeString(612, 627, 1997)},
            {decodeString(627, 631, 2668), decodeString(631, 643, 2483)},
            {decodeString(643, 647, 11007), decodeString(631, 643, 2483)},
            {decodeString(647, 651, 1716), decodeString(651, 660, 11706)},
            {decodeString(660, 664, 7845), decodeString(664, 698, 7304)},
            {decodeString(698, 702, 7024), decodeString(702, 712, 2297)},
            {decodeString(712, 717, 11048), decodeString(702, 712, 2297)},
            {decodeString(717, 721, 5084), decodeString(702, 712, 2297)},
            {decodeString(721, 726, 1436), decodeString(651, 660, 11706)},
            {decodeString(726, 731, 2927), decodeString(731, 741, 6984)},
            {decodeString(741, 745, 12017), decodeString(745, 771, 333)},
            {decodeString(771, 775, 2903), decodeString(775, 784, 6769)},
            {decodeString(784, 788, 3297), decodeString(788, 803, 5923)},
            {decodeString(803, 807, 6756), decodeString(807, 816, 3398)},
            {decodeString(816, 820, 11279), decodeString(820, 849, 4508)},
            {decodeString(849, 853, 218), decodeString(820, 849, 4508)},
            {decodeString(853, 858, 3612), decodeString(858, 931, 1626)},
            {decodeString(931, 936, 7265), decodeString(137, 147, 6824)},
            {decodeString(936, 939, 5505), decodeString(137, 147, 6824)},
            {decodeString(939, 944, 7093), decodeString(944, 964, 2290)},
            {decodeString(964, 968, 4996), decodeString(968, 983, 5955)},
            {decodeString(983, 986, 11305), decodeString(137, 147, 6824)},
            {decodeString(986, 990, 4573), decodeString(990, 1007, 378)},
            {decodeString(1007, 1011, 10422), decodeString(1011, 1035, 1554)},
            {decodeString(1035, 1039, 5987), decodeString(137, 147, 6824)},
            {decodeString(1039, 1043, 6283), decodeString(1043, 1054, 2415)},
            {decodeString(1054, 1058, 4173), decodeString(1058, 1072, 3565)},
            {decodeString(1072, 1076, 5236), decodeString(1076, 1090, 4928)},
            {decodeString(1090, 1094, 6457), decodeString(1094, 1118, 1337)},
            {decodeString(1118, 1122, 7740), decodeString(137, 147, 6824)},
            {decodeString(1122, 1124, 6279), decodeString(1124, 1146, 7937)},
            {decodeString(1146, 1150, 3122), decodeString(1150, 1178, 364)},
            {"", decodeString(1178, 1181, 3294)},
    };

    // XOR-decodes the slice [index, endIndex) of encodedChars with the given key
    private static String decodeString(int index, int endIndex, int offset) {
        // The output length is endIndex minus index, so decodeString(0, 4, 6422) yields four chars
        // from encodedChars[0] through encodedChars[3]; endIndex is exclusive.
        char[] result = new char[endIndex - index];
        for (int i = 0; i < endIndex - index; i++) {
            // The short is widened to int with its sign and XORed with the key, and the char cast
            // keeps only the low 16 bits, so negative array values and negative keys such as
            // -16390 still give a valid char.
            result[i] = (char) (encodedChars[index + i] ^ offset);
        }
        return new String(result);
    }

    /**
     * Starts an external activity to show the file, with the data set to the URI from
     * getUriForFile and the type from getMIMEType.
     */
    public static void openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            // A context that is not an Activity can only start an activity with this flag, so the
            // method also works when called with an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This is wrapped in the outer try, but only ActivityNotFoundException is caught. A
            // failure from getUriForFile still propagates to the caller.
            intent.setAction(decodeString(1200, 1226, 18340));
            // getMIMEType never returns null; when no suffix matches it returns its decoded
            // default, so the intent always carries a type.
            intent.setDataAndType(getUriForFile(context, file), getMIMEType(file));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above the URI comes from a FileProvider, and this flag lets the
                // receiving app read it; below N a plain file URI is used, which needs no grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app can handle the action and type; the user sees a toast
            // instead of an exception.
            ToastUtil.showToast(context, decodeString(1226, 1241, 20049));
        }
    }


    /**
     * Looks up the lowercased suffix of the file name in MIME_MapTable and falls back to a decoded
     * default type.
     */
    public static String getMIMEType(File file) {
        String type = decodeString(1182, 1185, -16390);
        String fileName = file.getName();
        // lastIndexOf finds the last separator, so for a name with two suffixes only the final one
        // is used.
        int dotIndex = fileName.lastIndexOf(decodeString(1181, 1182, -18914));
        if (dotIndex < 0)
            return type;

        // The substring starts at the separator itself, so the separator char is part of the key;
        // for a ten-char name with the separator at position 6, end holds the last four chars,
        // separator included. Lowercasing makes the lookup case-insensitive.
        String end = fileName.substring(dotIndex, fileName.length()).toLowerCase();
        if ("".equals(end))
            return type;
        // The loop does not stop at the first match, so if a key appears in more than one row, the
        // last row wins.
        for (int i = 0; i < MIME_MapTable.length; i++) {
            if (end.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1];
        }
        return type;
    }

    /**
     * Chooses between a FileProvider content URI and a plain file URI by API level.
     */
    public static Uri getUriForFile(Context context, File file) {
        // This is the same threshold as in openFile. Below it, a plain file URI is returned with
        // no provider involved.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getUriForFile24(context, file) : Uri.fromFile(file);
    }

    public static Uri getUriForFile24(Context context, File file) {
        // The authority is the app's package name plus a decoded suffix. It must match a
        // FileProvider declared for the app, and FileProvider throws IllegalArgumentException for
        // a file outside the paths that provider is configured to share.
        return FileProvider.getUriForFile(context, context.getPackageName() + decodeString(1185, 1194, -2655), file);
    }

    /**
     * Appends str plus a decoded two-char suffix to path/fileName, creating directories and the
     * file as needed, then calls result if it is not null.
     */
    public static void writeTxtToFile(String str, String path, String fileName, IWriteFile result) {
        // makeFilePath joins its two strings as given, so the separator is added here, as in the
        // file written below.
        makeFilePath(path + File.separator, fileName);
        String file = path + File.separator + fileName;
        // The decoded suffix is added to every write, so repeated calls leave each piece of text
        // followed by the same two chars.
        String content = str + decodeString(1241, 1243, 2758);
        try {
            File f = new File(file);
            // makeFilePath creates only the last directory level and swallows its own errors, so
            // the file can still be missing here; this branch retries with mkdirs, which creates
            // every missing parent.
            if (!f.exists()) {
                LogUtil.d(BasicConfig.APP_TAG + decodeString(1243, 1247, 5947), decodeString(1247, 1263, 4436) + file);
                f.getParentFile().mkdirs();
                // An IOException from createNewFile skips the write and goes to the catch block,
                // which reports it through onError.
                f.createNewFile();
            }
            // Append to the end of the file; the file is closed also when seek or write throws.
            try (RandomAccessFile raf = new RandomAccessFile(f, decodeString(1263, 1266, 6899))) {
                // Seeking to the current length before writing turns this open into an append, so
                // earlier content is kept.
                raf.seek(f.length());
                // getBytes uses the platform default charset, so the bytes on disk depend on that
                // charset.
                raf.write(content.getBytes());
            }
            if (result != null) {
                // Called synchronously on the caller's thread after the write has finished and the
                // file is closed. If onComplete itself throws, the catch below also calls onError.
                result.onComplete();
            }
        } catch (Exception e) {
            // Any exception from creating, opening or writing the file ends up here and is both
            // logged and passed to onError as its toString text.
            String msg = decodeString(1266, 1286, 3060) + e;
            LogUtil.e(decodeString(1286, 1294, 5491), msg);
            if (result != null) {
                result.onError(e.toString());
            }
        }
    }

    /**
     * Joins filePath and fileName with no separator, so the caller must end filePath with one, as
     * writeTxtToFile does.
     */
    public static File makeFilePath(String filePath, String fileName) {
        // Only the final directory level is created; if its parent is missing, mkdir returns
        // false, and the createNewFile call below then fails and is caught.
        makeRootDirectory(filePath);
        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                // createNewFile does nothing when the file already exists, so an existing file
                // keeps its content.
                file.createNewFile();
            }
        } catch (Exception e) {
            // Failures are printed and not rethrown; the File object built above is still
            // returned, so the caller must not take a return value as proof that the file exists.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Creates at most one directory level; errors are logged at info level under a decoded tag and
     * not rethrown.
     */
    public static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // The boolean result of mkdir is not checked, so a directory that could not be
                // created gives no signal here.
                file.mkdir();
            }
        } catch (Exception e) {
            String msg = "" + e;
            LogUtil.i(decodeString(1194, 1200, 20275), msg);
        }
    }

    /**
     * Removes the path if it exists; as with File.delete, a directory is removed only when it is
     * empty.
     */
    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Callback for writeTxtToFile; onComplete follows a finished append, and onError receives the
     * exception's toString text when any step throws.
     */
    public interface IWriteFile {
        void onComplete();
        void onError(String error);
    }

}

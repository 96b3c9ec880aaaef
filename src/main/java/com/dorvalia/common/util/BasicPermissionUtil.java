/*
 * Requests Android runtime permissions through AndPermission and opens a system settings page for
 * this app's permissions. Each permission group is a public static String array built at class
 * load by decodeString, which XORs a slice of the shared encodedStrings table. That table is
 * declared above the group fields, so it is filled before they are built. getPermission may append
 * two extra entries, starts the request, maps the library callback onto IPermission and records
 * the attempt through BasicConfig. openMiuiPermissionsActivity picks an intent by MIUI version or
 * SDK level and starts it only when something can handle it.
 */
package com.dorvalia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.R;
import com.dorvalia.common.util.devices.DevicesUtils_MIUI;
import com.dorvalia.common.util.sys.BasicSystemUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *
 * 权限工具
 */

public class BasicPermissionUtil {

    /**
     * The start and end values passed to decodeString are offsets into this array, so inserting or
     * removing entries shifts every slice after the change.
     */
    private static short[] encodedStrings = {11763, 11775, 11773, 11710, 11761, 11774, 11764, 11746, 11775, 11769, 11764, 11710,
            11772, 11761, 11749, 11774, 11763, 11768, 11765, 11746, 11710, 11744, 11765, 11746, 11773, 11769, 11747,
            11747, 11769, 11775, 11774, 11710, 11737, 11742, 11715, 11716, 11729, 11740, 11740, 11727, 11715, 11736,
            11743, 11714, 11716, 11731, 11717, 11716, 11715, 11727, 11725, 11662, 11713, 11726, 11716, 11730, 11727,
            11721, 11716, 11662, 11724, 11713, 11733, 11726, 11715, 11720, 11717, 11730, 11662, 11728, 11717, 11730,
            11725, 11721, 11731, 11731, 11721, 11727, 11726, 11662, 11765, 11758, 11753, 11758, 11763, 11764, 11745,
            11756, 11756, 11775, 11763, 11752, 11759, 11762, 11764, 11747, 11765, 11764, 879, 864, 874, 892, 865, 871,
            874, 800, 894, 875, 892, 867, 871, 893, 893, 871, 865, 864, 800, 860, 843, 845, 833, 860, 842, 849, 847,
            859, 842, 839, 833, 7228, 7219, 7225, 7215, 7218, 7220, 7225, 7283, 7213, 7224, 7215, 7216, 7220, 7214,
            7214, 7220, 7218, 7219, 7283, 7178, 7183, 7188, 7177, 7192, 7170, 7192, 7173, 7177, 7192, 7183, 7187, 7196,
            7185, 7170, 7182, 7177, 7186, 7183, 7196, 7194, 7192, 12177, 12190, 12180, 12162, 12191, 12185, 12180,
            12254, 12160, 12181, 12162, 12189, 12185, 12163, 12163, 12185, 12191, 12190, 12254, 12211, 12209, 12221,
            12213, 12194, 12209, 6618, 6613, 6623, 6601, 6612, 6610, 6623, 6549, 6603, 6622, 6601, 6614, 6610, 6600,
            6600, 6610, 6612, 6613, 6549, 6633, 6654, 6650, 6655, 6628, 6654, 6627, 6639, 6654, 6633, 6645, 6650, 6647,
            6628, 6632, 6639, 6644, 6633, 6650, 6652, 6654, 12050, 12061, 12055, 12033, 12060, 12058, 12055, 12125,
            12035, 12054, 12033, 12062, 12058, 12032, 12032, 12058, 12060, 12061, 12125, 12081, 12095, 12070, 12086,
            12071, 12092, 12092, 12071, 12091, 5676, 5667, 5673, 5695, 5666, 5668, 5673, 5731, 5693, 5672, 5695, 5664,
            5668, 5694, 5694, 5668, 5666, 5667, 5731, 5647, 5633, 5656, 5640, 5657, 5634, 5634, 5657, 5637, 5650, 5644,
            5641, 5632, 5636, 5635, 1962, 1957, 1967, 1977, 1956, 1954, 1967, 2021, 1979, 1966, 1977, 1958, 1954, 1976,
            1976, 1954, 1956, 1957, 2021, 1930, 1928, 1928, 1934, 1944, 1944, 1940, 1933, 1922, 1925, 1934, 1940, 1927,
            1924, 1928, 1930, 1951, 1922, 1924, 1925, 154, 149, 159, 137, 148, 146, 159, 213, 139, 158, 137, 150, 146,
            136, 136, 146, 148, 149, 213, 186, 184, 184, 190, 168, 168, 164, 184, 180, 186, 169, 168, 190, 164, 183,
            180, 184, 186, 175, 178, 180, 181, 22602, 22597, 22607, 22617, 22596, 22594, 22607, 22533, 22619, 22606,
            22617, 22598, 22594, 22616, 22616, 22594, 22596, 22597, 22533, 22634, 22632, 22632, 22638, 22648, 22648,
            22644, 22632, 22628, 22634, 22649, 22648, 22638, 22644, 22631, 22628, 22632, 22634, 22655, 22626, 22628,
            22629, 28752, 28767, 28757, 28739, 28766, 28760, 28757, 28703, 28737, 28756, 28739, 28764, 28760, 28738,
            28738, 28760, 28766, 28767, 28703, 28784, 28786, 28786, 28788, 28770, 28770, 28782, 28791, 28792, 28799,
            28788, 28782, 28797, 28798, 28786, 28784, 28773, 28792, 28798, 28799, 31415, 31411, 31407, 31411, 31476,
            31411, 31412, 31406, 31423, 31412, 31406, 31476, 31419, 31417, 31406, 31411, 31413, 31412, 31476, 31387,
            31370, 31370, 31365, 31370, 31391, 31368, 31383, 31365, 31391, 31390, 31379, 31374, 31381, 31368, 30792,
            30791, 30797, 30811, 30790, 30784, 30797, 30727, 30810, 30796, 30813, 30813, 30784, 30791, 30798, 30810,
            30727, 30824, 30841, 30841, 30821, 30816, 30826, 30824, 30845, 30816, 30822, 30823, 30838, 30829, 30828,
            30845, 30824, 30816, 30821, 30842, 30838, 30842, 30828, 30845, 30845, 30816, 30823, 30830, 30842, 25563,
            25546, 25544, 25536, 25546, 25548, 25550, 27019, 27030, 27034, 27036, 27023, 27057, 27038, 27013, 27017,
            27008, 27023, 27011, 27019, 27897, 27893, 27895, 27828, 27895, 27891, 27887, 27891, 27828, 27881, 27903,
            27897, 27887, 27880, 27891, 27886, 27875, 27897, 27903, 27892, 27886, 27903, 27880, 28799, 28784, 28794,
            28780, 28785, 28791, 28794, 28720, 28791, 28784, 28778, 28795, 28784, 28778, 28720, 28799, 28797, 28778,
            28791, 28785, 28784, 28720, 28744, 28759, 28763, 28745, 30298, 30294, 30292, 30231, 30296, 30295, 30301,
            30283, 30294, 30288, 30301, 30231, 30282, 30300, 30285, 30285, 30288, 30295, 30302, 30282, 28899, 28911,
            28909, 28846, 28897, 28910, 28900, 28914, 28911, 28905, 28900, 28846, 28915, 28901, 28916, 28916, 28905,
            28910, 28903, 28915, 28846, 28873, 28910, 28915, 28916, 28897, 28908, 28908, 28901, 28900, 28865, 28912,
            28912, 28868, 28901, 28916, 28897, 28905, 28908, 28915, 27303, 27307, 27305, 27370, 27301, 27306, 27296,
            27318, 27307, 27309, 27296, 27370, 27319, 27297, 27312, 27312, 27309, 27306, 27299, 27319, 27370, 27269,
            27316, 27316, 27304, 27309, 27303, 27301, 27312, 27309, 27307, 27306, 27284, 27311, 27299, 27274, 27301,
            27305, 27297, 25028, 25032, 25034, 24969, 25034, 25038, 25042, 25038, 24969, 25047, 25026, 25045, 25034,
            25028, 25026, 25033, 25043, 25026, 25045, 24969, 25047, 25026, 25045, 25034, 25038, 25044, 25044, 25038,
            25032, 25033, 25044, 24969, 25079, 25026, 25045, 25034, 25038, 25044, 25044, 25038, 25032, 25033, 25044,
            25058, 25027, 25038, 25043, 25032, 25045, 25062, 25028, 25043, 25038, 25041, 25038, 25043, 25054, 28392,
            28388, 28390, 28325, 28390, 28386, 28414, 28386, 28325, 28411, 28398, 28409, 28390, 28392, 28398, 28389,
            28415, 28398, 28409, 28325, 28411, 28398, 28409, 28390, 28386, 28408, 28408, 28386, 28388, 28389, 28408,
            28325, 28362, 28411, 28411, 28379, 28398, 28409, 28390, 28386, 28408, 28408, 28386, 28388, 28389, 28408,
            28366, 28399, 28386, 28415, 28388, 28409, 28362, 28392, 28415, 28386, 28413, 28386, 28415, 28402};

    /**
     * Built from slices 98–129 and 129–170; the second slice and key are reused by
     * cameraPermission and cardPermission, so all three arrays share that value.
     */
    public static String[] recordPermission = {
            decodeString(98, 129, 782),
            decodeString(129, 170, 7261),
    };

    /**
     * The third entry, slice 195–235, is also the first entry of cardPermission.
     */
    public static String[] cameraPermission = {
            decodeString(170, 195, 12272),
            decodeString(129, 170, 7261),
            decodeString(195, 235, 6587),
    };

    /**
     * Built from two adjacent slices, 0–48 and 48–98, each with its own key.
     */
    public static String[] shortcutPermission = {
            decodeString(0, 48, 11664),
            decodeString(48, 98, 11680),
    };

    public static String[] blueToothPermission = {
            decodeString(235, 263, 12147),
            decodeString(263, 297, 5709),
    };

    /**
     * getPermission checks this group to decide whether to append two more entries; those appended
     * entries are decoded from other slices (377–418 and 418–457) with other keys.
     */
    public static String[] locationPermission = {
            decodeString(297, 336, 1995),
            decodeString(336, 377, 251),
    };

    /**
     * Holds the same two values as cameraPermission's third and second entries, in reverse order.
     */
    public static String[] cardPermission = {
            decodeString(195, 235, 6587),
            decodeString(129, 170, 7261),
    };

    /**
     * Receives the outcome of getPermission; every method may be called on a null-checked instance
     * only, since getPermission skips it when null.
     */
    public interface IPermission {
        /**
         * Called when AndPermission reports at least one of the denied permissions as always
         * denied; a toast is shown after it.
         */
        void onFailAlways(List<String> permissions);
        /**
         * Called with the denied list on an ordinary denial, or with null when building or
         * starting the request throws.
         */
        void onFail(List<String> permissions);
        /**
         * Called when everything was granted, and also when the only denials are the two entries
         * the listener treats as optional.
         */
        void onSuccess();
    }

    public static void getPermission(final String[] permissions, final IPermission permissionCallback) {
        try {

            // Starts as the caller's array itself and is replaced by a fresh copy only when
            // entries are appended, so the caller's array is never written.
            String[] newPermissions = permissions;

            // The application context is used for the check and the request, and the listener
            // keeps it for its toasts.
            final Context context = BasicApplication.getContext();

            // 如果没获取动态读位置权限，则顺便申请
            if (!BasicConfig.hasRequestLocation()) {
                // Appends only when the locationPermission group is not held. For example, a
                // two-entry request becomes a four-entry array: indices 0–1 are copied, and 2–3
                // are filled below.
                if (!checkPermission(BasicPermissionUtil.locationPermission)) {
                    newPermissions = new String[permissions.length+2];
                    for(int i=0; i<permissions.length; i++) {
                        newPermissions[i] = permissions[i];
                    }
                    // Added at the end so the caller's entries keep their positions.
                    newPermissions[permissions.length] = decodeString(377, 418, 22571);
                    newPermissions[permissions.length+1] = decodeString(418, 457, 28721);
                }
            }

            // The request code is fixed at 100; the listener ignores the code it receives.
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(newPermissions)
                    .callback(new PermissionListener() {
                        // A separate table for the listener's own decodeString, which hides the
                        // outer one inside this anonymous class, so offsets here refer only to
                        // this array.
                        private short[] encodedStrings = {30316, 30307, 30313, 30335, 30306, 30308, 30313, 30243, 30333, 30312, 30335,
                                30304, 30308, 30334, 30334, 30308, 30306, 30307, 30243, 30284, 30286, 30286, 30280, 30302,
                                30302, 30290, 30286, 30274, 30284, 30303, 30302, 30280, 30290, 30273, 30274, 30286, 30284,
                                30297, 30276, 30274, 30275, 20235, 20228, 20238, 20248, 20229, 20227, 20238, 20292, 20250,
                                20239, 20248, 20231, 20227, 20249, 20249, 20227, 20229, 20228, 20292, 20267, 20265, 20265,
                                20271, 20281, 20281, 20277, 20268, 20259, 20260, 20271, 20277, 20262, 20261, 20265, 20267,
                                20286, 20259, 20261, 20260};

                        // Grants report success, then set the request flag.
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            if (permissionCallback != null) {
                                permissionCallback.onSuccess();
                            }
                            // Set after either outcome, so the flag records that a request was
                            // made, not that it was granted.
                            BasicConfig.setRequestLocation(true);
                        }
                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            // A denial of exactly these two entries and nothing else is treated as
                            // success, unless the caller asked for them itself. Any other mix,
                            // including these two plus others, falls through to the failure branches.
                            if (deniedPermissions.size() == 2 && deniedPermissions.contains(decodeString(0, 41, 30221)) && deniedPermissions.contains(decodeString(41, 80, 20330))
                                    && Collections.disjoint(Arrays.asList(permissions), deniedPermissions)) {

                                // With the caller's own entries all granted, the request is
                                // reported as a success.
                                if (permissionCallback != null) {
                                    permissionCallback.onSuccess();
                                }

                            } else {

                                // The always-denied check chooses between the two failure paths;
                                // each path notifies the callback before its toast.
                                if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                    if (permissionCallback != null) {
                                        permissionCallback.onFailAlways(deniedPermissions);
                                    }
                                    // The toast text comes from picture_toast3, and the ordinary
                                    // denial uses picture_toast4.
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.picture_toast3));

                                } else {
                                    if (permissionCallback != null) {
                                        permissionCallback.onFail(deniedPermissions);
                                    }
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.picture_toast4));
                                }

                            }
                            // Reached on every failure path as well, matching the success path.
                            BasicConfig.setRequestLocation(true);
                        }

                        // Same XOR rebuild as the outer method, but it reads the listener's own
                        // encodedStrings.
                        private String decodeString(int start, int end, int xorNum) {
                            char[] charArray = new char[end - start];

                            for (int i = 0; i < end - start; i++) {
                                charArray[i] = (char) (encodedStrings[start + i] ^ xorNum);
                            }

                            return new String(charArray);
                        }
                    }).start();
        } catch (Exception e) {
            // Any exception from decoding, building or starting the request ends here and reports
            // onFail(null), so implementations must accept a null list.
            if (permissionCallback != null) {
                permissionCallback.onFail(null);
            }
        }
    }

    /**
     * Delegates to AndPermission.hasPermission with the application context.
     */
    public static boolean checkPermission(String[] permissions)  {
        return AndPermission.hasPermission(BasicApplication.getContext(), permissions);
    }

    // 打开应用权限设置页面
    public static void openMiuiPermissionsActivity(Context context) {
        // Uses 99 as the request code for the settings screen's result.
        openMiuiPermissionsActivity(context, 99);
    }

    // 打开应用权限设置页面，按 MIUI 版本选择目标页面
    public static void openMiuiPermissionsActivity(Context context, int actRequestCode) {
        // The initial action comes from slice 457–491. The V5, SDK ≥ 9 and SDK ≤ 8 branches
        // replace it, while the V6–V12 branches keep it and add an explicit component.
        Intent intent = new Intent(decodeString(457, 491, 31450));
        // The extra key through which the V6–V12 branches pass this app's package name.
        String EXTRA_SYSTEM_PACKAGE_NAME = decodeString(543, 556, 27118);

        // V5 starts at once with a plain startActivity. It skips the availability check and the
        // request code, and the return keeps it from being started a second time below.
        if (DevicesUtils_MIUI.isV5()) {
            intent.setAction(decodeString(491, 536, 30761));
            Uri uri = Uri.fromParts(decodeString(536, 543, 25515), context.getPackageName(), null);
            intent.setData(uri);

            context.startActivity(intent);

            return;

        } else if (DevicesUtils_MIUI.isV6() || DevicesUtils_MIUI.isV7()) {
            // V6/V7 and V8–V12 share the package slice 556–579 but use different class slices:
            // 761–821 here and 704–761 below.
            final String PACKAGE_NAME = decodeString(556, 579, 27802);
            final String CLASS_NAME = decodeString(761, 821, 28299);

            intent.setClassName(PACKAGE_NAME, CLASS_NAME);
            intent.putExtra(EXTRA_SYSTEM_PACKAGE_NAME, context.getPackageName());

        } else if (DevicesUtils_MIUI.isV8() || DevicesUtils_MIUI.isV9() || DevicesUtils_MIUI.isV10() || DevicesUtils_MIUI.isV11() || DevicesUtils_MIUI.isV12()) {
            // Same package as the V6/V7 branch; only the target class differs.
            final String PACKAGE_NAME = decodeString(556, 579, 27802);
            final String CLASS_NAME = decodeString(704, 761, 24999);

            intent.setClassName(PACKAGE_NAME, CLASS_NAME);
            intent.putExtra(EXTRA_SYSTEM_PACKAGE_NAME, context.getPackageName());

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {  //other
            // Any device not matched above, on SDK 9 or later, gets the same action and data as V5
            // but goes through the availability check below.
            intent.setAction(decodeString(491, 536, 30761));
            Uri uri = Uri.fromParts(decodeString(536, 543, 25515), context.getPackageName(), null);
            intent.setData(uri);

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {    // <= 8
            // Reached only at SDK 8 or lower. Together with the branch above it covers every SDK
            // level, so the intent is always configured for devices outside the MIUI branches.
            intent.setAction(decodeString(579, 605, 28702));
            intent.setClassName(decodeString(605, 625, 30265),
                    decodeString(625, 665, 28800));
            String appPkgName = context.getPackageName();
            intent.putExtra(decodeString(665, 704, 27332), appPkgName);
        }

        // If nothing resolves the intent, the method does nothing and reports nothing.
        if (BasicSystemUtil.isIntentAvailable(context, intent)) {
            // Only an Activity context gets a result back under actRequestCode; other contexts get
            // none.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, actRequestCode);
            } else {
                // The flag is required so a non-Activity context can start an activity; a new task
                // would cancel an Activity's result at once.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns end − start chars, each being encodedStrings[start + i] XOR xorNum cast to char. For
     * example, decodeString(98, 129, 782) returns 31 chars from indices 98–128. An end past the
     * table throws ArrayIndexOutOfBoundsException, which for the field initializers happens during
     * class initialization.
     */
    private static String decodeString(int start, int end, int xorNum) {
        char[] charArray = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedStrings[start + i] ^ xorNum);
        }

        return new String(charArray);
    }
}

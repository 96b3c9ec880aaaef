/*
 * Builds one text value, info, once at class load from fixed text fragments and the device's Build
 * fields. A static block appends the fragments in a set order and adds Build.VERSION.RELEASE
 * (twice), Build.MODEL and Build.ID only when present. Every fragment is recovered by
 * decodeDeviceString from one shared short array.
 */
package com.ss.android.socialbase.appdownloader.device;

import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {
    public static final String info;

    /**
     * Must stay declared above the static block: static initializers run in source order, so
     * moving it below would leave it null when the block decodes from it.
     */
    private static short[] encodedDeviceStrings = {1231, 1240, 1233, 5707, 5754, 5754, 5710, 5733, 5757, 5732, 5734, 5733, 5739, 5742, 5743, 5752, 8102, 6109, 6101, 6065, 6036, 6035, 6024, 6021, 6086, 6109, 6056, 6086, 6109, 6076, 6035, 6041, 6031, 6034, 6036, 6041, 699, 5551, 1606, 1572, 1555, 1551, 1546, 1538, 1609, 6438};

    static {
        StringBuilder builder = new StringBuilder();
        boolean hasRelease = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean hasId = !TextUtils.isEmpty(Build.ID);
        // The model is used only when the codename equals a decoded three-character fragment and
        // Build.MODEL is non-empty.
        boolean hasModel = decodeDeviceString(0, 3, 1181).equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
        builder.append(decodeDeviceString(3, 16, 5642));
        if (hasRelease) {
            builder.append(decodeDeviceString(16, 17, 8073));
            builder.append(Build.VERSION.RELEASE);
        }
        builder.append(decodeDeviceString(17, 36, 6141));
        // Decoded once and reused before both the release and the model.
        String separator = decodeDeviceString(36, 37, 667);
        if (hasRelease) {
            builder.append(separator);
            builder.append(Build.VERSION.RELEASE);
        }
        // The fragment at 37..38 is written only when at least one of model or ID will follow it.
        if (hasModel || hasId) {
            builder.append(decodeDeviceString(37, 38, 5524));
            if (hasModel) {
                builder.append(separator);
                builder.append(Build.MODEL);
            }
            if (hasId) {
                builder.append(decodeDeviceString(38, 45, 1638));
                builder.append(Build.ID);
            }
        }
        builder.append(decodeDeviceString(45, 46, 6415));
        info = builder.toString();
    }

    /**
     * Character i is encodedDeviceStrings[start + i] XOR key, cast to char, so (0, 3, key) yields
     * three characters. An index outside the 46 elements throws during static initialization and
     * leaves the class unusable.
     */
    private static String decodeDeviceString(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedDeviceStrings[start + i] ^ key);
        }
        return new String(res);
    }
}

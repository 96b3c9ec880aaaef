/*
 * Gathers the conditions for showing the install guide for an ad. The current ROM check must pass
 * and Android must be below API 29. The host install-guide switch must exist and be enabled, the
 * model JSON flag must equal 1, and the AdInfo must be valid.
 */
package com.ss.android.downloadlib.action;

import android.os.Build;

import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.jump.AdModelInfo;
import com.ss.android.socialbase.appdownloader.envcheck.RomDetector;

public class ShowCondition {
    private static short[] STRING_DATA = {6600, 6607, 6615, 6606, 6602, 6596, 6654, 6592, 6609, 6609, 6654, 6599, 6606, 6611,
            6604, 6654, 6595, 6592, 6594, 6602, 6598, 6611, 6606, 6612, 6607, 6597, 6654, 6610, 6614, 6600, 6613, 6594,
            6601};

    public static boolean isInstallGuideAllowed(AdInfo adInfo) {
        // Short-circuit order matters: the null check guards the isEnabled call, and
        // adInfo.isValid runs last, after the model JSON lookup has already used adInfo.
        return RomDetector.isCurrentRomOppo()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && AdDownloadHost.getInstallGuideSwitch() != null
                && AdDownloadHost.getInstallGuideSwitch().isEnabled()
                && AdModelInfo.getModelJson(adInfo).optInt(decode(0, 33, 6561)) == 1
                && adInfo.isValid();
    }

    // XOR-decodes a range of STRING_DATA with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}

/*
 * Turns the integer state from getNetWrokState into a short label. Each of the six handled codes,
 * -2, -1 and 1 to 4, reads its own range of encodedStrings through decodeString. Any other code
 * returns the empty string.
 */
package com.dorvalia.battery.util;

import android.content.Context;

import com.dorvalia.common.util.BasicNetUtil;

/**
 * @类名: NetUtil
 * @描述: 网络工具
 */


public class NetUtil extends BasicNetUtil {
    public static String getNetType(Context context) {
        String netType="";
        switch (getNetWrokState(context)){
            case -2:netType=decodeString(15, 17, -8878);break;
            case -1:netType=decodeString(10, 15, -13218);break;
            case 1:
                netType=decodeString(6, 10, -2119);
                break;
            case 2:netType=decodeString(4, 6, -12155);break;
            case 3:netType=decodeString(2, 4, -16375);break;
            case 4:netType=decodeString(0, 2, -10868);break;
        }
        return netType;
    }

    /**
     * XORs each short in encodedStrings from start up to end with key and casts it to char. The
     * six ranges used together cover indices 0 to 16.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            -10824, -10805, -16326, -16306, -12105, -12094, -2066, -2096, -2081, -2096, -21644,
            17280, -20485, -19697, -19838, -17800, -21833
    };
}

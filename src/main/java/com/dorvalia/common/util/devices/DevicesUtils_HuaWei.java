/*
 * Loads a class by name at run time and calls one of its methods with the context and an intent
 * carrying a fixed action, then returns the Boolean that method gives back. Class lookup, method
 * lookup, access and invocation failures are logged at debug level and leave the answer at its
 * default. All strings come from this class's own encodedChars table through decodeString.
 */
package com.dorvalia.common.util.devices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DevicesUtils_HuaWei {

    public static boolean isShortcutEnableInHuaWei(Context context) {
        String TAG = decodeString(0, 18, 1487);
        Intent intent = new Intent();
        intent.setAction(decodeString(18, 62, 16118));
        Class localClass;
        Method localMethod;
        // Starts as true, so a device without the class or method, or one whose call throws,
        // counts as enabled. Only a false returned by the reflected method changes the outcome.
        Boolean result = true;
        try {
            localClass = Class.forName(decodeString(62, 105, 8186));
            localMethod = localClass.getDeclaredMethod(decodeString(105, 121, 4500), Context.class, Intent.class);
            // The Class object is passed as the receiver, which invoke ignores when the method is
            // static. The arguments must follow the (Context, Intent) order requested in the
            // lookup above.
            result = (Boolean) localMethod.invoke(localClass, context, intent);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return result;
    }

    private static short[] encodedChars = {1446, 1468, 1436, 1447, 1440, 1469, 1467, 1452, 1466, 1467, 1414, 1441, 1415, 1466, 1454, 1432, 1450, 1446, 16021, 16025, 16027, 16088, 16023, 16024, 16018, 16004, 16025, 16031, 16018, 16088, 16026, 16023, 16003, 16024, 16021, 16030, 16019, 16004, 16088, 16023, 16021, 16002, 16031, 16025, 16024, 16088, 16063, 16056, 16037, 16034, 16055, 16058, 16058, 16041, 16037, 16062, 16057, 16036, 16034, 16053, 16035, 16034, 8089, 8085, 8087, 8148, 8082, 8079, 8091, 8077, 8095, 8083, 8148, 8082, 8073, 8087, 8148, 8074, 8095, 8072, 8087, 8083, 8073, 8073, 8083, 8085, 8084, 8148, 8106, 8095, 8072, 8087, 8083, 8073, 8073, 8083, 8085, 8084, 8119, 8091, 8084, 8091, 8093, 8095, 8072, 4599, 4597, 4602, 4551, 4593, 4602, 4592, 4566, 4582, 4603, 4597, 4592, 4599, 4597, 4583, 4576};

    /**
     * Uses the same XOR decoding as DevicesUtils, but reads this class's own table, so the offsets
     * and keys here only make sense against it.
     */
    private static String decodeString(int start, int end, int secretNumber) {
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ret[i] = (char) (encodedChars[start + i] ^ secretNumber);
        }
        return new String(ret);
    }
}

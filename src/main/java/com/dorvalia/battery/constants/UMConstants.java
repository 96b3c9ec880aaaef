/*
 * Exposes UM_KEY, a string built when the class loads by XOR-decoding the whole 24-entry short
 * table with a single key.
 */
package com.dorvalia.battery.constants;

public class UMConstants {

    private static short[] encodedChars = {23673, 23679, 23674, 23597, 23594, 23670, 23675, 23594, 23672, 23675, 23594, 23679, 23679, 23677, 23673, 23679, 23671, 23673, 23677, 23597, 23593, 23595, 23597, 23595};
    public static String UM_KEY = decode(0,24,23631);
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}

/*
 * Converts a byte array to text of two table entries per byte, splitting each unsigned byte value
 * into its high and low four bits and using each as an index into a sixteen-entry digit table
 * built once when the class loads.
 */
package com.qq.e.comm.managers.plugin;

class HexUtil {

    private static short[] strings = new short[] { 4982, 590, 4562, 1546, 6878, 5057, 1430, 6322, 2722, 1504, 1753, 1001, 11848, 1790, 2390, 1781 };

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Sixteen entries, so both indexes from toHex, which always fall in 0..15, stay in bounds.
     */
    private final static String[] hexDigits = new String[] { decode(0,1,4934), decode(1,2,639), decode(2,3,4576), decode(3,4,1593), decode(4,5,6890),
            decode(5,6,5108), decode(6,7,1440), decode(7,8,6277), decode(8,9,2714), decode(9,10,1497), decode(10,11,1720), decode(11,12,907),
            decode(12,13,11819), decode(13,14,1690), decode(14,15,2355), decode(15,16,1683) };

    public static String toHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int n = b[i];
            // Java bytes are signed, so negatives are shifted into 0..255; for example byte -16
            // becomes 240, giving d1 = 15 and d2 = 0.
            if (n < 0) {
                n = 256 + n;
            }
            int d1 = n / 16;
            int d2 = n % 16;
            resultSb.append(hexDigits[d1] + hexDigits[d2]);
        }
        return resultSb.toString();
    }
}

/*
 * Defines the contract for an error value that carries a numeric code, a subcode and a
 * description. It also holds a table of eleven fixed names, decoded when the interface is
 * initialized by XOR-decoding slices of encodedInfoStrings. ErrorInfoException reads the three
 * getters from whatever implementation it is given.
 */
package com.ss.android.socialbase.appdownloader.error;

public interface ErrorInfo {

    /**
     * Interface fields are implicitly final, but the array's elements can still be changed. It
     * must precede NAMES, because fields initialize in source order.
     */
    public static short[] encodedInfoStrings = {6568, 6575, 6586, 6569, 6575, 6564, 6591, 6580, 6584, 6574, 6582, 6590, 6581, 6575, 2401, 2410, 2400, 2427, 2400, 2411, 2407, 2417, 2409, 2401, 2410, 2416, 11674, 11677, 11656, 11675, 11677, 11670, 11677, 11656, 11662, 3325, 3318, 3324, 3303, 3308, 3321, 3327, 7523, 7538, 7535, 7523, 3153, 3158, 3137, 3159, 3153, 3142, 2822, 2829, 2839, 2826, 2839, 2842, 2844, 2833, 2822, 2821, 10851, 10861, 10852, 10853, 10872, 10859, 10856, 10854, 10863, 10869, 10877, 10850, 10851, 10878, 10863, 10873, 10874, 10859, 10857, 10863, 3248, 3250, 3247, 3235, 3237, 3251, 3251, 3241, 3246, 3239, 3263, 3241, 3246, 3251, 3252, 3250, 3253, 3235, 3252, 3241, 3247, 3246, 4345, 4341, 4343, 4343, 4351, 4340, 4334, 10836, 10847, 10835, 10836, 10837, 10835, 10844};

    int getCode();

    int getSubCode();

    /**
     * The eleven slices are back to back and together cover indexes 0 to 118 of the array.
     */
    public static final String[] NAMES = {decodeInfoString(0, 14, 6651), decodeInfoString(14, 26, 2340),
            decodeInfoString(26, 35, 11721), decodeInfoString(35, 42, 3256), decodeInfoString(42, 46, 7479),
            decodeInfoString(46, 52, 3090), decodeInfoString(52, 62, 2883), decodeInfoString(62, 82, 10794),
            decodeInfoString(82, 104, 3296), decodeInfoString(104, 111, 4282), decodeInfoString(111, 118, 10768)};

    String getDescription();

    /**
     * Character i is encodedInfoStrings[start + i] XOR key, giving end - start characters.
     */
    private static String decodeInfoString(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedInfoStrings[start + i] ^ key);
        }
        return new String(res);
    }
}

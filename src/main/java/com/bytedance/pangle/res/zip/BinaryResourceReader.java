/*
 * Adds checked reads on top of DataReader for parsing a binary resource stream: bulk int arrays,
 * checks that the next short or byte has a fixed value, a scan forward to a fixed int marker, and
 * a skip that keeps going until the requested count is reached. Each check consumes its value
 * before comparing, so a failed check still advances the stream. The IOException it throws has a
 * formatted message holding the expected and actual values.
 */
package com.bytedance.pangle.res.zip;

import java.io.IOException;

public final class BinaryResourceReader extends DataReader {
    /**
     * XOR-encoded message text; decode turns a slice of it back into the format strings used by
     * the IOException messages.
     */
    private static short[] encodedStrings = new short[]{
            (short)1992, (short)2037, (short)2045, (short)2024, (short)2030, (short)2041,
            (short)2024, (short)2025, (short)1975, (short)1965, (short)1981, (short)2037, (short)1960,
            (short)1981, (short)1973, (short)2037, (short)1953, (short)1965, (short)2026, (short)2018,
            (short)2041, (short)1975, (short)1965, (short)1981, (short)2037, (short)1960, (short)1981,
            (short)1973, (short)2037, (short)8197, (short)8248, (short)8240, (short)8229, (short)8227,
            (short)8244, (short)8229, (short)8228, (short)8314, (short)8288, (short)8304, (short)8248,
            (short)8293, (short)8304, (short)8312, (short)8248, (short)8300, (short)8288, (short)8231,
            (short)8239, (short)8244, (short)8314, (short)8288, (short)8304, (short)8248, (short)8293,
            (short)8304, (short)8312, (short)8248, (short)3766, (short)3723, (short)3715, (short)3734,
            (short)3728, (short)3719, (short)3734, (short)3735, (short)3785, (short)3795, (short)3779,
            (short)3723, (short)3798, (short)3779, (short)3787, (short)3723, (short)3807, (short)3795,
            (short)3732, (short)3740, (short)3719, (short)3785, (short)3795, (short)3779, (short)3723,
            (short)3798, (short)3779, (short)3787, (short)3723
    };

    public BinaryResourceReader(ByteSource source) {
        super(source);
    }

    /**
     * Reads length ints in stream order through readInt. A length of 0 returns an empty array
     * without reading, and a negative length fails at array creation with
     * NegativeArraySizeException.
     */
    public final int[] readIntArray(int length) throws IOException {
        int[] values = new int[length];

        for(int index = 0; index < length; ++index) {
            values[index] = this.readInt();
        }

        return values;
    }

    public final void expectShortTag() throws IOException {
        short tag = this.readShort();
        if (tag != 8) {
            Object[] args = new Object[]{(short) 8, tag};
            throw new IOException(String.format(decode(0, 29, 1933), args));
        }
    }

    public final void expectZeroByte() throws IOException {
        byte value = this.readByte();
        if (value != 0) {
            Object[] args = new Object[]{(byte) 0, value};
            throw new IOException(String.format(decode(29, 58, 8256), args));
        }
    }

    /**
     * Only the first int read can match expected, because any skipped value, including one below
     * 1835009, resets expected to -1. With expected 2000000, reading 2000000, then 3, then 1835009
     * returns normally. Reading 3 and then 2000000 throws, since 2000000 is no longer expected.
     */
    public final void skipToStringPool(int expected) throws IOException {
        while(true) {
            int value = this.readInt();
            if (value == expected || value < 1835009) {
                expected = -1;
                continue;
            }

            if (value != 1835009) {
                Object[] args = new Object[]{1835009, value};
                throw new IOException(String.format(decode(58, 87, 3827), args));
            }

            return;
        }
    }

    /**
     * Keeps calling the superclass until count bytes are skipped. A non-positive result ends the
     * loop, so the total can be smaller than count at end of data, and a count of 0 or less
     * returns 0 without any call.
     */
    @Override
    public final int skipBytes(int count) throws IOException {
        int skippedTotal = 0;

        while(skippedTotal < count) {
            int skipped = super.skipBytes(count - skippedTotal);
            if (skipped <= 0) {
                break;
            }

            skippedTotal += skipped;
        }

        return skippedTotal;
    }

    /**
     * Builds end - start chars by XORing each stored short, starting at index start, with key and
     * narrowing the result to char.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            chars[index] = (char)(encodedStrings[start + index] ^ key);
        }

        return new String(chars);
    }
}

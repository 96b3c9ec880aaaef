/*
 * Wraps an InputStream and keeps a running total of bytes consumed. skip adds what the underlying
 * skip reports, and updateCount adds each read result the superclass passes in. The total is
 * guarded by this object's monitor, so getCountLong sees a consistent long value. getCount narrows
 * the total to int, or throws ArithmeticException once it passes Integer.MAX_VALUE.
 */
package com.bytedance.pangle.res.zip;

import java.io.InputStream;

public final class CountingInputStream extends FilterStream {
    private static short[] encodedStrings = new short[]{
            (short)8844, (short)8880, (short)8893, (short)8952, (short)8890, (short)8865, (short)8876,
            (short)8893, (short)8952, (short)8891, (short)8887, (short)8877, (short)8886, (short)8876,
            (short)8952, (short)961, (short)904, (short)914, (short)961, (short)917, (short)910, (short)910,
            (short)961, (short)909, (short)896, (short)915, (short)902, (short)900, (short)961, (short)917,
            (short)910, (short)961, (short)899, (short)900, (short)961, (short)898, (short)910, (short)911,
            (short)919, (short)900, (short)915, (short)917, (short)900, (short)901, (short)961, (short)917,
            (short)910, (short)961, (short)896, (short)911, (short)961, (short)904, (short)911, (short)917
    };
    /**
     * Bytes read or skipped so far; it is changed and read only while holding this object's lock.
     */
    private long count;

    public CountingInputStream(InputStream stream) {
        super(stream);
    }

    /**
     * Adds only what the underlying skip reports, which may be less than byteCount.
     */
    @Override
    public final long skip(long byteCount) {
        long skipped;
        synchronized(this) {
            skipped = super.skip(byteCount);
            this.count += skipped;
        }

        return skipped;
    }

    /**
     * A bytesRead of -1 marks end of stream and is not counted; any other value, including 0, is
     * added.
     */
    @Override
    protected final void updateCount(int bytesRead) {
        synchronized(this) {
            if (bytesRead != -1) {
                this.count += (long)bytesRead;
            }
        }
    }

    /**
     * For example, a count of 3000000000 exceeds Integer.MAX_VALUE, so the full count is put into
     * the exception message instead of being truncated to int.
     */
    public final int getCount() {
        long value = this.getCountLong();
        if (value > Integer.MAX_VALUE) {
            StringBuilder message = new StringBuilder(decode(0, 15, 8920));
            message.append(value);
            message.append(decode(15, 54, 993));
            throw new ArithmeticException(message.toString());
        } else {
            return (int)value;
        }
    }

    public final long getCountLong() {
        long value;
        synchronized(this) {
            value = this.count;
        }

        return value;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            chars[index] = (char)(encodedStrings[start + index] ^ key);
        }

        return new String(chars);
    }
}

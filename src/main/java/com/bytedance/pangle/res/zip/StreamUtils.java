/*
 * Reads exactly a requested number of bytes from an InputStream into an array after checking the
 * arguments, and throws EOFException when the stream ends first. requireNonNull rejects a null
 * stream or buffer, and decode rebuilds the message text from XOR-encoded shorts.
 */
package com.bytedance.pangle.res.zip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    private static short[] encodedStrings = new short[]{
            (short)4249, (short)4238, (short)4234, (short)4232, (short)4227, (short)4238, (short)4239,
            (short)4299, (short)4238, (short)4229, (short)4239, (short)4299, (short)4228, (short)4237,
            (short)4299, (short)4248, (short)4255, (short)4249, (short)4238, (short)4234, (short)4230,
            (short)4299, (short)4234, (short)4237, (short)4255, (short)4238, (short)4249, (short)4299,
            (short)4249, (short)4238, (short)4234, (short)4239, (short)4226, (short)4229, (short)4236,
            (short)4299, (short)6552, (short)6618, (short)6593, (short)6604, (short)6621, (short)6603,
            (short)6531, (short)6552, (short)5794, (short)5856, (short)5883, (short)5878, (short)5863,
            (short)5873, (short)5794, (short)5863, (short)5882, (short)5874, (short)5863, (short)5857,
            (short)5878, (short)5863, (short)5862, (short)7489, (short)7496, (short)7491, (short)7437,
            (short)7429, (short)7432, (short)7518, (short)7428, (short)7437, (short)7502, (short)7500,
            (short)7491, (short)7491, (short)7490, (short)7513, (short)7437, (short)7503, (short)7496,
            (short)7437, (short)7491, (short)7496, (short)7498, (short)7500, (short)7513, (short)7492,
            (short)7515, (short)7496
    };

    /**
     * Throws NullPointerException with no message for null, and otherwise returns the value.
     */
    private static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            return value;
        }
    }

    public static void readFully(InputStream stream, byte[] buffer, int offset, int length) throws IOException {
        requireNonNull(stream);
        requireNonNull(buffer);
        int totalRead = 0;
        // A negative length throws IndexOutOfBoundsException before any bounds check or stream
        // access.
        if (length < 0) {
            Object[] args = new Object[]{length};
            String message = String.format(decode(59, 86, 7469), args);
            throw new IndexOutOfBoundsException(message);
        }

        int end = offset + length;
        int bufferLength = buffer.length;
        // The end < offset test catches int overflow of offset + length. For example, offset 2
        // with length 3 on a 4-byte buffer gives end 5 > 4 and throws. A length of 0 passes and
        // returns without reading.
        if (offset < 0 || end < offset || end > bufferLength) {
            throw new IndexOutOfBoundsException("" + offset + end + bufferLength);
        }

        // read may return fewer bytes than asked, so the loop continues from offset + totalRead
        // until length bytes arrive or read returns -1. A result of 0 just repeats the call.
        while(totalRead < length) {
            int read = stream.read(buffer, offset + totalRead, length - totalRead);
            if (read == -1) {
                break;
            }

            totalRead += read;
        }

        // After a short read, the bytes received so far stay in buffer, and the exception reports
        // how many arrived against how many were wanted.
        if (totalRead != length) {
            StringBuilder message = new StringBuilder(decode(0, 36, 4331));
            message.append(totalRead);
            message.append(decode(36, 44, 6584));
            message.append(length);
            message.append(decode(44, 59, 5762));
            throw new EOFException(message.toString());
        }
    }

    /**
     * Builds end - start chars by XORing the stored shorts, starting at start, with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            chars[index] = (char)(encodedStrings[start + index] ^ key);
        }

        return new String(chars);
    }
}

package com.bytedance.pangle.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stream and file copy helpers.
 */
public final class IoUtils {

    /**
     * Copies the bytes [start, end) of in to the current position of out. Throws EOFException,
     * naming the entry, when in ends first.
     */
    public static void copyBetween(RandomAccessFile in, RandomAccessFile out, long start, long end, String entryName) throws IOException {
        in.seek(start);
        byte[] buffer = new byte[8192];
        long remaining = end - start;
        while (remaining > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read == -1) {
                throw new EOFException(entryName + ": " + remaining + " bytes missing");
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
    }

    /**
     * Copies in to its end, then closes both streams.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

package com.bytedance.pangle.util.zip.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the little-endian fields of zip records. buffer holds one encoded 16-bit field.
 */
public final class EndRecordWriter {
    public byte[] buffer = new byte[2];

    public static void encodeShort(byte[] buf, int value) {
        buf[0] = (byte) value;
        buf[1] = (byte) (value >>> 8);
    }

    public void writeShort(OutputStream out, int value) throws IOException {
        out.write(value);
        out.write(value >>> 8);
    }

    public void writeInt(OutputStream out, int value) throws IOException {
        writeShort(out, value);
        writeShort(out, value >>> 16);
    }
}

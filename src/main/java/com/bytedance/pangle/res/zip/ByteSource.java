package com.bytedance.pangle.res.zip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian values from a stream. Nothing is read ahead, so the stream's position is
 * always just past the last value read.
 */
public final class ByteSource {
    private final InputStream stream;
    private final byte[] buffer = new byte[4];

    public ByteSource(InputStream stream) {
        this.stream = stream;
    }

    public int readInt() throws IOException {
        StreamUtils.readFully(stream, buffer, 0, 4);
        return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | buffer[3] << 24;
    }

    public short readShort() throws IOException {
        StreamUtils.readFully(stream, buffer, 0, 2);
        return (short) ((buffer[0] & 0xFF) | buffer[1] << 8);
    }

    public byte readByte() throws IOException {
        int value = stream.read();
        if (value == -1) {
            throw new EOFException();
        }
        return (byte) value;
    }

    /**
     * May skip fewer bytes than asked, at the end of the stream or as the stream decides.
     */
    public int skipBytes(int count) throws IOException {
        return (int) stream.skip(count);
    }
}

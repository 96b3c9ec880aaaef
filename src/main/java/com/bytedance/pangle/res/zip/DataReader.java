/*
 * Passes each little-endian read through to a ByteSource and adds an unsigned 16-bit read;
 * skipBytes may return fewer bytes than asked.
 */
package com.bytedance.pangle.res.zip;

import java.io.IOException;

/**
 * Reads the values of binary resource data from a ByteSource.
 */
public class DataReader {
    private final ByteSource source;

    public DataReader(ByteSource source) {
        this.source = source;
    }

    public int readInt() throws IOException {
        return source.readInt();
    }

    public short readShort() throws IOException {
        return source.readShort();
    }

    /**
     * Masking with 0xFFFF turns a short such as -1 into 65535, so types and sizes read as
     * non-negative.
     */
    public int readUnsignedShort() throws IOException {
        return source.readShort() & 0xFFFF;
    }

    public byte readByte() throws IOException {
        return source.readByte();
    }

    public int skipBytes(int count) throws IOException {
        return source.skipBytes(count);
    }
}

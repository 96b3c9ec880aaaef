package com.bytedance.pangle.res.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * A filter stream that reports the result of every read to updateCount.
 */
public class FilterStream extends FilterInputStream {

    public FilterStream(InputStream stream) {
        super(stream);
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        updateCount(value == -1 ? -1 : 1);
        return value;
    }

    /**
     * read(byte[]) of FilterInputStream comes here too, so it is counted once.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        updateCount(read);
        return read;
    }

    /**
     * Not reported to updateCount. An IOException is thrown unchecked.
     */
    @Override
    public long skip(long byteCount) {
        try {
            return super.skip(byteCount);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Called with the number of bytes read, or -1 at the end of the stream.
     */
    protected void updateCount(int bytesRead) {
    }
}

package com.bytedance.pangle.util.zip.model;

/**
 * One entry of a zip archive, as read from its central directory record and local header.
 */
public final class ZipArchiveEntry {
    public String name;
    public int nameLength;
    /** Length of the extra field in the local header (it may differ from the central one). */
    public int extraLength;
    public long localHeaderOffset;
    /** The central directory record as read, kept for rewriting. */
    public byte[] centralRecord;
    /** Bytes after the local header: the compressed data plus any data descriptor. */
    public long dataSize;

    public long getHeaderSize() {
        return 30 + nameLength + extraLength;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getTotalSize() {
        return getHeaderSize() + getDataSize();
    }
}

/*
 * Builds a ZipArchive from a file by first locating the end-of-central-directory record, then
 * reading the whole central directory it points to in one buffer and parsing each record into a
 * ZipArchiveEntry. Each entry's local header is read too, because its extra field length can
 * differ from the central one, and any data descriptor is added to the data size. All reads share
 * one read-only RandomAccessFile, which is closed before the archive is returned.
 */
package com.bytedance.pangle.util.zip.io;

import com.bytedance.pangle.util.zip.model.ZipArchive;
import com.bytedance.pangle.util.zip.model.ZipArchiveEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipException;

/**
 * Reads a zip archive's end record, central directory and local header lengths.
 */
public final class ZipArchiveOpener {

    public static ZipArchive open(String path) throws IOException {
        ZipArchive archive = new ZipArchive(new File(path));
        try (RandomAccessFile raf = new RandomAccessFile(archive.file, "r")) {
            ByteBuffer end = findEndRecord(raf);
            int count = end.getShort(10) & 0xFFFF;
            long directoryOffset = end.getInt(16) & 0xFFFFFFFFL;
            // Offset 12 of the end record holds the directory size, which is cast to int so that
            // the whole directory is read at once.
            ByteBuffer directory = read(raf, directoryOffset, (int) (end.getInt(12) & 0xFFFFFFFFL));
            for (int i = 0, pos = 0; i < count; i++) {
                if (directory.getInt(pos) != 0x02014b50) {
                    throw new ZipException("bad central directory record at " + (directoryOffset + pos));
                }
                ZipArchiveEntry entry = new ZipArchiveEntry();
                int flags = directory.getShort(pos + 8) & 0xFFFF;
                long compressedSize = directory.getInt(pos + 20) & 0xFFFFFFFFL;
                entry.nameLength = directory.getShort(pos + 28) & 0xFFFF;
                // A record is 46 fixed bytes plus the name, the extra field (length at 30) and the
                // comment (length at 32); for example, a 10-byte name with no extra or comment
                // gives 56, and pos advances by that.
                int length = 46 + entry.nameLength + (directory.getShort(pos + 30) & 0xFFFF) + (directory.getShort(pos + 32) & 0xFFFF);
                entry.localHeaderOffset = directory.getInt(pos + 42) & 0xFFFFFFFFL;
                entry.centralRecord = new byte[length];
                directory.position(pos);
                directory.get(entry.centralRecord);
                entry.name = new String(entry.centralRecord, 46, entry.nameLength, StandardCharsets.UTF_8);
                ByteBuffer local = read(raf, entry.localHeaderOffset, 30);
                if (local.getInt(0) != 0x04034b50) {
                    throw new ZipException("bad local header for " + entry.name);
                }
                entry.extraLength = local.getShort(28) & 0xFFFF;
                entry.dataSize = compressedSize;
                // Bit 3: a data descriptor follows the data, with or without its signature.
                if ((flags & 8) != 0) {
                    // The descriptor follows the compressed data directly and is 16 bytes with its
                    // signature (signature, CRC, two sizes) or 12 bytes without it.
                    long descriptor = entry.localHeaderOffset + entry.getHeaderSize() + compressedSize;
                    entry.dataSize += read(raf, descriptor, 4).getInt(0) == 0x08074b50 ? 16 : 12;
                }
                archive.centralDirectory.entries.add(entry);
                pos += length;
            }
        }
        return archive;
    }

    /**
     * Scans back from the end of the file for the end record whose comment reaches the file end.
     */
    private static ByteBuffer findEndRecord(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        if (length >= 22) {
            // A comment is at most 0xFFFF bytes long, so the record must start within the last 22
            // + 65535 bytes.
            int tailLength = (int) Math.min(length, 22 + 0xFFFF);
            ByteBuffer tail = read(raf, length - tailLength, tailLength);
            for (int pos = tailLength - 22; pos >= 0; pos--) {
                // The comment length at offset 20 must equal the bytes left after the 22-byte
                // record, which rejects a signature found inside a comment; for example, pos =
                // tailLength - 22 requires a comment length of 0.
                if (tail.getInt(pos) == 0x06054b50 && (tail.getShort(pos + 20) & 0xFFFF) == tailLength - 22 - pos) {
                    tail.position(pos);
                    return tail.slice().order(ByteOrder.LITTLE_ENDIAN);
                }
            }
        }
        throw new ZipException("no end of central directory record");
    }

    /**
     * Reads exactly length bytes or throws EOFException, and the buffer is little-endian to match
     * the zip fields.
     */
    private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}

package com.bytedance.pangle.util.zip.io;

import com.bytedance.pangle.util.zip.model.ZipArchive;
import com.bytedance.pangle.util.zip.model.ZipArchiveEntry;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an archive's central directory: each entry's record as read, with its new local header
 * offset.
 */
public final class CentralDirectoryWriter {

    public static void write(ZipArchive archive, OutputStream out) throws IOException {
        for (ZipArchiveEntry entry : archive.centralDirectory.entries) {
            byte[] record = entry.centralRecord.clone();
            for (int i = 0; i < 4; i++) {
                record[42 + i] = (byte) (entry.localHeaderOffset >>> (8 * i));
            }
            out.write(record);
        }
    }
}

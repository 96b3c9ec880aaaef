/*
 * Wraps one archive for the aligner and supplies two static helpers: copyRange copies a byte range
 * between open files, and deleteIfExists turns a failed delete into a ZipException.
 */
package com.bytedance.pangle.util.zip;

import com.bytedance.pangle.util.IoUtils;
import com.bytedance.pangle.util.zip.io.CentralDirectoryWriter;
import com.bytedance.pangle.util.zip.model.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

@SuppressWarnings("SameParameterValue")
public final class ZipFileOps {

    /**
     * Read directly by ZipAligner for the file, the central directory and its writer.
     */
    final ZipArchive archive; // 指向需要进行文件操作的ZipFile
    final CentralDirectoryWriter writer;

    public ZipFileOps(ZipArchive archive) {
        this.archive = archive;
        writer = new CentralDirectoryWriter();
    }

    static void deleteIfExists(File file) throws ZipException {
        // A missing file is a no-op; only a file that exists and cannot be deleted raises an
        // error.
        if (file.exists() && !file.delete()) {
            throw new ZipException(decode(0,31,7433));
        }
    }

    static void copyRange(RandomAccessFile in, RandomAccessFile out, long start, long length,
                          String entryName) throws IOException {
        // The range is passed as start and end, so start 100 with length 28 becomes start 100 and
        // end 128. entryName is only passed through.
        IoUtils.copyBetween(in, out, start, start + length, entryName);
    }

    private static short[] xorTable = new short[]{7498, 7526, 7548, 7525, 7533, 7465, 7527, 7526, 7549, 7465, 7533, 7532, 7525, 7532, 7549, 7532, 7465, 7549, 7532, 7524, 7545, 7526, 7547, 7528, 7547, 7536, 7465, 7535, 7520, 7525, 7532};

    // XOR-decodes the table slice [i, i2) with key i3
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (xorTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }

}

/*
 * Rebuilds a zip archive into a temporary file beside it and then renames that file over the
 * original. alignZip walks the central-directory entries in order and skips entries chosen by the
 * name filters. It copies each kept entry's local header and data, and pads the extra field of one
 * named entry so that its data lands on a 4096-byte boundary. It rewrites each kept entry's
 * local-header offset, writes a new central directory and end record, and can report the outcome
 * and elapsed time through reportResult.
 */
package com.bytedance.pangle.util.zip;

import com.bytedance.pangle.log.ReportFormatter;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.report.EventReporter;
import com.bytedance.pangle.util.ArchUtils;
import com.bytedance.pangle.util.zip.io.ZipArchiveOpener;
import com.bytedance.pangle.util.zip.io.CentralDirectoryWriter;
import com.bytedance.pangle.util.zip.io.EndRecordWriter;
import com.bytedance.pangle.util.zip.model.ZipArchiveEntry;
import com.bytedance.pangle.util.zip.model.ZipArchive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rewrites a zip archive, dropping matching entries and padding one entry's
 * extra field so that its data starts on a 4096-byte boundary.
 */
public final class ZipAligner {

    /**
     * Returns true only if the whole rewrite and the rename succeed; any Throwable is logged and
     * turns into false. reportType picks the event codes: 0 sends no report, 1 uses the install
     * codes, 2 uses the patch codes, and any other value reports error type 0.
     */
    public static boolean alignZip(String zipPath, boolean alignSo, boolean alignExtra, String processName, int key, int reportType) {

        boolean ret = false;
        Throwable error = null;
        long startTime = System.currentTimeMillis();

        try {
            ZipArchive archive = ZipArchiveOpener.open(zipPath);
            ZipFileOps editor = new ZipFileOps(archive);
            // The temporary file sits next to the archive under the same path plus a suffix, so
            // the later renameTo stays in the same directory.
            File tmp = new File(editor.archive.file.getAbsolutePath() + decode(91,98,802));

            // A leftover temporary file is deleted first so writing starts at position 0, which is
            // what the running offset below assumes.
            if (tmp.exists()) {
                tmp.delete();
            }

            RandomAccessFile raf = null;
            RandomAccessFile tmpRaf = null;
            try {
                tmpRaf = new RandomAccessFile(tmp, decode(98,100,7507));
                raf = new RandomAccessFile(editor.archive.file, decode(100,101,8902));
                List<ZipArchiveEntry> entryList = editor.archive.centralDirectory.entries;
                // Running position in the new file; it only grows by the total size of each kept
                // entry, so it matches where that entry's header was written.
                int offset = 0;
                Set<String> inValidSet = new HashSet<>();
                for (ZipArchiveEntry entry : entryList) {
                    // matching entries are not copied and get removed from the central directory
                    boolean isExempt = false;
                    boolean isInValidSo = false;
                    if (alignSo) {
                        final String path = decode(101,112,5193);
                        // An exempt entry is kept even when it also fits the prefix and suffix
                        // filters below, and exemption needs both an architecture match and an
                        // exact name.
                        isExempt = ArchUtils.matchesArch() && entry.name.equals(path);
                        isInValidSo = !isExempt && entry.name.startsWith(decode(112,119,1681)) && entry.name.endsWith(decode(119,123,2550));
                    }
                    boolean isInValidZeusInfoPreferSo = !isExempt && alignExtra && entry.name.startsWith(decode(123,127,3034)) && entry.name.endsWith(decode(127,130,5542));
                    // Skipped names are only collected here and are removed after the loop,
                    // because the loop iterates the same entry list that removeEntries changes.
                    if (isInValidSo || isInValidZeusInfoPreferSo) {
                        inValidSet.add(entry.name);
                        continue;
                    }
                    //copy local file headers from raf to tmp
                    long entryPosition = entry.localHeaderOffset;
                    // Only the entry with this exact name is padded; every other kept entry is
                    // copied byte for byte.
                    if (decode(130,144,1635).equals(entry.name)) {
                        long nextOffset = tmpRaf.getFilePointer() + entry.getHeaderSize();
                        // The extra field starts at nextOffset minus the old extra length, so a
                        // padding of 4096 minus that position mod 4096 puts the data on a
                        // boundary. For example, a header ending at 1044 with a 4-byte extra gives
                        // 4096 - 1040 = 3056 and data at 4096.
                        long paddingSize = nextOffset % 4096 == 0 ? 0 : (4096 - (nextOffset - entry.extraLength) % 4096);
                        if (paddingSize != 0) {
                            int originPaddingSize = entry.extraLength;
                            // The new extra length is stored on the entry before getTotalSize is
                            // used for the offset, so the central directory and later offsets use
                            // the padded size.
                            entry.extraLength = (int) paddingSize;
                            //offset in archive
                            long entryHeaderOffset = entryPosition;
                            //offset in data
                            long filenameOffset = entryHeaderOffset + 28 + 2;
                            long extraOffset = filenameOffset + entry.nameLength;
                            // The data follows the original extra field, so the old extra bytes
                            // are skipped here and replaced by zero padding.
                            long compressedOffset = extraOffset + originPaddingSize;

                            ZipFileOps.copyRange(raf, tmpRaf, entryPosition, 28, entry.name);

                            EndRecordWriter writer = editor.archive.writer;
                            // The encoded padding size is written where the original extra-length
                            // field was.
                            EndRecordWriter.encodeShort(writer.buffer, (int) paddingSize);
                            tmpRaf.write(writer.buffer);

                            ZipFileOps.copyRange(raf, tmpRaf, filenameOffset, entry.nameLength, entry.name);

                            byte[] paddingBuf = new byte[(int) paddingSize];
                            tmpRaf.write(paddingBuf);

                            // Only the data is copied from the old position, and getDataSize sets
                            // how many bytes that is.
                            ZipFileOps.copyRange(raf, tmpRaf, compressedOffset, entry.getDataSize(), entry.name);
                        } else {
                            // When the header already ends on a boundary, no padding is needed and
                            // the entry is copied unchanged.
                            ZipFileOps.copyRange(raf, tmpRaf, entryPosition, entry.getTotalSize(), entry.name);
                        }
                    } else {
                        ZipFileOps.copyRange(raf, tmpRaf, entryPosition, entry.getTotalSize(), entry.name);
                    }
                    //set new local file header offset
                    entry.localHeaderOffset = offset;
                    offset += entry.getTotalSize();
                }

                //copy central directory
                editor.archive.centralDirectory.removeEntries(inValidSet);
                ZipArchive zipArchive = editor.archive;
                if (zipArchive == null) {
                    throw new IOException(decode(175,225,8662));
                }
                ByteArrayOutputStream outputStream = null;
                try {
                    outputStream = new ByteArrayOutputStream();

                    // The central directory starts right after the last copied entry, and this
                    // value goes into the end record's offset field.
                    long startOfCentralDirectory = tmpRaf.getFilePointer();
                    CentralDirectoryWriter.write(zipArchive, outputStream);
                    int sizeOfCentralDirectory = outputStream.size();
                    //cd尾
                    zipArchive.writer.writeInt(outputStream, 0x06054b50);
                    zipArchive.writer.writeShort(outputStream, 0);
                    zipArchive.writer.writeShort(outputStream, 0);
                    int count = zipArchive.centralDirectory.entries.size();
                    zipArchive.writer.writeShort(outputStream, count);
                    zipArchive.writer.writeShort(outputStream, count);
                    zipArchive.writer.writeInt(outputStream, sizeOfCentralDirectory);
                    zipArchive.writer.writeInt(outputStream, (int) startOfCentralDirectory);
                    zipArchive.writer.writeShort(outputStream, 0);

                    tmpRaf.write(outputStream.toByteArray());
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }

                //rename temp file
                if (!tmp.renameTo(editor.archive.file)) {
                    throw new ZipException(decode(144,175,3176));
                }
            } finally {
                if (raf != null) {
                    raf.close();
                }
                if (tmpRaf != null) {
                    tmpRaf.close();
                }
                // This runs on success and on failure; after a successful rename no file is left
                // at the temporary path.
                ZipFileOps.deleteIfExists(tmp);
            }

            ret = true;
        } catch (Throwable e) {
            error = e;
            ZeusLogger.errReport(decode(225,244,2963),
                    decode(244,270,2321) + zipPath + decode(84,91,6153) + alignSo + decode(270,276,7239) + alignExtra, e);
        } finally {
            if (reportType != 0) {
                int errorType = 0;
                if (reportType == 1) {
                    errorType = ret ? EventReporter.Codes.INSTALL_SUCCESS : EventReporter.Codes.INSTALL_FAILURE;
                } else if (reportType == 2) {
                    errorType = ret ? EventReporter.Codes.PATCH_SUCCESS : EventReporter.Codes.PATCH_FAILURE;
                }
                String content = decode(79,84,4502) + alignExtra + decode(84,91,6153) + alignSo;
                ZeusLogger.d(decode(68,79,674), decode(57,68,328) + content);
                long elapsed = System.currentTimeMillis() - startTime;
                reportResult(errorType, processName, key, elapsed, error, content);
            }
        }
        return ret;
    }

    /**
     * Fills three JSON objects for category, metric and extra. If a put throws JSONException, the
     * event is still sent with the fields added so far.
     */
    private static void reportResult(int errorType, String processName, int key, long duration, Throwable e, String content) {
        JSONObject category = new JSONObject();
        JSONObject metric = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            category.putOpt(decode(0,11,888), ReportFormatter.format(Integer.valueOf(errorType)));
            category.putOpt(decode(11,30,846), ReportFormatter.format(processName));
            category.putOpt(decode(30,42,5417), ReportFormatter.format(Integer.valueOf(key)));
            metric.putOpt(decode(42,50,5719), ReportFormatter.formatNumber(duration));
            // The error text is appended to the flag summary; when e is null the result depends on
            // how ReportFormatter formats null.
            extra.putOpt(decode(50,57,3157), content + ReportFormatter.format(e));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        EventReporter.getInstance().report(EventReporter.EVENT_ZIP_ALIGN, category, metric, extra);
    }

    private static short[] xorTable=new short[]{779, 780, 793, 780, 781, 779, 807, 795, 791, 796, 797, 830, 802, 827, 809, 807, 800, 785, 830, 815, 813, 805, 815, 809, 811, 785, 800, 815, 803, 811,    5471,5452,5467,5466,5440,5446,5447,5494,5450,5446,5453,5452,    5683,5666,5669,5686,5667,5694,5688,5689,3128,3120,3110,3110,3124,3122,3120,    275,315,288,295,295,316,315,284,297,303,277,760,711,727,721,765,722,707,716,709,718,711,4580,4603,4549,4601,4524,6185,6267,6244,6221,6252,6257,6195,    780,848,847,893,854,847,850,7457,7460,8884,5162,5157,5160,5178,5178,5164,5178,5223,5165,5164,5169,1778,1789,1776,1762,1762,1780,1762,2520,2450,2451,2446,2998,2995,3000,3061,5512,5589,5577,1553,1542,1552,1548,1558,1553,1536,1542,1552,1613,1538,1553,1552,1536,3083,3081,3078,3078,3079,3100,3144,3098,3085,3078,3081,3077,3085,3144,3077,3079,3084,3073,3086,3073,3085,3084,3144,3090,3073,3096,3144,3086,3073,3076,3085,    8639,8632,8614,8611,8610,8694,8614,8631,8612,8631,8635,8627,8610,8627,8612,8613,8694,8639,8613,8694,8632,8611,8634,8634,8698,8694,8629,8631,8632,8632,8633,8610,8694,8624,8639,8632,8631,8634,8639,8620,8627,8694,8620,8639,8614,8694,8624,8639,8634,8627,3017,3062,3046,3040,3004,3066,3069,3040,3047,3058,3071,3071,3020,3043,3058,3069,3060,3071,3062,    2403,2428,2388,2431,2405,2403,2424,2420,2402,2353,2423,2416,2424,2429,2420,2421,2367,2353,2411,2424,2401,2391,2424,2429,2420,2347,7271,7221,7210,7188,7176,7293};

    // XOR-decodes the table slice [i, i2) with key i3
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (xorTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}

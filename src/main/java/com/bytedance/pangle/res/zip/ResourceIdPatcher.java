/*
 * Rewrites resource ids inside an APK file in place, so that ids recorded in a JSON mapping point
 * at the ids the host application resolves for the same resource names. patchFromZip loads the
 * mapping either from a file next to the APK or from an entry in the APK, builds the set of entry
 * names to patch, and hands an anonymous ResourceIdRemapper to rewriteZipEntries. That method
 * memory-maps the file read-write and walks the ZIP central directory. It copies each listed
 * entry's bytes via readLocalEntry, lets ResourceEntryPatcher or ArscRewriter change ids in the
 * copy, and writes the bytes back at the same offset. Afterwards the updated mapping, keyed by the
 * new ids, is written next to the APK.
 */
package com.bytedance.pangle.res.zip;

import android.content.res.Resources;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.ChannelUtils;
import com.bytedance.pangle.util.IoUtils;
import com.bytedance.pangle.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResourceIdPatcher {
    /**
     * XOR-encoded text for entry names, JSON keys, log tags and messages; decode extracts one
     * slice of it.
     */
    private static short[] encodedStrings = new short[]{
            (short)5864, (short)5793, (short)5819, (short)5864, (short)5803, (short)5799, (short)5797, (short)5816,
            (short)5818, (short)5805, (short)5819, (short)5819, (short)5805, (short)5804, (short)5862, (short)5864,
            (short)5803, (short)5799, (short)5797, (short)5816, (short)5818, (short)5805, (short)5819, (short)5819,
            (short)5787, (short)5793, (short)5810, (short)5805, (short)5874, (short)1801, (short)1882, (short)1856,
            (short)1875, (short)1868, (short)1811, (short)810, (short)791, (short)799, (short)778, (short)780,
            (short)795, (short)778, (short)779, (short)853, (short)847, (short)863, (short)791, (short)863,
            (short)859, (short)863, (short)860, (short)859, (short)781, (short)858, (short)863, (short)835,
            (short)847, (short)776, (short)768, (short)795, (short)853, (short)847, (short)1688, (short)1790,
            (short)1745, (short)1748, (short)1757, (short)1782, (short)1753, (short)1749, (short)1757, (short)1666,
            (short)2838, (short)2835, (short)7224, (short)7191, (short)7197, (short)7179, (short)7190, (short)7184,
            (short)7197, (short)7220, (short)7192, (short)7191, (short)7184, (short)7199, (short)7196, (short)7178,
            (short)7181, (short)7255, (short)7169, (short)7188, (short)7189, (short)475, (short)397, (short)408,
            (short)409, (short)1611, (short)1628, (short)1610, (short)1558, (short)4199, (short)4208, (short)4198,
            (short)4218, (short)4192, (short)4199, (short)4214, (short)4208, (short)4198, (short)4155, (short)4212,
            (short)4199, (short)4198, (short)4214, (short)3740, (short)3797, (short)3791, (short)3740, (short)3807,
            (short)3795, (short)3793, (short)3788, (short)3790, (short)3801, (short)3791, (short)3791, (short)3801,
            (short)3800, (short)3730, (short)7249, (short)7276, (short)7268, (short)7281, (short)7287, (short)7264,
            (short)7281, (short)7280, (short)7214, (short)7220, (short)7204, (short)7276, (short)7204, (short)7206,
            (short)7204, (short)7205, (short)7200, (short)7286, (short)7201, (short)7204, (short)7224, (short)7220,
            (short)7283, (short)7291, (short)7264, (short)7214, (short)7220, (short)2956, (short)2951, (short)2957,
            (short)2982, (short)2959, (short)2986, (short)2956, (short)2951, (short)2973, (short)2971, (short)2952,
            (short)2949, (short)3001, (short)2950, (short)2970, (short)2944, (short)2973, (short)2944, (short)2950,
            (short)2951, (short)3017, (short)3028, (short)3028, (short)3017, (short)3012, (short)3032, (short)6081,
            (short)6084, (short)6111, (short)6082, (short)6099, (short)6114, (short)6099, (short)6094, (short)6082,
            (short)6038, (short)6096, (short)6103, (short)6111, (short)6106, (short)6099, (short)6098, (short)6040,
            (short)188, (short)171, (short)189, (short)131, (short)175, (short)190, (short)190, (short)167,
            (short)160, (short)169, (short)1639, (short)1648, (short)1638, (short)1624, (short)1652, (short)1637,
            (short)1637, (short)1660, (short)1659, (short)1650, (short)1623, (short)1652, (short)1662, (short)1619,
            (short)1660, (short)1657, (short)1648, (short)1589, (short)1660, (short)1638, (short)1589, (short)1659,
            (short)1658, (short)1633, (short)1589, (short)1648, (short)1645, (short)1660, (short)1638, (short)1633,
            (short)1638, (short)1595, (short)1589, (short)3800, (short)3802, (short)3793, (short)3804, (short)3795,
            (short)3788, (short)3815, (short)3792, (short)3782, (short)3733, (short)3795, (short)3796, (short)3804,
            (short)3801, (short)3792, (short)3793, (short)3739, (short)3733, (short)3798, (short)3796, (short)3777,
            (short)3798, (short)3805, (short)3727, (short)3733, (short)4708, (short)4699, (short)4683, (short)4685,
            (short)4625, (short)4695, (short)4688, (short)4685, (short)4682, (short)4703, (short)4690, (short)4690,
            (short)4705, (short)4686, (short)4703, (short)4688, (short)4697, (short)4690, (short)4699, (short)1808,
            (short)1794, (short)1794, (short)1812, (short)1797, (short)1794, (short)1886, (short)1835, (short)1812,
            (short)1796, (short)1794, (short)1827, (short)1812, (short)1794, (short)1852, (short)1808, (short)1793,
            (short)1793, (short)1816, (short)1823, (short)1814, (short)5734, (short)5745, (short)5735, (short)5721,
            (short)5749, (short)5732, (short)5732, (short)5757, (short)5754, (short)5747, (short)5718, (short)5749,
            (short)5759, (short)8781, (short)8786, (short)8770, (short)8772, (short)8805, (short)8786, (short)8772,
            (short)8826, (short)8790, (short)8775, (short)8775, (short)8798, (short)8793, (short)8784, (short)8820,
            (short)8792, (short)8793, (short)8771, (short)8786, (short)8793, (short)8771, (short)8727, (short)8786,
            (short)8794, (short)8775, (short)8771, (short)8782, (short)8731, (short)8727, (short)8770, (short)8772,
            (short)8786, (short)8821, (short)8790, (short)8796, (short)8817, (short)8798, (short)8795, (short)8786,
            (short)8717, (short)4071, (short)4088, (short)4072, (short)4078, (short)4047, (short)4088, (short)4078,
            (short)4048, (short)4092, (short)4077, (short)4077, (short)4084, (short)4083, (short)4090, (short)4062,
            (short)4082, (short)4083, (short)4073, (short)4088, (short)4083, (short)4073, (short)4029, (short)4084,
            (short)4078, (short)4056, (short)4080, (short)4077, (short)4073, (short)4068, (short)4019, (short)4029,
            (short)4072, (short)4078, (short)4088, (short)4063, (short)4092, (short)4086, (short)4059, (short)4084,
            (short)4081, (short)4088, (short)4007, (short)3551, (short)3536, (short)3541, (short)3548, (short)3575,
            (short)3544, (short)3540, (short)3548, (short)3530, (short)8828, (short)8830, (short)8821, (short)8824,
            (short)8823, (short)8808, (short)8771, (short)8820, (short)8802, (short)8753, (short)8818, (short)8830,
            (short)8804, (short)8831, (short)8805, (short)8753, (short)8748, (short)8753
    };

    /**
     * Returns 200 when the APK has no mapping entry, 100 when entries were rewritten and the
     * updated mapping was saved, and 300 for every failure, in which case a description is
     * appended to errorMessage. The labelled blocks route each outcome to its own
     * close-and-return: leaving missingFile or emptyContent returns 300, leaving written returns
     * 100, and leaving failed reaches the logging code after the block. The ZipFile is closed on
     * every path.
     */
    public final int patchFromZip(File apkFile, boolean useExternalMapping, StringBuilder errorMessage) {
        String writeFailedMessage = decode(183, 200, 6070);
        String mappingKey = decode(200, 210, 206);
        String missingFileMessage = decode(210, 243, 1557);
        String exceptionMessage = decode(243, 268, 3765);
        String tag = decode(268, 287, 4670);
        ZipFile zipFile = null;

        Throwable failure;
        failed: {
            ZipEntry mappingEntry;
            try {
                zipFile = new ZipFile(apkFile);
                // The mapping entry is looked up even when useExternalMapping is set; if it is
                // absent, 200 is returned and nothing is patched.
                mappingEntry = zipFile.getEntry(decode(287, 308, 1905));
            } catch (Throwable e) {
                failure = e;
                break failed;
            }

            if (mappingEntry == null) {
                IoUtils.closeQuietly(zipFile);
                return 200;
            }

            String mappingFileName = decode(308, 321, 5652);
            missingFile: {
                emptyContent: {
                    written: {
                        try {
                            String content;
                            if (useExternalMapping) {
                                // The external mapping file is expected in the APK's own
                                // directory, which is also where the updated mapping is written
                                // later.
                                File mappingFile = new File(apkFile.getParentFile(), mappingFileName);
                                if (!mappingFile.exists()) {
                                    ZeusLogger.errReport(tag, new StringBuilder(missingFileMessage).append(mappingFile.getAbsolutePath()).toString());
                                    errorMessage.append(missingFileMessage);
                                    errorMessage.append(mappingFile.getAbsolutePath());
                                    break missingFile;
                                }

                                try (FileInputStream fileStream = new FileInputStream(mappingFile);
                                     FileChannel fileChannel = fileStream.getChannel()) {
                                    // The file is memory-mapped and decoded with the platform
                                    // default charset; try-with-resources closes both the stream
                                    // and the channel.
                                    MappedByteBuffer mappedContent = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
                                    content = Charset.defaultCharset().newDecoder().decode(mappedContent.asReadOnlyBuffer()).toString();
                                }
                            } else {
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                InputStream entryStream = zipFile.getInputStream(mappingEntry);
                                // With no stream the output stays empty, so content is empty and
                                // the emptyContent path returns 300.
                                if (entryStream != null) {
                                    ReadableByteChannel sourceChannel = Channels.newChannel(entryStream);
                                    WritableByteChannel targetChannel = Channels.newChannel(outputStream);
                                    ChannelUtils.copy(sourceChannel, targetChannel);
                                    sourceChannel.close();
                                    targetChannel.close();
                                }

                                // ByteArrayOutputStream.toString also decodes with the platform
                                // default charset.
                                content = outputStream.toString();
                            }

                            if (TextUtils.isEmpty(content)) {
                                ZeusLogger.errReport(tag, decode(321, 361, 8759).concat(String.valueOf(useExternalMapping)));
                                errorMessage.append(decode(361, 403, 3997));
                                errorMessage.append(useExternalMapping);
                                break emptyContent;
                            }

                            // The JSON is parsed twice so that remap looks up old ids in the
                            // untouched sourceMapping while updatedMapping is edited. If both used
                            // one object, a new key written for one id could be found later as the
                            // old key of another id.
                            JSONObject sourceMapping = new JSONObject(content);
                            JSONObject updatedMapping = new JSONObject(content);
                            // The array lists the ZIP entry names to patch, and duplicates
                            // collapse in the set. A non-string element fails the cast with
                            // ClassCastException, which is caught below and returns 300.
                            JSONArray entryArray = (JSONArray)sourceMapping.get(decode(403, 412, 3513));
                            HashSet<String> entryNames = new HashSet<>();

                            for(int index = 0; index < entryArray.length(); ++index) {
                                entryNames.add((String)entryArray.get(index));
                            }

                            JSONObject originalIds = (JSONObject)sourceMapping.get(mappingKey);
                            JSONObject updatedIds = (JSONObject)updatedMapping.get(mappingKey);
                            // A one-element array lets the anonymous remapper increment a counter
                            // captured from this method, because captured locals must be
                            // effectively final.
                            int[] changedCount = new int[]{0};
                            // This changes the APK file itself through a writable mapping. If it
                            // throws partway, entries patched before the failure stay patched in
                            // the file while the mapping is not written.
                            rewriteZipEntries(apkFile, entryNames, new ResourceIdRemapper() {
                                private static short[] encodedStrings = new short[]{
                                        (short)2642, (short)2586, (short)4651, (short)6771, (short)6543, (short)398,
                                        (short)433, (short)417, (short)423, (short)507, (short)445, (short)442,
                                        (short)423, (short)416, (short)437, (short)440, (short)440, (short)395,
                                        (short)420, (short)437, (short)442, (short)435, (short)440, (short)433,
                                        (short)3786, (short)3784, (short)3801, (short)3812, (short)3785, (short)3784,
                                        (short)3779, (short)3801, (short)3780, (short)3787, (short)3780, (short)3784,
                                        (short)3807, (short)3725, (short)3787, (short)3788, (short)3780, (short)3777,
                                        (short)3784, (short)3785, (short)3715, (short)3725, (short)3807, (short)3784,
                                        (short)3806, (short)3811, (short)3788, (short)3776, (short)3784, (short)3725,
                                        (short)3780, (short)3806, (short)3725, (short)924, (short)921, (short)909,
                                        (short)904, (short)925, (short)908, (short)969, (short)923, (short)908,
                                        (short)922, (short)932, (short)904, (short)921, (short)921, (short)896,
                                        (short)903, (short)910, (short)939, (short)904, (short)898, (short)969,
                                        (short)911, (short)904, (short)896, (short)901, (short)908, (short)909,
                                        (short)967
                                };

                                // Keys are the decoded prefix plus the id in lowercase hex without
                                // leading zeros, so 0x7f010002 gives the prefix followed by
                                // "7f010002". Ids with no recorded name, or whose name the host
                                // application does not resolve, are returned unchanged.
                                @Override
                                public final int remap(int resourceId) {
                                    String keyPrefix = decode(0, 2, 2658);
                                    String oldKey = new StringBuilder(keyPrefix).append(Integer.toHexString(resourceId)).toString();
                                    // opt returns null for a missing key; a non-string value would
                                    // fail the cast.
                                    String resourceName = (String)originalIds.opt(oldKey);
                                    if (resourceName == null) {
                                        return resourceId;
                                    } else {
                                        Resources resources = Zeus.getAppApplication().getResources();
                                        String separator = decode(2, 3, 4619);
                                        // The name is split on separator, which split treats as a
                                        // regex. Part 1 is the entry name and part 0 the type,
                                        // both looked up in the host application's package. A name
                                        // without the separator throws
                                        // ArrayIndexOutOfBoundsException.
                                        int newId = resources.getIdentifier(
                                                resourceName.split(separator)[1],
                                                resourceName.split(separator)[0],
                                                Zeus.getAppApplication().getPackageName()
                                        );
                                        if (newId == 0) {
                                            Resources appResources = Zeus.getAppApplication().getResources();
                                            String entryPart = resourceName.split(separator)[1];
                                            String pattern = decode(3, 4, 6700);
                                            String replacement = decode(4, 5, 6561);
                                            // Second attempt: every match of pattern in the entry
                                            // name is replaced before the lookup is retried.
                                            newId = appResources.getIdentifier(entryPart.replaceAll(pattern, replacement),
                                                    resourceName.split(separator)[0],
                                                    Zeus.getAppApplication().getPackageName());
                                        }

                                        String remapTag = decode(5, 24, 468);
                                        if (newId == 0) {
                                            String nameText = String.valueOf(resourceName);
                                            ZeusLogger.w(remapTag, decode(24, 57, 3757).concat(nameText));
                                            return resourceId;
                                        } else {
                                            String newKey = new StringBuilder(keyPrefix).append(Integer.toHexString(newId)).toString();
                                            // The old key is removed only if it still holds this
                                            // name. If an earlier remap already stored a different
                                            // name under that key as its new id, that entry is
                                            // kept.
                                            if (TextUtils.equals(updatedIds.optString(oldKey), resourceName)) {
                                                updatedIds.remove(oldKey);
                                            }

                                            try {
                                                updatedIds.put(newKey, resourceName);
                                            } catch (Throwable e) {
                                                ZeusLogger.errReport(remapTag, decode(57, 85, 1001), e);
                                            }

                                            // When the host id equals the old id, the key is
                                            // removed and put back unchanged, and the counter does
                                            // not move.
                                            if (newId != resourceId) {
                                                ++changedCount[0];
                                            }

                                            return newId;
                                        }
                                    }
                                }

                                // rewriteZipEntries applies the same set check, so an entry is
                                // patched only when both agree.
                                @Override
                                public final boolean accepts(String entryName) {
                                    return entryNames.contains(entryName);
                                }

                                private static String decode(int start, int end, int key) {
                                    char[] chars = new char[end - start];

                                    for(int index = 0; index < end - start; ++index) {
                                        chars[index] = (char)(encodedStrings[start + index] ^ key);
                                    }

                                    return new String(chars);
                                }
                            });
                            ZeusLogger.d(tag, new StringBuilder(decode(412, 430, 8721)).append(changedCount[0]).toString());
                            // The updated mapping is written next to the APK on both paths,
                            // replacing the external file when that was the source. writeString
                            // receives errorMessage for its own error text.
                            if (ChannelUtils.writeString(updatedMapping.toString(), new File(apkFile.getParentFile(), mappingFileName), errorMessage)) {
                                break written;
                            }

                            ZeusLogger.errReport(tag, new StringBuilder(writeFailedMessage).append(errorMessage.toString()).toString());
                            errorMessage.append(writeFailedMessage);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }

                        IoUtils.closeQuietly(zipFile);
                        return 300;
                    }

                    IoUtils.closeQuietly(zipFile);
                    return 100;
                }

                IoUtils.closeQuietly(zipFile);
                return 300;
            }

            IoUtils.closeQuietly(zipFile);
            return 300;
        }

        try {
            // This code is reached only through break failed, so failure is set; both the message
            // and the Throwable are logged.
            ZeusLogger.errReport(tag, (new StringBuilder(exceptionMessage)).append(failure.getMessage()).toString(), failure);
            errorMessage.append(exceptionMessage);
            errorMessage.append(failure.getMessage());
        } finally {
            if (zipFile != null) {
                IoUtils.closeQuietly(zipFile);
            }
        }

        return 300;
    }

    /**
     * Entries must be stored uncompressed. The patchers edit a copy of the raw bytes, which is
     * then written back over the same byte range, so a patch can never change an entry's length. A
     * missing end record, a wrong header signature or a compressed listed entry throws.
     */
    private static void rewriteZipEntries(File apkFile, HashSet<String> entryNames, ResourceIdRemapper remapper) throws Throwable {
        String primaryEntryName = decode(74, 93, 7289);
        MappedByteBuffer buffer = mapFile(apkFile);
        int capacity = buffer.capacity();
        int endRecordOffset = -1;
        // Search backwards for the end of central directory record.
        if (capacity >= 22) {
            // The end of central directory record is at least 22 bytes long, so the scan starts 22
            // bytes before the end with an empty comment. It then moves back one byte per possible
            // comment length, capped at 0xFFFF. A candidate matches only when the signature is
            // found and the comment length stored at offset 20 equals the distance scanned, which
            // rejects signature bytes appearing elsewhere.
            int lastOffset = capacity - 22;
            int maxCommentLength = Math.min(lastOffset, 0xFFFF);

            for(int commentLength = 0; commentLength < maxCommentLength; ++commentLength) {
                int candidate = lastOffset - commentLength;
                if (buffer.getInt(candidate) == 101010256 && buffer.getShort(candidate + 20) == commentLength) {
                    endRecordOffset = candidate;
                    break;
                }
            }
        }

        if (endRecordOffset != -1) {
            // The end record holds the central directory size at offset 12 and its start offset at
            // offset 16.
            int directorySize = buffer.getInt(endRecordOffset + 12);
            int directoryOffset = buffer.getInt(endRecordOffset + 16);
            int directoryEnd = directorySize + directoryOffset;

            int nameLength;
            int extraLength;
            for(int offset = directoryOffset; offset < directoryEnd; offset += nameLength + extraLength) {
                // Each central directory header must start with this signature; any other value
                // means the walk has lost step with the headers.
                if (buffer.getInt(offset) != 33639248) {
                    throw new RuntimeException((new StringBuilder(decode(130, 157, 7188))).append(buffer.getInt(offset)).toString());
                }

                // The name length is at 28, the extra length at 30 and the comment length at 32.
                // The name bytes start at 46 and are decoded with the platform default charset.
                // For a 19-byte name with no extra field or comment, the next header starts 46 +
                // 19 = 65 bytes later.
                nameLength = buffer.getShort(offset + 28);
                extraLength = buffer.getShort(offset + 30);
                byte[] nameBytes = new byte[nameLength];

                for(int index = 0; index < nameLength; ++index) {
                    nameBytes[index] = buffer.get(offset + 46 + index);
                }

                String entryName = new String(nameBytes);
                // The sizes at 20 and 24 are checked only for listed entries, and equal sizes are
                // taken to mean a stored entry.
                int compressedSize = buffer.getInt(offset + 20);
                int uncompressedSize = buffer.getInt(offset + 24);
                if (entryNames.contains(entryName)) {
                    if (compressedSize != uncompressedSize) {
                        throw new Throwable(entryName + decode(115, 130, 3772));
                    }

                    // Offset 42 holds the position of the entry's local header.
                    Pair<Integer, byte[]> entry = readLocalEntry(buffer, buffer.getInt(offset + 42), entryName);

                    try {
                        byte[] data = entry.second;
                        if (!TextUtils.isEmpty(entryName) && remapper.accepts(entryName)) {
                            // Entries equal to the primary name, or with the decoded prefix and
                            // suffix, go to ResourceEntryPatcher, and one exact name goes to
                            // ArscRewriter. Other accepted entries are written back unchanged.
                            if (entryName.equals(primaryEntryName)) {
                                ResourceEntryPatcher.patch(data, remapper);
                            } else if (entryName.endsWith(decode(93, 97, 501)) && entryName.startsWith(decode(97, 101, 1593)) || TextUtils.equals(entryName, primaryEntryName)) {
                                ResourceEntryPatcher.patch(data, remapper);
                            } else if (entryName.equals(decode(101, 115, 4117))) {
                                (new ArscRewriter(data, remapper)).rewrite();
                            }
                        }
                    } catch (Throwable e) {
                        // Failures from the patchers are wrapped so the walk stops at the first
                        // failing entry; patchFromZip catches the wrapped failure and returns 300.
                        throw new RuntimeException(e);
                    }

                    // Write the patched bytes back in place.
                    for(int index = 0; index < entry.second.length; ++index) {
                        // entry.first is the absolute offset of the entry data, so put writes
                        // through the mapping into the APK file.
                        buffer.put(entry.first + index, entry.second[index]);
                    }
                }

                // Account for the fixed 46-byte central directory header and the entry comment.
                nameLength += 46 + buffer.getShort(offset + 32);
            }

        } else {
            // Thrown when no end record was found, which includes files shorter than 22 bytes.
            throw new Throwable(decode(157, 183, 3049));
        }
    }

    /**
     * Returns the absolute offset of the entry data together with a copy of its bytes. The offset
     * uses the local header's own name and extra lengths at 26 and 28, which may differ from the
     * central directory's. A header at 1000 with a 19-byte name and no extra field gives data at
     * 1000 + 30 + 19 = 1049.
     */
    private static Pair<Integer, byte[]> readLocalEntry(MappedByteBuffer buffer, int headerOffset, String entryName) {
        if (buffer.getInt(headerOffset) != 67324752) {
            throw new RuntimeException(
                    (new StringBuilder(decode(35, 62, 879)))
                    .append(buffer.getInt(headerOffset))
                    .append(decode(62, 72, 1720))
                    .append(entryName)
                    .toString()
            );
        } else {
            int compressedSize = buffer.getInt(headerOffset + 18);
            int uncompressedSize = buffer.getInt(headerOffset + 22);
            // The sizes are checked again in the local header, since the copy and write-back
            // assume stored data.
            if (compressedSize != uncompressedSize) {
                throw new RuntimeException(entryName + decode(0, 29, 5832) + compressedSize + decode(29, 35, 1833) + uncompressedSize);
            } else {
                byte[] data = new byte[uncompressedSize];
                int dataOffset = headerOffset + 30 + buffer.getShort(headerOffset + 26) + buffer.getShort(headerOffset + 28);

                for(int index = 0; index < uncompressedSize; ++index) {
                    data[index] = buffer.get(dataOffset + index);
                }

                return new Pair<>(dataOffset, data);
            }
        }
    }

    /**
     * Maps the whole file read-write and sets little-endian order, which matches ZIP's multi-byte
     * fields, for the absolute getInt and getShort calls that follow. The mapping stays usable
     * after the RandomAccessFile is closed, because FileChannel mappings remain valid until
     * garbage collected.
     */
    private static MappedByteBuffer mapFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = null;
        MappedByteBuffer buffer;

        try {
            randomAccessFile = new RandomAccessFile(file, decode(72, 74, 2916));
            FileChannel channel = randomAccessFile.getChannel();
            long size = channel.size();
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0L, size);
            // Reading the mapping once in 4 MiB chunks (4194304 bytes) touches every page; the
            // bytes are discarded. The position left at the end does not matter, because callers
            // use absolute offsets. A 10 MiB file gives two full chunks and a 2 MiB tail.
            byte[] chunk = new byte[4194304];
            long chunkCount = size / 4194304L;
            int remainder = (int)(size % 4194304L);

            // Read through the whole mapping once.
            for(int index = 0; (long)index < chunkCount; ++index) {
                buffer.get(chunk);
            }

            if (remainder > 0) {
                byte[] tail = new byte[remainder];
                buffer.get(tail);
            }

            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } catch (Throwable e) {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }

            throw e;
        }

        randomAccessFile.close();
        return buffer;
    }

    /**
     * Builds end - start chars by XORing each stored short, starting at start, with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            chars[index] = (char)(encodedStrings[start + index] ^ key);
        }

        return new String(chars);
    }
}

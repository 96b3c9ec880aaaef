package com.bytedance.pangle.res.zip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Rewrites the resource ids of a resources.arsc table in place: bag parents, bag keys (attribute
 * ids) and reference or attribute values. The length of the data never changes. The reader walks
 * forward through the data, and an id is written back at the count taken just before it was read.
 */
public final class ArscRewriter {
    private final byte[] data;
    private final ResourceIdRemapper remapper;
    private final CountingInputStream counter;
    final BinaryResourceReader reader;

    public ArscRewriter(byte[] data, ResourceIdRemapper remapper) {
        this.data = data;
        this.remapper = remapper;
        counter = new CountingInputStream(new ByteArrayInputStream(data));
        reader = new BinaryResourceReader(new ByteSource(counter));
    }

    public void rewrite() throws IOException {
        // The table chunk: type 2 with a 12-byte header.
        if (reader.readInt() != 0x000C0002) {
            throw new IOException("not a resource table");
        }
        // Skips the table size, which equals the data length, and the package count, up to the
        // global string pool header, which is then skipped by its size.
        reader.skipToStringPool(data.length);
        int poolStart = position() - 4;
        seek(poolStart + reader.readInt());
        rewriteChunks(data.length);
    }

    /**
     * Walks the chunks up to end: a package (0x0200) holds its string pools, type specs and types;
     * only types (0x0201) hold ids. Any other chunk is skipped by its size.
     */
    private void rewriteChunks(int end) throws IOException {
        while (position() < end) {
            int start = position();
            int type = reader.readUnsignedShort();
            int headerSize = reader.readUnsignedShort();
            int size = reader.readInt();
            if (type == 0x0200) {
                seek(start + headerSize);
                rewriteChunks(start + size);
            } else if (type == 0x0201) {
                rewriteType(start, headerSize);
            }
            seek(start + size);
        }
    }

    /**
     * A type chunk: after its header come the entry offsets (0xFFFFFFFF for no entry), relative
     * to entriesStart. A plain entry holds one value; a complex one (flag 1) a parent and
     * count pairs of attribute id and value.
     */
    private void rewriteType(int start, int headerSize) throws IOException {
        reader.readInt(); // id, flags, reserved
        int entryCount = reader.readInt();
        int entriesStart = reader.readInt();
        seek(start + headerSize);
        int[] offsets = reader.readIntArray(entryCount);
        // The entries are visited in file order; -1 sorts first.
        Arrays.sort(offsets);
        for (int offset : offsets) {
            if (offset == -1) {
                continue;
            }
            seek(start + entriesStart + offset);
            reader.readShort(); // entry size
            int flags = reader.readUnsignedShort();
            reader.readInt(); // key
            if ((flags & 1) == 0) {
                remapValue();
                continue;
            }
            remapId(); // parent
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                remapId();
                remapValue();
            }
        }
    }

    /**
     * A Res_value: size 8, a zero byte, the data type, the data. The data is an id for a
     * reference (1), an attribute (2) and their dynamic forms (7, 8).
     */
    void remapValue() throws IOException {
        reader.expectShortTag();
        reader.expectZeroByte();
        int dataType = reader.readByte();
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) {
            remapId();
        } else {
            reader.readInt();
        }
    }

    void remapId() throws IOException {
        int at = position();
        int id = reader.readInt();
        int newId = remapper.remap(id);
        for (int i = 0; newId != id && i < 4; i++) {
            data[at + i] = (byte) (newId >>> (8 * i));
        }
    }

    int position() {
        return counter.getCount();
    }

    /**
     * Moves forward to target; a target behind the reader or past the end is an error.
     */
    void seek(int target) throws IOException {
        int count = target - position();
        if (count < 0 || reader.skipBytes(count) != count) {
            throw new IOException("bad chunk offset " + target);
        }
    }
}

package com.bytedance.pangle.res.zip;

import java.io.IOException;

/**
 * Rewrites the resource ids of a binary XML file in place: the resource map (the attribute ids)
 * and the values of element attributes and text.
 */
public final class ResourceEntryPatcher {

    public static void patch(byte[] data, ResourceIdRemapper remapper) throws IOException {
        ArscRewriter cursor = new ArscRewriter(data, remapper);
        BinaryResourceReader reader = cursor.reader;
        // The XML chunk: type 3 with an 8-byte header, then its size.
        if (reader.readInt() != 0x00080003) {
            throw new IOException("not a binary XML file");
        }
        reader.readInt();
        while (cursor.position() < data.length) {
            int start = cursor.position();
            int type = reader.readUnsignedShort();
            int headerSize = reader.readUnsignedShort();
            int size = reader.readInt();
            cursor.seek(start + headerSize);
            if (type == 0x0180) {
                // The resource map: one attribute id per attribute name.
                while (cursor.position() < start + size) {
                    cursor.remapId();
                }
            } else if (type == 0x0102) {
                // A start element: namespace, name, then where its attributes lie. Each attribute
                // holds namespace, name and raw value before its Res_value.
                reader.readInt();
                reader.readInt();
                int attributeStart = reader.readUnsignedShort();
                int attributeSize = reader.readUnsignedShort();
                int attributeCount = reader.readUnsignedShort();
                for (int i = 0; i < attributeCount; i++) {
                    cursor.seek(start + headerSize + attributeStart + i * attributeSize + 12);
                    cursor.remapValue();
                }
            } else if (type == 0x0104) {
                // Text: its string index, then its Res_value.
                reader.readInt();
                cursor.remapValue();
            }
            cursor.seek(start + size);
        }
    }
}

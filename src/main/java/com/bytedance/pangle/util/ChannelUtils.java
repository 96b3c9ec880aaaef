package com.bytedance.pangle.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Channel based copy and write helpers.
 */
public final class ChannelUtils {

    /**
     * Copies source to its end into target. Neither channel is closed.
     */
    public static void copy(ReadableByteChannel source, WritableByteChannel target) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (source.read(buffer) != -1) {
            buffer.flip();
            while (buffer.hasRemaining()) {
                target.write(buffer);
            }
            buffer.clear();
        }
    }

    /**
     * Replaces dstPath with a copy of srcPath.
     */
    public static void copyFile(String srcPath, String dstPath) throws IOException {
        try (FileChannel in = new FileInputStream(srcPath).getChannel();
             FileChannel out = new FileOutputStream(dstPath).getChannel()) {
            long size = in.size();
            long position = 0;
            while (position < size) {
                position += in.transferTo(position, size - position, out);
            }
        }
    }

    /**
     * Overwrites file with content. On failure the reason is appended to errorMessage and false
     * is returned.
     */
    public static boolean writeString(String content, File file, StringBuilder errorMessage) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
            return true;
        } catch (Throwable e) {
            errorMessage.append(e);
            return false;
        }
    }
}

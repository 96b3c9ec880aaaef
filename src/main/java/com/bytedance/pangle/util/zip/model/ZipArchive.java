package com.bytedance.pangle.util.zip.model;

import com.bytedance.pangle.util.zip.io.EndRecordWriter;

import java.io.File;

/**
 * A zip file with its central directory and the writer for its end record.
 */
public final class ZipArchive {
    public File file;
    public CentralDirectory centralDirectory = new CentralDirectory();
    public EndRecordWriter writer = new EndRecordWriter();

    public ZipArchive(File file) {
        this.file = file;
    }
}

/*
 * Keeps parsed zip entries in central directory order; removeEntries drops in place, through the
 * iterator, every entry whose name is in the set.
 */
package com.bytedance.pangle.util.zip.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The entries of a zip archive in central directory order.
 */
public final class CentralDirectory {
    public List<ZipArchiveEntry> entries = new ArrayList<>();

    public void removeEntries(Set<String> names) {
        for (Iterator<ZipArchiveEntry> it = entries.iterator(); it.hasNext(); ) {
            if (names.contains(it.next().name)) {
                it.remove();
            }
        }
    }
}

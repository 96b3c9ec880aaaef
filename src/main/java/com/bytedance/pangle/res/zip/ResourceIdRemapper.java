package com.bytedance.pangle.res.zip;

/**
 * Gives the new id of a resource id, and says which zip entries are to be rewritten.
 */
public interface ResourceIdRemapper {
    int remap(int resourceId);

    boolean accepts(String entryName);
}
